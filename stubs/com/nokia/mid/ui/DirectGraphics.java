/*
 * Stand-in for the Nokia UI API's DirectGraphics, which no registry serves. Only the member that
 * Leaderboard calls.
 */
package com.nokia.mid.ui;

public interface DirectGraphics {

	/**
	 * Fills the polygon with an ARGB colour, blended by its alpha over what is already drawn.
	 */
	void fillPolygon(int[] xPoints, int xOffset, int[] yPoints, int yOffset, int nPoints, int argbColor);
}

/*
 * Stand-in for the Nokia UI API's DirectUtils, which no registry serves. Its DirectGraphics fills
 * a polygon by building an ARGB image of its inside (even-odd rule, sampled at pixel centres) and
 * drawing that image, so the colour is blended by its alpha and the clip applies.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DirectUtils {

	public static DirectGraphics getDirectGraphics(final Graphics g) {
		return new DirectGraphics() {
			public void fillPolygon(int[] xPoints, int xOffset, int[] yPoints, int yOffset, int nPoints, int argbColor) {
				if (nPoints < 3) {
					return;
				}
				int left = Integer.MAX_VALUE, top = Integer.MAX_VALUE, right = Integer.MIN_VALUE, bottom = Integer.MIN_VALUE;
				for (int i = 0; i < nPoints; i++) {
					left = Math.min(left, xPoints[xOffset + i]);
					right = Math.max(right, xPoints[xOffset + i]);
					top = Math.min(top, yPoints[yOffset + i]);
					bottom = Math.max(bottom, yPoints[yOffset + i]);
				}
				int width = right - left, height = bottom - top;
				if (width <= 0 || height <= 0) {
					return;
				}
				int[] argb = new int[width * height];
				for (int row = 0; row < height; row++) {
					double y = top + row + 0.5;
					for (int col = 0; col < width; col++) {
						double x = left + col + 0.5;
						boolean inside = false;
						for (int i = 0, j = nPoints - 1; i < nPoints; j = i++) {
							int xi = xPoints[xOffset + i], yi = yPoints[yOffset + i];
							int xj = xPoints[xOffset + j], yj = yPoints[yOffset + j];
							if ((yi > y) != (yj > y) && x < xi + (y - yi) * (xj - xi) / (yj - yi)) {
								inside = !inside;
							}
						}
						if (inside) {
							argb[row * width + col] = argbColor;
						}
					}
				}
				g.drawImage(Image.createRGBImage(argb, width, height, true), left, top, Graphics.TOP | Graphics.LEFT);
			}
		};
	}
}

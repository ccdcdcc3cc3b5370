package com.lanlenia.apps.leaderboard.common;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.LeaderboardCanvas;

/**
 * A screen-oriented application using the MID profile.
 */
public class LeaderboardMidlet extends MIDlet {

	public LeaderboardMidlet()
	{	
	}

	/**
	 * Shows the leaderboard canvas on the display.
	 */
	public void startApp()
	{
		// A new canvas is built on every startApp call, including a resume after pauseApp, so no
		// screen state survives a pause.
		LeaderboardCanvas canvas = new LeaderboardCanvas(this);
		
	    Display display = Display.getDisplay(this);
		display.setCurrent(canvas);
		
	}

	public void pauseApp()
	{
	}

	/**
	 * Clears the display and signals that the MIDlet has been destroyed.
	 */
	public void destroyApp(boolean unconditional)
	{
	    Display display = Display.getDisplay(this);
		display.setCurrent(null);
		
		notifyDestroyed();
	}	
}

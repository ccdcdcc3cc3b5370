/*
 * Runs one scorecard frame, through runFrame, each time a Timer fires it.
 */
package unnamed;

import java.util.TimerTask;

public class RefreshTask2 extends TimerTask {
	public ScorecardCanvas app;

	public RefreshTask2(ScorecardCanvas app) {
		this.app = app;
	}

	public void run() {
		app.runFrame();
	}
}

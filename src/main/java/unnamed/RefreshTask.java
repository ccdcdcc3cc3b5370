/*
 * Timer task that calls the canvas's update each time the timer fires.
 */
package unnamed;

import java.util.TimerTask;

public class RefreshTask extends TimerTask {
    public LeaderboardCanvas app;

    public RefreshTask(LeaderboardCanvas app) {
        this.app = app;
    }

    public void run() {
        app.update();
    }
}

/*
 * Saves two rounds of stats, then checks the averages the stats view draws per hole and player,
 * the graph's scroll offsets, and deleting a course's stats from the Statistics menu.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.*;

import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class StatsTest {

	/**
	 * Two rounds of Player 1 on St Andrews: 71 and 72 strokes; 4.5 drives and 1.5 putts on hole 1,
	 * 0.7 drives and 3.3 putts on hole 2.
	 */
	static void saveTwoRounds() {
		PageState state = new PageState("St Andrews", 0, "Player 1");
		// Sums are in tenths over 2 plays: 90 / 2 = 45 → 4.5 drives, 30 / 2 → 1.5 putts, 14 / 2 →
		// 0.7 and 66 / 2 → 3.3.
		state.driveSums[0] = 90;
		state.puttSums[0] = 30;
		state.driveSums[1] = 14;
		state.puttSums[1] = 66;
		state.timesPlayed[0] = state.timesPlayed[1] = 2;
		state.rounds = 2;
		// (71 + 72) × 10 = 1430.
		state.totalSum = 1430;
		canvas.store.saveStats(state, -1);
	}

	@Test
	public void viewShowsAveragesPerPlayerAndScrollsTheGraph() throws Exception {
		mainMenu();
		saveTwoRounds();
		// Amy sorts first and has no stats, so the view opens on "No stats saved".
		canvas.store.addPlayer("Amy", 0, 0);
		choose("Courses");
		choose("Statistics");
		choose("View stats");
		choose("St Andrews");
		ScorecardCanvas scorecard = scorecard();
		assertTrue(shown(scorecard, scorecard::drawStatValues).containsAll(Arrays.asList("No", "stats", "saved")));
		fire(scorecard.backCommand);
		key(Canvas.KEY_NUM3);
		waitFor(() -> scorecard.currentPlayer == 1);
		List<String> shown = shown(scorecard, scorecard::drawStatValues);
		// Hole 1 averages 4.5 + 1.5 = 6.0 on par 4, giving +2.0. The rounds average 71.5 against
		// par 72, giving -0.5.
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("4.5", "1.5", "+2.0", "-0.5", "Player 1")));
		fire(scorecard.backCommand);
		key(-2);
		waitFor(() -> scorecard.currentHole == 2);
		shown = shown(scorecard, scorecard::drawStatValues);
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("0.7", "3.3", "0")));
		fire(scorecard.backCommand);
		key(-5);
		waitFor(() -> scorecard.statsOpen && scorecard.panDone);
		key(Canvas.KEY_NUM6);
		// Key 6 switches the graph to mode 1.
		waitFor(() -> scorecard.graphMode == 1);
		// The key is held, not released, until the offset reaches its target, so the scroll runs
		// across frames.
		access.keyPressed(-1);
		waitFor(() -> scorecard.graphOffset == -34);
		access.keyReleased(-1);
		access.keyPressed(-2);
		waitFor(() -> scorecard.graphOffset == 34);
		access.keyReleased(-2);
	}

	@Test
	public void deleteStatsFromStatisticsMenuDeletesTheCourseStats() throws Exception {
		mainMenu();
		saveTwoRounds();
		choose("Players");
		fire(canvas.backCommand);
		choose("Courses");
		choose("Statistics");
		choose("Delete stats");
		// St Andrews is the first entry in the list.
		assertEquals("St Andrews", list("Delete stats").getString(0));
		choose("St Andrews");
		assertEquals("Stats deleted !", alert());
		list("Statistics");
		assertEquals(-1, canvas.store.findStatsRecord("St Andrews", "Player 1"));
	}
}

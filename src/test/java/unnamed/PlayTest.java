/*
 * Plays rounds on the scorecard by key presses and checks what it draws, the leaderboard order,
 * notes and saved statistics. enter presses keys and waits for the player's hole arrays, and shown
 * collects the texts that the given draw methods write. editNotes goes from the game menu through
 * the notes form and its text box, then returns to the game menu.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.*;

import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

public class PlayTest {

	/** Raises the shown player's drives and putts on the shown hole with keys 6 and 9. */
	static void enter(Player player, int hole, int drives, int putts) throws Exception {
		for (int i = 0; i < drives; i++) {
			key(Canvas.KEY_NUM6);
		}
		for (int i = 0; i < putts; i++) {
			key(Canvas.KEY_NUM9);
		}
		// Keys are handled asynchronously, so the test waits until both counts are reached.
		waitFor(() -> player.holeDrives[hole] == drives && player.holePutts[hole] == putts);
	}

	@Test
	public void roundOfSecondPlayerShowsHoleAndScoreAgainstPar() throws Exception {
		mainMenu();
		canvas.store.addPlayer("Amy", 5, 0);
		choose("Courses");
		choose("Play");
		choose("St Andrews");
		ChoiceGroup players = (ChoiceGroup) form("Choose players").get(0);
		// Unchecking both players makes Save answer "No players selected."
		players.setSelectedIndex(0, false);
		players.setSelectedIndex(1, false);
		fire(canvas.saveCommand);
		assertEquals("No players selected.", alert());
		form("Choose players");
		players.setSelectedIndex(1, true);
		fire(canvas.saveCommand);
		ScorecardCanvas scorecard = scorecard();
		// Players sort by name, so Amy is index 0 and Player 1 index 1.
		Player player = canvas.store.players[1];
		// Moving on before any score is entered is refused.
		key(-2);
		assertEquals("Enter score first!", alert());
		waitFor(() -> current() == scorecard);
		enter(player, 0, 4, 3);
		// Key 7 takes one putt off, 3 → 2.
		key(Canvas.KEY_NUM7);
		waitFor(() -> player.holePutts[0] == 2);
		key(-2);
		waitFor(() -> scorecard.currentHole == 2);
		enter(player, 1, 3, 1);
		List<String> shown = shown(scorecard, g -> {
			scorecard.drawHoleInfo(g);
			scorecard.drawScoreValues(g);
		});
		assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("Hole 2", "411 yd", "Par 4", "3", "1", "0", "+2", "Player 1")));
		// Hole 1 is 4 drives + 2 putts = 6 on a par 4, giving +2. Hole 2's 3 + 1 = 4 is level with
		// its par 4.
		assertEquals(2, player.scoreToPar);
	}

	@Test
	public void fireShowsLeaderboardOrderedByScoreAgainstPar() throws Exception {
		mainMenu();
		canvas.store.addPlayer("Amy", 5, 0);
		ScorecardCanvas scorecard = newGame("St Andrews");
		Player amy = canvas.store.players[0], player = canvas.store.players[1];
		// Amy takes 6 on the par-4 hole 1 (+2), and Player 1 takes 3 (-1).
		enter(amy, 0, 6, 0);
		// Key 3 moves to the next player.
		key(Canvas.KEY_NUM3);
		waitFor(() -> scorecard.currentPlayer == 1);
		enter(player, 0, 3, 0);
		key(-5);
		// Key -5 opens the leaderboard, and its pan must finish before the board is read.
		waitFor(() -> scorecard.statsOpen && scorecard.panDone && scorecard.panY == 127);
		List<String> shown = shown(scorecard, g -> {
			scorecard.drawBoard(g);
			scorecard.drawLeaderboard(g);
		});
		assertTrue(shown.toString(), shown.contains("Current top 2"));
		int first = shown.indexOf("1. Player 1"), second = shown.indexOf("2. Amy");
		assertTrue(shown.toString(), first >= 0 && second > first);
		// Each player's score against par is the fifth text after their name, and the lower score
		// ranks first.
		assertEquals("-1", shown.get(first + 5));
		assertEquals("+2", shown.get(second + 5));
	}

	static TextBox editNotes(String text) throws Exception {
		choose("Notes");
		form("St Andrews");
		// Save on the notes form opens the text box for editing.
		fire(canvas.saveCommand);
		TextBox box = (TextBox) waitFor(() -> current() instanceof TextBox ? current() : null);
		box.setString(text);
		fire(canvas.saveCommand);
		assertEquals("Notes saved", alert());
		list("Game menu");
		return box;
	}

	@Test
	public void notesAreKeptPerCourseAndPlayerAndShownOnTheScorecard() throws Exception {
		mainMenu();
		ScorecardCanvas scorecard = newGame("St Andrews");
		assertEquals("No notes stored for this course.", scorecard.currentNote);
		key(-6);
		choose("Notes");
		assertEquals("No notes stored for this course.", ((StringItem) form("St Andrews").get(0)).getText());
		fire(scorecard.backCommand);
		editNotes("Windy");
		editNotes("Calm on 17");
		// The second save replaces the note for this course and player rather than adding a
		// record.
		assertEquals(1, canvas.store.notesStore.getNumRecords());
		assertEquals("Calm on 17", canvas.store.getNotes(0, 0));
		fire(scorecard.backCommand);
		// The scorecard picks up the new note once shown again.
		waitFor(() -> current() == scorecard && "Calm on 17".equals(scorecard.currentNote));
	}

	@Test
	public void saveStatisticsNeedsEveryHoleThenRecordsTheRound() throws Exception {
		mainMenu();
		addPitch();
		ScorecardCanvas scorecard = newGame("Pitch");
		Player player = canvas.store.players[0];
		enter(player, 0, 2, 1);
		key(-6);
		choose("Save statistics");
		// Hole 2 has no score yet, so the round cannot be saved.
		assertEquals("Some holes have no results!", alert());
		waitFor(() -> current() == scorecard);
		key(-2);
		waitFor(() -> scorecard.currentHole == 2);
		enter(player, 1, 3, 2);
		key(-6);
		choose("Save statistics");
		assertEquals("Statistics saved.", alert());
		list("Courses");
		PageState stats = canvas.store.loadStats(canvas.store.findStatsRecord("Pitch", "Player 1"));
		assertEquals(1, stats.rounds);
		// The total is (2 + 1 + 3 + 2) × 10 = 80 tenths, and the stats arrays hold tenths too,
		// e.g. 3 drives → 30.
		assertEquals(80, stats.totalSum);
		assertEquals(8, stats.lastTotals[0]);
		assertEquals(30, stats.driveSums[1]);
		assertEquals(10, stats.puttSums[0]);
		assertEquals(1, stats.timesPlayed[1]);
	}

	@Test
	public void instructionsThenCoursesLeaveTheRoundWithMenuTimerRunning() throws Exception {
		mainMenu();
		ScorecardCanvas scorecard = newGame("St Andrews");
		key(-6);
		choose("Instructions");
		assertTrue(((StringItem) form("Instructions").get(0)).getText().startsWith("Leaderboard is a mobile scorecard"));
		fire(scorecard.backCommand);
		long now = canvas.now;
		choose("Courses");
		list("Courses");
		// A changing canvas.now shows that the canvas timer keeps running while the Courses list
		// is open.
		waitFor(() -> canvas.now != now);
	}
}

package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.*;

import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;

import org.junit.Test;

public class PlayTest {

	static void keys(int keyCode, int times) {
		for (int i = 0; i < times; i++) {
			key(keyCode);
		}
	}

	@Test
	public void roundOfSecondPlayerShowsHoleAndScoreAgainstPar() throws Exception {
		mainMenu();
		canvas.store.addPlayer("Amy", 5, 0);
		choose("Courses");
		choose("Play");
		choose("St Andrews");
		ChoiceGroup players = (ChoiceGroup) form("Choose players").get(0);
		players.setSelectedIndex(0, false);
		players.setSelectedIndex(1, false);
		fire(canvas.saveCommand);
		assertEquals("No players selected.", alert());
		form("Choose players");
		players.setSelectedIndex(1, true);
		fire(canvas.saveCommand);
		ScorecardCanvas scorecard = (ScorecardCanvas) waitFor(() -> current() instanceof ScorecardCanvas ? current() : null);
		Player player = canvas.store.players[1];
		key(-2);
		assertEquals("Enter score first!", alert());
		waitFor(() -> current() == scorecard);
		keys(Canvas.KEY_NUM6, 4);
		keys(Canvas.KEY_NUM9, 3);
		keys(Canvas.KEY_NUM7, 1);
		waitFor(() -> player.holeCounts[0] == 4 && player.holeScores[0] == 2);
		key(-2);
		waitFor(() -> scorecard.currentHole == 2);
		keys(Canvas.KEY_NUM6, 3);
		keys(Canvas.KEY_NUM9, 1);
		waitFor(() -> player.holeCounts[1] == 3 && player.holeScores[1] == 1);
		List<String> shown = shown(scorecard, g -> {
			scorecard.drawHoleInfo(g);
			scorecard.drawScoreValues(g);
		});
		assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("Hole 2", "411 yd", "Par 4", "3", "1", "0", "+2", "Player 1")));
		assertEquals(2, player.rounds);
	}
}

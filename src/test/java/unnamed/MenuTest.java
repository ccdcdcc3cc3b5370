/*
 * Checks the Main menu's text screens, the memory report, the reset confirmation and that Back
 * returns to the screen that opened each form or list.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.*;

import javax.microedition.lcdui.StringItem;

import org.junit.Test;

public class MenuTest {

	/**
	 * These forms hold their text in a StringItem as item 0.
	 */
	static String text(String formTitle) throws Exception {
		return ((StringItem) form(formTitle).get(0)).getText();
	}

	@Test
	public void instructionsAndAboutWithTheMidletVersion() throws Exception {
		mainMenu();
		choose("Instructions");
		assertTrue(text("Instructions").startsWith("Leaderboard is a mobile scorecard application"));
		fire(canvas.backCommand);
		choose("About");
		assertTrue(text("About").startsWith("Leaderboard v.1.0.0 is a product"));
	}

	@Test
	public void memoryUsageListsEveryStore() throws Exception {
		mainMenu();
		saveStats("St Andrews", "Player 1");
		canvas.store.saveNotes(0, 0, "Windy");
		choose("Memory");
		choose("Memory usage");
		LeaderboardStore store = canvas.store;
		// Sizes are read after the stats and notes record are saved, so the Stats and Notes lines
		// count them.
		int courses = store.coursesStore.getSize(), players = store.playersStore.getSize(), stats = store.statsStore.getSize(),
				notes = store.notesStore.getSize();
		String text = text("Memory usage");
		assertEquals("Courses: " + courses + " B\nPlayers: " + players + " B\nStats: " + stats + " B\nNotes: "
				+ notes + " B\n--------------\nTotal: " + (courses + players + stats + notes) + " B\nFree: ",
				text.substring(0, text.indexOf("Free: ") + 6));
		assertTrue(text.endsWith(" kB\n"));
	}

	@Test
	public void resetAllAsksThenRestoresTheDefaults() throws Exception {
		mainMenu();
		canvas.store.addPlayer("Amy", 12, 1);
		choose("Memory");
		choose("Reset all");
		form("Confirm reset");
		// No keeps the data: Player 1 and Amy remain.
		fire(canvas.noCommand);
		list("Memory");
		assertEquals(2, canvas.store.players.length);
		choose("Reset all");
		form("Confirm reset");
		fire(canvas.yesCommand);
		assertEquals("Default data restored.", alert());
		list("Memory");
		// Polled, because the player list can still hold two players when the alert shows.
		waitFor(() -> canvas.store.players.length == 1);
		assertArrayEquals(new String[] { "Player 1" }, canvas.store.playerNames);
		assertArrayEquals(new String[] { "St Andrews" }, canvas.store.courseNames);
	}

	@Test
	public void backGoesToTheScreenThatOpenedIt() throws Exception {
		// In each path, all entries but the last are chosen in turn, and the last is the title
		// expected after Back.
		String[][] paths = { { "Courses", "Main menu" }, { "Courses", "Play", "St Andrews", "Play course" },
				{ "Courses", "Manage", "Edit course", "St Andrews", "Edit course" },
				{ "Courses", "Manage", "Dwnld. course", "Manage courses" },
				{ "Courses", "Statistics", "View stats", "Statistics" }, { "Players", "Add player", "Players" },
				{ "Memory", "Memory usage", "Memory" } };
		for (String[] path : paths) {
			mainMenu();
			for (int i = 0; i < path.length - 1; i++) {
				choose(path[i]);
			}
			fire(canvas.backCommand);
			String title = path[path.length - 1];
			// The form and the list of "Edit course" share a title, so the check also requires a
			// screen other than the open form.
			waitFor(() -> title.equals(current().getTitle()) && current() != canvas.currentForm);
		}
		// From Memory, two Backs pass Main menu and reach the splash canvas.
		fire(canvas.backCommand);
		fire(canvas.backCommand);
		assertEquals(canvas, current());
	}
}

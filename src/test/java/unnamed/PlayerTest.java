/*
 * Adds, edits and deletes players through the Players forms and checks how each change carries
 * over to, or removes, the stats records.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static unnamed.Emulator.*;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class PlayerTest {

	/**
	 * Item 1 is the name, item 2 the handicap and item 3 the gender choice, whose index is stored
	 * as gender.
	 */
	static Form fill(Form form, String name, String handicap, int gender) {
		((TextField) form.get(1)).setString(name);
		((TextField) form.get(2)).setString(handicap);
		((ChoiceGroup) form.get(3)).setSelectedIndex(gender, true);
		return form;
	}

	@Test
	public void addedPlayerKeepsHandicapAndGender() throws Exception {
		mainMenu();
		choose("Players");
		choose("Add player");
		fill(form("Add player"), "", "3", 0);
		fire(canvas.saveCommand);
		assertEquals("Player name is empty!", alert());
		fill(form("Add player"), "Player 1", "3", 0);
		fire(canvas.saveCommand);
		// Player 1 is the default player, so the name is taken.
		assertEquals("Player name exists!", alert());
		fill(form("Add player"), "Amy", "12", 1);
		fire(canvas.saveCommand);
		assertEquals("Player added!", alert());
		list("Players");
		Player amy = canvas.store.players[canvas.store.indexOfPlayer("Amy")];
		assertEquals(1, amy.gender);
		assertEquals(12, amy.handicap);
		choose("Edit player");
		choose("Amy");
		Form form = form("Edit player");
		assertEquals("12", ((TextField) form.get(2)).getString());
		assertEquals(1, ((ChoiceGroup) form.get(3)).getSelectedIndex());
	}

	@Test
	public void editedPlayerTakesStatsToTheNewName() throws Exception {
		mainMenu();
		canvas.store.addPlayer("Amy", 12, 1);
		saveStats("St Andrews", "Amy");
		choose("Players");
		choose("Edit player");
		choose("Amy");
		Form form = fill(form("Edit player"), "", "12", 1);
		fire(canvas.saveCommand);
		assertEquals("Player name is empty!", alert());
		fill(form("Edit player"), "Ann", "7", 0);
		fire(canvas.saveCommand);
		assertEquals("Changes saved!", alert());
		list("Players");
		// Names are sorted, so Ann comes before Player 1 and is players[0].
		assertArrayEquals(new String[] { "Ann", "Player 1" }, canvas.store.playerNames);
		assertEquals(7, canvas.store.players[0].handicap);
		assertEquals(0, canvas.store.players[0].gender);
		assertEquals(-1, canvas.store.findStatsRecord("St Andrews", "Amy"));
		// Renaming the player moves their stats record to the new name.
		assertNotEquals(-1, canvas.store.findStatsRecord("St Andrews", "Ann"));
	}

	@Test
	public void deletedPlayerTakesTheirStats() throws Exception {
		mainMenu();
		canvas.store.addPlayer("Amy", 12, 1);
		saveStats("St Andrews", "Amy");
		// A second player's record checks that the delete removes only Amy's stats.
		saveStats("St Andrews", "Player 1");
		choose("Players");
		choose("Delete player");
		choose("Amy");
		assertEquals("Player deleted !", alert());
		list("Players");
		assertArrayEquals(new String[] { "Player 1" }, canvas.store.playerNames);
		assertEquals(-1, canvas.store.findStatsRecord("St Andrews", "Amy"));
		assertNotEquals(-1, canvas.store.findStatsRecord("St Andrews", "Player 1"));
	}

	@Test
	public void deleteStatsFromPlayersRemovesThePlayersStatsOnEveryCourse() throws Exception {
		mainMenu();
		canvas.store.addPlayer("Amy", 12, 1);
		addPitch();
		saveStats("St Andrews", "Player 1");
		saveStats("Pitch", "Player 1");
		saveStats("Pitch", "Amy");
		choose("Players");
		choose("Delete stats");
		choose("Player 1");
		assertEquals("Stats deleted !", alert());
		list("Players");
		assertEquals(-1, canvas.store.findStatsRecord("St Andrews", "Player 1"));
		assertEquals(-1, canvas.store.findStatsRecord("Pitch", "Player 1"));
		// Only the chosen player's records go, on every course, while Amy's Pitch record stays.
		assertNotEquals(-1, canvas.store.findStatsRecord("Pitch", "Amy"));
	}
}

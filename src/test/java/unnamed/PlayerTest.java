package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.Emulator.*;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class PlayerTest {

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
		assertEquals("Player name exists!", alert());
		fill(form("Add player"), "Amy", "12", 1);
		fire(canvas.saveCommand);
		assertEquals("Player added!", alert());
		list("Players");
		Player amy = canvas.store.players[canvas.store.indexOfPlayer("Amy")];
		assertEquals(1, amy.tee);
		assertEquals(12, amy.handicap);
		choose("Edit player");
		choose("Amy");
		Form form = form("Edit player");
		assertEquals("12", ((TextField) form.get(2)).getString());
		assertEquals(1, ((ChoiceGroup) form.get(3)).getSelectedIndex());
	}
}

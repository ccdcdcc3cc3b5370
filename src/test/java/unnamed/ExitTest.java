/*
 * Chooses Exit and expects the closed courses store to throw, which shows that the stores were
 * closed when the MIDlet was destroyed.
 */
package unnamed;

import static unnamed.Emulator.*;

import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStoreNotOpenException;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

	@Test(expected = RecordStoreNotOpenException.class)
	public void exitClosesStoresAndDestroysTheMidlet() throws Exception {
		mainMenu();
		List menu = list("Main menu");
		// Index 5 is the last of Main menu's six items.
		menu.setSelectedIndex(5, true);
		access.commandAction(List.SELECT_COMMAND, menu);
		waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet);
		canvas.store.coursesStore.getNumRecords();
	}
}

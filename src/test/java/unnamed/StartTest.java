/*
 * Checks the default data loaded at start-up and that a key on the splash canvas opens Main menu.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static unnamed.Emulator.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class StartTest {

	@Test
	public void splashOpensStoresAndAnyKeyOpensMainMenu() throws Exception {
		// start returns after the splash stage reaches 2 and the store has loaded.
		start();
		LeaderboardStore store = canvas.store;
		assertArrayEquals(new String[] { "St Andrews" }, store.courseNames);
		assertEquals(18, store.courses[0].count);
		// The default course has 18 holes with a total par of 72.
		assertEquals(72, store.courses[0].par);
		assertArrayEquals(new String[] { "Player 1" }, store.playerNames);
		assertEquals(canvas, current());
		// Any key works; 0 is used here.
		key(Canvas.KEY_NUM0);
		assertEquals(6, list("Main menu").size());
	}
}

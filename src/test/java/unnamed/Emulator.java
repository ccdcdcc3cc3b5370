package unnamed;

import static org.junit.Assert.fail;

import com.lanlenia.apps.leaderboard.common.LeaderboardMidlet;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs LeaderboardMidlet in MicroEmulator's Headless emulator, one per test JVM, and drives it as
 * a user would: keys go through the emulator's event queue, list choices and commands reach the
 * screen's own command listener.
 */
public class Emulator {
	public static LeaderboardMidlet midlet;
	public static LeaderboardCanvas canvas;
	static DisplayAccess access;

	/** Starts the MIDlet once and waits until the splash is over. */
	public static synchronized void start() throws Exception {
		if (midlet == null) {
			Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system",
					LeaderboardMidlet.class.getName(), "--propertiesjad", "src/main/jad/Leaderboard.jad" });
			midlet = (LeaderboardMidlet) MIDletBridge.getCurrentMIDlet();
			access = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
			waitFor(() -> current() instanceof LeaderboardCanvas);
			canvas = (LeaderboardCanvas) current();
		}
		waitFor(() -> canvas.splashStage == 2 && canvas.store.loaded);
	}

	/** Starts the MIDlet, restores the default data and opens Main menu. */
	public static void mainMenu() throws Exception {
		start();
		canvas.store.clearAll();
		canvas.screenState = 0;
		canvas.goBack();
		waitFor(() -> current() == canvas);
		key(-5);
		list("Main menu");
	}

	/** Courses > Play > course > New game, with every player checked. */
	public static ScorecardCanvas newGame(String course) throws Exception {
		choose("Courses");
		choose("Play");
		choose(course);
		form("Choose players");
		fire(canvas.saveCommand);
		return scorecard();
	}

	/** Waits for the scorecard to be shown. */
	public static ScorecardCanvas scorecard() throws Exception {
		return (ScorecardCanvas) waitFor(() -> current() instanceof ScorecardCanvas ? current() : null);
	}

	/** Adds the course "Pitch": 90 yd par 3, 120 yd par 3. */
	public static void addPitch() {
		PageIndex pitch = new PageIndex("Pitch", 2);
		pitch.holes[0] = new PageEntry(90, 3);
		pitch.holes[1] = new PageEntry(120, 3);
		canvas.store.addCourse(pitch);
	}

	/** Saves a stats record of one played hole for the course and player. */
	public static void saveStats(String course, String player) {
		PageState state = new PageState(course, canvas.store.indexOfCourse(course), player);
		state.timesPlayed[0] = 1;
		canvas.store.saveStats(state, -1);
	}

	public static Displayable current() {
		return Display.getDisplay(midlet).getCurrent();
	}

	public static void key(int keyCode) {
		access.keyPressed(keyCode);
		access.keyReleased(keyCode);
	}

	/** Chooses the item in the current IMPLICIT list and waits for the next screen. */
	public static void choose(String item) throws Exception {
		List list = (List) waitFor(() -> current() instanceof List ? current() : null);
		for (int i = 0; i < list.size(); i++) {
			if (list.getString(i).equals(item)) {
				list.setSelectedIndex(i, true);
				access.commandAction(List.SELECT_COMMAND, list);
				waitFor(() -> current() != list);
				return;
			}
		}
		fail(item + " is not in " + list.getTitle());
	}

	/** Fires the command on the current screen and waits for the next screen. */
	public static void fire(Command command) throws Exception {
		Displayable screen = current();
		access.commandAction(command, screen);
		waitFor(() -> current() != screen);
	}

	public static List list(String title) throws Exception {
		return (List) screen(List.class, title);
	}

	public static Form form(String title) throws Exception {
		return (Form) screen(Form.class, title);
	}

	/** Waits for an alert and returns its text. */
	public static String alert() throws Exception {
		return ((Alert) waitFor(() -> current() instanceof Alert ? current() : null)).getString();
	}

	public static Displayable screen(Class type, String title) throws Exception {
		return (Displayable) waitFor(() -> type.isInstance(current()) && title.equals(current().getTitle()) ? current() : null);
	}

	/**
	 * Waits until the scorecard's frames have taken in every key, opens its menu so that the frames
	 * stop drawing, waits out a frame, then returns the texts that draw writes, all values marked
	 * for redraw, on a Graphics that keeps only the texts.
	 */
	public static java.util.List<String> shown(ScorecardCanvas scorecard, Consumer<Graphics> draw) throws Exception {
		waitFor(() -> !(scorecard.drivesDirty || scorecard.puttsDirty || scorecard.redrawRequested || scorecard.pendingRedraw));
		key(-6);
		list(scorecard.state == 1 ? "Game menu" : "Stats menu");
		waitFor(() -> !scorecard.canvasVisible);
		long frame = scorecard.lastFrameTime;
		waitFor(() -> scorecard.lastFrameTime != frame);
		scorecard.drivesDirty = scorecard.puttsDirty = scorecard.cellsDirty = true;
		java.util.List<String> texts = new ArrayList<>();
		draw.accept(new Graphics() {
			public void drawString(String text, int x, int y, int anchor) {
				texts.add(text);
			}
			public void setColor(int color) {
			}
			public void setFont(Font font) {
			}
			public void setClip(int x, int y, int width, int height) {
			}
			public void fillRect(int x, int y, int width, int height) {
			}
			public void drawImage(Image image, int x, int y, int anchor) {
			}
			public void drawLine(int x1, int y1, int x2, int y2) {
			}
		});
		return texts;
	}

	/** Polls the condition, for ten seconds at most. */
	public static Object waitFor(Callable condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			Object result = condition.call();
			if (result != null && !Boolean.FALSE.equals(result)) {
				return result;
			}
			Thread.sleep(20);
		}
		fail("timed out; the screen is " + current() + " " + (current() == null ? "" : current().getTitle()));
		return null;
	}
}

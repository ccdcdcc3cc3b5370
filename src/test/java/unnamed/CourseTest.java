/*
 * Drives the course add, edit and delete screens the way a user would, then reads the course and
 * stats records back from the store. fill types into a course form, and save fires Save, expects a
 * given alert and waits for the same form to return, as it does after a rejected entry. Each test
 * starts from mainMenu, so St Andrews is the only course at first, and it checks both the form's
 * answers and the stored result.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static unnamed.Emulator.*;

import java.util.Arrays;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class CourseTest {

	/** Sets the name and, from hole 1 on, the length and par fields; null leaves a field as it is. */
	static void fill(Form form, String name, String... holes) {
		((TextField) form.get(1)).setString(name);
		// Values come in length and par pairs: holes[0] and holes[1] go to items 2 and 3 (hole 1),
		// holes[2] and holes[3] to items 4 and 5 (hole 2), and so on.
		for (int i = 0; i < holes.length; i++) {
			if (holes[i] != null) {
				((TextField) form.get(2 + i)).setString(holes[i]);
			}
		}
	}

	/**
	 * The final screen check matches on class and title, so it passes only when the rejected form
	 * comes back rather than a list.
	 */
	static void save(Form form, String message) throws Exception {
		fire(canvas.saveCommand);
		assertEquals(message, alert());
		screen(form.getClass(), form.getTitle());
	}

	@Test
	public void addedCourseStopsAtFirstEmptyHole() throws Exception {
		mainMenu();
		choose("Courses");
		choose("Manage");
		choose("Add course");
		Form form = form("Add course");
		// The name is checked first, so an empty name is reported even though hole 1 is filled in.
		fill(form, "", "90", "3");
		save(form, "Coursename is empty!");
		fill(form, "St Andrews");
		// St Andrews is the default course, so the name is taken.
		save(form, "Coursename exists!");
		// A blank hole-1 length counts as no holes, even with its par filled in.
		fill(form, "Pitch", "", "3");
		save(form, "No holes entered!");
		// Hole 3 has a par but no length, so the course ends after hole 2 and the 200 yd hole 4 is
		// dropped.
		fill(form, "Pitch", "90", "3", "120", "4", "", "3", "200", "3");
		// Plain fire rather than save, because a successful save leads to the Manage courses list,
		// not back to the form.
		fire(canvas.saveCommand);
		assertEquals("Course added!", alert());
		list("Manage courses");
		PageIndex pitch = canvas.store.courses[canvas.store.indexOfCourse("Pitch")];
		assertEquals(2, pitch.count);
		assertEquals(120, pitch.holes[1].yards);
		assertEquals(4, pitch.holes[1].par);
		// The par is 3 + 4 = 7: only the two kept holes count.
		assertEquals(7, pitch.par);
	}

	@Test
	public void editedCourseTakesItsStatsToTheNewName() throws Exception {
		mainMenu();
		saveStats("St Andrews", "Player 1");
		choose("Courses");
		choose("Manage");
		choose("Edit course");
		choose("St Andrews");
		Form form = form("Edit course");
		// The form opens prefilled with the default course, whose hole 1 is 370 yd.
		assertEquals("370", ((TextField) form.get(2)).getString());
		fill(form, "");
		save(form, "Coursename is empty!");
		fill(form, "St Andrews", "");
		save(form, "No holes entered!");
		fill(form, "Old Course", "375", "5");
		fire(canvas.saveCommand);
		assertEquals("Changes saved!", alert());
		list("Manage courses");
		assertArrayEquals(new String[] { "Old Course" }, canvas.store.courseNames);
		assertEquals(375, canvas.store.courses[0].holes[0].yards);
		// A total of 73 against the default 72 means raising hole 1's par to 5 added one, so it
		// was 4.
		assertEquals(73, canvas.store.courses[0].par);
		// -1 means no record: the stats record now carries the new course name and still holds its
		// one played hole.
		assertEquals(-1, canvas.store.findStatsRecord("St Andrews", "Player 1"));
		assertEquals(1, canvas.store.loadStats(canvas.store.findStatsRecord("Old Course", "Player 1")).timesPlayed[0]);
	}

	@Test
	public void holeAddedInEditKeepsTheStatsAndTheNextRoundAddsToThem() throws Exception {
		mainMenu();
		addPitch();
		LeaderboardStore store = canvas.store;
		store.players[0].holeDrives = new int[] { 2, 3 };
		store.players[0].holePutts = new int[] { 1, 2 };
		store.players[0].total = 8;
		// Stores one round for the first player: drives 2 and 3, putts 1 and 2, total 8.
		store.recordScores(store.indexOfCourse("Pitch"), new int[] { 0 });
		choose("Courses");
		choose("Manage");
		choose("Edit course");
		choose("Pitch");
		// The nulls keep holes 1 and 2, and the last pair fills hole 3 with 200 yd, par 3.
		fill(form("Edit course"), "Pitch", null, null, null, null, "200", "3");
		fire(canvas.saveCommand);
		assertEquals("Changes saved!", alert());
		list("Manage courses");
		// Two Backs go from Manage courses through Courses to Main menu, where newGame starts.
		fire(canvas.backCommand);
		fire(canvas.backCommand);
		ScorecardCanvas scorecard = newGame("Pitch");
		for (int hole = 0; hole < 3; hole++) {
			int number = hole + 1;
			// currentHole is 1-based, hence hole + 1.
			waitFor(() -> scorecard.currentHole == number);
			PlayTest.enter(store.players[0], hole, 2, 1);
			key(-2);
		}
		// Key -6 opens the game menu.
		key(-6);
		choose("Save statistics");
		assertEquals("Statistics saved.", alert());
		PageState stats = store.loadStats(store.findStatsRecord("Pitch", "Player 1"));
		assertEquals(2, stats.rounds);
		// Totals are kept in tenths: (8 + 9) × 10 = 170, where 9 is three holes of 2 drives and 1
		// putt.
		assertEquals(170, stats.totalSum);
		// Drive sums in tenths: hole 1 is 2 + 2 = 4 → 40, hole 2 is 3 + 2 = 5 → 50, and the new
		// hole 3 has only this round's 2 → 20.
		assertArrayEquals(new int[] { 40, 50, 20 }, Arrays.copyOf(stats.driveSums, 3));
		assertArrayEquals(new int[] { 2, 2, 1 }, Arrays.copyOf(stats.timesPlayed, 3));
		// The oldest total comes first, followed by the newer one.
		assertArrayEquals(new int[] { 8, 9, 0, 0, 0, 0, 0, 0, 0, 0 }, stats.lastTotals);
	}

	@Test
	public void deletedCourseTakesItsStats() throws Exception {
		mainMenu();
		saveStats("St Andrews", "Player 1");
		choose("Courses");
		choose("Manage");
		choose("Delete course");
		choose("St Andrews");
		assertEquals("Course deleted !", alert());
		list("Manage courses");
		assertEquals(0, canvas.store.courseNames.length);
		// No stats record is left for any course or player.
		assertEquals(0, canvas.store.statsStore.getNumRecords());
	}
}

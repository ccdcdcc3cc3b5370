/*
 * Starts the course manager server on stub course files and sets it as the JVM's HTTP proxy before
 * any test runs. download goes through Manage courses to the download form, types the key and
 * fires Save. The tests then check the course list, the stored holes, the error texts and that the
 * downloading flag ends cleared.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.*;

import com.sun.net.httpserver.HttpServer;

import coursemanager.CourseManagerServer;

import java.io.File;
import java.util.Arrays;

import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class DownloadTest {
	static HttpServer server;

	@BeforeClass
	public static void startCourseManager() throws Exception {
		server = CourseManagerServer.start(0, new File("stubs/coursemanager/courses"));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
	}

	@AfterClass
	public static void stopCourseManager() {
		server.stop(0);
	}

	static void download(String key) throws Exception {
		choose("Courses");
		choose("Manage");
		choose("Dwnld. course");
		((TextField) form("Download course").get(0)).setString(key);
		fire(canvas.saveCommand);
	}

	@Test
	public void keyDownloadsCourseIntoManageCourses() throws Exception {
		mainMenu();
		download("1002");
		list("Manage courses");
		// The downloaded course sorts ahead of St Andrews, so it is courses[0].
		assertEquals(Arrays.asList("Mill Lane", "St Andrews"), Arrays.asList(canvas.store.courseNames));
		PageIndex course = canvas.store.courses[0];
		assertEquals(9, course.count);
		assertEquals(480, course.holes[2].yards);
		assertEquals(5, course.holes[2].par);
		// A par of 36 over 9 holes.
		assertEquals(36, course.par);
		assertFalse(canvas.downloading);
	}

	@Test
	public void unknownKeyOrCourseAlreadyThereEndsOnErrorForm() throws Exception {
		mainMenu();
		// Key 999 gets a non-200 answer, which ConnectTask reports as "No course for this key."
		download("999");
		assertEquals("No course for this key.", ((StringItem) form("Error").get(0)).getText());
		assertFalse(canvas.downloading);
		// Back from the error form lands on the Manage courses list, where the next download
		// starts.
		fire(canvas.backCommand);
		choose("Dwnld. course");
		((TextField) form("Download course").get(0)).setString("1001");
		// The first 1001 download succeeds and returns to Manage courses.
		fire(canvas.saveCommand);
		list("Manage courses");
		choose("Dwnld. course");
		((TextField) form("Download course").get(0)).setString("1001");
		// The second download of the same course is refused because the title is already stored.
		fire(canvas.saveCommand);
		assertEquals("Course already exists!", ((StringItem) form("Error").get(0)).getText());
		// The refused download leaves the copy saved the first time in place.
		assertTrue(Arrays.asList(canvas.store.courseNames).contains("Heather Links"));
	}
}

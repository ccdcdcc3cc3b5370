package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Downloads the course for store.app.downloadKey from the course manager at url, on a thread of
 * its own that the constructor starts. A 200 answer's body is one course record for
 * importCourse; any other answer, a failure or a title already stored ends on the error form.
 */
public class ConnectTask implements Runnable {
	public LeaderboardStore store;

	public String url;

	public ConnectTask(LeaderboardStore store, String url) {
		this.store = store;
		this.url = url;
		new Thread(this).start();
	}

	public void run() {
		String error;
		HttpConnection connection = null;
		try {
			connection = (HttpConnection) Connector.open("http://" + url + "?key=" + store.app.downloadKey);
			if (connection.getResponseCode() == HttpConnection.HTTP_OK) {
				InputStream is = connection.openInputStream();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buffer = new byte[256];
				for (int n; (n = is.read(buffer)) != -1;) {
					baos.write(buffer, 0, n);
				}
				is.close();
				if (store.importCourse(baos.toByteArray())) {
					store.app.onCourseDownloaded();
					return;
				}
				error = "Course already exists!";
			} else {
				error = "No course for this key.";
			}
		} catch (Exception ex) {
			error = "Download failed.";
		} finally {
			try {
				if (connection != null) {
					connection.close();
				}
			} catch (Exception ex) {
			}
		}
		store.app.downloading = false;
		store.app.showError(error);
	}
}

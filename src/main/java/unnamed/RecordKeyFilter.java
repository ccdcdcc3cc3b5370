package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordFilter;

/**
 * Matches stats and notes records whose first two UTF strings are the course and the player name.
 * A record that cannot be read does not match.
 */
public class RecordKeyFilter implements RecordFilter {
	public String courseName, playerName;

	public RecordKeyFilter(String courseName, String playerName) {
		this.courseName = courseName;
		this.playerName = playerName;
	}

	public boolean matches(byte[] candidate) {
		try {
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(candidate));
			return dis.readUTF().equals(courseName) && dis.readUTF().equals(playerName);
		} catch (Exception ex) {
			return false;
		}
	}
}

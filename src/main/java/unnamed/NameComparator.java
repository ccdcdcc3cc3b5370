/*
 * Orders RMS records by their leading UTF string, compared after lowercasing, so courses and
 * players sort by name ignoring case. If either record cannot be read, it reports FOLLOWS.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordComparator;

public class NameComparator implements RecordComparator {

	public NameComparator() {
	}

	public int compare(byte[] o1, byte[] o2) {
		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(o1);
			DataInputStream dis = new DataInputStream(bais);
			String a = dis.readUTF().toLowerCase();
			bais = new ByteArrayInputStream(o2);
			dis = new DataInputStream(bais);
			String b = dis.readUTF().toLowerCase();
			// Compares the lowercased names by char code.
			int r = a.compareTo(b);
			if (r == 0) {
				return RecordComparator.EQUIVALENT;
			} else if (r < 0) {
				return RecordComparator.PRECEDES;
			} else {
				return RecordComparator.FOLLOWS;
			}
		} catch (Exception ex) {
			return RecordComparator.FOLLOWS;
		}
	}
}

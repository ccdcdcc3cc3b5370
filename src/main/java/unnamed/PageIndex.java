package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A course: title, hole count and one entry per hole. position is its record id and cursor the
 * sum of its pars, both set by LeaderboardStore.loadCourses.
 */
public class PageIndex {
	public String title;

	public int count, position, cursor = 0;

	public PageEntry[] entries;

	public PageIndex(String title, int count) {
		this.title = title;
		this.count = count;
		entries = new PageEntry[count];
	}

	/**
	 * The course record as openStores seeds it and loadCourses reads it: title, hole count, then
	 * each hole's offset and length as shorts.
	 */
	public byte[] toBytes() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		dos.writeUTF(title);
		dos.writeShort(count);
		for (int j = 0; j < count; j++) {
			dos.writeShort(entries[j].offset);
			dos.writeShort(entries[j].length);
		}
		dos.flush();
		return baos.toByteArray();
	}
}

package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A course: title, hole count and one entry per hole. recordId and par, the sum of its holes'
 * pars, are set by LeaderboardStore.loadCourses.
 */
public class PageIndex {
	public String title;

	public int count, recordId, par = 0;

	public PageEntry[] holes;

	public PageIndex(String title, int count) {
		this.title = title;
		this.count = count;
		holes = new PageEntry[count];
	}

	/**
	 * The course record as openStores seeds it and loadCourses reads it: title, hole count, then
	 * each hole's yards and par as shorts.
	 */
	public byte[] toBytes() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		dos.writeUTF(title);
		dos.writeShort(count);
		for (int j = 0; j < count; j++) {
			dos.writeShort(holes[j].yards);
			dos.writeShort(holes[j].par);
		}
		dos.flush();
		return baos.toByteArray();
	}
}

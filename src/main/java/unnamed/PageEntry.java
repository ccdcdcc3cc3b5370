package unnamed;

/**
 * One hole of a course: offset is its length in yards, length its par.
 */
public class PageEntry {
	public int offset, length;

	public PageEntry(int offset, int length) {
		this.offset = offset;
		this.length = length;
	}
}

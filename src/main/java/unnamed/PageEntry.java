package unnamed;

/**
 * One hole of a course: its length in yards and its par.
 */
public class PageEntry {
	public int yards, par;

	public PageEntry(int yards, int par) {
		this.yards = yards;
		this.par = par;
	}
}

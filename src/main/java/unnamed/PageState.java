package unnamed;

/**
 * One course and player stats record, laid out by LeaderboardStore.saveStats: name is the course,
 * path the player. Per hole, timestamps and values hold the drive and putt sums in tenths and
 * flags the times played; writeIndex counts finished rounds, readIndex sums their totals in
 * tenths, and buckets keep the last ten round totals.
 */
public class PageState {
	public String name, path;

	public int capacity, writeIndex, readIndex;

	// Eighteen slots, the most holes a course has (see Player).
	public int[] timestamps = new int[18], values = new int[18], flags = new int[18];

	public int[] buckets = new int[10];

	public PageState(String name, int capacity, String path) {
		this.name = name;
		this.capacity = capacity;
		this.path = path;
	}
}

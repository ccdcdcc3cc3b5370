package unnamed;

/**
 * One course and player stats record, laid out by LeaderboardStore.saveStats. Per hole, driveSums
 * and puttSums hold the drive and putt sums in tenths and timesPlayed the times played; rounds
 * counts finished rounds, totalSum sums their totals in tenths, and lastTotals keeps the last ten
 * round totals.
 */
public class PageState {
	public String courseName, playerName;

	public int course, rounds, totalSum;

	// Eighteen slots, the most holes a course has (see Player).
	public int[] driveSums = new int[18], puttSums = new int[18], timesPlayed = new int[18];

	public int[] lastTotals = new int[10];

	public PageState(String courseName, int course, String playerName) {
		this.courseName = courseName;
		this.course = course;
		this.playerName = playerName;
	}
}

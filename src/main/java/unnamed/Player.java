package unnamed;

public class Player {
    public int[] holeCounts, holeScores;

    public String name;

    public int tee, handicap, rounds, total = 0;

    public PageState stats;

    public Player(String name, int tee, int handicap) {
        this.name = name;
        this.tee = tee;
        this.handicap = handicap;
        // Eighteen slots, one per hole; course hole counts must not exceed this.
        holeCounts = new int[18];
        holeScores = new int[18];
    }
}

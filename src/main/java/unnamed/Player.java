/*
 * Holds a player's stored name, handicap and gender, plus drives and putts for up to 18 holes, the
 * round total and scoreToPar.
 */
package unnamed;

public class Player {
    public int[] holeDrives, holePutts;

    public String name;

    public int gender, handicap, scoreToPar, total = 0;

    public PageState stats;

    public Player(String name, int gender, int handicap) {
        this.name = name;
        this.gender = gender;
        this.handicap = handicap;
        holeDrives = new int[18];
        holePutts = new int[18];
    }
}

/*
 * Runs a full-screen golf scorecard that either records drives and putts per player and hole (game
 * mode 1) or shows saved per-hole averages and graphs (mode 2). The constructor schedules a
 * RefreshTask2 with this canvas every 50 ms. runFrame first loads images and paints the static
 * layout into a back buffer twice the screen height, then redraws only the regions whose dirty
 * flags are set. paint blits that buffer shifted by panY, so opening the lower panel slides the
 * leaderboard or graph, drawn below y 127, into view. Key presses change scores and set request
 * flags, and paint turns those into dirty flags for the next frame; commandAction drives the menu,
 * notes and statistics-saving screens.
 */
package unnamed;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * Also serves as the CommandListener for every menu, form and text box it creates, so all their
 * commands come back to commandAction.
 */
public class ScorecardCanvas extends FullCanvas implements
		CommandListener{
	public static final Font smallFont = Font.getFont(Font.FACE_PROPORTIONAL,
			Font.STYLE_PLAIN, Font.SIZE_SMALL);
	public static final Font smallBoldFont = Font.getFont(Font.FACE_PROPORTIONAL,
			Font.STYLE_BOLD, Font.SIZE_SMALL);
	public static final Font mediumFont = Font.getFont(Font.FACE_PROPORTIONAL,
			Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	public static final Font largeFont = Font.getFont(Font.FACE_PROPORTIONAL,
			Font.STYLE_PLAIN, Font.SIZE_LARGE);
	/**
	 * Cancelled when the player leaves for the course list or after statistics are saved; a
	 * cancelled Timer accepts no new tasks, so frames stop for good.
	 */
	public Timer timer;
	public RefreshTask2 refreshTask;
	public LeaderboardCanvas app;
	public LeaderboardStore scorebook;
	public int holeCount;
	public int firstHole;
	/**
	 * Horizontal gap between player cells in the scrolling strip; each player occupies cellWidth +
	 * columnGap pixels of scroll distance.
	 */
	public int columnGap;
	/**
	 * Maps a strip position to an index into scorebook.players; currentPlayer and targetPlayer are
	 * positions in this array.
	 */
	public int[] playerIndexes;
	public int currentPlayer;
	/**
	 * Destination of a player scroll; currentPlayer only takes this value when animateScroll
	 * finishes.
	 */
	public int targetPlayer;
	/**
	 * One-based hole number, so the per-hole arrays are read at currentHole - 1; kept between 1
	 * and holeCount.
	 */
	public int currentHole;
	public int gameMode;
	public int courseIndex;
	/**
	 * 0 until runFrame has loaded images and drawn the board, then equal to gameMode.
	 */
	public int state;
	public int screenWidth;
	public int screenHeight;
	public int nameX;
	/**
	 * Scroll target in pixels for the player strip, always targetPlayer * (cellWidth + columnGap).
	 */
	public int targetScroll;
	public int scrollOffset;
	public int panX;
	public int panY;
	public int leftPanelWidth;
	public int cellWidth;
	public int statsX;
	public int statsY;
	public int statsWidth;
	public int statsHeight;
	public int rowSpacing;
	public int padding;
	/**
	 * Either 0 (scorecard shown) or 127 (lower panel shown); animatePan moves currentPan and panY
	 * toward it.
	 */
	public int targetPan;
	public int currentPan;
	public int boxX;
	public int boxY;
	public int boxWidth;
	public int boxHeight;
	/**
	 * X of the right edge of the scrolling note text, moved left by drawNoteText each frame it
	 * runs.
	 */
	public int noteX;
	/**
	 * Set to 1 by the note viewer and 2 by the note editor; commandAction uses it to decide what
	 * the shared save command does.
	 */
	public int dialogKind;
	public int graphOffset = 0;
	/**
	 * Set by the putt keys and navigation; paint converts it to puttsDirty.
	 */
	public boolean pendingRedraw;
	/**
	 * Set by the drive keys and navigation; paint converts it to drivesDirty.
	 */
	public boolean redrawRequested;
	public boolean panDone = true;
	public boolean editable = true;
	public boolean cellsDirty = true;
	public boolean scrollDone = true;
	public boolean scoreVisible = true;
	public boolean canvasVisible = true;
	public boolean boxesDirty = true;
	public boolean puttsDirty = true;
	public boolean drivesDirty = true;
	public boolean showScorecard;
	public boolean statsReady;
	/**
	 * True from the moment the lower panel starts opening until it starts closing; while set, keys
	 * scroll the graph instead of editing scores.
	 */
	public boolean statsOpen;
	/**
	 * Screen width by twice the screen height plus one; rows from y 127 down hold the leaderboard
	 * or graph shown when panned.
	 */
	public Image backBuffer;
	public Image[] avatars;
	public Image iconAverage;
	public Image iconTotal;
	public long lastFrameTime;
	/**
	 * 3 makes the Back command return to the menu; 0 makes it return to this canvas.
	 */
	public int returnScreen;
	/**
	 * 1 or 2 while UP or DOWN is held with the panel open, 0 otherwise; scrollGraph reads it every
	 * stats frame.
	 */
	public int scrollDirection = 0;
	public int graphMode = 0;
	public Form infoForm;
	public TextBox notesBox;
	public StringItem infoItem;
	public List menuList;
	/**
	 * commandAction compares commands by reference, so only the instance currently stored here is
	 * recognised as Back; createNoteEditor replaces it.
	 */
	public Command backCommand = new Command("Back", Command.BACK, 1);
	public String currentNote;

	/**
	 * Stores the store and player selection, derives layout sizes, resets every selected player's
	 * per-hole arrays, loads saved statistics in mode 2, and starts the frame timer. Any exception
	 * is printed and swallowed, so construction returns even when setup stopped part way.
	 */
	public ScorecardCanvas(LeaderboardStore store, LeaderboardCanvas app,
			int courseIndex, int gameMode, int[] indexes) {
		try {
			this.app = app;
			this.scorebook = store;
			this.courseIndex = courseIndex;
			this.gameMode = gameMode;
			state = 0;
			currentHole = 1;
			holeCount = store.courses[courseIndex].count;
			firstHole = currentHole;
			playerIndexes = indexes;
			currentPlayer = 0;
			targetPlayer = currentPlayer;
			screenWidth = getWidth();
			screenHeight = getHeight();
			leftPanelWidth = 46;
			// Width of one player cell in the strip; a 128-pixel-wide screen gives 128 - 46 - 1 =
			// 81.
			cellWidth = screenWidth - leftPanelWidth - 1;
			columnGap = 20;
			padding = 2;
			// currentHole is 1 here, so this is 27 + 2 = 29.
			rowSpacing = currentHole * (27 + padding);
			currentPan = 0;
			targetPan = 0;
			for (int index = 0; index < playerIndexes.length; index++) {
				// Fresh zero-filled arrays, so every hole starts with 0 drives, which updateTotals
				// and allHolesScored treat as not yet scored.
				store.players[playerIndexes[index]].holePutts = new int[holeCount];
				store.players[playerIndexes[index]].holeDrives = new int[holeCount];
				if (gameMode == 2) {
					// Saved statistics are looked up by course title and player name; -1 means
					// none, and the null stats then show as "No stats saved" and skip the graph.
					int recordIndex = store.findStatsRecord(
							store.courses[courseIndex].title,
							store.players[playerIndexes[index]].name);
					if (recordIndex != -1)
						store.players[playerIndexes[index]].stats = store
								.loadStats(recordIndex);
					else
						store.players[playerIndexes[index]].stats = null;
				}
			}
			// Fills total and scoreToPar for the first player before anything is drawn.
			updateTotals(indexes[currentPlayer], currentHole);
			currentNote = store.getNotes(courseIndex,
					indexes[currentPlayer]);
			showScorecard = true;
			statsReady = true;
			timer = new Timer();
			refreshTask = new RefreshTask2(this);
			// First run immediately, then every 50 ms.
			timer.schedule(refreshTask, 0, 50);
		} catch (Exception ex) {
			System.out.println(ex.toString());
		}
	}

	/**
	 * Must run before any draw method, because they all read avatars, the icons or backBuffer.
	 * avatars is indexed by a player's gender, so that value has to be 0 or 1. The two 11 by 107
	 * strips cropped from the tile sheet at x 46 and 60 become the graph's axis icons.
	 */
	public void loadImages() {
		try {
			Image source = Image
					.createImage("/tiles.png");
			avatars = new Image[2];
			avatars[0] = Image
					.createImage("/male0.png");
			avatars[1] = Image
					.createImage("/female0.png");
			iconAverage = app.cropImage(source, 46, 0, 11, 107);
			iconTotal = app.cropImage(source, 60, 0, 11, 107);
			backBuffer = Image.createImage(screenWidth, screenHeight * 2 + 1);
			drawBoard(backBuffer.getGraphics());
		} catch (Exception ex) {
			System.out.println(ex.toString());
		}
	}

	/**
	 * Request flags from key handlers become dirty flags here; since runFrame calls
	 * serviceRepaints, they take effect on the next frame's update. Nothing is blitted before the
	 * board exists (state 0) or while hidden.
	 */
	public void paint(Graphics g) {
		if (redrawRequested) {
			drivesDirty = true;
			redrawRequested = false;
		}
		if (pendingRedraw) {
			puttsDirty = true;
			pendingRedraw = false;
		}
		if (state != 0 && canvasVisible)
			g.drawImage(backBuffer, 0 - panX, 0 - panY, 20);
	}

	/**
	 * Clears the interiors of the three left-hand boxes and writes hole number, yardage and par
	 * for currentHole; clears boxesDirty first so a redraw is done once per change.
	 */
	public void drawHoleInfo(Graphics g) {
		boxesDirty = false;
		int inset = 4;
		g.setColor(1473072);
		g.fillRect(boxX + 2, 2 + boxY, boxWidth - 3, boxHeight - 2);
		g.fillRect(boxX + 2, 2 + boxY + boxHeight + 2, boxWidth - 3,
				boxHeight - 2);
		g.fillRect(boxX + 2, 2 + boxY + (boxHeight + 2) * 2, boxWidth - 3,
				boxHeight - 3);
		g.setFont(smallFont);
		g.setColor(0);
		// + binds tighter than >>, so x is (2 + boxWidth) / 2; with boxWidth 44 the text centres
		// at x 23.
		drawShadowedText(g, "Hole " + currentHole, 2 + boxWidth >> 1, boxY
				+ inset + 2, 17, 0, 16777215);
		drawShadowedText(g, scorebook.courses[courseIndex].holes[currentHole - 1].yards
				+ " yd", 2 + boxWidth >> 1, boxY + inset + boxHeight + 4, 17, 0, 16777215);
		drawShadowedText(g, "Par " +
				scorebook.courses[courseIndex].holes[currentHole - 1].par,
				2 + boxWidth >> 1, boxY + inset + (boxHeight + 3) * 2, 17, 0, 16777215);
	}

	/**
	 * Draws the string once in shadowColor at each of the four diagonal one-pixel offsets, then in
	 * textColor on top, giving an outline; g is left set to textColor.
	 */
	public void drawShadowedText(Graphics g, String word, int anchorX,
			int anchorY, int alignement, int shadowColor, int textColor) {
		g.setColor(shadowColor);
		g.drawString(word, anchorX - 1, anchorY - 1, alignement);
		g.drawString(word, anchorX - 1, anchorY + 1, alignement);
		g.drawString(word, anchorX + 1, anchorY - 1, alignement);
		g.drawString(word, anchorX + 1, anchorY + 1, alignement);
		g.setColor(textColor);
		g.drawString(word, anchorX, anchorY, alignement);
	}

	/**
	 * Paints the static layout: title bar, player strip frame, running score box, the hole boxes
	 * at y 50, 70, 90 and 110, the drives and putts panel, and the lower header at y 128. It also
	 * sets the box*, stats* and nameX fields the later draw methods depend on, so it has to run
	 * before them.
	 */
	public void drawBoard(Graphics g) {

		int panelColor = 5615045;
		
		g.setColor(9684364);
		g.fillRect(0, 0, backBuffer.getWidth(), backBuffer.getHeight());

		g.setColor(panelColor);
		g.fillRect(1, 1, screenWidth - 2, 18);

		g.setColor(0);
		drawFrame(g, 1, 1, screenWidth - 3, 18);

		g.setFont(mediumFont);
		g.setColor(16777215);
		drawShadowedText(g, scorebook.courses[courseIndex].title, screenWidth / 2,
				10 - mediumFont.getHeight() / 2 + 1, 17, 0, 16777215);
		g.setFont(smallFont);

		g.setColor(0);
		drawFrame(g, leftPanelWidth, 21, cellWidth - 1, 27);
		// Horizontal centre for player names, taking the space between the left panel and the
		// avatar drawn at the strip's right end.
		nameX = leftPanelWidth
				+ (screenWidth - 2 - avatars[0].getWidth() - leftPanelWidth) / 2;

		g.setColor(panelColor);
		g.fillRect(1, 21, leftPanelWidth - 3, 27);

		g.setColor(0);
		drawFrame(g, 1, 21, leftPanelWidth - 3, 27);
		boxX = 0;
		boxY = 50;
		boxWidth = leftPanelWidth - 2;
		boxHeight = 18;
		g.setColor(1473072);

		g.fillRect(boxX + 1, boxY, boxWidth - 1, boxHeight);
		g.fillRect(boxX + 1, boxY + boxHeight + 2, boxWidth - 1, boxHeight);
		g.fillRect(boxX + 1, boxY + (boxHeight + 2) * 2, boxWidth - 1,
				boxHeight);
		g.fillRect(boxX + 2 + boxWidth, boxY + (boxHeight + 2) * 2, screenWidth - boxWidth
				- 4, boxHeight);
		g.fillRect(1, boxY + (boxHeight + 2) * 3, screenWidth - 3, boxHeight - 2);

		g.setColor(0);
		drawFrame(g, boxX + 1, boxY, boxWidth - 1, boxHeight);
		drawFrame(g, boxX + 1, boxY + boxHeight + 2, boxWidth - 1, boxHeight);
		drawFrame(g, boxX + 1, boxY + (boxHeight + 2) * 2, boxWidth - 1,
				boxHeight);
		drawFrame(g, boxX + 2 + boxWidth, boxY + (boxHeight + 2) * 2, screenWidth - boxWidth
				- 4, boxHeight);
		drawFrame(g, 1, boxY + (boxHeight + 2) * 3, screenWidth - 3,
				boxHeight - 2);
		drawHoleInfo(g);

		statsX = leftPanelWidth;
		statsWidth = 80;
		statsY = 50;
		// Covers the Drives and Putts rows: 18 * 2 + 2 = 38.
		statsHeight = boxHeight * 2 + 2;

		g.setColor(1473072);
		g.fillRect(statsX, statsY, statsWidth, statsHeight);
		g.setColor(0);
		drawFrame(g, statsX, statsY, statsWidth, statsHeight);

		drawShadowedText(g, "Drives:", statsX + 6, statsY + 5, 20, 0, 16777215);
		drawShadowedText(g, "Puts:", statsX + 6, statsY + 5 + 20, 20, 0, 16777215);
		// boxHeight + 3 gives 50 + 3 + 42 = 95, inside the third box row that starts at y 90.
		drawShadowedText(g, "Par:", statsX + 6, boxY + 3 + (boxHeight + 3) * 2, 20, 0, 16777215);

		
		g.setColor(panelColor);
		// Sits at y 128 so that, once panY reaches 127, this header appears one pixel below the
		// top of the screen.
		g.fillRect(1, 128, screenWidth - 3, 20);

		g.setColor(0);
		drawFrame(g, 1, 128, screenWidth - 3, 20);
		g.setFont(mediumFont);

		if (gameMode == 1) {
			// The count matches the five-row limit of drawLeaderboard.
			drawShadowedText(g, "Current top " + Math.min(playerIndexes.length, 5),
					screenWidth / 2, 127 + (10 - mediumFont.getHeight() / 2) + 1, 17,
					0, 16777215);

			g.setColor(0);
		}  else {
			drawShadowedText(g, "Statistics", screenWidth / 2, 127 + (10 - mediumFont.getHeight() / 2) + 1, 17,
					0, 16777215);

			g.setColor(0);
			
			// The narrow frame holds the axis icon and the wide one the graph plotted by
			// drawStatsGraph, whose clips start at x 2 and x 25.
			drawFrame(g, 1, 150, 21, getHeight() - 20 - 5);
			drawFrame(g, 24, 150, screenWidth - 26, getHeight() - 20 - 5);
		}
			
	}

	/**
	 * Repaints the player strip inside a clip so sliding names cannot spill outside it. While a
	 * scroll is running it draws the current player and one neighbour on each side, each shifted
	 * by its slot times (cellWidth + columnGap) minus scrollOffset. Once settled it draws only the
	 * current player and reloads that player's note for the ticker.
	 */
	public void drawPlayerStrip(Graphics g) {
		cellsDirty = false;
		g.setFont(smallFont);
		g.setClip(leftPanelWidth + 1, 22, cellWidth - 2, 26);
		g.setColor(5615045);
		g.fillRect(leftPanelWidth + 1, 22, cellWidth - 2, 26);
		g.setColor(0);
		int baseOffset = 0;
		if (!scrollDone) {
			// For currentPlayer 2 of four players this draws positions 1, 2 and 3; the bounds keep
			// the range inside the array at both ends.
			int max = Math.max(currentPlayer - 1, 0);
			int min = Math.min(currentPlayer + 2, playerIndexes.length);
			int offset = (cellWidth + columnGap) * max;
			for (int index = max; index < min; index++) {
				// Anchor 24 is TOP|RIGHT, so the avatar's right edge sits 7 pixels from the screen
				// edge for the slot being shown.
				g.drawImage(avatars[scorebook.players[playerIndexes[index]].gender],
						screenWidth - 2 - scrollOffset + offset - 5, 26, 24);
				drawShadowedText(
						g,
						scorebook.players[playerIndexes[index]].name,
						nameX - scrollOffset + offset,
						35 - smallFont.getHeight()
								/ 2, 17, 0, 16777215);
				offset += cellWidth + columnGap;
			}
		} else {
			currentNote = scorebook.getNotes(courseIndex,
					playerIndexes[currentPlayer]);
			int offset = (cellWidth + columnGap) * currentPlayer;
			g.drawImage(avatars[scorebook.players[playerIndexes[currentPlayer]].gender],
					screenWidth - 2 - scrollOffset + offset - 5, 26, 24);

			drawShadowedText(
					g,
					scorebook.players[playerIndexes[currentPlayer]].name,
					nameX - scrollOffset + offset,
					35 - smallFont.getHeight()
							/ 2, 17, 0, 16777215);
		}
		// Restores the full clip so later drawing in the same Graphics is not cut to the strip.
		g.setClip(0, 0, getWidth(), getHeight());
	}

	/**
	 * Play-mode redraw: repaints only the values whose dirty flags are set, then runs the note
	 * ticker and clears both flags. The hole result is drives + putts - par; for example 4 drives
	 * and 2 putts on a par 4 show "+2", and a hole with 0 drives shows "-" as unscored.
	 */
	public void drawScoreValues(Graphics g) {
		if (!scrollDone || cellsDirty)
			drawPlayerStrip(g);
		
		g.setColor(1473072);
		g.setFont(smallFont);
		g.setColor(0);
		int valueOffset = 70;

		if (drivesDirty) {
			g.setColor(1473072);
			g.fillRect(statsX + 6 + valueOffset - 27, statsY + 5 - 2, 29, 13);
			drawShadowedText(g, ""
					+ scorebook.players[playerIndexes[currentPlayer]].holeDrives[currentHole - 1], statsX
					+ 6 + valueOffset, statsY + 5, 24, 0, 16777215);
		}
		if (puttsDirty) {
			g.setColor(1473072);
			g.fillRect(statsX + 6 + valueOffset - 27, statsY + 5 + 20 - 2, 29, 13);

			drawShadowedText(g, ""
					+ scorebook.players[playerIndexes[currentPlayer]].holePutts[currentHole - 1], statsX
					+ 6 + valueOffset, statsY + 5 + 20, 24, 0, 16777215);
		}

		// Worked example: 3 drives + 1 putt on a par 4 gives 0, shown as "0" with no sign.
		int net = scorebook.players[playerIndexes[currentPlayer]].holePutts[currentHole - 1]
				+ scorebook.players[playerIndexes[currentPlayer]].holeDrives[currentHole - 1]
				- scorebook.courses[courseIndex].holes[currentHole - 1].par;
		String label = "";
		if (net > 0 && net < 100)
			label = "+" + net;
		else
			label = "" + net;
		if (scorebook.players[playerIndexes[currentPlayer]].holeDrives[currentHole - 1] == 0)
			label = "-";
		if (puttsDirty || drivesDirty) {
			g.setColor(1473072);
			g.fillRect(statsX + 6 + valueOffset - 27, boxY + (boxHeight + 3) * 2, 29, 13);
			drawShadowedText(g, "" + label, statsX
					+ 6 + valueOffset, boxY + 3 + (boxHeight + 3) * 2, 24, 0, 16777215);
		}
		g.setFont(smallBoldFont);
		int scoreToPar = scorebook.players[playerIndexes[currentPlayer]].scoreToPar;
		String scoreToParText = "";
		if (scoreToPar > 0)
			scoreToParText = "+" + scoreToPar;
		else
			scoreToParText = "" + scoreToPar;
		g.setFont(mediumFont);
		// The running score against par in the top-left box is only repainted when a drive or putt
		// value changed this frame.
		if (puttsDirty || drivesDirty) {
			g.setColor(5615045);
			g.fillRect(2, 23, leftPanelWidth - 5, 24);

			drawShadowedText(g, "" + scoreToParText, leftPanelWidth / 2,
					27, 17, 0, 16777215);
		}
		g.setFont(smallFont);
		drawNoteText(g);
		puttsDirty = false;
		drivesDirty = false;
	}

	/**
	 * Runs only when the strip has settled, the lower panel is closed and no value redraw is
	 * pending. The text is anchored at its right edge and moves 2 pixels left per call; once that
	 * edge passes x 0 it restarts at buffer width plus text width, so the text re-enters from the
	 * right.
	 */
	public void drawNoteText(Graphics g) {
		if (scrollDone && !statsOpen && !puttsDirty && !drivesDirty) {
			g.setColor(1473072);
			g.setClip(3, boxY + (boxHeight + 2) * 3 + 1, screenWidth - 6, boxHeight - 3);
			g.fillRect(3, boxY + (boxHeight + 2) * 3 + 1, screenWidth - 6, boxHeight - 3);
			if (noteX < 0)
				noteX = backBuffer.getWidth() + smallFont.stringWidth(currentNote);
			noteX -= 2;
			g.setColor(16777215);

			// y 114 is four pixels into the fourth box row, which starts at y 110.
			drawShadowedText(g, currentNote, noteX, 114, 24, 0, 16777215);
			g.setClip(0, 0, backBuffer.getWidth(), backBuffer.getHeight());
		}
	}

	/**
	 * Stats-mode redraw of the same three value boxes and the top-left box, using saved averages
	 * in tenths. With driveSums 70 over 2 plays the average is 35, shown "3.5"; an average of 7
	 * becomes ".7" and then "0.7". Dirty flags are cleared before the ticker runs, unlike
	 * drawScoreValues.
	 */
	public void drawStatValues(Graphics g) {
		int valueOffset = 70;

		if (!scrollDone || cellsDirty)
			drawPlayerStrip(g);

		g.setColor(1473072);
		g.setFont(smallFont);
		g.setColor(0);
		// Both null stats and a first hole never played count as having no saved statistics.
		if (scorebook.players[playerIndexes[currentPlayer]].stats == null
				|| scorebook.players[playerIndexes[currentPlayer]].stats.timesPlayed[0] <= 0) {
			if (puttsDirty || drivesDirty) {
				g.setColor(1473072);
				g.fillRect(statsX + 6 + valueOffset - 27, statsY + 5 - 2, 29, 13);

				drawShadowedText(g, "No", statsX + 6 + valueOffset,
						statsY + 5, 24, 0, 16777215);
				g.setColor(1473072);
				g.fillRect(statsX + 6 + valueOffset - 27, statsY + 5 + 20 - 2, 29, 13);

				drawShadowedText(g, "stats", statsX + 6 + valueOffset,
						statsY + 5 + 20, 24, 0, 16777215);
				g.setColor(1473072);
				g.fillRect(statsX + 6 + valueOffset - 27, boxY + (boxHeight + 3) * 2,
						29, 13);
				drawShadowedText(g, "saved", statsX
						+ 6 + valueOffset, boxY + 3 + (boxHeight + 3) * 2, 24, 0,
						16777215);
				g.setFont(mediumFont);
				g.setColor(5615045);
				g.fillRect(2, 23, leftPanelWidth - 5, 24);

				drawShadowedText(g, "-", leftPanelWidth / 2, 27, 17, 0, 16777215);
			}
		} else {
			// Averages are kept in tenths; a decimal point goes before the last digit.
			int avgDrives = 0;
			if (scorebook.players[playerIndexes[currentPlayer]].stats.timesPlayed[currentHole - 1] != 0)
				avgDrives = scorebook.players[playerIndexes[currentPlayer]].stats.driveSums[currentHole - 1]
						/ scorebook.players[playerIndexes[currentPlayer]].stats.timesPlayed[currentHole - 1];
			String avgDrivesText = new String("" + avgDrives);
			String avgDrivesDisplay = avgDrivesText.substring(0, avgDrivesText.length() - 1)
					+ "."
					+ avgDrivesText.substring(avgDrivesText.length() - 1);
			if (avgDrivesDisplay.substring(0, 1).equals("."))
				avgDrivesDisplay = "0" + avgDrivesDisplay;
			if (drivesDirty) {
				g.setColor(1473072);
				g.fillRect(statsX + 6 + valueOffset - 27, statsY + 5 - 2, 29, 13);
				drawShadowedText(g, avgDrivesDisplay, statsX
						+ 6 + valueOffset, statsY + 5, 24, 0, 16777215);
			}
			int avgPutts = 0;
			if (scorebook.players[playerIndexes[currentPlayer]].stats.timesPlayed[currentHole - 1] != 0)
				avgPutts = scorebook.players[playerIndexes[currentPlayer]].stats.puttSums[currentHole - 1]
						/ scorebook.players[playerIndexes[currentPlayer]].stats.timesPlayed[currentHole - 1];
			String avgPuttsText = new String("" + avgPutts);
			String avgPuttsDisplay = avgPuttsText.substring(0, avgPuttsText.length() - 1)
					+ "."
					+ avgPuttsText.substring(avgPuttsText.length() - 1);
			if (avgPuttsDisplay.substring(0, 1).equals("."))
				avgPuttsDisplay = "0" + avgPuttsDisplay;
			if (puttsDirty) {
				g.setColor(1473072);
				g.fillRect(statsX + 6 + valueOffset - 27, statsY + 5 + 20 - 2, 29, 13);

				drawShadowedText(g, avgPuttsDisplay, statsX + 6 + valueOffset, statsY
						+ 5 + 20, 24, 0, 16777215);
			}
			// Par is scaled by 10 to match the tenths: 35 + 18 - 4 * 10 = 13, formatted as "+1.3";
			// -5 gives "-.5" and then "-0.5".
			int netScore = avgDrives + avgPutts
					- scorebook.courses[courseIndex].holes[currentHole - 1].par * 10;
			String netScoreText = new String("");
			if (netScore > 0)
				netScoreText = new String("" + '+' + netScore);
			else
				netScoreText = new String("" + netScore);
			String netScoreDisplay = netScoreText.substring(0, netScoreText.length() - 1)
					+ "."
					+ netScoreText.substring(netScoreText.length() - 1);
			if (netScoreDisplay.substring(0, 2).equals("+."))
				netScoreDisplay = "+0." + netScoreDisplay.substring(2);
			else if (netScoreDisplay.substring(0, 2).equals("-."))
				netScoreDisplay = "-0." + netScoreDisplay.substring(2);
			else if (netScore == 0)
				netScoreDisplay = "" + '0';
			if (puttsDirty || drivesDirty) {
				g.setColor(1473072);
				// This box is 10 pixels wider than the others because the signed value can be
				// longer.
				g.fillRect(statsX + 6 + valueOffset - 37, boxY + (boxHeight + 3) * 2, 39, 13);
				drawShadowedText(g, "" + netScoreDisplay, statsX
						+ 6 + valueOffset, boxY + 3 + (boxHeight + 3) * 2, 24, 0,
						16777215);
			}
			int roundNet = 0;
			// Average round total in tenths minus course par in tenths; no rounds leaves it 0,
			// shown "0".
			if (scorebook.players[playerIndexes[currentPlayer]].stats.rounds != 0)
				roundNet = (scorebook.players[playerIndexes[currentPlayer]].stats.totalSum / scorebook.players[playerIndexes[currentPlayer]].stats.rounds)
						- scorebook.courses[courseIndex].par * 10;
			String roundNetDisplay = new String("" + roundNet);
			if (roundNet > 0)
				roundNetDisplay = new String(("" + '+' + roundNet));
			roundNetDisplay = roundNetDisplay.substring(0, roundNetDisplay.length() - 1)
					+ "."
					+ roundNetDisplay.substring(roundNetDisplay.length() - 1);
			if (roundNetDisplay.substring(0, 2).equals("+."))
				roundNetDisplay = "+0." + roundNetDisplay.substring(2);
			else if (roundNetDisplay.substring(0, 2).equals("-."))
				roundNetDisplay = "-0." + roundNetDisplay.substring(2);
			else if (roundNet == 0)
				roundNetDisplay = "" + '0';
			if (puttsDirty || drivesDirty) {
				g.setFont(mediumFont);
				g.setColor(5615045);
				g.fillRect(2, 23, leftPanelWidth - 5, 24);

				drawShadowedText(g, "" + roundNetDisplay, leftPanelWidth
						/ 2, 27, 17, 0, 16777215);
			}
		}
		g.setFont(smallFont);
		puttsDirty = false;
		drivesDirty = false;
		drawNoteText(g);
	}

	/**
	 * Draws only the four edges between the corners, skipping the corner pixels; the outline spans
	 * width + 1 by height + 1 pixels.
	 */
	public void drawFrame(Graphics g, int x, int y, int width, int height) {
		g.drawLine(x + 1, y, x + width - 1, y);
		g.drawLine(x + 1, y + height, x + width - 1, y + height);
		g.drawLine(x, y + 1, x, y + height - 1);
		g.drawLine(x + width, y + 1, x + width, y + height - 1);
	}

	/**
	 * Ignored while a scroll is already running; otherwise it moves the target one player right,
	 * clamped at the last player. With cellWidth 81 and gap 20, target player 2 scrolls to 202.
	 */
	public void nextPlayer() {
		if (scrollDone) {
			scrollDone = false;
			targetPlayer++;
			targetPlayer = Math.min(targetPlayer, playerIndexes.length - 1);
			targetScroll = targetPlayer * (cellWidth + columnGap);
		}
	}

	/**
	 * Mirror of nextPlayer, clamped at the first player.
	 */
	public void previousPlayer() {
		if (scrollDone) {
			scrollDone = false;
			targetPlayer--;
			targetPlayer = Math.max(targetPlayer, 0);
			targetScroll = targetPlayer * (cellWidth + columnGap);
		}
	}

	/**
	 * Clamped to holeCount, so pressing it on the last hole only redraws the boxes.
	 */
	public void nextHole() {
		currentHole++;
		currentHole = Math.min(currentHole, holeCount);
		boxesDirty = true;
	}

	public void previousHole() {
		boxesDirty = true;
		currentHole--;
		currentHole = Math.max(currentHole, 1);
	}

	/**
	 * Moves 10 pixels per frame toward targetScroll; when within 10 it snaps, commits
	 * currentPlayer and raises every flag needed to redraw the new player's values. Scrolling 0 to
	 * 101 takes ten steps, then snaps across the last pixel.
	 */
	public void animateScroll() {
		if (Math.abs(targetScroll - scrollOffset) > 10) {
			if (targetScroll - scrollOffset > 0)
				scrollOffset += 10;
			else
				scrollOffset -= 10;
		} else {
			pendingRedraw = true;
			redrawRequested = true;
			cellsDirty = true;
			scrollOffset = targetScroll;
			currentPlayer = targetPlayer;
			scrollDone = true;
		}
	}

	/**
	 * Moves 5 pixels per frame; opening to 127 takes 25 steps to 125, then snaps the last 2 and
	 * sets panDone.
	 */
	public void animatePan() {
		if (Math.abs(targetPan - currentPan) > 5) {
			if (targetPan - currentPan > 0) {
				currentPan += 5;
				panY += 5;
			} else {
				currentPan -= 5;
				panY -= 5;
			}
		} else {
			currentPan = targetPan;
			panY = targetPan;
			panDone = true;
		}
	}

	/**
	 * Animations advance first so this frame draws at their new positions, and totals are
	 * recomputed before values are drawn so the running score is current. Values are not drawn
	 * while the pan is moving.
	 */
	public void updatePlayScreen() {
		if (!scrollDone)
			animateScroll();
		if (!panDone)
			animatePan();
		if (boxesDirty)
			drawHoleInfo(backBuffer.getGraphics());
		if (drivesDirty || puttsDirty)
			updateTotals(playerIndexes[currentPlayer], currentHole);
		if (showScorecard && panDone)
			drawScoreValues(backBuffer.getGraphics());
	}

	/**
	 * Stat values are only drawn once the pan has settled with the panel closed (panY not 127).
	 * scrollGraph is called every frame but only redraws while a scroll key is held.
	 */
	public void updateStatsScreen() {
		if (!scrollDone)
			animateScroll();
		if (!panDone)
			animatePan();
		if (drivesDirty || puttsDirty)
			updateTotals(playerIndexes[currentPlayer], currentHole);
		if (boxesDirty)
			drawHoleInfo(backBuffer.getGraphics());
		if (statsReady && panY != 127 && panDone)
			drawStatValues(backBuffer.getGraphics());

		scrollGraph(scrollDirection);
	}

	/**
	 * Body of each timer tick. State 0 runs once, then state follows gameMode. While hidden,
	 * neither the update nor repaint runs, so the back buffer stays unchanged. serviceRepaints
	 * waits for paint, so its flag conversion finishes before the next tick.
	 */
	public void runFrame() {
		lastFrameTime = System.currentTimeMillis();
		switch (state) {
		case 0: {
			loadImages();
			state = gameMode;
			break;
		}
		case 1: {
			if (canvasVisible)
				updatePlayScreen();
			break;
		}
		case 2: {
			if (canvasVisible)
				updateStatsScreen();
			break;
		}
		}
		if (canvasVisible) {
			repaint();
			serviceRepaints();
		}
	}

	/**
	 * Adds drives and putts of the given player over holes 0 up to holes - 1, stopping at the
	 * first hole with 0 drives even if later holes are scored. Returns true only if counting
	 * reached the course's last hole, which needs holes to be at least the course count. It writes
	 * total and scoreToPar into the Player.
	 */
	public boolean updateTotals(int player, int holes) {
		boolean complete = false;
		scorebook.players[player].total = 0;
		int parSum = 0;
		for (int hole = 0; hole < holes
				&& scorebook.players[player].holeDrives[hole] != 0; hole++) {
			scorebook.players[player].total += scorebook.players[player].holePutts[hole];
			scorebook.players[player].total += scorebook.players[player].holeDrives[hole];
			if (hole + 1 == scorebook.courses[courseIndex].count)
				complete = true;
			parSum += scorebook.courses[courseIndex].holes[hole].par;
		}
		// The running score against par covers only the counted holes. Par 4 and par 3 holes with
		// 5 and 3 strokes give total 8 and parSum 7, so scoreToPar is +1.
		scorebook.players[player].scoreToPar = scorebook.players[player].total
				- parSum;
		return complete;
	}

	/**
	 * Builds the editable note box. It replaces both backCommand and app.saveCommand because
	 * commandAction recognises commands by reference, and sets dialogKind 2 so Save stores the
	 * text.
	 */
	public Displayable createNoteEditor() {
		dialogKind = 2;
		returnScreen = 3;
		String courseTitle = scorebook.courses[courseIndex].title;
		currentNote = scorebook.getNotes(courseIndex, playerIndexes[currentPlayer]);
		// Holds up to 5000 characters.
		notesBox = new TextBox(courseTitle, currentNote, 5000, TextField.ANY);
		backCommand = new Command("Back", Command.BACK, 1);
		notesBox.addCommand(backCommand);
		app.saveCommand = new Command("Save", Command.SCREEN, 1);
		notesBox.addCommand(app.saveCommand);
		notesBox.setCommandListener(this);
		return notesBox;
	}

	/**
	 * Read-only note view whose "Edit" command is stored in app.saveCommand; dialogKind 1 makes
	 * commandAction open the editor when it fires.
	 */
	public Displayable createNoteForm() {
		dialogKind = 1;
		returnScreen = 3;
		String courseTitle = scorebook.courses[courseIndex].title;
		String note = scorebook.getNotes(courseIndex, playerIndexes[currentPlayer]);
		infoForm = new Form(courseTitle);
		infoItem = new StringItem("", note);
		infoForm.append(infoItem);
		infoForm.addCommand(backCommand);
		app.saveCommand = new Command("Edit", Command.SCREEN, 1);
		infoForm.addCommand(app.saveCommand);
		infoForm.setCommandListener(this);
		return infoForm;
	}

	/**
	 * returnScreen 3 makes Back return to the menu rather than the canvas.
	 */
	public Displayable createInstructionsForm() {
		returnScreen = 3;
		infoForm = new Form("Instructions");
		infoItem = new StringItem("", "Leaderboard is a mobile scorecard application, which "
				                       + "allows you to keep track of you and your friends' "
				                       + "scores while playing golf.\n"
										+ "In play mode:\n"
				                     + "Use the number keys 1 and 3 to change between "
				                       + "players, keys 4 and 6 to enter the number of drives, and "
				                       + "keys 7 and 9 to enter puts. Use keys 2 and 8 or the "
				                       + "up-down keys to move between holes. Key 5 allows you to "
				                       + "view the current leaderboard.\n"		                       		
										+("In statistics mode:\n")
				                       + "Use keys 1 and 3 to change between players "
				                       + "and keys 4 and 6 to change graph modes. Use keys 2 and 8 or "
				                       + "the up-down keys to move between holes in the statistics "
				                       + "table mode. Key 5 switches between graph mode and "
				                       + "statistics table mode.");
		infoForm.append(infoItem);
		infoForm.addCommand(backCommand);
		infoForm.setCommandListener(this);
		return infoForm;
	}

	/**
	 * returnScreen 0 makes Back return to this canvas. "Save statistics" appears only in play
	 * mode, and commandAction matches items by their text, so the labels here and there must
	 * agree.
	 */
	public Displayable createMenu() {
		returnScreen = 0;
		String[] items;
		if (gameMode == 1) {
			items = new String[4];
			items[0] = "Notes";
			items[1] = "Instructions";
			items[2] = "Save statistics";
			items[3] = "Courses";
		} else {
			items = new String[3];
			items[0] = "Notes";
			items[1] = "Instructions";
			items[2] = "Courses";
		}
		String title;
		if (state == 1)
			title = "Game menu";
		else
			title = "Stats menu";
		// Choosing an item of an implicit list fires List.SELECT_COMMAND.
		menuList = new List(title, List.IMPLICIT, items, null);
		menuList.addCommand(backCommand);
		menuList.setCommandListener(this);
		return menuList;
	}

	/**
	 * Draws into the buffer from y 150, below the pan line, so it is only seen with the panel
	 * open. Every selected player's totals are recomputed up to currentHole before the store sorts
	 * them, and the first min(count, 5) are listed with rank, avatar and score against par. An
	 * exception is printed and the rows drawn so far remain.
	 */
	public void drawLeaderboard(Graphics g) {
		g.setFont(smallFont);
		g.setColor(1473072);
		int rowY = 153;
		
		g.fillRect(1, rowY - 3, screenWidth - 3, getHeight() - 20 - 5);
		g.setColor(0);
		drawFrame(g, 1, rowY - 3, screenWidth - 3, getHeight() - 20 - 5);
		g.setColor(0);
		// Each row is one avatar height plus 3 pixels.
		int rowHeight = avatars[0].getHeight() + 3;
		int shown = Math.min(playerIndexes.length, 5);
		Vector entries = new Vector(playerIndexes.length);
		for (int index = 0; index < playerIndexes.length; index++) {
			updateTotals(playerIndexes[index], currentHole);
			entries.addElement(scorebook.players[playerIndexes[index]]);
		}
		Vector sorted = scorebook.sortPlayers(entries);
		try {
			for (int index = 0; index < shown; index++) {
				Player player = (Player) sorted.elementAt(index);
				String scoreText = "";
				if (player.scoreToPar > 0)
					scoreText = "+" + player.scoreToPar;
				else
					scoreText = "" + player.scoreToPar;
				g.drawImage(avatars[player.gender], 4, rowY, 20);

				drawShadowedText(g, index + 1 + ". " + player.name,
						7 + avatars[0].getWidth(), rowY + 5, 20, 0, 16777215);
				g.setFont(smallBoldFont);

				drawShadowedText(g, scoreText, screenWidth - 5, rowY + 5, 24, 0, 16777215);
				g.setFont(smallFont);
				rowY += rowHeight;
			}
		} catch (Exception ex) {
			System.out.println(ex.toString());
		}
	}

	/**
	 * Plots the current player's history relative to par. Mode 0 shows per-hole averages in
	 * tenths, one pixel per tenth, so one stroke over par is 10 pixels (one grid line). Mode 1
	 * shows (total - par) * 10 / 3 for the last ten rounds, so a 75 on a par 72 plots 10 pixels
	 * up. Entries with no data plot at 0.
	 */
	public void drawStatsGraph(Graphics g) {
		g.setFont(mediumFont);
		g.setColor(1473072);
		int graphTop = 151;
		int graphHeight = getHeight() - 20 - 8;
		int graphLeft = 25;
		int graphWidth = 104;
		g.setStrokeStyle(0);
		g.setColor(5615045);
		g.fillRect(1, 128, screenWidth - 3, 20);
		g.setColor(0);
		drawFrame(g, 1, 128, screenWidth - 3, 20);
		g.setColor(1473072);
		if (graphMode == 0)
			drawShadowedText(g, "Per hole average", screenWidth / 2,
					127 + (10 - mediumFont.getHeight() / 2) + 1, 17, 0, 16777215);
		else
			drawShadowedText(g, "Last 10 totals", screenWidth / 2,
					127 + (10 - mediumFont.getHeight() / 2) + 1, 17, 0, 16777215);
		// Zero line sits mid-panel, moved by graphOffset; a positive offset moves it down.
		int zeroY = graphTop - 2 + graphHeight / 2 + graphOffset;
		int gridOffset = -90;
		g.setColor(1473072);
		g.setClip(2, graphTop, 20, graphHeight + 2);
		g.fillRect(2, graphTop, 20, graphHeight + 2);
		// Anchor 10 is RIGHT|VCENTER, so the axis icon is centred on the zero line and moves with
		// it.
		if (graphMode == 1)
			g.drawImage(iconTotal, 17, zeroY, 10);
		else
			g.drawImage(iconAverage, 17, zeroY, 10);
		g.setClip(graphLeft, graphTop, graphWidth - 3, graphHeight + 2);
		g.drawImage(app.menuImage, 0, 133, 20);
		DirectGraphics directGraphics = DirectUtils.getDirectGraphics(g);
		int[] xs = { graphLeft, graphLeft + graphWidth - 3, graphLeft + graphWidth - 3, graphLeft };
        int[] ys = { graphTop, graphTop, graphTop + graphHeight + 2, graphTop + graphHeight + 2 };
        // Uses the Nokia DirectGraphics fillPolygon with an ARGB colour to lay a translucent
        // rectangle over the backdrop image.
        directGraphics.fillPolygon(xs, 0, ys, 0, ys.length, 0x60167A30);
        
		g.setColor(0);
		g.drawLine(graphLeft, zeroY, screenWidth - 2, zeroY);
		g.setStrokeStyle(1);
		for (int line = -9; line < 10; line++) {
			g.drawLine(graphLeft, zeroY + gridOffset, screenWidth - 2, zeroY + gridOffset);
			gridOffset += 10;
		}
		g.setStrokeStyle(0);
		int stepWidth;
		// Pixel step per point: 104 / 18 holes gives 5.
		if (graphMode == 0)
			stepWidth = graphWidth / holeCount;
		else
			stepWidth = graphWidth / 10;
		if (scorebook.players[playerIndexes[currentPlayer]].stats != null) {
			// Starts one step left of the graph and uses the first value as the previous value, so
			// the first segment is flat and enters from the left edge.
			int barX = graphLeft - stepWidth;
			int firstValue;
			if (graphMode == 0) {
				if (scorebook.players[playerIndexes[currentPlayer]].stats.timesPlayed[0] != 0)
					firstValue = scorebook.players[playerIndexes[currentPlayer]].stats.driveSums[0]
							/ scorebook.players[playerIndexes[currentPlayer]].stats.timesPlayed[0]
							+ scorebook.players[playerIndexes[currentPlayer]].stats.puttSums[0]
							/ scorebook.players[playerIndexes[currentPlayer]].stats.timesPlayed[0]
							- scorebook.courses[courseIndex].holes[0].par * 10;
				else
					firstValue = 0;
			} else {
				if (scorebook.players[playerIndexes[currentPlayer]].stats.lastTotals[0] != 0)
					firstValue = (scorebook.players[playerIndexes[currentPlayer]].stats.lastTotals[0] - scorebook.courses[courseIndex].par) * 10 / 3;
				else
					firstValue = 0;
			}
			int prevValue = firstValue;
			int holeLimit;
			if (graphMode == 0)
				holeLimit = scorebook.courses[courseIndex].count;
			else
				holeLimit = 10;
			for (int hole = 0; hole < holeLimit; hole++) {
				int value;
				if (graphMode == 0) {
					if (scorebook.players[playerIndexes[currentPlayer]].stats.timesPlayed[hole] != 0)
						value = scorebook.players[playerIndexes[currentPlayer]].stats.driveSums[hole]
								/ scorebook.players[playerIndexes[currentPlayer]].stats.timesPlayed[hole]
								+ scorebook.players[playerIndexes[currentPlayer]].stats.puttSums[hole]
								/ scorebook.players[playerIndexes[currentPlayer]].stats.timesPlayed[hole]
								- scorebook.courses[courseIndex].holes[hole].par * 10;
					else
						value = 0;
				} else {
					if (scorebook.players[playerIndexes[currentPlayer]].stats.lastTotals[hole] != 0)
						value = (scorebook.players[playerIndexes[currentPlayer]].stats.lastTotals[hole] - scorebook.courses[courseIndex].par) * 10 / 3;
					else
						value = 0;
				}
				g.setColor(0);
				g.drawLine(barX, zeroY - 1, barX, zeroY + 1);
				// Each segment is drawn twice in black and twice in white, one and two pixels
				// up-left, giving a highlighted line; a tick marks each point on the zero line.
				g.drawLine(barX, zeroY - prevValue, barX + stepWidth, zeroY - value);
				g.drawLine(barX, zeroY - prevValue + 1, barX + stepWidth, zeroY - value + 1);
				g.setColor(16777215);
				g.drawLine(barX - 2, zeroY - prevValue - 1, barX + stepWidth - 1, zeroY - value - 1);
				g.drawLine(barX - 2, zeroY - prevValue - 2, barX + stepWidth - 1, zeroY - value - 2);
				barX += stepWidth;
				prevValue = value;
			}
			g.setColor(0);
			// Extends the final value flat to the screen edge.
			g.drawLine(barX, zeroY - prevValue, screenWidth, zeroY - prevValue);
			g.drawLine(barX, zeroY - prevValue + 1, screenWidth, zeroY - prevValue + 1);
			g.drawLine(barX, zeroY - 1, barX, zeroY + 1);
			g.setColor(16777215);
			g.drawLine(barX - 2, zeroY - prevValue - 1, screenWidth, zeroY - prevValue - 1);
			g.drawLine(barX - 2, zeroY - prevValue - 2, screenWidth, zeroY - prevValue - 2);
			g.setClip(0, 0, backBuffer.getWidth(), backBuffer.getHeight());
		}
	}

	/**
	 * Moves the graph 2 pixels per call, clamped to -34 and 34, and redraws it; direction 1 (UP)
	 * raises the zero line, 2 (DOWN) lowers it, and 0 does nothing.
	 */
	public void scrollGraph(int direction) {
		switch (direction) {
		case 1: {
			graphOffset -= 2;
			graphOffset = Math.max(graphOffset, -34);
			drawStatsGraph(backBuffer.getGraphics());
			break;
		}
		case 2: {
			graphOffset += 2;
			graphOffset = Math.min(graphOffset, 34);
			drawStatsGraph(backBuffer.getGraphics());
			break;
		}
		}
	}

	/**
	 * When opening, it resets the graph offset and draws the panel content below the pan line
	 * before starting the pan, so the content is ready as it slides in. statsOpen flips at the
	 * start of the pan, so key meanings change at once.
	 */
	public void toggleStats() {
		if (targetPan == 0) {
			graphOffset = 0;
			if (gameMode == 1)
				drawLeaderboard(backBuffer.getGraphics());
			else
				drawStatsGraph(backBuffer.getGraphics());
			targetPan = 127;
			statsOpen = true;
		} else {
			targetPan = 0;
			statsOpen = false;
		}
		panDone = false;
	}

	/**
	 * Any key release stops graph scrolling.
	 */
	public void keyReleased(int keyCode) {
		scrollDirection = 0;
	}

	/**
	 * True only if every selected player has nonzero drives on each of the first holes holes; any
	 * exception makes it false.
	 */
	public boolean allHolesScored(int holes) {
		boolean all = true;
		try {
			for (int playerIdx = 0; playerIdx < playerIndexes.length; playerIdx++)
				for (int holeIdx = 0; holeIdx < holes; holeIdx++)
					if (scorebook.players[playerIndexes[playerIdx]].holeDrives[holeIdx] == 0) {
						all = false;
						break;
					}
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		return all;
	}

	/**
	 * Game actions are checked first; raw key codes are used only when no game action handled the
	 * key. UP and DOWN always count as handled, and FIRE only when no pan is running.
	 */
	public void keyPressed(int keyCode) {
		int handled = 0;
		switch (getGameAction(keyCode)) {
		case Canvas.UP: {
			pendingRedraw = true;
			redrawRequested = true;
			if (!statsOpen) {
				previousHole();
				handled = 1;
			} else {
				scrollDirection = 1;
				handled = 1;
			}
			break;
		}
		case Canvas.DOWN: {
			pendingRedraw = true;
			redrawRequested = true;
			// Moving on needs every player scored on all holes up to the current one, except in
			// stats mode, where there is nothing to enter.
			if (!statsOpen && (allHolesScored(currentHole) || gameMode == 2)) {
				nextHole();
				handled = 1;
			} else if (!statsOpen) {
				handled = 1;
				System.out.println("alertline-1");
				app.showAlert("Error", "Enter score first!", AlertType.ERROR,
						this, 1000);
			} else {
				scrollDirection = 2;
				handled = 1;
			}
			break;
		}
		case Canvas.FIRE: {
			pendingRedraw = true;
			redrawRequested = true;
			if (panDone) {
				toggleStats();
				handled = 1;
			}
			break;
		}
		}
		if (handled == 0)
			switch (keyCode) {
			// Each of these three raw codes opens the menu.
			case -5: {
				Display.getDisplay(app.midlet).setCurrent(createMenu());
				handled = 1;
				break;
			}
			case -7: {
				Display.getDisplay(app.midlet).setCurrent(createMenu());
				handled = 1;
				break;
			}
			case -6: {
				Display.getDisplay(app.midlet).setCurrent(createMenu());
				handled = 1;
				break;
			}
			// The digit keys are checked only when no game action handled the key.
			case Canvas.KEY_NUM1: {
				if (!statsOpen) {
					pendingRedraw = true;
					redrawRequested = true;
					previousPlayer();
					handled = 1;
				}
				break;
			}
			case Canvas.KEY_NUM3: {
				if (!statsOpen) {
					pendingRedraw = true;
					redrawRequested = true;
					nextPlayer();
					handled = 1;
				}
				break;
			}
			case Canvas.KEY_NUM4: {
				// Editing needs the panel closed, editing allowed and the strip settled, so the
				// value changed belongs to the player on screen. Drives are kept at 0 or above,
				// and 0 means the hole is unscored.
				if (!statsOpen && editable && scrollDone) {
					redrawRequested = true;
					scorebook.players[playerIndexes[currentPlayer]].holeDrives[currentHole - 1]--;
					scorebook.players[playerIndexes[currentPlayer]].holeDrives[currentHole - 1] = Math
							.max(
									scorebook.players[playerIndexes[currentPlayer]].holeDrives[currentHole - 1],
									0);
					handled = 1;
				} else if (gameMode == 2) {
					graphMode = 0;
					drawStatsGraph(backBuffer.getGraphics());
				}
				break;
			}
			case Canvas.KEY_NUM6: {
				if (!statsOpen && editable && scrollDone) {
					redrawRequested = true;
					scorebook.players[playerIndexes[currentPlayer]].holeDrives[currentHole - 1]++;
					handled = 1;
				} else if (gameMode == 2) {
					graphMode = 1;
					drawStatsGraph(backBuffer.getGraphics());
				}
				break;
			}
			case Canvas.KEY_NUM7: {
				if (!statsOpen && editable && scrollDone) {
					pendingRedraw = true;
					scorebook.players[playerIndexes[currentPlayer]].holePutts[currentHole - 1]--;
					scorebook.players[playerIndexes[currentPlayer]].holePutts[currentHole - 1] = Math
							.max(
									scorebook.players[playerIndexes[currentPlayer]].holePutts[currentHole - 1],
									0);
					handled = 1;
				}
				break;
			}
			case Canvas.KEY_NUM9: {
				if (!statsOpen && editable && scrollDone) {
					pendingRedraw = true;
					scorebook.players[playerIndexes[currentPlayer]].holePutts[currentHole - 1]++;
					handled = 1;
				}
				break;
			}
			}
	}

	/**
	 * While hidden, runFrame skips updates and repaints.
	 */
	public void hideNotify() {
		canvasVisible = false;
	}

	public void showNotify() {
		canvasVisible = true;
	}

	/**
	 * Back returns to the menu from notes or instructions (returnScreen 3), otherwise to this
	 * canvas. The shared save command opens the editor from the note view or stores the edited
	 * note. Menu items are told apart by their text.
	 */
	public void commandAction(Command command, Displayable displayable) {
		if (command == backCommand) {
			if (returnScreen == 3)
				Display.getDisplay(app.midlet).setCurrent(createMenu());
			else
				Display.getDisplay(app.midlet).setCurrent(this);
		} else if (command == app.saveCommand) {
			if (dialogKind == 1)
				Display.getDisplay(app.midlet).setCurrent(createNoteEditor());
			else if (dialogKind == 2) {
				String noteText = notesBox.getString();
				// Updating currentNote right away makes the ticker show the new text when the
				// canvas returns.
				currentNote = noteText;
				scorebook.saveNotes(courseIndex,
						playerIndexes[currentPlayer], noteText);
				app.showAlert("", "Notes saved", AlertType.CONFIRMATION,
						createMenu(), 1000);
			}
		} else if (command == List.SELECT_COMMAND) {
			String selected = menuList.getString(menuList.getSelectedIndex());
			if (selected.equals("Courses")) {
				// Stops this canvas's frames before handing the display to the course list.
				timer.cancel();
				Display.getDisplay(app.midlet).setCurrent(app.resume());
			} else if (selected.equals("Notes"))
				Display.getDisplay(app.midlet).setCurrent(createNoteForm());
			else if (selected.equals("Instructions"))
				Display.getDisplay(app.midlet).setCurrent(
						createInstructionsForm());
			else if (selected.equals("Save statistics")) {
				int allSaved = 1;
				// Every player's totals are recomputed over all holes even after one fails;
				// statistics are recorded only if each player has every hole scored.
				for (int index = 0; index < playerIndexes.length; index++) {
					if (!updateTotals(playerIndexes[index], holeCount))
						allSaved = 0;
				}
				if (allSaved != 0) {
					scorebook.recordScores(courseIndex, playerIndexes);
					timer.cancel();
					app.showAlert("", "Statistics saved.",
							AlertType.CONFIRMATION, app.resume(),
							1000);
				} else
					app.showAlert("Error", "Some holes have no results!",
							AlertType.ERROR, this, 2000);
			}
		}
	}
}

/*
 * Runs the menus of a golf scorecard MIDlet. A full-screen canvas shows a splash image and then a
 * menu picture, and the other screens are LCDUI Lists, Forms and Alerts built on demand. Each
 * builder method records screenState (where Back leads) and nextAction (what a Save command or
 * list selection does), and commandAction is the one listener that dispatches on these fields.
 * update steps through startup: it loads images, holds the splash, opens the store, and later runs
 * a delayed action such as the reset. Starting a game cancels the timer and hands the store to a
 * ScorecardCanvas, and resume starts a new timer.
 */
package unnamed;

import com.lanlenia.apps.leaderboard.common.LeaderboardMidlet;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public class LeaderboardCanvas extends FullCanvas implements CommandListener {

    /**
     * Bold small font for the download wait screen; its height is used to centre the text
     * vertically.
     */
    public static final Font labelFont = Font.getFont(Font.FACE_PROPORTIONAL,
            Font.STYLE_BOLD, Font.SIZE_SMALL);

    /**
     * Started at a 50 ms period by the constructor and resume, and cancelled by startGame and
     * playAllPlayers before a ScorecardCanvas takes over.
     */
    private Timer timer;
    private RefreshTask timerTask;

    /**
     * Position of the course chosen in the play or view-stats list, passed to ScorecardCanvas.
     */
    public int selectedIndex;
    /**
     * 1 when players are picked on the choose-players form, 2 when every player is used from View
     * stats; passed to ScorecardCanvas.
     */
    public int mode;
    /**
     * Read only by goBack: 0 canvas, 1 main menu, 2 courses menu, 3 players menu, 4 and 9 play
     * course list, 5 memory menu, 6 manage courses, 7 statistics menu, 8 edit course list.
     */
    public int screenState;
    /**
     * 0 before images are loaded, 1 while the splash shows, 2 once the menu image shows.
     */
    public int splashStage;
    /**
     * 0 means list selections are handled by item text; other values pick the Save or selection
     * handler in commandAction.
     */
    public int nextAction;

    /**
     * Set by showNotify and hideNotify; update repaints and paint draws only while it is true.
     */
    public boolean visible = true;
    public boolean active = true;
    public boolean actionPending;
    /**
     * True from downloadCourse until onCourseDownloaded; paint shows the wait screen and
     * keyPressed ignores keys meanwhile.
     */
    public boolean downloading;

    public Image icons[];
    public Image splashImage, menuImage;
    /**
     * One element holding the time the splash began.
     */
    public long splashTimes[];
    public long now;

    /**
     * Each form builds a new Save command, and commandAction compares by identity, so only the
     * most recently built form's Save matches.
     */
    public Command saveCommand;
    /**
     * Shared instances, so commandAction can match them by identity on any screen.
     */
    public Command backCommand = new Command("Back", Command.BACK, 1);
    public Command yesCommand = new Command("Yes", Command.SCREEN, 1);
    public Command noCommand = new Command("No", Command.BACK, 2);

    /**
     * Set by confirmDialog and read by resetAll; 1 means clear all stored data.
     */
    public int confirmAction;

    /**
     * The list most recently built; selection handlers read its selected index, so it must still
     * be the list the user chose from.
     */
    public List currentList;
    public Form currentForm;
    /**
     * Layout depends on the form: name and handicap for players, name then length and par pairs
     * for courses, or a single key field for downloads.
     */
    public TextField fields[];
    /**
     * Names as they were when the edit form opened, so a rename can still find the original
     * record.
     */
    public String playerName, courseName;
    /**
     * Also reused as the multiple-choice player picker in choosePlayersForm, which startGame
     * reads.
     */
    public ChoiceGroup genderChoice;

    public LeaderboardMidlet midlet;
    public LeaderboardStore store;

    /**
     * Start time, type and delay in ms of the action set by scheduleAction.
     */
    public long actionTime;
    public int pendingType;
    public int pendingDelay;

    /**
     * Grows by one dot per wait-screen paint.
     */
    public String dots = new String("");
    /**
     * Lets "Delete stats" pick per-player or per-course deletion; see commandAction.
     */
    public boolean deleteFromPlayers = false;
    /**
     * Key typed on the download form, copied just before downloadCourse runs.
     */
    public String downloadKey = new String("");

    /**
     * Draws the source shifted by (-x,-y) into a blank image of the target size, so only the
     * region starting at (x,y) lands in it, then returns an immutable copy. For example, x=48 with
     * width 16 keeps source columns 48 to 63.
     */
    public Image cropImage(Image image,int x,int y,int width,int height) {
	Image tmp = Image.createImage(width,height);
	Graphics g = tmp.getGraphics();
	g.drawImage(image,-x,-y,Graphics.TOP|Graphics.LEFT);
	return Image.createImage(tmp);
    }

    /**
     * Builds the store with a back-reference to this canvas and starts the timer with no initial
     * delay.
     */
    public LeaderboardCanvas(LeaderboardMidlet midlet) {
	super();

	this.midlet = midlet;

	store = new LeaderboardStore(this);

	timer = new Timer();
	timerTask = new RefreshTask(this);

	timer.schedule(timerTask,0,50);

    }

    /**
     * A cancelled java.util.Timer cannot be scheduled again, so a new Timer and task are made
     * before returning the courses menu.
     */
    public Displayable resume() {
	timer = new Timer();
	timerTask = new RefreshTask(this);

	timer.schedule(timerTask,0,50);

	return coursesMenu();
    }


    /**
     * Back on this form goes wherever the current screenState points.
     */
    public void showNoSpaceError() {

	try {

	    Form errorForm = new Form("Error");
	    errorForm.append(new StringItem("","No more space. Do you wish to delete any courses ?"));
	    errorForm.addCommand(backCommand);
	    errorForm.setCommandListener(this);
	    Display.getDisplay(midlet).setCurrent(errorForm);

	} catch(Exception e) {
	    e.printStackTrace();
	}

    }

    public void showError(String msg) {
	Form errorForm = new Form("Error");
	errorForm.append(new StringItem("",msg));
	errorForm.addCommand(backCommand);
	errorForm.setCommandListener(this);
	Display.getDisplay(midlet).setCurrent(errorForm);
    }

    /**
     * Cuts six 16x16 icons from one horizontal sheet; icon i starts at x=i*16, so icon 5 covers
     * columns 80 to 95. Icon 0 decorates course forms, icon 1 player forms, and the main menu uses
     * all six. On an exception the trace is printed and fields not yet assigned keep their old
     * values.
     */
    public void loadImages() {

	try {

	    splashImage = Image.createImage("/splash1.png");
	    menuImage = Image.createImage("/menu.png");

	    Image iconSheet = Image.createImage("/icons.png");

	    icons = new Image[6];

	    for(int i = 0;i<icons.length;i++) {
		icons[i] = cropImage(iconSheet,i*16,0,16,16);
	    }

	    // Drops the sheet so the collection that follows can reclaim it.
	    iconSheet = null;

	    System.gc();

	} catch(Exception e) {
	    System.out.println("crashed at creatImages()");
	    e.printStackTrace();
	}
    }

    /**
     * List needs as many images as strings when images are given; both arrays here have six
     * entries.
     */
    public Displayable mainMenu() {


	screenState = 0;

	String elements[] = { "Courses", "Players", "Instructions", "Memory", "About", "Exit" };

	currentList = new List("Main menu",Choice.IMPLICIT,elements,icons);
	currentList.addCommand(backCommand);
	currentList.setCommandListener(this);

	return currentList;
    }

    public Displayable memoryMenu() {

	screenState = 1;

	String elements[] = { "Reset all", "Memory usage" };

	// Back from here goes to the main menu because screenState is 1.
	currentList = new List("Memory",Choice.IMPLICIT,elements,null);
	currentList.addCommand(backCommand);
	currentList.setCommandListener(this);

	return currentList;
    }

    /**
     * Records when the action was requested; update runs it once pendingDelay ms have passed, and
     * only while splashStage is 2.
     */
    public void scheduleAction(int type,int delay) {
	actionTime = System.currentTimeMillis();
	pendingType = type;
	pendingDelay = delay;
	actionPending = true;
    }

    /**
     * Only type 2 is handled, and it runs resetAll.
     */
    public void runScheduledAction() {
	switch(pendingType) {
	case 2:
	    resetAll();
	break;
	}
    }

    /**
     * Store sections 0 to 3 are shown in bytes and their sum as the total; section 4 is free
     * space, shown in kB with integer division, so 5000 shows as 4 kB.
     */
    public Displayable memoryUsageForm() {

	screenState = 5;

	currentForm = new Form("Memory usage");

	int playersSize, coursesSize, statsSize, noteSize, freeMem;

	playersSize = store.getStoreSize(0);
	coursesSize = store.getStoreSize(1);
	statsSize = store.getStoreSize(2);
	noteSize = store.getStoreSize(3);
	freeMem = store.getStoreSize(4);

	int total = playersSize + coursesSize + statsSize + noteSize;

	String outString = new String("");

	outString+="Courses: "+coursesSize+" B\n";
	outString+="Players: "+playersSize+" B\n";
	outString+="Stats: "+statsSize+" B\n";
	outString+="Notes: "+noteSize+" B\n";

	outString+="--------------\n";

	outString+="Total: "+total+" B\n";
	outString+="Free: "+(freeMem/1024)+" kB\n";

	StringItem infoItem = new StringItem("",outString);

	currentForm.append(infoItem);

	currentForm.addCommand(backCommand);
	currentForm.setCommandListener(this);

	return currentForm;
    }

    /**
     * nextAction 8 makes a selection open choosePlayersForm for that course.
     */
    public Displayable playCourseList() {

	screenState = 2;
	nextAction = 8;

	currentList = new List("Play course",Choice.IMPLICIT,store.courseNames,null);
	currentList.addCommand(backCommand);
	currentList.setCommandListener(this);

	return currentList;
    }

    /**
     * Clears deleteFromPlayers so "Delete stats" here deletes per course.
     */
    public Displayable statisticsMenu() {

	screenState = 2;
	deleteFromPlayers = false;

	String elements[] = { "View stats", "Delete stats" };

	currentList = new List("Statistics",Choice.IMPLICIT,elements,null);
	currentList.addCommand(backCommand);
	currentList.setCommandListener(this);

	return currentList;
    }

    /**
     * nextAction 11 makes a selection open playAllPlayers for that course.
     */
    public Displayable viewStatsList() {

	screenState = 7;
	nextAction = 11;

	currentList = new List("View stats",Choice.IMPLICIT,store.courseNames,null);
	currentList.addCommand(backCommand);
	currentList.setCommandListener(this);

	return currentList;
    }

    /**
     * nextAction 1 makes a selection delete the player by name.
     */
    public Displayable deletePlayerList() {

	screenState = 3;
	nextAction = 1;

	currentList = new List("Delete player",Choice.IMPLICIT,store.playerNames,null);
	currentList.addCommand(backCommand);
	currentList.setCommandListener(this);

	return currentList;
    }

    public Displayable deleteCourseList() {
	screenState = 6;
	nextAction = 2;
	currentList = new List("Delete course",Choice.IMPLICIT,store.courseNames,null);
	currentList.addCommand(backCommand);
	currentList.setCommandListener(this);
	return currentList;
    }

    /**
     * Name takes up to 10 characters and handicap up to 3 digits; gender starts at Male, index 0.
     * Save runs addPlayer through nextAction 3.
     */
    public Displayable addPlayerForm() {

	screenState = 3;

	nextAction = 3;

	saveCommand = new Command("Save",Command.SCREEN,1);

	currentForm = new Form("Add player");

	fields = new TextField[2];

	fields[0] = new TextField("Name",null,10,TextField.ANY);
	fields[1] = new TextField("Handicap",null,3,TextField.NUMERIC);

	currentForm.append(new ImageItem("",icons[1],ImageItem.LAYOUT_LEFT|ImageItem.LAYOUT_NEWLINE_AFTER,""));
	currentForm.append(fields[0]);
	currentForm.append(fields[1]);

	String choiceStrings[] = { "Male", "Female" };

	genderChoice = new ChoiceGroup("Gender",ChoiceGroup.EXCLUSIVE,choiceStrings,null);

	genderChoice.setSelectedIndex(0,true);

	currentForm.append(genderChoice);

	currentForm.addCommand(backCommand);
	currentForm.addCommand(saveCommand);
	currentForm.setCommandListener(this);

	return currentForm;
    }


    /**
     * Key takes up to 6 digits; Save, labelled Dwnld, runs code 14, which copies the key and
     * starts the download.
     */
    public Displayable downloadCourseForm() {

	screenState = 6;
	nextAction = 14;

	saveCommand = new Command("Dwnld",Command.SCREEN,1);

	currentForm = new Form("Download course");

	fields = new TextField[1];

	fields[0] = new TextField("Enter key",null,6,TextField.NUMERIC);

	currentForm.append(fields[0]);

	currentForm.append("Course manager available at leaderboard.fairwaysoft.example.\n");

	currentForm.addCommand(backCommand);
	currentForm.addCommand(saveCommand);
	currentForm.setCommandListener(this);

	return currentForm;
    }

    /**
     * Field 0 is the name, and hole h has its length at index 2h-1 and its par at 2h, so hole 18
     * uses fields 35 and 36 and 37 fields are needed. Save runs saveCourse(0).
     */
    public Displayable addCourseForm() {

	screenState = 6;

	nextAction = 5;

	saveCommand = new Command("Save",Command.SCREEN,1);

	currentList.getSelectedIndex();

	currentForm = new Form("Add course");

	fields = new TextField[37];

	fields[0] = new TextField("Name",null,15,TextField.ANY);

	currentForm.append(new ImageItem("",icons[0],ImageItem.LAYOUT_LEFT|ImageItem.LAYOUT_NEWLINE_AFTER,""));

	currentForm.append(fields[0]);

	int holeNumber = 0;

	// one length field and one par field per hole, 18 holes
	for(int index = 1;index<37;index+=2) {
	    holeNumber++;
	    fields[index] = new TextField("Hole "+holeNumber+" length",null,3,TextField.NUMERIC);
	    fields[index+1] = new TextField("Hole "+holeNumber+" par",null,2,TextField.NUMERIC);

	    currentForm.append(fields[index]);
	    currentForm.append(fields[index+1]);
	}

	currentForm.addCommand(backCommand);
	currentForm.addCommand(saveCommand);
	currentForm.setCommandListener(this);

	return currentForm;
    }

    /**
     * The selected position must come from the edit course list that opened this form. Back
     * returns to that list through screenState 8, and Save runs saveCourse(1).
     */
    public Displayable editCourseForm() {
	screenState = 8;
	nextAction = 6;

	saveCommand = new Command("Save",Command.SCREEN,1);

	int pos = currentList.getSelectedIndex();

	currentForm = new Form("Edit course");

	fields = new TextField[37];

	courseName = store.courseNames[pos];

	fields[0] = new TextField("Name",store.courseNames[pos],15,TextField.ANY);

	currentForm.append(new ImageItem("",icons[0],ImageItem.LAYOUT_LEFT|ImageItem.LAYOUT_NEWLINE_AFTER,""));

	currentForm.append(fields[0]);

	int holeNumber = 0;

	for(int index = 1;index<37;index+=2) {
	    holeNumber++;
	    // Holes beyond the stored count get empty fields, so saving stops at the first of them
	    // unless the user fills it in.
	    if(holeNumber<=store.courses[pos].count) {
		// Stored holes get a four-digit length field and their saved values.
		fields[index] = new TextField("Hole "+holeNumber+" length",""+store.courses[pos].holes[holeNumber-1].yards,4,TextField.NUMERIC);
		fields[index+1] = new TextField("Hole "+holeNumber+" par",""+store.courses[pos].holes[holeNumber-1].par,2,TextField.NUMERIC);
	    } else {
		fields[index] = new TextField("Hole "+holeNumber+" length",null,3,TextField.NUMERIC);
		fields[index+1] = new TextField("Hole "+holeNumber+" par",null,2,TextField.NUMERIC);
	    }

	    currentForm.append(fields[index]);
	    currentForm.append(fields[index+1]);
	}

	currentForm.addCommand(backCommand);
	currentForm.addCommand(saveCommand);
	currentForm.setCommandListener(this);

	return currentForm;
    }

    /**
     * Keeps the player's original name in playerName for updatePlayer.
     */
    public Displayable editPlayerForm() {
	screenState = 3;

	saveCommand = new Command("Save",Command.SCREEN,1);

	int pos = currentList.getSelectedIndex();

	currentForm = new Form("Edit player");

	playerName = store.players[pos].name;

	fields = new TextField[2];

	fields[0] = new TextField("Name",playerName,10,TextField.ANY);
	fields[1] = new TextField("Handicap",""+store.players[pos].handicap,3,TextField.NUMERIC);

	currentForm.append(new ImageItem("",icons[1],ImageItem.LAYOUT_LEFT|ImageItem.LAYOUT_NEWLINE_AFTER,""));

	currentForm.append(fields[0]);
	currentForm.append(fields[1]);

	String choiceStrings[] = { "Male", "Female" };

	genderChoice = new ChoiceGroup("Gender",ChoiceGroup.EXCLUSIVE,choiceStrings,null);

	// The stored gender selects the entry, so it must be 0 or 1.
	genderChoice.setSelectedIndex(store.players[pos].gender,true);

	currentForm.append(genderChoice);

	currentForm.addCommand(backCommand);
	currentForm.addCommand(saveCommand);
	currentForm.setCommandListener(this);

	// Keeps code 4 so Save on this form runs updatePlayer.
	nextAction = 4;

	return currentForm;
    }

    /**
     * Code 4 first makes a selection open editPlayerForm, which keeps the same code for its Save.
     */
    public Displayable editPlayerList() {

	screenState = 3;
	nextAction = 4;

	currentList = new List("Edit player",Choice.IMPLICIT,store.playerNames,null);
	currentList.addCommand(backCommand);
	currentList.setCommandListener(this);

	return currentList;
    }

    public Displayable editCourseList() {

	screenState = 6;
	nextAction = 6;

	currentList = new List("Edit course",Choice.IMPLICIT,store.courseNames,null);
	currentList.addCommand(backCommand);
	currentList.setCommandListener(this);

	return currentList;
    }

    /**
     * nextAction 12 deletes stats for the selected course name.
     */
    public Displayable deleteStatsList() {

	screenState = 7;
	nextAction = 12;

	currentList = new List("Delete stats",Choice.IMPLICIT,store.courseNames,null);
	currentList.addCommand(backCommand);
	currentList.setCommandListener(this);

	return currentList;
    }

    /**
     * nextAction 13 deletes stats for the selected player name.
     */
    public Displayable deleteStatsPlayerList() {

	screenState = 3;
	nextAction = 13;

	currentList = new List("Delete stats",Choice.IMPLICIT,store.playerNames,null);
	currentList.addCommand(backCommand);
	currentList.setCommandListener(this);

	return currentList;
    }

    public Displayable playersMenu() {

	screenState = 1;

	String elements[] = { "Add player", "Edit player", "Delete player", "Delete stats" };

	// Marks that "Delete stats" chosen from this menu targets players.
	deleteFromPlayers = true;

	currentList = new List("Players",Choice.IMPLICIT,elements,null);
	currentList.addCommand(backCommand);
	currentList.setCommandListener(this);

	return currentList;
    }

    /**
     * Back from here goes to the main menu because screenState is 1.
     */
    public Displayable coursesMenu() {

	screenState = 1;

	String elements[] = { "Play", "Statistics", "Manage" };

	currentList = new List("Courses",Choice.IMPLICIT,elements,null);
	currentList.addCommand(backCommand);
	currentList.setCommandListener(this);

	return currentList;
    }

    /**
     * Captures the course position before the list is left, then offers every player with all
     * preselected. It shows the form itself and also returns it, and Save ("New game") runs
     * startGame through nextAction 9.
     */
    public Displayable choosePlayersForm() {

	selectedIndex = currentList.getSelectedIndex();

	screenState = 4;
	mode = 1;

	nextAction = 9;

	saveCommand = new Command("New game",Command.SCREEN,2);

	currentForm = new Form("Choose players");

	genderChoice = new ChoiceGroup("",ChoiceGroup.MULTIPLE,store.playerNames,null);

	for(int i = 0;i<genderChoice.size();i++) {
	    genderChoice.setSelectedIndex(i,true);
	}

	try {
	    currentForm.append(genderChoice);


	    currentForm.addCommand(backCommand);
	    currentForm.addCommand(saveCommand);
	    currentForm.setCommandListener(this);
	} catch(Throwable t) {
	}
	Display.getDisplay(midlet).setCurrent(currentForm);
	return currentForm;
    }

    /**
     * Back from here goes to the courses menu because screenState is 2.
     */
    public Displayable manageCoursesMenu() {

	screenState = 2;

	String elements[] = { "Add course", "Dwnld. course", "Edit course", "Delete course" };

	currentList = new List("Manage courses",Choice.IMPLICIT,elements,null);
	currentList.addCommand(backCommand);
	currentList.setCommandListener(this);

	return currentList;
    }

    /**
     * Clears downloading so paint and keyPressed act normally again, then confirms for one second
     * before showing the manage courses menu.
     */
    public void onCourseDownloaded() {
	screenState = 6;
	downloading = false;
	showAlert("Completed","Course downloaded",AlertType.CONFIRMATION,manageCoursesMenu(),1000);
    }

    /**
     * Each call reads the clock once. Stage 0 loads images and stamps the splash start. Stage 1
     * opens the stores once after 200 ms, guarded by store.loaded, and after 2000 ms drops the
     * splash and moves to stage 2; both checks run on every call. Stage 2 runs a pending action
     * once its delay has passed.
     */
    public void update() {

	now = System.currentTimeMillis();

	switch(splashStage) {

	case 0:

	    loadImages();

	    splashTimes = new long[1];
	    splashTimes[0] = System.currentTimeMillis();

	    splashStage = 1;
	break;

	case 1:

	    if(now-splashTimes[0]>2000) {

		splashImage = null;

		splashStage = 2;
	    }

	    if(now-splashTimes[0]>200) {
		if(!store.loaded) {
		    store.openStores();
		}
	    }

	break;
	case 2:

	    if(actionPending) {
		if(now-actionTime>pendingDelay) {
		    // Cleared before running so the action runs only once.
		    actionPending = false;
		    runScheduledAction();
		}
	    }

	break;
	}

	// serviceRepaints makes the paint finish before update returns.
	if(visible) {
	    repaint();
	    serviceRepaints();
	}

    }

    /**
     * The next screen appears after time ms; any failure is printed instead of thrown.
     */
    public void showAlert(String title,String text,AlertType type,Displayable next,int time) {

	try {
	    Alert alert = new Alert(title,text,null,type);
	    alert.setTimeout(time);
	    Display.getDisplay(midlet).setCurrent(alert,next);
	} catch(Throwable t) {
	    System.out.println(t.toString());
	}

    }

    /**
     * Index 0 shows About with the version read from the MIDlet-Version attribute, and 1 shows
     * Instructions; both set screenState 1 so Back returns to the main menu.
     */
    public void showInfo(int index) {
	Form form = new Form("");
	StringItem item = new StringItem("","");

	switch(index) {

	case 0:

	    screenState = 1;

	    form.setTitle("About");
	    item.setText("Leaderboard v."+midlet.getAppProperty("MIDlet-Version")+" is a product of Fairway Soft Ltd. "+
		    "For more information, questions or feedback please email support@fairwaysoft.example. "+
		    "Copyright Fairway Soft Ltd 2002. All Rights Reserved.");

	break;
	case 1:

	    screenState = 1;

	    form.setTitle("Instructions");
	    item.setText("Leaderboard is a mobile scorecard application, which allows you to keep track of you and your friends' scores while playing golf.\n"+
		    "In play mode:\n"+
		    "Use the number keys 1 and 3 to change between players, keys 4 and 6 to enter the number of drives, and keys 7 and 9 to enter puts. "+
		    "Use keys 2 and 8 or the up-down keys to move between holes. Key 5 allows you to view the current leaderboard.\n"+
		    "In statistics mode:\n"+
		    "Use keys 1 and 3 to change between players and keys 4 and 6 to change graph modes. "+
		    "Use keys 2 and 8 or the up-down keys to move between holes in the statistics table mode. Key 5 switches between graph mode and statistics table mode.");

	break;
	}

	form.append(item);

	form.addCommand(backCommand);
	form.setCommandListener(this);

	Display.getDisplay(midlet).setCurrent(form);

    }

    /**
     * Nothing is drawn in stage 0 because images are not loaded yet. Stage 1 centres the splash on
     * white. Stage 2 shows the wait screen while downloading, or else the menu image centred.
     */
    public void paint(Graphics g) {

	if(splashStage!=0) {

	if(visible) {
	    switch(splashStage) {

	    case 1:

	    g.setColor(0xffffff);
	    g.fillRect(0,0,getWidth(),getHeight());

	    g.drawImage(splashImage,getWidth()/2,getHeight()/2-(splashImage.getHeight()/2),Graphics.HCENTER|Graphics.TOP);

	    break;
	    case 2:

	    if(downloading) {

		g.setColor(0xffffff);
		g.fillRect(0,0,getWidth(),getHeight());

		g.setColor(0x000000);

		g.setFont(labelFont);

		g.drawString("Please wait",getWidth()/2,getHeight()/2-(labelFont.getHeight()/2),Graphics.HCENTER|Graphics.TOP);

		// Lengths cycle 1 to 20: a string that reaches 21 dots restarts at one dot. The same row
		// is drawn 12 pixels above and 8 below the text.
		dots+=".";

		if(dots.length()>20) {
		    dots = ".";
		}

		g.drawString(dots,getWidth()/2,getHeight()/2-(labelFont.getHeight()/2)-12,Graphics.HCENTER|Graphics.TOP);

		g.drawString(dots,getWidth()/2,getHeight()/2-(labelFont.getHeight()/2)+8,Graphics.HCENTER|Graphics.TOP);

	    } else {

		g.setColor(0xffffff);
		g.fillRect(0,0,getWidth(),getHeight());

		DirectUtils.getDirectGraphics(g);

		g.drawImage(menuImage,getWidth()/2,getHeight()/2,Graphics.HCENTER|Graphics.VCENTER);

	    }

	    break;
	    }
	}

	}

	g.setColor(0x000000);

    }

    /**
     * Deletes by the selected entry's text rather than its position, then returns to the players
     * menu.
     */
    public void deletePlayer() {
	currentList.getSelectedIndex();
	String text = currentList.getString(currentList.getSelectedIndex());
	store.deletePlayer(text);
	showAlert("","Player deleted !",AlertType.CONFIRMATION,playersMenu(),1000);
    }

    /**
     * Deletes the selected course's stats by name and returns to the statistics menu.
     */
    public void deleteStats() {
	nextAction = 0;
	currentList.getSelectedIndex();
	String text = currentList.getString(currentList.getSelectedIndex());
	store.deleteStatsForCourse(text);
	showAlert("","Stats deleted !",AlertType.CONFIRMATION,statisticsMenu(),1000);
    }

    /**
     * Deletes the selected player's stats by name and returns to the players menu.
     */
    public void deletePlayerStats() {
	nextAction = 0;
	currentList.getSelectedIndex();
	String text = currentList.getString(currentList.getSelectedIndex());
	store.deleteStatsForPlayer(text);
	showAlert("","Stats deleted !",AlertType.CONFIRMATION,playersMenu(),1000);
    }

    /**
     * Deletes the selected course by name and returns to the manage courses menu.
     */
    public void deleteCourse() {
	currentList.getSelectedIndex();
	String text = currentList.getString(currentList.getSelectedIndex());
	store.deleteCourse(text);
	showAlert("","Course deleted !",AlertType.CONFIRMATION,manageCoursesMenu(),1000);
    }

    /**
     * An empty handicap counts as 0. The name must be non-empty and not already stored; otherwise
     * an error shows for one second and the same form returns with its input kept.
     */
    public void addPlayer() {

	String name = fields[0].getString();
	int gender = genderChoice.getSelectedIndex();

	int handicap = 0;

	if(!fields[1].getString().equals("")) {
	    handicap = Integer.parseInt(fields[1].getString());
	}

	if(!name.equals("")&&store.indexOfPlayer(name)==-1) {
	    nextAction = 0;
	    showAlert("","Player added!",AlertType.CONFIRMATION,playersMenu(),1000);
	    store.addPlayer(name,handicap,gender);
	} else {

	    if(name.equals("")) {
		showAlert("Error","Player name is empty!",AlertType.CONFIRMATION,currentForm,1000);
	    } else {
		showAlert("Error","Player name exists!",AlertType.CONFIRMATION,currentForm,1000);
	    }

	}

    }

    /**
     * Mode 0 adds a course and mode 1 replaces the one named courseName. Holes are read in order,
     * and the first hole whose length or par is empty or 0 ends the course and is not counted. For
     * example, with holes 1 to 9 filled and hole 10 blank, iHoles reaches 10, holeCount is 9, and
     * the next pass breaks; holes after a blank are ignored even if filled. Exceptions, such as a
     * parse failure, are printed with no alert.
     */
    public void saveCourse(int mode) {

	try {

	String name = fields[0].getString();

	int maxHoles = 18;

	int[] holeLengths = new int[maxHoles];
	int[] holePars = new int[maxHoles];

	int iHoles = 0;

	boolean fieldEmpty = false;

	int holeCount = 0;

	// holes are read until the first one with an empty length or par
	for(int index = 1;index<37;index+=2) {

	    if(fieldEmpty) {
		break;
	    }

	    iHoles++;

	    int holeLength = 0;

	    if(!fields[index].getString().equals("")) {
		holeLength = Integer.parseInt(fields[index].getString());
	    } else {
		System.out.println(index+"HoleLength: "+holeLength+"field: "+fields[index].getString());
	    }

	    int holePar = 0;

	    if(!fields[index+1].getString().equals("")) {
		holePar = Integer.parseInt(fields[index+1].getString());
	    } else {
		System.out.println("HolePar: "+holePar+"field: "+fields[index+1].getString());
	    }

	    holeLengths[iHoles-1] = holeLength;
	    holePars[iHoles-1] = holePar;

	    if(holeLengths[iHoles-1]==0||
		holePars[iHoles-1]==0) {

		fieldEmpty = true;
		holeCount = iHoles-1;

	    } else {
		holeCount = iHoles;
	    }

	}

	// In edit mode (mode 1) a course may keep its own name; courseName still holds the name the
	// course had when the form was built.
	if(holeCount>0&&!name.equals("")&&(store.indexOfCourse(name)==-1||mode==1&&name.equals(courseName))) {

	    nextAction = 0;

	    // Holds the name and holeCount entries, each filled with that hole's length and par.
	    PageIndex index = new PageIndex(name,holeCount);

	    for(int i = 0;i<holeCount;i++) {
		index.holes[i] = new PageEntry(holeLengths[i],holePars[i]);
	    }

	    if(mode==0) {
		store.addCourse(index);
		showAlert("","Course added!",AlertType.CONFIRMATION,manageCoursesMenu(),1000);
	    } else if(mode==1) {
		store.updateCourse(index,courseName);
		showAlert("","Changes saved!",AlertType.CONFIRMATION,manageCoursesMenu(),1000);
	    }


	} else {
	    // Errors are checked in order: empty name, then a name used by another course, and
	    // otherwise no complete first hole.
	    if(name.equals("")) {
		showAlert("Error","Coursename is empty!",AlertType.CONFIRMATION,currentForm,1000);
	    } else if(store.indexOfCourse(name)!=-1&&(mode!=1||!name.equals(courseName))) {
		showAlert("Error","Coursename exists!",AlertType.CONFIRMATION,currentForm,1000);
	    } else {
		showAlert("Error","No holes entered!",AlertType.CONFIRMATION,currentForm,1000);
	    }
	}

	} catch(Exception e) {
	    System.out.println(e.toString());
	}

    }

    /**
     * The record is found by the name it had when the form opened, so a player may keep their own
     * name but not take another player's.
     */
    public void updatePlayer() {

	String name = fields[0].getString();
	int gender = genderChoice.getSelectedIndex();

	int handicap = 0;

	if(!fields[1].getString().equals("")) {
	    handicap = Integer.parseInt(fields[1].getString());
	}

	// An empty name is rejected, and so is another player's name.
	if(!name.equals("")&&(name.equals(playerName)||store.indexOfPlayer(name)==-1)) {
	    nextAction = 0;
	    store.renamePlayer(playerName,handicap,name,gender);
	    showAlert("","Changes saved!",AlertType.CONFIRMATION,playersMenu(),1000);
	} else {

	    if(name.equals("")) {
		showAlert("Error","Player name is empty!",AlertType.CONFIRMATION,currentForm,1000);
	    } else {
		showAlert("Error","Player name exists!",AlertType.CONFIRMATION,currentForm,1000);
	    }

	}

    }

    /**
     * Collects the positions of checked players in list order, which match positions in
     * store.playerNames. With none checked, an error shows and the form stays.
     */
    public void startGame() {
	Vector vec = new Vector();
	boolean[] flags = new boolean[genderChoice.size()];
	genderChoice.getSelectedFlags(flags);
	for(int i = 0;i<genderChoice.size();i++) {
	    if(flags[i])
		vec.addElement(new Integer(i));
	}
	int[] players = new int[vec.size()];
	if(vec.size()>0) {
	    nextAction = 0;
	    for(int i = 0;i<vec.size();i++) {
		players[i] = ((Integer)vec.elementAt(i)).intValue();
	    }
	    // Stopped before the scorecard takes the display; resume starts a new timer.
	    timer.cancel();
	    ScorecardCanvas canvas = new ScorecardCanvas(store,this,selectedIndex,mode,players);
	    Display.getDisplay(midlet).setCurrent(canvas);
	} else {
	    showAlert("Error","No players selected.",AlertType.ERROR,currentForm,1000);
	}
    }


    /**
     * Uses every stored player, 0 to n-1, in mode 2. The caller shows the returned canvas.
     */
    public Displayable playAllPlayers() {

	nextAction = 0;
	selectedIndex = currentList.getSelectedIndex();
	screenState = 2;
	mode = 2;

	int[] players = new int[store.players.length];

	for(int i = 0;i<store.players.length;i++) {
	    players[i] = i;
	}

	timer.cancel();

	return new ScorecardCanvas(store,this,selectedIndex,mode,players);
    }

    /**
     * Back always runs goBack. Save is dispatched on nextAction. A list selection goes by
     * nextAction when it is non-zero, or else by the item's text. Yes and No come from the confirm
     * dialog.
     */
    public void commandAction(Command c,Displayable s) {

	if(c==backCommand) {
	    goBack();
	} else if(c==saveCommand) {

	    switch(nextAction) {

		case 3:
		    addPlayer();
		break;
		case 4:
		    updatePlayer();
		break;
		case 5:
		    saveCourse(0);
		break;
		case 6:
		    saveCourse(1);
		break;
		case 9:
		    startGame();
		break;
        case 14:
            nextAction = 0;
            downloadKey = fields[0].getString();
            downloadCourse();
		break;
		default:
		    System.out.println("hmm:"+nextAction);
		break;

	    }

	} else {

	// Selections on an empty list are ignored. Codes 3, 5, 9 and 14 belong to Save and do nothing
	// here.
	if(c==List.SELECT_COMMAND&&nextAction!=0) {

	    if(currentList.size()>0) {

	    switch(nextAction) {

	    case 1:
		deletePlayer();
		nextAction = 0;
	    break;
	    case 2:
		deleteCourse();
		nextAction = 0;
	    break;

	    case 4:
		Display.getDisplay(midlet).setCurrent(editPlayerForm());
	    break;

	    case 6:
		Display.getDisplay(midlet).setCurrent(editCourseForm());
	    break;

	    case 8:
		Display.getDisplay(midlet).setCurrent(choosePlayersForm());
	    break;

	    case 11:
		Display.getDisplay(midlet).setCurrent(playAllPlayers());
	    break;

	    case 12:
		deleteStats();
	    break;

	    case 13:
		deletePlayerStats();
	    break;

	    }

	    }

	} else if(c==List.SELECT_COMMAND) {

	    // The text must match a menu string exactly for an entry to do anything.
	    String item = currentList.getString(currentList.getSelectedIndex());

	    if(item.equals("Exit")) {

		exitApp();

	    } else if(item.equals("About")) {
		showInfo(0);
	    } else if(item.equals("Instructions")) {
		showInfo(1);
	    } else if(item.equals("Courses")) {

		Display.getDisplay(midlet).setCurrent(coursesMenu());

	    } else if(item.equals("Manage")) {
		Display.getDisplay(midlet).setCurrent(manageCoursesMenu());
	    } else if(item.equals("Play")) {
		Display.getDisplay(midlet).setCurrent(playCourseList());
	    } else if(item.equals("Statistics")) {
		Display.getDisplay(midlet).setCurrent(statisticsMenu());
	    } else if(item.equals("Players")) {
		Display.getDisplay(midlet).setCurrent(playersMenu());
	    } else if(item.equals("Delete player")) {
		Display.getDisplay(midlet).setCurrent(deletePlayerList());
	    } else if(item.equals("Delete course")) {
		Display.getDisplay(midlet).setCurrent(deleteCourseList());
	    } else if(item.equals("Add player")) {
		Display.getDisplay(midlet).setCurrent(addPlayerForm());
	    } else if(item.equals("Edit player")) {
		Display.getDisplay(midlet).setCurrent(editPlayerList());
	    } else if(item.equals("Add course")) {
		Display.getDisplay(midlet).setCurrent(addCourseForm());
	    } else if(item.equals("Edit course")) {
		Display.getDisplay(midlet).setCurrent(editCourseList());
	    } else if(item.equals("Delete stats")) {

		// "Delete stats" appears in both the Players and the Statistics menu. playersMenu sets
		// deleteFromPlayers and statisticsMenu clears it; it is also cleared here on use.
		if(deleteFromPlayers) {

		    deleteFromPlayers = false;

		    Display.getDisplay(midlet).setCurrent(deleteStatsPlayerList());
		} else {
		    Display.getDisplay(midlet).setCurrent(deleteStatsList());
		}

	    } else if(item.equals("Memory")) {
		Display.getDisplay(midlet).setCurrent(memoryMenu());
	    } else if(item.equals("Reset all")) {
		// Sets state 5 so No or Back on the dialog returns to the memory menu.
		screenState = 5;
		Display.getDisplay(midlet).setCurrent(confirmDialog("Confirm reset","Reset all data ?",1));
	    } else if(item.equals("Memory usage")) {
		Display.getDisplay(midlet).setCurrent(memoryUsageForm());
	    } else if(item.equals("Dwnld. course")) {
        Display.getDisplay(midlet).setCurrent(downloadCourseForm());
	} else if(item.equals("View stats")) {
	    Display.getDisplay(midlet).setCurrent(viewStatsList());
	}

	} else if(c==yesCommand) {
	    // The reset runs 500 ms later from update, through resetAll, which clears data only while
	    // confirmAction is 1; the alert then shows the memory menu after 1.5 s.
	    scheduleAction(2,500);
	    showAlert("Reset","Default data restored.",AlertType.CONFIRMATION,memoryMenu(),1500);
	} else if(c==noCommand) {
	    goBack();
	}

	}

    }

    /**
     * Raises the wait flag first, then builds a ConnectTask on the store and the download address
     * and shows this canvas so the wait screen is painted.
     */
    public void downloadCourse() {
        downloading = true;
        new ConnectTask(store,"leaderboard.fairwaysoft.example:8080/dload");
        Display.getDisplay(midlet).setCurrent(this);
    }

    /**
     * confirmAction is cleared before clearing the store, so a repeat call does nothing.
     */
    public void resetAll() {

	switch(confirmAction) {

	case 1:
	    confirmAction = 0;
	    store.clearAll();
	break;

	}

    }

    /**
     * Records the action that Yes should confirm and offers only No and Yes.
     */
    public Displayable confirmDialog(String title,String text,int action) {

	confirmAction = action;

	currentForm = new Form(title);

	StringItem item = new StringItem("",text);

	currentForm.append(item);

	currentForm.addCommand(noCommand);
	currentForm.addCommand(yesCommand);
	currentForm.setCommandListener(this);

	return currentForm;
    }

    /**
     * Clears nextAction first so the next screen starts with no pending handler; states 4 and 9
     * both lead to the play course list.
     */
    public void goBack() {
	nextAction = 0;
	switch(screenState) {

	case 0:

	    Display.getDisplay(midlet).setCurrent(this);

	break;
	case 1:

	    Display.getDisplay(midlet).setCurrent(mainMenu());

	break;
	case 2:

	    Display.getDisplay(midlet).setCurrent(coursesMenu());

	break;
	case 3:

	    Display.getDisplay(midlet).setCurrent(playersMenu());

	break;

	case 4:

	    Display.getDisplay(midlet).setCurrent(playCourseList());

	break;

	case 5:

	    Display.getDisplay(midlet).setCurrent(memoryMenu());

	break;

	case 6:

	    Display.getDisplay(midlet).setCurrent(manageCoursesMenu());

	break;

	case 7:

	    Display.getDisplay(midlet).setCurrent(statisticsMenu());

	break;

	case 8:

	    Display.getDisplay(midlet).setCurrent(editCourseList());

	break;

    case 9:

        Display.getDisplay(midlet).setCurrent(playCourseList());

    break;

	}

    }

    /**
     * Any key on the menu image opens the main menu; keys are ignored during the splash, during a
     * download, or when another screen is showing.
     */
    public void keyPressed(int keyCode) {
	if(Display.getDisplay(midlet).getCurrent()==this
	    &&splashStage==2&&!downloading) {
	    Display.getDisplay(midlet).setCurrent(mainMenu());
	}
    }

    public void showNotify() {
	visible = true;
    }

    public void hideNotify() {
	visible = false;
    }

    /**
     * Closes the stores before destroying the MIDlet.
     */
    public void exitApp() {
	store.closeStores();
	midlet.destroyApp(true);
    }

}

/*
 * Keeps courses, players, per-course stats and notes in four RMS record stores, and caches courses
 * and players as arrays sorted by name along with matching name arrays. openStores must run first:
 * it opens the stores, adds one default course and one default player when those stores are empty,
 * and fills the caches. Most other methods take positions in those arrays. Adding, renaming or
 * deleting a course or player writes the records and then reloads the affected cache, so positions
 * taken before the change can point elsewhere afterwards. Stats and notes records start with the
 * course title and player name, and are looked up by a filter built from that pair.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreFullException;

public class LeaderboardStore {
	/**
	 * Canvas used to report a full store through showNoSpaceError and other failures through
	 * showError.
	 */
	public LeaderboardCanvas app;

	/**
	 * Set at the start of openStores, before any store is opened, so it is true even when opening
	 * fails.
	 */
	public boolean loaded = false;

	/**
	 * Opened by openStores under the names courses, players, stats and notes; clearAll closes and
	 * deletes all four.
	 */
	public RecordStore coursesStore, playersStore, statsStore, notesStore;

	/**
	 * Filled by loadCourses in title order, ignoring case; a position here is the course index
	 * that getNotes, saveStats and recordScores take.
	 */
	public PageIndex[] courses;

	/**
	 * Filled by loadPlayers in name order, ignoring case; each reload creates new Player objects,
	 * so any hole scores held in the old objects are dropped.
	 */
	public Player[] players;

	/**
	 * Rebuilt by each load, in the same order as players and courses.
	 */
	public String[] playerNames, courseNames;

	public LeaderboardStore(LeaderboardCanvas app) {
		this.app = app;
	}

	/**
	 * After the reopen, openStores adds the default course and player again. If any close or
	 * delete throws, the rest of that block is skipped, but the reopen still runs.
	 */
	public void clearAll() {
		try {
			coursesStore.closeRecordStore();
			playersStore.closeRecordStore();
			statsStore.closeRecordStore();
			notesStore.closeRecordStore();
			RecordStore.deleteRecordStore("courses");
			RecordStore.deleteRecordStore("players");
			RecordStore.deleteRecordStore("stats");
			RecordStore.deleteRecordStore("notes");
		} catch (Exception rse) {
			System.out.println(rse.toString());
		}
		openStores();
	}
	
	/**
	 * Selectors 0 to 3 give the bytes used by one store, and 4 gives the bytes still free in the
	 * notes store. Any other selector returns 0. If the store call throws, 1000 is returned.
	 */
	public int getStoreSize(int store)
	{
		int result = 0;
		
		try
		{
		  switch(store)
		  {
		    case 0: //players
		    	result = playersStore.getSize();
		    	break;
		    case 1: //courses
		    	result = coursesStore.getSize();
		    	break;
		    case 2: //stats
		    	result = statsStore.getSize();
		    	break;
		    case 3: //notes 
		    	result = notesStore.getSize();
		    	break;
		    case 4: //notes space left
		    	result = notesStore.getSizeAvailable();
		    	break;
		  }
		}catch(Exception ex)
		{
		  // Failure returns a fixed value, so callers get no exception and cannot tell it from a
		  // real size.
		  result = 1000;
		}
		
		
		return result;
	}

	public void openStores() {
		loaded = true;
		try {
			// The true flag creates each store when it does not exist yet.
			coursesStore = RecordStore.openRecordStore("courses", true);
			playersStore = RecordStore.openRecordStore("players", true);
			statsStore = RecordStore.openRecordStore("stats", true);
			notesStore = RecordStore.openRecordStore("notes", true);
			// Seed course record: title, hole count, then one pair of shorts per hole, read back
			// as yards and par. loadCourses sums the pars into par, 72 for this course.
			if (coursesStore.getNumRecords() < 1) {
				ByteArrayOutputStream bais = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(bais);
				dos.writeUTF("St Andrews");
				dos.writeShort(18);
				dos.writeShort(370);
				dos.writeShort(4);
				dos.writeShort(411);
				dos.writeShort(4);
				dos.writeShort(352);
				dos.writeShort(4);
				dos.writeShort(419);
				dos.writeShort(4);
				dos.writeShort(514);
				dos.writeShort(5);
				dos.writeShort(374);
				dos.writeShort(4);
				dos.writeShort(359);
				dos.writeShort(4);
				dos.writeShort(166);
				dos.writeShort(3);
				dos.writeShort(307);
				dos.writeShort(4);
				dos.writeShort(318);
				dos.writeShort(4);
				dos.writeShort(172);
				dos.writeShort(3);
				dos.writeShort(316);
				dos.writeShort(4);
				dos.writeShort(393);
				dos.writeShort(4);
				dos.writeShort(523);
				dos.writeShort(5);
				dos.writeShort(401);
				dos.writeShort(4);
				dos.writeShort(401);
				dos.writeShort(4);
				dos.writeShort(461);
				dos.writeShort(4);
				dos.writeShort(354);
				dos.writeShort(4);
				dos.flush();
				byte[] data = bais.toByteArray();
				coursesStore.addRecord(data, 0, data.length);
				bais = null;
				dos = null;
				data = null;
				System.gc();
			}
			if (playersStore.getNumRecords() < 1) {
				ByteArrayOutputStream bais = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(bais);
				// The default player record is name, handicap 0 and gender 1, in the same order
				// that loadPlayers reads.
				dos.writeUTF("Player 1");
				dos.writeShort(0);
				dos.writeShort(1);
				dos.flush();
				byte[] data = bais.toByteArray();
				playersStore.addRecord(data, 0, data.length);
				bais = null;
				dos = null;
				data = null;
				System.gc();
			}
			// Both caches are refilled only if every store opened and both default records were
			// written. Any exception other than a full store is ignored here.
			loadCourses();
			loadPlayers();
		} catch (Exception ex) {
			if (ex instanceof RecordStoreFullException) {
				app.showNoSpaceError();
			}
		}
	}

	/**
	 * course and player are cache positions. Only the first matching record is read. A bad
	 * position or a read error returns an error message instead of throwing.
	 */
	public String getNotes(int course, int player) {
		try {
			String courseName = courses[course].title;
			String playerName = players[player].name;
			RecordKeyFilter filter = new RecordKeyFilter(courseName, playerName);
			RecordEnumeration enumeration = notesStore.enumerateRecords(filter, null, false);
			if (enumeration.hasNextElement()) {
				int i = enumeration.nextRecordId();
				byte[] data = notesStore.getRecord(i);
				ByteArrayInputStream bais = new ByteArrayInputStream(data);
				DataInputStream dis = new DataInputStream(bais);
				// The first two reads step past the stored course and player names, so s ends up
				// holding the notes text.
				String s = dis.readUTF();
				s = dis.readUTF();
				s = dis.readUTF();
				return s;
			} else {
				return "No notes stored for this course.";
			}
		} catch (Exception ex) {
			return "Error while accesing notes";
		}
	}

	/**
	 * Returns the record id of the first note for the course and player pair, or -1 when there is
	 * none or the lookup throws.
	 */
	public int findNoteRecord(String courseName, String playerName) {

		try {
			RecordKeyFilter filter = new RecordKeyFilter(courseName, playerName);
			RecordEnumeration enumeration = notesStore.enumerateRecords(filter, null, false);
			int index = -1;
			if (enumeration.hasNextElement()) {
				index = enumeration.nextRecordId();
			}
			return index;
		} catch (Exception ex) {
			return -1;
		}
	}

	/**
	 * The record is written as course title, player name, then the notes. An existing record for
	 * the pair is overwritten, so this method never adds a second note for the same pair. Text too
	 * long for writeUTF (over 65535 encoded bytes) throws, and nothing is saved. All failures are
	 * ignored.
	 */
	public void saveNotes(int course, int player, String notes) {
		try {
			String courseName = courses[course].title;
			String playerName = players[player].name;

			ByteArrayOutputStream bais = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bais);
			dos.writeUTF(courseName);
			dos.writeUTF(playerName);
			dos.writeUTF(notes);
			dos.flush();
			byte[] data = bais.toByteArray();
			int index = findNoteRecord(courseName, playerName);
			if (index == -1) {
				notesStore.addRecord(data, 0, data.length);
			} else {
				notesStore.setRecord(index, data, 0, data.length);
			}
			bais = null;
			dos = null;
			data = null;
			System.gc();
		} catch (Exception ex) {
		}
	}

	public void loadCourses() {
		try {
			// Sized from the record count before enumerating; records come back ordered by title
			// ignoring case, and recordId keeps each record id.
			courses = new PageIndex[coursesStore.getNumRecords()];
			int p = 0;

			RecordComparator comparator = new NameComparator();
			RecordEnumeration enumeration = coursesStore.enumerateRecords(null, comparator, false);
			while (enumeration.hasNextElement()) {

				int i = enumeration.nextRecordId();
				byte[] data = coursesStore.getRecord(i);
				ByteArrayInputStream bais = new ByteArrayInputStream(data);
				DataInputStream dis = new DataInputStream(bais);
				String s = dis.readUTF();
				// The hole count sets the size of the holes array and how many yards and par pairs
				// are read. The seed record, for example, gives 18 pairs.
				int size = dis.readShort();
				courses[p] = new PageIndex(s, size);
				courses[p].recordId = i;
				courses[p].holes = new PageEntry[size];
				for (int j = 0; j < courses[p].holes.length; j++) {
					int yards = dis.readShort();
					int par = dis.readShort();
					courses[p].par += par;
					courses[p].holes[j] = new PageEntry(yards, par);
				}
				p++;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Runs even after a caught exception, so the name array always follows whatever the
		// courses array holds.
		courseNames = new String[courses.length];
		for (int i = 0; i < courses.length; i++) {
			courseNames[i] = courses[i].title;
		}
	}

	public void loadPlayers() {
		try {
			players = new Player[playersStore.getNumRecords()];
			int p = 0;
			RecordComparator comparator = new NameComparator();
			RecordEnumeration enumeration = playersStore.enumerateRecords(null, comparator, false);
			while (enumeration.hasNextElement()) {
				byte[] data = enumeration.nextRecord();
				ByteArrayInputStream bais = new ByteArrayInputStream(data);
				DataInputStream dis = new DataInputStream(bais);
				String s = dis.readUTF();
				int handicap = dis.readShort();
				int gender = dis.readShort();
				players[p] = new Player(s, gender, handicap);
				p++;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		playerNames = new String[players.length];
		for (int i = 0; i < players.length; i++) {
			playerNames[i] = players[i].name;
		}
	}

	/**
	 * Matches the exact name, case-sensitive, by scanning raw records. It deletes that player's
	 * stats for every cached course before the player record, and stops at the first match.
	 */
	public void deletePlayer(String name) {
		try {
			RecordEnumeration enumeration = playersStore.enumerateRecords(null, null, false);
			while (enumeration.hasNextElement()) {
				int i = enumeration.nextRecordId();
				byte[] data = playersStore.getRecord(i);
				ByteArrayInputStream bais = new ByteArrayInputStream(data);
				DataInputStream dis = new DataInputStream(bais);
				String s = dis.readUTF();
				if (s.equals(name)) {
					for (int j = 0; j < courses.length; j++) {
						int stats = findStatsRecord(courses[j].title, name);
						if (stats != -1) {
							statsStore.deleteRecord(stats);
						}
					}
					playersStore.deleteRecord(i);
					break;
				}
			}
			// Reloading shifts the positions of the players that follow the deleted one.
			loadPlayers();
		} catch (Exception ex) {
			app.showError("Error deleting player.");
			ex.printStackTrace();
		}
	}

	/**
	 * Removes one stats record for each cached player that has one under this course title. The
	 * course record stays. The first failure stops the loop.
	 */
	public void deleteStatsForCourse(String course) {
		try {
			for (int p = 0; p < players.length; p++) {
				int i = findStatsRecord(course, players[p].name);
				if (i != -1) {
					statsStore.deleteRecord(i);
				}
			}
		} catch (Exception ex) {
			app.showError("Error deleting stats.");
			ex.printStackTrace();
		}
	}

	/**
	 * Removes this player's stats record for each cached course title. The player record stays.
	 * The first failure stops the loop.
	 */
	public void deleteStatsForPlayer(String player) {
		try {
			for (int c = 0; c < courses.length; c++) {
				int i = findStatsRecord(courses[c].title, player);
				if (i != -1) {
					statsStore.deleteRecord(i);
				}
			}
		} catch (Exception ex) {
			app.showError("Error deleting stats.");
			ex.printStackTrace();
		}
	}

	/**
	 * Deletes the stats of every cached player for the course before deleting the first course
	 * record whose title matches exactly, then reloads the course cache.
	 */
	public void deleteCourse(String course) {
		try {
			RecordEnumeration enumeration = coursesStore.enumerateRecords(null, null, false);
			while (enumeration.hasNextElement()) {
				int i = enumeration.nextRecordId();
				byte[] data = coursesStore.getRecord(i);
				ByteArrayInputStream bais = new ByteArrayInputStream(data);
				DataInputStream dis = new DataInputStream(bais);
				String s = dis.readUTF();
				if (s.equals(course)) {
					for (int j = 0; j < players.length; j++) {
						int stats = findStatsRecord(course, players[j].name);
						if (stats != -1) {
							statsStore.deleteRecord(stats);
						}
					}
					coursesStore.deleteRecord(i);
					break;
				}
			}
			loadCourses();
		} catch (Exception ex) {
			app.showError("Error deleting course.");
			ex.printStackTrace();
		}
	}

	/**
	 * Names are not checked against existing players. The fields are written in the layout that
	 * loadPlayers reads, and the cache is reloaded even when the add fails.
	 */
	public void addPlayer(String name, int handicap, int gender) {
		try {
			ByteArrayOutputStream bais = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bais);
			dos.writeUTF(name);
			dos.writeShort(handicap);
			dos.writeShort(gender);
			dos.flush();
			byte[] data = bais.toByteArray();
			playersStore.addRecord(data, 0, data.length);
			bais = null;
			dos = null;
			data = null;
			System.gc();
		} catch (Exception ex) {
			if (ex instanceof RecordStoreFullException) {
				app.showNoSpaceError();
			}
		}
		loadPlayers();
	}

	/**
	 * Copies a stats record under new course and player names in the layout of count holes. c must
	 * index the course the record was written for, because its hole count decides how many shorts
	 * are read: holes kept keep their three values, holes added start at 0, holes removed are
	 * dropped; the two leading shorts and the ten last totals are copied as they are.
	 */
	public void rewriteStats(int stats, int c, int p, String newCourseName, String newPlayerName, int count) {
		try {
			byte[] data = statsStore.getRecord(stats);
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bais);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			// The stored names are read only to move past them; the new names take their place.
			String courseName = dis.readUTF();
			String playerName = dis.readUTF();
			dos.writeUTF(newCourseName);
			dos.writeUTF(newPlayerName);
			dos.writeShort(dis.readShort());
			dos.writeShort(dis.readShort());
			// Example: a record written for 18 holes and rewritten with count 9 reads all 54 hole
			// shorts and writes the first 27. Going from 9 holes to 18 reads 27, then writes those
			// 27 followed by 27 zeros.
			for (int j = 0; j < Math.max(courses[c].count, count); j++) {
				for (int k = 0; k < 3; k++) {
					int value = j < courses[c].count ? dis.readShort() : 0;
					if (j < count) {
						dos.writeShort(value);
					}
				}
			}
			for (int j = 0; j < 10; j++) {
				dos.writeShort(dis.readShort());

			}
			data = baos.toByteArray();
			// The same record id is overwritten, so later lookups find the record under the new
			// names.
			statsStore.setRecord(stats, data, 0, data.length);

		} catch (Exception rse) {
			System.out.println(rse.toString());
		}
	}

	/**
	 * Finds the player record by exact old name. Every stats record under the old name is
	 * rewritten with the new name before the player record is replaced.
	 */
	public void renamePlayer(String oldName, int handicap, String newName, int gender) {
		try {
			RecordEnumeration enumeration = playersStore.enumerateRecords(null, null, false);
			while (enumeration.hasNextElement()) {
				int i = enumeration.nextRecordId();
				byte[] data = playersStore.getRecord(i);
				ByteArrayInputStream bais = new ByteArrayInputStream(data);
				DataInputStream dis = new DataInputStream(bais);
				String s = dis.readUTF();
				if (s.equals(oldName)) {
					for (int j = 0; j < courses.length; j++) {
						int stats = findStatsRecord(courses[j].title, oldName);
						if (stats != -1) {
							// Passing the course's own hole count makes rewriteStats copy the hole
							// values unchanged, so only the name key changes.
							rewriteStats(stats, j, indexOfPlayer(s), courses[j].title, newName, courses[j].count);
						}
					}
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					DataOutputStream dos = new DataOutputStream(baos);
					dos.writeUTF(newName);
					dos.writeShort(handicap);
					dos.writeShort(gender);
					data = baos.toByteArray();
					// Overwrites the player record in place with the new name, handicap and
					// gender, keeping its record id.
					playersStore.setRecord(i, data, 0, data.length);
					break;
				}
			}
			loadPlayers();
		} catch (Exception ex) {
			app.showError("Error deleting player.");
			ex.printStackTrace();
		}
	}

	/**
	 * data must be a complete course record in the layout loadCourses reads. Only its leading
	 * title is read here, to check for a duplicate.
	 */
	public boolean importCourse(byte[] data) {
		String s = "";
		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bais);
			s = dis.readUTF();
			bais.close();
		} catch (Exception ex) {
		}
		// Returns false only when the cache already holds the title. Otherwise it returns true
		// even if the add failed, and a full store is reported through the canvas.
		if (indexOfCourse(s) == -1) {
			try {
				coursesStore.addRecord(data, 0, data.length);
				data = null;
				System.gc();
			} catch (Exception ex) {
				if (ex instanceof RecordStoreFullException) {
					app.showNoSpaceError();
				}
			}
			loadCourses();
			return true;
		} else {
			return false;
		}
	}

	public void addCourse(PageIndex course) {
		try {
			// Bytes come from PageIndex.toBytes. No duplicate title check is made here, unlike
			// importCourse.
			byte[] data = course.toBytes();
			coursesStore.addRecord(data, 0, data.length);
			data = null;
			System.gc();
		} catch (Exception ex) {
			if (ex instanceof RecordStoreFullException) {
				app.showNoSpaceError();
			}
		}
		loadCourses();
	}


	/**
	 * Existing stats are rewritten before loadCourses, while the cache still holds the old course,
	 * so the old name and hole count are used to find and read them; they are written in the new
	 * course's hole count.
	 */
	public void updateCourse(PageIndex course, String oldName) {
		try {
			RecordEnumeration enumeration = coursesStore.enumerateRecords(null, null, false);
			byte[] data;
			int courseID = 0;
			while (enumeration.hasNextElement()) {
				int i = enumeration.nextRecordId();
				courseID = i;
				data = coursesStore.getRecord(i);
				ByteArrayInputStream bais = new ByteArrayInputStream(data);
				DataInputStream dis = new DataInputStream(bais);
				String s = dis.readUTF();
				// The loop breaks on the record whose title matches oldName, so courseID holds
				// that record's id.
				if (s.equals(oldName)) {
					break;
				}
			}
			for (int j = 0; j < players.length; j++) {
				int stats = findStatsRecord(oldName, players[j].name);
				if (stats != -1) {
					rewriteStats(stats, indexOfCourse(oldName), indexOfPlayer(players[j].name), course.title, players[j].name, course.count);
				}
			}
			data = course.toBytes();
			// Overwrites the course record in place, keeping its record id.
			coursesStore.setRecord(courseID, data, 0, data.length);
			data = null;
			System.gc();
		} catch (Exception ex) {
			if (ex instanceof RecordStoreFullException) {
				app.showNoSpaceError();
			}
		}
		loadCourses();
	}

	/**
	 * Orders players by scoreToPar ascending. Keys start as 500 sentinels, so a player 500 or
	 * more over par is never inserted and is missing from the result. Ties keep input order: scores
	 * 3,1,3 give the second player, then the first, then the third.
	 */
	public Vector sortPlayers(Vector s) {
		// keys runs in parallel with order and holds the scores inserted so far, sorted, with the
		// 500 sentinels after them.
		Vector keys = new Vector(s.size());
		Vector order = new Vector(s.size());
		for (int i = 0; i < s.size(); i++) {
			keys.addElement(new Integer(500));
		}
		for (int i = 0; i < s.size(); i++) {
			// After k insertions, the first k keys are real scores followed by the sentinels.
			// Since k is below s.size(), a sentinel always lies inside the scanned range.
			for (int j = 0; j < s.size(); j++) {
				if (((Player) s.elementAt(i)).scoreToPar < ((Integer) keys.elementAt(j)).intValue()) {
					keys.insertElementAt(new Integer(((Player) s.elementAt(i)).scoreToPar), j);
					order.insertElementAt(s.elementAt(i), j);
					break;
				}
			}
		}
		return order;
	}

	/**
	 * The first failing close stops the sequence, so the stores after it stay open.
	 */
	public void closeStores() {
		try {
			coursesStore.closeRecordStore();
			playersStore.closeRecordStore();
			statsStore.closeRecordStore();
			notesStore.closeRecordStore();
		} catch (Exception ex) {
			app.showError("Couldnt close recordStore.");
			ex.printStackTrace();
		}
	}

	/**
	 * Exact, case-sensitive match. Returns the first position in cache order, or -1.
	 */
	public int indexOfPlayer(String playerName) {

		for (int i = 0; i < players.length; i++) {
			if (players[i].name.equals(playerName)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Exact, case-sensitive match on title. Returns the first position in cache order, or -1.
	 */
	public int indexOfCourse(String courseName) {

		for (int i = 0; i < courses.length; i++) {
			if (courses[i].title.equals(courseName)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns the id of the first stats record the filter accepts. It returns -1 when the store is
	 * empty, when nothing matches, or when a call throws.
	 */
	public int findStatsRecord(String courseName, String playerName) {
		try {
			if (statsStore.getNumRecords() < 1) {
				return -1;
			}
			RecordKeyFilter filter = new RecordKeyFilter(courseName, playerName);
			RecordEnumeration enumeration = statsStore.enumerateRecords(filter, null, false);

			if (enumeration.numRecords() < 1) {
				return -1;
			}
			return enumeration.nextRecordId();
		} catch (Exception rse) {
			System.out.println(rse.toString());
		}
		return -1;
	}

	/**
	 * Record layout is course name, player name, two shorts, three shorts per course hole, then
	 * ten last-total shorts; rewriteStats and loadStats must match it. state.course must be the
	 * course's index in courses, since it fixes the hole count. Values are written as shorts and
	 * wrap above 32767.
	 */
	public void saveStats(PageState state, int record) {

		try {
			ByteArrayOutputStream bais = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bais);
			dos.writeUTF(state.courseName);
			dos.writeUTF(state.playerName);
			dos.writeShort(state.rounds);
			dos.writeShort(state.totalSum);
			// Loops over the cached course's hole count, so the state's per-hole arrays must hold
			// at least that many entries.
			for (int j = 0; j < courses[state.course].count; j++) {
				dos.writeShort(state.driveSums[j]);
				dos.writeShort(state.puttSums[j]);
				dos.writeShort(state.timesPlayed[j]);
			}
			for (int j = 0; j < 10; j++) {
				dos.writeShort(state.lastTotals[j]);
			}
			dos.flush();
			byte[] temp = bais.toByteArray();

			// A record of -1 adds a new record; any other value overwrites that record id.
			if (record == -1) {
				statsStore.addRecord(temp, 0, temp.length);
			} else {
				statsStore.setRecord(record, temp, 0, temp.length);
			}
			bais = null;
			dos = null;
			temp = null;
			System.gc();
		} catch (Exception ex) {
			if (ex instanceof RecordStoreFullException) {
				app.showNoSpaceError();
			}
		}
	}

	/**
	 * The course is looked up by the stored name in the current cache, so the hole count read must
	 * match the one the record was written with. Any failure returns null.
	 */
	public PageState loadStats(int record) {
		try {
			byte[] data = statsStore.getRecord(record);
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bais);
			String courseName = dis.readUTF();
			int c = indexOfCourse(courseName);
			System.out.println(c);
			// The second stored string is the player name. The record id is passed as the middle
			// argument.
			PageState state = new PageState(courseName, record, dis.readUTF());
			state.rounds = dis.readShort();
			state.totalSum = dis.readShort();
			for (int j = 0; j < courses[c].count; j++) {
				state.driveSums[j] = dis.readShort();
				state.puttSums[j] = dis.readShort();
				state.timesPlayed[j] = dis.readShort();
			}
			for (int j = 0; j < 10; j++) {
				state.lastTotals[j] = dis.readShort();
				System.out.println("stat " + j + ": " + state.lastTotals[j]);
			}
			data = null;
			bais = null;
			dis = null;
			System.gc();
			return state;
		} catch (Exception ex) {
			if (ex instanceof RecordStoreFullException) {
				app.showNoSpaceError();
			}
		}
		return null;
	}

	/**
	 * playerIndexes holds indices into players, one per participant. Per hole, the stats keep
	 * running sums of drives and putts times ten plus a play tally in timesPlayed; lastTotals keeps
	 * the last ten round totals.
	 */
	public void recordScores(int course, int[] playerIndexes) {
		// count is the course's hole count, and p is the number of participants.
		int count = courses[course].count;
		int p = playerIndexes.length;
		int[] holesPlayed = new int[p];
		int[] stats = new int[p];
		PageState[] recentState = new PageState[p];
		PageState[] oldState = new PageState[p];
		for (int i = 0; i < p; i++) {
			int j = 0;
			// holesPlayed counts the leading holes with nonzero drives and stops at the first
			// zero. Drives 4, 5, 0, 3 give 2.
			for (j = 0; j < count; j++) {
				if (players[playerIndexes[i]].holeDrives[j] != 0) {
					holesPlayed[i] = j + 1;
				} else {
					break;
				}
			}
			stats[i] = findStatsRecord(courses[course].title, players[playerIndexes[i]].name);
			recentState[i] = new PageState(courses[course].title, course, players[playerIndexes[i]].name);
			// For a first record, each played hole gets this round's value times ten and a tally
			// of 1. Only a full round also sets totalSum, rounds to 1 and the first entry in
			// lastTotals.
			if (stats[i] == -1) {
				for (j = 0; j < holesPlayed[i]; j++) {
					recentState[i].driveSums[j] = players[playerIndexes[i]].holeDrives[j] * 10;
					recentState[i].puttSums[j] = players[playerIndexes[i]].holePutts[j] * 10;
					recentState[i].timesPlayed[j] = 1;
					if (holesPlayed[i] == count) {

						recentState[i].totalSum = players[playerIndexes[i]].total * 10;
						recentState[i].rounds = 1;
						recentState[i].lastTotals[0] = players[playerIndexes[i]].total;

					}

				}
			} else {
				oldState[i] = loadStats(stats[i]);
				// The timesPlayed array is shared with the loaded state, not copied, and is then
				// incremented in place for each played hole.
				recentState[i].timesPlayed = oldState[i].timesPlayed;
				for (j = 0; j < holesPlayed[i]; j++) {
					if ((players[playerIndexes[i]].holeDrives[j] == 0) && (players[playerIndexes[i]].holePutts[j] == 0)) {
						recentState[i].driveSums[j] = oldState[i].driveSums[j];
					} else {
						if (oldState[i].driveSums[j] == 0) {
							recentState[i].driveSums[j] = players[playerIndexes[i]].holeDrives[j] * 10;
						} else {
							// Example: an old drive sum of 40 plus 5 drives this round gives 90.
							recentState[i].driveSums[j] = oldState[i].driveSums[j] + players[playerIndexes[i]].holeDrives[j] * 10;
						}
					}
					if ((players[playerIndexes[i]].holePutts[j] == 0) && (players[playerIndexes[i]].holeDrives[j] == 0)) {
						recentState[i].puttSums[j] = oldState[i].puttSums[j];
					} else {
						if (oldState[i].puttSums[j] == 0) {
							recentState[i].puttSums[j] = players[playerIndexes[i]].holePutts[j] * 10;
						} else {
							recentState[i].puttSums[j] = oldState[i].puttSums[j] + players[playerIndexes[i]].holePutts[j] * 10;
						}
					}
					recentState[i].timesPlayed[j]++;
					// This runs on every hole pass but reads only oldState, so repeating it gives
					// the same result. rounds counts finished rounds.
					if (holesPlayed[i] == count) {

						recentState[i].totalSum = players[playerIndexes[i]].total * 10 + oldState[i].totalSum;
						recentState[i].rounds = oldState[i].rounds + 1;
						// Past ten rounds lastTotals acts as a sliding window: with rounds 11,
						// old totals 1..9 move to 0..8 and the new total goes in slot 9.
						if (recentState[i].rounds > 10) {
							for (int k = 0; k < 9; k++) {
								recentState[i].lastTotals[k] = oldState[i].lastTotals[k + 1];
							}
							recentState[i].lastTotals[9] = players[playerIndexes[i]].total;
						} else {
							// With rounds now 3, old slots 0 to 2 are copied, and then slot 2 is
							// overwritten with this round's total.
							for (int k = 0; k < recentState[i].rounds; k++) {
								recentState[i].lastTotals[k] = oldState[i].lastTotals[k];
							}
							recentState[i].lastTotals[recentState[i].rounds - 1] = players[playerIndexes[i]].total;
						}
					} else {
						// A partial round carries the old totalSum and rounds forward unchanged.
						recentState[i].totalSum = oldState[i].totalSum;
						recentState[i].rounds = oldState[i].rounds;
					}
				}
			}
			// stats[i] is -1 for a new pair, so saveStats adds a record; otherwise it overwrites
			// the one found.
			saveStats(recentState[i], stats[i]);
		}
	}
}

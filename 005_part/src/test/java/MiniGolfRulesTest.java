/*
 * Checks the save and best-round rules against the same running MIDlet that MiniGolfTest starts.
 * Tests run in name order, so each rule begins on the screen the previous test left. Each test
 * drives keys through Phone and then reads the record stores directly to see what the game wrote.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import testkit.Phone;

/** The save and record rules the jobs rest on. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MiniGolfRulesTest {

    static final int FIRE = Phone.SELECT;
    static MiniGolf app;

    @BeforeClass
    public static void start() {
        // Reuses MiniGolfTest's launch and its wait for the main menu, so one emulator session
        // serves both classes.
        MiniGolfTest.start();
        app = MiniGolfTest.app;
    }

    /**
     * Opening with create set to true means a store that was never written comes back empty rather
     * than failing. An empty store reads as null, which is how a dropped save is detected.
     */
    static byte[] record(String store, int id) throws Exception {
        RecordStore rs = RecordStore.openRecordStore(store, true);
        try {
            // A negative id means the newest record, taken as next ID minus one: with records 1 to
            // 3 the next ID is 4, so -1 reads record 3.
            return rs.getNumRecords() == 0 ? null : rs.getRecord(id < 0 ? rs.getNextRecordID() - 1 : id);
        } finally {
            rs.closeRecordStore();
        }
    }

    static String firstItem() {
        // Each menu item is a Widget array whose first element is the Label holding the item's
        // text.
        return ((Label) ((Widget[]) app.mainMenu.items.elementAt(0))[0]).text;
    }

    @Test
    public void rule1NothingToSaveBeforeTheFirstStroke() throws Exception {
        // Leaves the scorecard, and then the hole itself, before any stroke. Neither exit should
        // offer a save or write to the SAVED store.
        Phone.press(FIRE, FIRE);
        assertSame(app.game, app.canvas.current);
        Phone.press(Phone.SOFT2);
        assertSame(app.mainMenu, app.canvas.current);

        Phone.press(FIRE, FIRE, FIRE, FIRE);
        assertSame(app.game.hole, app.canvas.current);
        Phone.press(Phone.SOFT2, Phone.SOFT1);
        assertSame(app.mainMenu, app.canvas.current);
        assertEquals("New Game", firstItem());
        assertNull(record("SAVED", -1));
    }

    @Test
    public void rule2ASaveFromTheScorecardResumesThereAndANewGameDropsIt() throws Exception {
        Phone.press(FIRE, FIRE, FIRE, FIRE);
        HoleScreen hole = app.game.hole;
        Phone.press(FIRE, FIRE);
        // FIRE is held until the meter reaches 1000, and the test then waits for state 4, the
        // result state that shoot in MiniGolfTest also accepts.
        Phone.down(FIRE);
        assertTrue(Phone.waitFor(() -> hole.power >= 1000, 5000));
        Phone.up(FIRE);
        assertTrue(Phone.waitFor(() -> hole.state == 4, 15000));
        Phone.press(FIRE, Phone.SOFT2);
        // The fire command being the yes command shows that the save question is up on the
        // scorecard.
        assertSame(app.game.yesCommand, app.game.fireCommand);
        Phone.press(Phone.SOFT1);
        assertEquals("Saved Game", firstItem());
        // A save from the scorecard is 17 bytes; job4 expects 32 more bytes when a hole in
        // progress is saved.
        assertEquals(17, record("SAVED", -1).length);

        // a restart resumes on the scorecard, the second hole next
        app.game = null;
        // Clearing game and then loading mimics a restart, as init() would do.
        app.loadSavedGame();
        Phone.press(FIRE);
        assertSame(app.game, app.canvas.current);
        assertEquals(1, app.game.strokes[0]);
        assertEquals(2, app.game.hole.displayHole);
        Phone.press(FIRE);
        assertSame(app.game.hole, ((ScrollPanel) app.canvas.current).nextScreen);

        // saved again from the hole before its first stroke, then a new game is chosen
        Phone.press(FIRE, Phone.SOFT2, Phone.SOFT1, Phone.SOFT1);
        // Saved from the hole before its first stroke, the record is still 17 bytes, the same as a
        // scorecard save.
        assertEquals(17, record("SAVED", -1).length);
        assertEquals("Saved Game", firstItem());
        // With "Saved Game" first, DOWN reaches "New Game"; starting it removes the save.
        Phone.press(Phone.DOWN, FIRE, FIRE);
        assertSame(app.game, app.canvas.current);
        assertEquals("New Game", firstItem());
        assertNull(record("SAVED", -1));
    }

    @Test
    public void rule3ARoundIsKeptWhenItIsTheFirstOrLower() throws Exception {
        ScorecardScreen card = app.game;
        // Totals are 27, 19 and 36. The first round is kept without a dialog; the 19 is lower, so
        // it replaces the first and shows the dialog; the 36 leaves the 19 in place. Course 1 is
        // read from record 2, where job5 reads course 0 from record 1.
        byte[][] rounds = {{3, 3, 3, 3, 3, 3, 3, 3, 3}, {2, 2, 2, 2, 2, 2, 2, 2, 3}, {4, 4, 4, 4, 4, 4, 4, 4, 4}};
        boolean[] newRecord = {false, true, false};
        byte[][] kept = {rounds[0], rounds[1], rounds[1]};
        for (int i = 0; i < 3; i++) {
            card.startCourse(1);
            card.strokes = rounds[i];
            card.onHoleDone(9);
            assertEquals(newRecord[i], card.showSaveDialog);
            assertArrayEquals(kept[i], record("SCR", 2));
        }
    }
}

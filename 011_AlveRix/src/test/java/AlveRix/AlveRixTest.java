package AlveRix;

import static org.junit.Assert.*;

import java.util.function.IntSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import testkit.Phone;

/** The jobs of AlveRix, driven through the emulator as a user does; one MIDlet, in job order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AlveRixTest {

    // the handset's raw soft keys: left (select), right (back) and centre
    static final int SEL = 21, BACK = 22;
    static MotoGP2Canvas c;

    @BeforeClass
    public static void start() {
        Phone.start("AlveRix.AlveRix_2", "--propertiesjad", "AlveRix.jad",
                "--device", "org/microemu/device/default/softkeys-20-21-22.xml");
        c = ((AlveRix_2) Phone.midlet()).canvas;
    }

    /**
     * A key held for two frames, as a thumb does: the game reads keys once per frame, and a menu
     * at rest only wakes up in the first.
     */
    static void key(int... keys) {
        for (int k : keys) {
            Phone.down(k);
            frame();
            frame();
            Phone.up(k);
            frame();
        }
    }

    /** Waits for a frame (a paint, on the event thread) that begins from now on to end. */
    static void frame() {
        long t = c.frameTime;
        assertTrue("no frame", Phone.waitFor(() -> c.frameTime != t || !AlveRix_2.running, 5000));
        Phone.settle();
    }

    /** Waits for the screen, then for a frame on it (the one that set it may still run). */
    static boolean at(int screen) {
        boolean at = Phone.waitFor(() -> MotoGP2Canvas.screenState == screen, 5000);
        frame();
        return at;
    }

    static byte[] record(String store) throws Exception {
        RecordStore rs = RecordStore.openRecordStore(store, false);
        try {
            return rs.getRecord(1);
        } finally {
            rs.closeRecordStore();
        }
    }

    /** Moves a menu's cursor to the row with up and down. */
    static void row(IntSupplier cursor, int row) {
        for (int i = 0; i < 9 && cursor.getAsInt() != row; i++) {
            key(cursor.getAsInt() < row ? Phone.DOWN : Phone.UP);
        }
        assertEquals("menu row", row, cursor.getAsInt());
    }

    /** The main menu at the given row, wherever the last job left the game. */
    static void home(int row) {
        for (int k : new int[] {Phone.UP, Phone.DOWN, Phone.LEFT, Phone.RIGHT}) {
            Phone.up(k);
        }
        if (MotoGP2Canvas.screenState != 5) {
            Display.getDisplay(Phone.midlet()).callSerially(() -> c.setScreen(5));
        }
        assertTrue("main menu", at(5));
        row(() -> c.gameMode, row);
    }

    /**
     * Starts the chosen race from the race menu with the road made straight and the rivals kept to
     * the far side of it, where they never meet the player, and waits for the green light.
     */
    static void startStraightRace() {
        key(SEL);
        assertTrue(at(3));
        Phone.serially(() -> {
            c.trackEvents = new int[0];
            for (int i = 1; i < 8; i++) {
                c.objectX[i] = c.carOffset[0] > 0 ? -300 : 300;
            }
        });
        assertTrue("green light", Phone.waitFor(() -> c.countdown == 0, 10000));
        Phone.settle(); // the frame that ends the countdown goes on to start the clock
    }

    /** What the season list's side panel writes, from a fresh draw of it. */
    static String panel() {
        assertTrue(Phone.waitFor(() -> c.messageTimer == 0, 5000));
        StringBuffer text = new StringBuffer("|");
        Graphics g = new Graphics() {
            public void setFont(Font font) {
            }

            public void setColor(int rgb) {
            }

            public void drawString(String s, int x, int y, int anchor) {
                text.append(s).append('|');
            }
        };
        Display.getDisplay(Phone.midlet()).callSerially(() -> {
            c.pageFrames = 0;
            c.drawProfileSummary(g);
        });
        Phone.settle();
        return text.toString();
    }

    /** Drives past the start gantry, then to the end of the lap, where the gantry is met again. */
    static void finishLap() {
        Phone.down(Phone.UP);
        assertTrue("start gantry", Phone.waitFor(() -> c.carLap[0] == 1, 30000));
        Phone.serially(() -> {
            c.lapCount[0] = c.trackLengths[c.trackIndex] - 1;
            c.rivalBoost[0] = 1499;
        });
        assertTrue("finish", Phone.waitFor(() -> c.eventTime > 0, 30000));
        Phone.settle(); // the frame that ends the race goes on to give the points
        Phone.up(Phone.UP);
    }

    @Test
    public void job1LanguageLoadingTitleMenuAndExitPrompt() throws Exception {
        assertTrue(at(24));
        key(Phone.DOWN);
        assertEquals(1, c.language);
        key(SEL);
        assertEquals(1, record("lang")[0]);
        // ten load steps, then the title and its tune
        assertTrue(at(1));
        assertEquals(10, c.loadStep);
        assertNotNull(c.texts[MotoGP2Canvas.textMainMenu]);
        key(Phone.DOWN);
        assertTrue(at(5));
        // a restart reads the saved language back
        c.language = 0;
        c.highScores.loadOrSaveLanguage(c, 0);
        assertEquals(1, c.language);

        key(Phone.DOWN, Phone.DOWN);
        assertEquals(2, c.gameMode);
        key(Phone.UP, Phone.UP);
        key(BACK);
        assertEquals(1, c.exitPrompt);
        key(Phone.DOWN, SEL);
        assertEquals(0, c.exitPrompt);
        assertEquals(5, MotoGP2Canvas.screenState);
        assertTrue(AlveRix_2.running);
    }

    @Test
    public void job2QuickRaceLightsDrivingRivalsLapAndResults() {
        home(0);
        key(SEL);
        assertTrue(at(6));
        row(() -> c.raceMenuChoice, 0);
        startStraightRace();
        assertTrue(c.raceStartTime > 0);
        assertEquals(8, c.gridPosition);
        // throttle, then steer left
        Phone.down(Phone.UP);
        assertTrue("speed", Phone.waitFor(() -> c.carVelocity[0] > 200, 20000));
        int x = c.carOffset[0];
        Phone.down(Phone.LEFT);
        assertTrue("steering", Phone.waitFor(() -> c.carOffset[0] < x - 60, 20000));
        Phone.up(Phone.LEFT);
        // the player is faster than the rivals on a straight: it passes some
        assertTrue("passing", Phone.waitFor(() -> c.gridPosition < 6, 60000));
        int place = c.gridPosition;
        // braking lets them by again
        Phone.up(Phone.UP);
        Phone.down(Phone.DOWN);
        assertTrue("braking", Phone.waitFor(() -> c.carVelocity[0] == 0, 30000));
        Phone.up(Phone.DOWN);
        assertTrue("passed", Phone.waitFor(() -> c.gridPosition > place, 30000));

        // the lap ends at the gantry; the bike stops and the results show until 22
        finishLap();
        assertTrue(c.lastLapTime > 0 && c.lastLapTime < 120000);
        assertTrue("stop", Phone.waitFor(() -> c.carVelocity[0] == 0, 30000));
        key(BACK);
        assertTrue(at(5));
    }

    @Test
    public void job3RaceMenuTrackWeatherRiderAndSetup() {
        home(0);
        key(SEL);
        assertTrue(at(6));
        row(() -> c.raceMenuChoice, 0);
        // track list: up and down pick the track, left and right the weather
        key(Phone.DOWN, SEL);
        assertTrue(at(7));
        key(Phone.DOWN, Phone.DOWN, Phone.RIGHT, Phone.RIGHT, Phone.RIGHT);
        assertEquals(2, c.trackIndex);
        assertEquals(2, c.difficulty);
        key(Phone.LEFT, BACK);
        assertTrue(at(6));
        assertEquals(1, c.difficulty);
        // rider select: the rider's stats become the bike's
        key(Phone.DOWN, SEL);
        assertTrue(at(8));
        key(Phone.LEFT);
        assertEquals(7, c.riderIndex);
        key(BACK);
        assertTrue(at(6));
        for (int i = 0; i < 4; i++) {
            assertEquals(Table.riderStats[7][i] >> 1, c.upgradeLevels[i]);
        }
        // setup
        key(Phone.DOWN, SEL);
        assertTrue(at(14));
        key(Phone.DOWN);
        assertEquals(1, c.optionIndex);
        key(BACK);
        assertTrue(at(6));
        // the race runs on the chosen track in the chosen weather
        key(Phone.UP, Phone.UP, Phone.UP, SEL);
        assertTrue(at(3));
        assertArrayEquals(Table.trackInfo[2], c.trackEvents);
        assertEquals(120 << 16 | 120 << 8 | 120, c.colorBands[0][0]);
    }

    @Test
    public void job4PauseResumeRetireQuit() {
        home(0);
        key(SEL);
        assertTrue(at(6));
        row(() -> c.raceMenuChoice, 0);
        startStraightRace();
        key(BACK);
        assertEquals(1, c.paused);
        assertTrue(Phone.waitFor(() -> c.pauseSlide >= 180, 3000));
        key(SEL);
        assertEquals(0, c.paused);
        // retire, after saying no once
        key(BACK);
        assertTrue(Phone.waitFor(() -> c.pauseSlide >= 180, 3000));
        key(Phone.DOWN, SEL);
        assertEquals(2, c.confirmDialog);
        key(Phone.DOWN, SEL);
        assertEquals(0, c.confirmDialog);
        key(SEL, Phone.UP, SEL);
        assertTrue(c.eventTime > 0);
        assertEquals(8, c.gridPosition);
        assertEquals(0, c.carVelocity[0]);
        key(BACK);
        assertTrue(at(5));
        // quit, with its confirm
        key(SEL);
        assertTrue(at(6));
        startStraightRace();
        key(BACK);
        assertTrue(Phone.waitFor(() -> c.pauseSlide >= 180, 3000));
        key(Phone.DOWN, Phone.DOWN, SEL);
        assertEquals(1, c.confirmDialog);
        key(SEL);
        assertTrue(at(6));
        key(BACK);
        assertTrue(at(5));
    }

    @Test
    public void job5ChampionshipProfileStatsRaceStandingsSavedLoadedDeleted() throws Exception {
        home(0);
        key(Phone.DOWN, SEL);
        assertEquals(1, c.gameMode);
        assertTrue(at(9));
        // name and team on the letter grid: the cursor starts on delete (41), up steps a row
        key(Phone.DOWN, SEL);
        assertTrue(at(10));
        key(SEL);
        assertEquals(5, c.nameLength);
        key(Phone.UP, Phone.UP, Phone.UP, Phone.UP, SEL);
        assertEquals("PLAYEB", new String(c.nameChars, 0, c.nameLength));
        key(BACK, Phone.DOWN, SEL);
        assertTrue(at(11));
        key(Phone.UP, SEL);
        assertEquals('5', c.teamChars[6]);
        // description and race number
        key(BACK, Phone.DOWN, SEL);
        assertTrue(at(12));
        key(Phone.RIGHT, BACK, Phone.DOWN, SEL);
        assertTrue(at(13));
        key(Phone.LEFT, BACK);
        assertEquals(1, c.descriptionChoice);
        assertEquals(7, c.listChoice);
        // setup, then the stat points: every free point must be placed
        key(Phone.UP, Phone.UP, Phone.UP, Phone.UP, SEL);
        assertTrue(at(14));
        key(SEL);
        assertTrue(at(15));
        assertEquals(40, c.freePoints);
        // a held key moves a point a frame
        key(Phone.RIGHT);
        int moved = c.statPoints[0];
        assertTrue(moved > 0);
        key(Phone.LEFT);
        assertTrue(c.statPoints[0] < moved);
        assertEquals(40 - c.statPoints[0], c.freePoints);
        Phone.down(Phone.RIGHT);
        assertTrue(Phone.waitFor(() -> c.freePoints == 0, 20000));
        Phone.up(Phone.RIGHT);
        key(SEL);
        assertTrue(at(16));
        assertEquals('B', record("ptable")[5]);
        // only the current round starts; qualifying, cut short, sets the grid from the best lap
        key(SEL);
        assertTrue(at(17));
        key(Phone.DOWN);
        startStraightRace();
        c.bestLapTime = 37000;
        key(BACK);
        assertTrue(Phone.waitFor(() -> c.pauseSlide >= 180, 3000));
        key(Phone.DOWN, SEL, Phone.UP, SEL);
        assertTrue(Phone.waitFor(() -> c.eventTime > 0, 3000));
        assertEquals(3, c.gridPosition);
        key(BACK);
        assertTrue(at(17));
        // the race session, then the standings
        key(Phone.DOWN);
        startStraightRace();
        assertEquals(1, c.seasonStarted);
        Phone.serially(() -> {
            c.positionHold = 100000;
            c.gridPosition = 2;
        });
        finishLap();
        assertEquals(Table.racePoints[1], c.points[0]);
        assertTrue(Phone.waitFor(() -> c.carVelocity[0] == 0, 5000));
        key(BACK);
        assertEquals(1, c.showStandings);
        // second place earns two more stat points
        key(BACK);
        assertTrue(at(15));
        assertEquals(2, c.freePoints);
        assertEquals(1, c.trackIndex);
        assertEquals(2, record("ptable")[143]);
        Phone.down(Phone.RIGHT);
        assertTrue(Phone.waitFor(() -> c.freePoints == 0, 20000));
        Phone.up(Phone.RIGHT);
        key(SEL);
        assertTrue(at(16));
        // the side panel shows the best place: the grid slot that the best qualifying lap earned
        String best = c.texts[MotoGP2Canvas.TIME_LABEL] + "3" + c.texts[MotoGP2Canvas.NAME_BASE + 3];
        assertTrue(panel(), panel().contains("|" + best + "|"));

        // leaving without deleting keeps the saved season, which loads on return
        key(BACK, Phone.DOWN, SEL);
        assertTrue(at(5));
        assertEquals(0, c.trackIndex);
        key(SEL);
        assertEquals(1, c.overwritePrompt);
        key(SEL);
        assertTrue(at(16));
        assertEquals(1, c.trackIndex);
        assertEquals(Table.racePoints[1], c.points[0]);
        assertEquals('B', c.nameChars[5]);
        // delete season
        key(BACK, Phone.UP, SEL);
        assertTrue(at(5));
        assertEquals(1, record("ptable")[143]);
        assertEquals(0, record("ptable")[110]);
    }

    @Test
    public void job6OptionsSettingsSoundCreditsHelpAndExit() throws Exception {
        home(2);
        key(SEL);
        assertTrue(at(21));
        key(SEL);
        assertTrue(at(23));
        key(Phone.DOWN, BACK);
        assertEquals(2, c.settingLevel);
        assertTrue(at(21));
        key(Phone.DOWN, SEL);
        assertEquals(0, c.soundOn);
        assertEquals(0, record("lang")[1]);
        key(SEL);
        assertEquals(1, record("lang")[1]);
        key(Phone.DOWN, SEL);
        assertTrue(at(22));
        int y = c.creditsScroll;
        assertTrue(Phone.waitFor(() -> c.creditsScroll < y - 10, 10000));
        key(SEL);
        assertEquals(1, c.creditsPage);
        key(BACK);
        assertTrue(at(21));
        key(BACK, Phone.DOWN, SEL);
        assertTrue(at(2));
        key(Phone.DOWN, Phone.DOWN);
        assertEquals(-2, c.scrollOffset);
        key(BACK);
        assertTrue(at(5));
        // yes on the exit prompt ends the game
        key(BACK, Phone.UP, SEL);
        assertTrue(Phone.waitFor(() -> !AlveRix_2.isRunning, 3000));
        assertFalse(AlveRix_2.running);
    }
}

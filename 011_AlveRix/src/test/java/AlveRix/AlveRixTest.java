package AlveRix;

import static org.junit.Assert.*;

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

    /** A key held for a few frames, as a thumb does: the game reads keys once per frame. */
    static void key(int... keys) {
        for (int k : keys) {
            Phone.down(k);
            Phone.sleep(150);
            Phone.up(k);
            Phone.sleep(150);
        }
    }

    static boolean at(int screen) {
        return Phone.waitFor(() -> MotoGP2Canvas.screenState == screen, 5000);
    }

    static byte[] record(String store) throws Exception {
        RecordStore rs = RecordStore.openRecordStore(store, false);
        try {
            return rs.getRecord(1);
        } finally {
            rs.closeRecordStore();
        }
    }

    /** Starts the chosen race from the race menu with the road made straight, and waits for the green light. */
    static void startStraightRace(int from) {
        key(SEL);
        assertTrue(at(3));
        c.trackEvents = new int[0];
        assertTrue(Phone.waitFor(() -> c.countdown == 0, 3000));
    }

    /** Drives past the start gantry, then to the end of the lap, where the gantry is met again. */
    static void finishLap() {
        Phone.down(Phone.UP);
        assertTrue(Phone.waitFor(() -> c.carLap[0] == 1, 10000));
        c.lapCount[0] = c.trackLengths[c.trackIndex] - 1;
        c.rivalBoost[0] = 1499;
        assertTrue(Phone.waitFor(() -> c.eventTime > 0, 10000));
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
        key(SEL);
        assertTrue(at(6));
        startStraightRace(6);
        assertTrue(c.raceStartTime > 0);
        assertEquals(8, c.gridPosition);
        // throttle, then steer left out of the rivals' lane
        Phone.down(Phone.UP);
        assertTrue(Phone.waitFor(() -> c.carVelocity[0] > 200, 3000));
        int x = c.carOffset[0];
        Phone.down(Phone.LEFT);
        assertTrue(Phone.waitFor(() -> c.carOffset[0] < x - 60, 2000));
        Phone.up(Phone.LEFT);
        // the player is faster than the rivals on a straight: it passes some
        assertTrue(Phone.waitFor(() -> c.gridPosition < 6, 20000));
        int place = c.gridPosition;
        // braking lets them by again
        Phone.up(Phone.UP);
        Phone.down(Phone.DOWN);
        assertTrue(Phone.waitFor(() -> c.carVelocity[0] == 0, 5000));
        Phone.up(Phone.DOWN);
        assertTrue(Phone.waitFor(() -> c.gridPosition > place, 10000));

        // the lap ends at the gantry; the bike stops and the results show until 22
        finishLap();
        assertTrue(c.lastLapTime > 0 && c.lastLapTime < 120000);
        assertTrue(Phone.waitFor(() -> c.carVelocity[0] == 0, 5000));
        key(BACK);
        assertTrue(at(5));
    }
}

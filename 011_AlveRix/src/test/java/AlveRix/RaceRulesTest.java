package AlveRix;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import testkit.Phone;

/** Rules the races rest on: keys, crashes and the qualifying session's end. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RaceRulesTest {

    static MotoGP2Canvas c;

    @BeforeClass
    public static void start() {
        Phone.start("AlveRix.AlveRix_2", "--device", "org/microemu/device/default/softkeys-20-21-22.xml");
        c = ((AlveRix_2) Phone.midlet()).canvas;
        AlveRixTest.c = c;
        // English, then past the title to the main menu
        AlveRixTest.key(AlveRixTest.SEL);
        assertTrue(AlveRixTest.at(1));
        AlveRixTest.key(Phone.UP);
        assertTrue(AlveRixTest.at(5));
    }

    @Test
    public void arrowsAndKeypadDigitsSetTheSameControls() {
        int[][] pairs = {{Phone.UP, '2', 4}, {Phone.DOWN, '8', 8}, {Phone.LEFT, '4', 1}, {Phone.RIGHT, '6', 2}};
        for (int[] p : pairs) {
            for (int k = 0; k < 2; k++) {
                Phone.down(p[k]);
                assertEquals(p[2], MotoGP2Canvas.inputMask);
                Phone.up(p[k]);
                assertEquals(0, MotoGP2Canvas.inputMask);
            }
        }
    }

    @Test
    public void crashFromAWallHitStopsTheBikeThenRacingGoesOn() {
        AlveRixTest.home(0);
        AlveRixTest.key(AlveRixTest.SEL);
        assertTrue(AlveRixTest.at(6));
        AlveRixTest.startStraightRace();
        Phone.down(Phone.UP);
        assertTrue(Phone.waitFor(() -> c.carVelocity[0] > 200, 20000));
        c.wallHit = 1;
        assertTrue(Phone.waitFor(() -> c.crashTimer > 0, 5000));
        assertTrue(Phone.waitFor(() -> c.crashTimer == 0, 20000));
        Phone.settle(); // the frame that ends the crash goes on to clear the wall hit
        assertEquals(0, c.wallHit);
        assertTrue(Phone.waitFor(() -> c.carVelocity[0] > 100, 20000));
        Phone.up(Phone.UP);
        // pause, quit, back to the main menu
        AlveRixTest.key(AlveRixTest.BACK);
        assertTrue(Phone.waitFor(() -> c.pauseSlide >= 180, 3000));
        AlveRixTest.key(Phone.DOWN, Phone.DOWN, AlveRixTest.SEL, Phone.UP, AlveRixTest.SEL);
        assertTrue(AlveRixTest.at(6));
        AlveRixTest.key(AlveRixTest.BACK);
        assertTrue(AlveRixTest.at(5));
    }

    @Test
    public void qualifyingEndsAtItsTimeAndTheBestLapSetsTheGrid() {
        // a new season, straight to its first round's session menu
        AlveRixTest.home(1);
        AlveRixTest.key(AlveRixTest.SEL);
        assertTrue(AlveRixTest.at(9));
        AlveRixTest.key(AlveRixTest.SEL, AlveRixTest.SEL);
        assertTrue(AlveRixTest.at(15));
        c.freePoints = 0;
        AlveRixTest.key(AlveRixTest.SEL, AlveRixTest.SEL);
        assertTrue(AlveRixTest.at(17));
        AlveRixTest.key(Phone.DOWN);
        assertEquals(1, c.sessionType);
        AlveRixTest.startStraightRace();
        // no rivals in qualifying; its clock runs 90 s, here cut short
        assertEquals(-1, c.objectType[1]);
        assertTrue(c.warmupEnd > c.frameTime + 80000);
        c.bestLapTime = 37000;
        c.warmupEnd = c.frameTime;
        assertTrue(Phone.waitFor(() -> c.eventTime > 0, 2000));
        Phone.settle(); // the frame that ends the session goes on to set the grid
        assertEquals(3, c.gridPosition);
        assertTrue(Phone.waitFor(() -> c.carVelocity[0] == 0, 3000));
        AlveRixTest.key(AlveRixTest.BACK);
        assertTrue(AlveRixTest.at(17));
    }
}

/*
 * Drives Mini Golf on a 176x208 emulated screen through key presses, as a user would, with every
 * test sharing one MIDlet. Tests run in name order, so each job starts on the screen the previous
 * job left, and MiniGolfRulesTest continues from the state these jobs leave. Helpers read menu
 * labels, the newest record of a store and screen pixels to check what the game shows and stores.
 * shoot and nextHole wrap the common key sequences for a stroke and for moving to the next hole.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import testkit.Phone;

/** Jobs of Mini Golf, driven through the emulator as a user does; one MIDlet, in job order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MiniGolfTest {

    static final int FIRE = Phone.SELECT;
    static MiniGolf app;

    @BeforeClass
    public static void start() {
        // Launches with the game's jad properties at 176x208, then allows up to 15 seconds for the
        // main menu to appear.
        app = (MiniGolf) Phone.start("MiniGolf", "--propertiesjad", "MiniGolf.jad", "--resizableDevice", "176", "208");
        assertTrue(Phone.waitFor(() -> app.canvas.current == app.mainMenu, 15000));
    }

    static List<String> labels(MenuScreen menu) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < menu.size(); i++) {
            texts.add(((Label) ((Widget[]) menu.items.elementAt(i))[0]).text);
        }
        return texts;
    }

    static byte[] record(String store) throws Exception {
        RecordStore rs = RecordStore.openRecordStore(store, true);
        try {
            // Reads the record whose ID is next ID minus one. Unlike the helper in
            // MiniGolfRulesTest, there is no check for an empty store.
            return rs.getRecord(rs.getNextRecordID() - 1);
        } finally {
            rs.closeRecordStore();
        }
    }

    static HoleScreen hole() {
        return app.game.hole;
    }

    /** From free look: FIRE aims, FIRE takes power, FIRE held until the meter reaches power. */
    static void shoot(int power) {
        HoleScreen hole = hole();
        // The stroke count is kept so the stroke can be confirmed afterwards. The first two FIREs
        // must leave the hole in state 2, the power stage, before FIRE is held.
        int strokes = hole.strokes;
        Phone.press(FIRE, FIRE);
        assertEquals(2, hole.state);
        Phone.down(FIRE);
        assertTrue(Phone.waitFor(() -> hole.power >= power, 5000));
        Phone.up(FIRE);
        // Returns once the ball stops: state 0 is back to free look, and state 4 is the result
        // after sinking.
        assertTrue(Phone.waitFor(() -> hole.state == 0 || hole.state == 4, 15000));
        assertTrue(hole.strokes > strokes);
    }

    /** The next hole from the result: FIRE to the scorecard, Next to the intro, FIRE to play. */
    static void nextHole() {
        // FIRE goes to the scorecard, then two more FIREs pass the intro and reach the hole
        // screen.
        Phone.press(FIRE);
        assertSame(app.game, app.canvas.current);
        Phone.press(FIRE, FIRE);
        assertSame(hole(), app.canvas.current);
    }

    /**
     * Scans the half-open box from x0 to x1 and y0 to y1 in a row-major pixel array 176 wide.
     * Point (36, 93) is index 93*176+36 = 16404.
     */
    static boolean drawn(int[] px, int x0, int y0, int x1, int y1, int rgb) {
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                if (px[y * 176 + x] == rgb) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void job1MainMenuMovesTheHighlight() {
        assertEquals(java.util.Arrays.asList("New Game", "Sound FX On", "Instructions", "About", "Exit"), labels(app.mainMenu));
        // Two DOWNs land on Instructions, and the menu's nextScreen follows the highlight. Three
        // UPs from index 2 end at 0, so the highlight does not wrap past the top.
        Phone.press(Phone.DOWN, Phone.DOWN);
        assertEquals(2, app.mainMenu.selected);
        assertSame(app.instructionsScreen, app.mainMenu.nextScreen);
        Phone.press(Phone.UP, Phone.UP, Phone.UP);
        assertEquals(0, app.mainMenu.selected);
    }

    @Test
    public void job2NewGameChoosesACourseShowsParsAndTheHoleIntro() {
        Phone.press(FIRE);
        assertSame(app.newGameMenu, app.canvas.current);
        // Two steps right and two left bring the course choice back to 0.
        Phone.press(Phone.RIGHT, Phone.RIGHT, Phone.LEFT, Phone.LEFT);
        assertEquals(0, app.newGameMenu.selected);
        Phone.press(FIRE);
        ScorecardScreen card = app.game;
        assertSame(card, app.canvas.current);
        assertEquals(0, card.course);
        // The pars of course 0 add up to 19.
        assertArrayEquals(new int[] {2, 2, 2, 2, 3, 2, 2, 2, 2}, card.par);
        // the par row (y 72 + 21) and its total
        int[] px = Phone.screen(176, 208);
        // Each check needs one white pixel: first at x 36 to 45, then in the total column at x 145
        // to 157.
        assertTrue(drawn(px, 36, 93, 46, 101, 0xffffff));
        assertTrue(drawn(px, 145, 93, 158, 101, 0xffffff));
        Phone.press(FIRE);
        ScrollPanel intro = (ScrollPanel) app.canvas.current;
        assertSame(card.nextScreen, intro);
        assertEquals(1, hole().displayHole);
        Phone.press(FIRE);
        assertSame(hole(), app.canvas.current);
        assertEquals(0, hole().state);
    }

    @Test
    public void job3PlayLookAimShootSinkThenWaterAddsAStroke() throws Exception {
        HoleScreen hole = hole();
        // RIGHT pans the camera without moving the ball.
        int cameraX = hole.cameraX;
        Phone.press(Phone.RIGHT);
        assertTrue(hole.cameraX > cameraX);
        // blocked, a pan slides along the tile edge, keeping the 2:1 slope of its step
        Phone.press(Phone.DOWN);
        // Each LEFT either stays put or moves x by -32 with y changing by a multiple of 16.
        for (int i = 0; i < 4; i++) {
            int x = hole.cameraX, y = hole.cameraY;
            Phone.press(Phone.LEFT);
            assertTrue(hole.cameraX == x && hole.cameraY == y || hole.cameraX - x == -32 && (hole.cameraY - y) % 16 == 0);
        }
        // '#' toggles the layer to 1, and a second press returns it to 0.
        Phone.press('#');
        assertEquals(1, hole.layer);
        Phone.press('#');
        assertEquals(0, hole.layer);

        // a tap of power rolls the ball short, the second shot sinks it: par
        Phone.press(FIRE, FIRE, FIRE);
        assertTrue(Phone.waitFor(() -> hole.state == 0, 5000));
        assertEquals(1, hole.strokes);
        assertTrue(hole.ball.x > hole.startX);
        // A full-power second shot sinks the ball on this par-2 hole, so the label reads "Par".
        shoot(1000);
        assertEquals(4, hole.state);
        assertEquals("Par", ((Label) hole.scoreLabel()).text);

        Phone.press(FIRE);
        ScorecardScreen card = app.game;
        assertEquals(2, card.strokes[0]);
        // the running totals show at the right of the strokes row (y 72 + 30)
        assertTrue(drawn(Phone.screen(176, 208), 140, 102, 158, 110, 0xffffff));
        Phone.press(FIRE, FIRE);
        shoot(1000);
        assertEquals("Hole in One!", ((Label) hole.scoreLabel()).text);

        // hole 3: turned off the line, the shot finds the water
        nextHole();
        assertEquals(3, hole.displayHole);
        // FIRE enters aiming, and RIGHT is held until the angle reaches at least 40, turning the
        // shot toward the water.
        Phone.press(FIRE);
        Phone.down(Phone.RIGHT);
        assertTrue(Phone.waitFor(() -> hole.angle >= 40, 3000));
        Phone.up(Phone.RIGHT);
        int angle = hole.angle;
        Phone.press(FIRE);
        Phone.down(FIRE);
        assertTrue(Phone.waitFor(() -> hole.power >= 1000, 5000));
        Phone.up(FIRE);
        assertTrue(Phone.waitFor(() -> hole.waterHazard, 5000));
        assertTrue(Phone.waitFor(() -> hole.state == 0, 5000));
        // The water adds a stroke to the single shot. The ball returns to its start while the aim
        // angle is kept.
        assertEquals(2, hole.strokes);
        assertEquals(hole.startX, hole.ball.x);
        assertEquals(hole.startY, hole.ball.y);
        assertEquals(angle, hole.angle);
    }

    @Test
    public void job4PauseExitSaveAndResumeTheHoleInProgress() throws Exception {
        HoleScreen hole = hole();
        // SOFT2 opens the start screen, SOFT1 opens the save dialog, and SOFT1 confirms the save,
        // which returns to the main menu.
        Phone.press(Phone.SOFT2);
        assertTrue(hole.startScreen);
        Phone.press(Phone.SOFT1);
        assertTrue(hole.saveDialog);
        Phone.press(Phone.SOFT1);
        assertSame(app.mainMenu, app.canvas.current);
        assertEquals("Saved Game", labels(app.mainMenu).get(0));
        assertEquals("New Game", labels(app.mainMenu).get(1));
        assertEquals(0, app.mainMenu.selected);
        // The save from a hole in progress is 32 bytes longer than the 17-byte scorecard save.
        assertEquals(17 + 32, record("SAVED").length);

        // a restart reads the save back as init() does
        int angle = hole.angle;
        app.game = null;
        assertNotNull(app.loadSavedGame());
        Phone.press(FIRE);
        // Resuming builds a new HoleScreen, which must carry the hole number, strokes, angle and
        // ball position from the save.
        assertNotSame(hole, hole());
        assertSame(hole(), app.canvas.current);
        assertEquals(3, hole().displayHole);
        assertEquals(2, hole().strokes);
        assertEquals(angle, hole().angle);
        assertEquals(hole().startX, hole().ball.x);
        assertEquals(1, app.game.strokes[1]);
        // After resuming, the save is gone and the menu's first item is back to "New Game".
        assertEquals("New Game", labels(app.mainMenu).get(0));
        assertNull(record("SAVED"));
    }

    @Test
    public void job5CourseFinishedStoresTheRound() throws Exception {
        HoleScreen hole = hole();
        // back on the line to the cup
        Phone.press(FIRE);
        Phone.down(Phone.LEFT);
        assertTrue(Phone.waitFor(() -> hole.angle < 12 || hole.angle > 500, 3000));
        Phone.up(Phone.LEFT);
        for (int i = 0; hole.angle != 0; i++) {
            assertTrue("angle " + hole.angle + " not back to 0", i < 64);
            Phone.press(hole.angle < 256 ? Phone.DOWN : Phone.UP);
        }
        // '0' leaves aiming and returns the hole to state 0.
        Phone.press('0');
        assertEquals(0, hole.state);
        // Holes 3 to 9 are each given up to 20 full-power shots to sink, with nextHole between
        // them but not after hole 9.
        for (int n = 3; n <= 9; n++) {
            assertEquals(n, hole.displayHole);
            for (int shot = 0; hole.state != 4; shot++) {
                assertTrue("hole " + n + " not sunk in 20 shots", shot < 20);
                shoot(1000);
            }
            if (n < 9) {
                nextHole();
            }
        }
        Phone.press(FIRE);
        ScorecardScreen card = app.game;
        assertSame(card, app.canvas.current);
        // After the last hole, the scorecard leads to the main menu and offers no save dialog. The
        // strokes are stored as record 1 of the SCR store.
        assertSame(app.mainMenu, card.nextScreen);
        assertFalse(card.showSaveDialog);
        byte[] best = card.strokes.clone();
        RecordStore rs = RecordStore.openRecordStore("SCR", false);
        assertArrayEquals(best, rs.getRecord(1));
        rs.closeRecordStore();
        Phone.press(FIRE);
        assertSame(app.mainMenu, app.canvas.current);
    }

    @Test
    public void job6SoundToggleIsKeptInstructionsScrollAboutNamesTheSuiteExit() throws Exception {
        // DOWN then FIRE on "Sound FX On" mutes sound, relabels the item and keeps the highlight
        // on it. The first boolean of the OPTS record is then true.
        Phone.press(Phone.DOWN, FIRE);
        assertTrue(SoundPlayer.muted);
        assertEquals("Sound FX Off", labels(app.mainMenu).get(1));
        assertEquals(1, app.mainMenu.selected);
        assertTrue(new DataInputStream(new ByteArrayInputStream(record("OPTS"))).readBoolean());
        // a restart reads the option back as init() does
        SoundPlayer.muted = false;
        app.loadOptions();
        assertTrue(SoundPlayer.muted);

        // Two DOWNs scroll the instructions to an offset of 32, and SOFT2 returns to the menu.
        Phone.press(Phone.DOWN, FIRE);
        assertSame(app.instructionsScreen, app.canvas.current);
        Phone.press(Phone.DOWN, Phone.DOWN);
        assertEquals(32, app.instructionsScreen.scrollOffset);
        Phone.press(Phone.SOFT2);
        assertSame(app.mainMenu, app.canvas.current);

        Phone.press(Phone.DOWN, FIRE);
        assertSame(app.aboutScreen, app.canvas.current);
        assertTrue(((Label) app.aboutScreen.items.elementAt(0)).text.startsWith("Mini Golf (1.0)."));
        // each line break of the text starts a new line
        assertTrue(((Label) app.aboutScreen.items.elementAt(1)).text.startsWith("Copyright"));
        // SOFT2 leaves About and DOWN highlights Exit. FIRE is then sent straight to keyPressed,
        // and the test waits until Phone.midlet() no longer returns this app.
        Phone.press(Phone.SOFT2, Phone.DOWN);
        Phone.access().keyPressed(FIRE);
        assertTrue(Phone.waitFor(() -> Phone.midlet() != app, 5000));
    }
}

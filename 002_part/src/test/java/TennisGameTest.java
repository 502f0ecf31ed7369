/*
 * Plays the net-ball MIDlet through the emulator the way a user would, with one MIDlet started for
 * the whole class on a 176x128 screen. Tests run in name order and each starts from the screen the
 * previous one left, ending with job6 exiting the MIDlet. Private fields of the MIDlet and of its
 * current GameLoop are read by reflection, and positions kept as fixed-point longs are converted
 * to whole pixels for the asserts. The helpers pick menu rows by their labels, so the checks
 * follow the shown text.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import testkit.Phone;

/** Jobs of the net ball game, driven through the emulator as a user does; one MIDlet, in job order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TennisGameTest {

    static TennisGameMIDlet app;

    @BeforeClass
    public static void start() {
        app = (TennisGameMIDlet) Phone.start("TennisGameMIDlet", "--propertiesjad", "Tennis.jad",
                "--device", "org/microemu/device/default/screen-176x128.xml");
    }

    /**
     * getDeclaredField looks only at the object's own class, so a field declared in a superclass
     * is not found; the checked reflection errors are rethrown unchecked so the tests can use this
     * inside lambdas.
     */
    static Object get(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static Object loop(String name) {
        // gameLoop is read anew on each call, so after New game replaces the loop the fields come
        // from the new one.
        return get(get(app, "gameLoop"), name);
    }

    static long at(String name, int i) {
        // The named field must be a long array of fixed-point values; entry i is returned in whole
        // pixels.
        return FixedPoint.toInt(((long[]) loop(name))[i]);
    }

    static java.util.List<String> labels() {
        List m = (List) Phone.current();
        java.util.List<String> l = new ArrayList<String>();
        for (int i = 0; i < m.size(); i++)
            l.add(m.getString(i));
        return l;
    }

    /** Moves the list's cursor to the row and presses select. */
    static void choose(String label) {
        List m = (List) Phone.current();
        int i = labels().indexOf(label);
        // At most nine presses, so the cursor cannot keep moving without end if it never reaches
        // the row.
        for (int k = 0; k < 9 && m.getSelectedIndex() != i; k++)
            Phone.press(m.getSelectedIndex() < i ? Phone.DOWN : Phone.UP);
        Phone.press(Phone.SELECT);
    }

    /** Left steps away under its falling serve, which so flies to the opponent's side. */
    static void serveOver() {
        assertTrue(Phone.waitFor(() -> !(Boolean) loop("serving"), 2000));
        Phone.down(Phone.LEFT);
        // 88 is the middle of the 176-pixel-wide screen, so the ball has crossed to the opponent's
        // half.
        assertTrue(Phone.waitFor(() -> FixedPoint.toInt((Long) loop("ballX")) > 88, 3000));
        Phone.up(Phone.LEFT);
    }

    @Test
    public void job1SplashClosesByItselfOnTheMainMenu() {
        assertTrue(Phone.current() instanceof SplashScreen);
        // The splash closes by itself; the wait allows up to six seconds.
        assertTrue(Phone.waitFor(() -> Phone.current() instanceof List, 6000));
        assertEquals(Arrays.asList("New game", "Level", "Settings", "Instructions", "About", "Exit"), labels());
    }

    @Test
    public void job2NewGameMoveJumpPointsAndFirstToSix() {
        choose("New game");
        assertTrue(Phone.current() instanceof GameCanvas);
        serveOver();
        assertTrue(at("playerX", 1) < 22); // left of its serve spot
        long ai = at("playerX", 2);
        assertTrue(Phone.waitFor(() -> at("playerX", 2) != ai, 3000));
        Phone.down(Phone.UP);
        // The player arrays are indexed by player number, 1 for the human on the left and 2 for
        // the opponent.
        assertTrue(Phone.waitFor(() -> ((int[]) loop("playerJumping"))[1] == 1, 1000));
        Phone.up(Phone.UP);
        int[] points = (int[]) loop("points");
        // the rally lasts as long as the opponent's random play keeps the ball up; the game
        // thread counts the point, then names the scorer as the next server
        assertTrue("no point scored", Phone.waitFor(() -> points[1] + points[2] == 1
                && (Integer) loop("servingPlayer") == (points[1] == 1 ? 1 : 2), 60000));
        int scorer = points[1] == 1 ? 1 : 2;
        assertEquals(scorer, loop("servingPlayer"));
        // the next serve is the scorer's: the ball waits above the scorer
        assertTrue(Phone.waitFor(() -> (Boolean) loop("serving") && at("playerY", 1) > 0
                && FixedPoint.toInt((Long) loop("ballX")) == at("playerX", scorer), 3000));
        // The serve spots are 22 pixels in from each side: 22 on the left and 176 - 22 = 154 on
        // the right.
        assertEquals(scorer == 1 ? 22 : 154, at("playerX", scorer));

        // at 5:5 the next point wins the match, then the menu comes back without Continue
        points[1] = points[2] = 5;
        // Only the human's serve needs a helper; the opponent serves by itself.
        if (scorer == 1)
            serveOver();
        assertTrue("no match point scored", Phone.waitFor(() -> (Boolean) loop("matchOver"), 60000));
        // The scorer serves next, so the serving player's entry must hold the winning 6.
        assertEquals(6, points[(Integer) loop("servingPlayer")]);
        assertTrue(Phone.waitFor(() -> Phone.current() instanceof List, 5000));
        assertEquals("New game", labels().get(0));
    }

    @Test
    public void job3SoftKeyPausesContinueResumes() {
        choose("New game");
        GameCanvas canvas = (GameCanvas) Phone.current();
        assertTrue(Phone.waitFor(() -> !(Boolean) loop("serving"), 2000));
        Phone.press(Phone.SOFT2);
        assertEquals("Continue", labels().get(0));
        assertTrue((Boolean) loop("paused"));
        long y = (Long) loop("ballY");
        Phone.sleep(300);
        // An unchanged ball height after 300 ms shows the game stopped moving while paused.
        assertEquals(y, loop("ballY"));
        choose("Continue");
        assertSame(canvas, Phone.current());
        // The first key on the shown canvas resumes the match.
        Phone.press(Phone.RIGHT);
        assertFalse((Boolean) loop("paused"));
        assertTrue(Phone.waitFor(() -> y != (Long) loop("ballY"), 1000));
    }

    @Test
    public void job4LevelTwoReachesTheOpponentOnResume() {
        Phone.press(Phone.SOFT1);
        choose("Level");
        assertEquals(0, ((List) Phone.current()).getSelectedIndex());
        choose("Level 2");
        assertEquals(2, PlatformInfo.getLevel());
        // The level change is not yet seen while paused: platformType stays 1 until a key resumes
        // the match.
        assertEquals(1, loop("platformType"));
        choose("Continue");
        Phone.press(Phone.LEFT);
        assertEquals(2, loop("platformType"));
    }

    @Test
    public void job5SoundAndVibrationOnOff() {
        Phone.press(Phone.SOFT1);
        choose("Settings");
        assertEquals(Arrays.asList("Sound on", "Vibration on"), labels());
        choose("Sound on");
        assertEquals("Sound", Phone.current().getTitle());
        choose("off");
        choose("Vibration on");
        choose("off");
        assertEquals(Arrays.asList("Sound off", "Vibration off"), labels());
        assertFalse(PlatformInfo.isSoundEnabled());
        assertFalse(PlatformInfo.isVibrationEnabled());
        // Leaving the on/off menu with Back keeps the setting as it was.
        choose("Sound off");
        Phone.command("Back");
        assertEquals("Sound off", labels().get(0));
        Phone.command("Back");
        assertEquals("Continue", labels().get(0));
    }

    @Test
    public void job6InstructionsScrollAboutAndExit() {
        choose("Instructions");
        HelpScreen help = (HelpScreen) Phone.current();
        assertTrue(help.body.contains("You have the first serve"));
        Phone.screen(176, 128);
        Phone.press(Phone.DOWN, Phone.DOWN);
        // Scrolling down moves the text up, so the offset goes negative.
        assertTrue(help.scrollY < 0);
        Phone.press(Phone.UP, Phone.UP, Phone.UP);
        // Three presses up after two down show the offset stops at 0 rather than going above the
        // top.
        assertEquals(0, help.scrollY);
        Phone.command("Back");
        choose("About");
        help = (HelpScreen) Phone.current();
        assertEquals("Tennis\nVersion 1.0\nExample Studio", help.body);
        Phone.command("Back");
        Phone.press(Phone.DOWN);
        // The key is sent straight to the canvas because, once Exit runs, no event queue is left
        // to wait for.
        Phone.access().keyPressed(Phone.SELECT); // Exit: no event queue waits after it
        assertTrue(Phone.waitFor(() -> Phone.midlet() != app, 3000));
        // The game thread is cleared once the MIDlet is destroyed.
        assertNull(loop("gameThread"));
    }
}

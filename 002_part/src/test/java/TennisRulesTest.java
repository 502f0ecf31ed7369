/*
 * Starts the tennis MIDlet once on a 176x128 emulated screen and builds a second GameLoop of its
 * own, whose private fields the tests set and read by reflection. The ball and player helpers
 * convert whole pixels to FixedPoint values and back. The tests check which side scores for a ball
 * position, how far the player can move, the opponent's behaviour on levels 1 and 2, muting, word
 * wrap in the help screen, and pausing when another screen covers a running match.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import testkit.Phone;

/** The rules the jobs rest on: scoring, the court's bounds, the levels' opponent, sound off, auto-pause. */
public class TennisRulesTest {

    static TennisGameMIDlet app;
    static GameLoop loop;

    @BeforeClass
    public static void start() {
        app = (TennisGameMIDlet) Phone.start("TennisGameMIDlet", "--propertiesjad", "Tennis.jad",
                "--device", "org/microemu/device/default/screen-176x128.xml");
        // This loop is a separate object from the app's "gameLoop", so setting its fields leaves
        // alone the match that the last test plays.
        loop = new GameLoop(app, new StringTable("", ""), new Feedback(), new GameCanvas(""));
    }

    /**
     * getDeclaredField looks only in the object's own class, not in its superclasses; any
     * reflection failure becomes a RuntimeException, which fails the test.
     */
    static void set(Object o, String name, Object value) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            f.set(o, value);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Takes whole pixels and stores them as FixedPoint, the form the loop keeps ballX and ballY
     * in.
     */
    static void ball(int x, int y) {
        set(loop, "ballX", FixedPoint.fromInt(x));
        set(loop, "ballY", FixedPoint.fromInt(y));
    }

    /**
     * Reads the playerX array, picks the player's slot and converts it back to whole pixels.
     */
    static long x(int player) {
        return FixedPoint.toInt(((long[]) TennisGameTest.get(loop, "playerX"))[player]);
    }

    @Test
    public void aBallBelowTheLineScoresForTheSideItDidNotLandOn() {
        // At y 98 (128 - 30) the test expects a point: x 40 scores for side 2 and x 120 for side
        // 1. One pixel higher, at y 97, it expects no scorer (0).
        ball(40, 128 - 30);
        assertEquals(2, loop.getScorer());
        ball(120, 128 - 30);
        assertEquals(1, loop.getScorer());
        ball(40, 128 - 31);
        assertEquals(0, loop.getScorer());
    }

    @Test
    public void theLeftPlayerStaysBetweenItsWallAndTheNet() {
        set(loop, "playerY", new long[] {0, FixedPoint.fromInt(101), 0});
        // Moves left, then right, 50 steps each, which the test takes as enough to reach each
        // bound: x 11 at the wall and 76 at the net.
        for (int move = -1; move <= 1; move += 2) {
            set(loop, "moveInput", move);
            for (int i = 0; i < 50; i++)
                loop.movePlayer(1);
            assertEquals(move < 0 ? 11 : 76, x(1));
        }
    }

    @Test
    public void onLevelOneTheOpponentStandsStillNowAndThen() {
        // a ball that drops far right: the opponent, near the net, steps right to meet it
        ball(150, 40);
        set(loop, "ballVX", 0L);
        set(loop, "ballVY", 0L);
        // Type 1 is level one and type 2 is level two; the ball is set once, with no velocity, for
        // both levels.
        for (int type = 1; type <= 2; type++) {
            set(loop, "platformType", type);
            int still = 0;
            // Each of the 60 tries puts the opponent back at x 100, so a try counts as standing
            // still only when one movePlayer call leaves it there.
            for (int i = 0; i < 60; i++) {
                set(loop, "playerX", new long[] {0, 0, FixedPoint.fromInt(100)});
                loop.movePlayer(2);
                if (x(2) == 100)
                    still++;
            }
            // Passes when level 2 never stands still and level 1 stands still at least once in the
            // 60 tries.
            assertEquals(type == 2, still == 0);
        }
    }

    @Test
    public void soundOffSilencesTheGame() {
        SoundPlayer sound = new SoundPlayer();
        sound.mute(); // as startGame: the game plays its sounds from here on
        // With sound disabled, playHit must leave playingSound null; once sound is enabled again,
        // the same call must set it.
        PlatformInfo.setSoundEnabled(false);
        sound.playHit();
        assertNull(TennisGameTest.get(sound, "playingSound"));
        PlatformInfo.setSoundEnabled(true);
        sound.playHit();
        assertNotNull(TennisGameTest.get(sound, "playingSound"));
    }

    @Test
    public void aWordWiderThanTheScreenGetsALineOfItsOwn() {
        // The word has no spaces to break at, so the help screen must give it a line to itself.
        String word = "http://www.example.com/a-web-address-wider-than-the-screen";
        HelpScreen help = new HelpScreen(app, "About", "See " + word + " for more.", "Back");
        help.paint(Image.createImage(176, 128).getGraphics());
        // the title, "See", the word, "for more."
        int step = GameConfig.smallFont.getHeight() + (Integer) TennisGameTest.get(help, "lineGap");
        assertEquals(4 * step, TennisGameTest.get(help, "contentHeight"));
    }

    @Test
    public void aMatchPausesWhenAnotherScreenCoversIt() {
        // Two SELECT presses take the user from the menu to the game canvas.
        Phone.press(Phone.SELECT, Phone.SELECT);
        assertTrue(Phone.current() instanceof GameCanvas);
        Object game = TennisGameTest.get(app, "gameLoop");
        // Waits up to 2 s for the serve to end, so the match is running before the Form covers it.
        assertTrue(Phone.waitFor(() -> !(Boolean) TennisGameTest.get(game, "serving"), 2000));
        Display.getDisplay(app).setCurrent(new Form("call"));
        // The test expects "paused" to turn true within 1 s of the Form becoming current.
        assertTrue(Phone.waitFor(() -> (Boolean) TennisGameTest.get(game, "paused"), 1000));
    }
}

package soccer;

import static org.junit.Assert.*;

import java.lang.reflect.Method;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import testkit.Phone;

/** Job 3: the pause menu of a match: resume, sound, back to the menu, exit. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PauseTest {

    @BeforeClass
    public static void start() {
        G.start();
        G.exhibition();
    }

    /** While paused, each frame draws the screen beneath under its own state: poll for the pause. */
    static void paused() {
        G.until(() -> G.i("game_State") == 4, 1000);
    }

    @Test
    public void job3PauseStopsTheClockThenResumeSoundMenuAndExit() {
        Phone.press(G.SOFT1);
        paused();
        assertEquals(2, G.i("return_State"));
        assertEquals(0, G.i("menu_select"));
        int chrono = G.i("chrono");
        Phone.sleep(2500);
        assertEquals(chrono, G.i("chrono"));
        G.keys(G.DOWN, G.SOFT2); // sound: off
        assertEquals(1, G.i("is_sound"));
        assertEquals(0, G.i("menu_select"));
        G.keys(G.SOFT2); // resume
        assertEquals(2, G.i("game_State"));
        G.until(() -> G.i("chrono") > chrono, 3000);

        // with the sound off, the whistle of a throw-in is not queued
        G.set("playId", -1);
        G.ballAt(10, 300, true);
        G.until(() -> G.i("arret_State") == 5 && G.i("cpt_arbitre") > 2, 5000);
        assertEquals(-1, G.i("playId"));
        // a stoppage pauses too; now the sound goes back on and the next whistle plays
        Phone.press(G.RIGHT);
        paused();
        assertEquals(3, G.i("return_State"));
        G.keys(G.DOWN, G.SOFT2, G.SOFT2);
        assertEquals(0, G.i("is_sound"));
        G.play(() -> G.i("game_State") == 2, 20000);
        G.ballAt(330, 300, false);
        G.until(() -> G.i("playId") == 3 || G.i("playingId") == 3, 5000);

        // back to menu
        G.play(() -> G.i("game_State") == 2, 20000);
        G.keys(G.SOFT1, G.DOWN, G.DOWN, G.SOFT2);
        G.until(() -> G.i("game_State") == 6 && G.i("menu_State") == 1, 2000);

        // the shootout pauses with the right soft key; exit game ends the game
        G.keys(G.DOWN, G.FIRE);
        G.until(() -> G.i("game_State") == 7, 10000);
        G.keys(G.SOFT2);
        paused();
        G.keys(G.SOFT2); // resume; a call hides the game: the shootout pauses too
        G.until(() -> G.i("game_State") == 7 && G.i("penalty_State") == 0, 3000);
        Phone.serially(() -> {
            try {
                Method hide = Canvas.class.getDeclaredMethod("hideNotify");
                hide.setAccessible(true);
                hide.invoke(Phone.access().getCurrent());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        paused();
        G.keys(G.UP);
        Phone.down(G.SOFT2); // the game ends on the press
        // the host then shows its launcher, or no MIDlet at all
        assertTrue(Phone.waitFor(() -> Phone.midlet() == null
                || !Phone.midlet().getClass().getName().equals("soccer.CMIDlet"), 5000));
    }
}

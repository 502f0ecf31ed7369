/*
 * Runs the first Hockey job in a MIDlet of its own, since the job ends by closing the game. It
 * checks the stored language, the loaded strings and the art. It then walks the main menu into two
 * scroll-text screens and the exit prompt, pairing each key press with a condition on the game's
 * state.
 */
package Hockey;

import static Hockey.HockeyTest.busyIn;
import static Hockey.HockeyTest.key;
import static Hockey.HockeyTest.record;
import static org.junit.Assert.*;

import org.junit.Test;

import testkit.Phone;

/** Job 1 in a MIDlet of its own, as it ends with the game closed. */
public class HockeyStartTest {

    /**
     * Presses DOWN until difficulty, used here as the menu index, equals n. Each press waits for
     * the value to change before the next.
     */
    static void item(int n) {
        MainPRG m = HockeyTest.m;
        while (m.difficulty != n) {
            int was = m.difficulty;
            key(Phone.DOWN, () -> m.difficulty != was);
        }
    }

    @Test
    public void job1LanguageIntroMenuHelpAboutExit() {
        HockeyTest.start();
        MainPRG m = HockeyTest.m;
        assertEquals("the language is kept", "1", record("Lang", 1));
        assertEquals("English#16", m.canvas.languageStrings[0]);
        assertEquals("Friendly", m.canvas.languageStrings[17]);
        assertNotNull("intro and menu art loaded", m.canvas.imgBob[301]);
        key(Phone.UP, () -> m.difficulty == 7);
        // DOWN from 7 goes back to 1, so the index wraps past the last item.
        key(Phone.DOWN, () -> m.difficulty == 1);
        item(5);
        key(Phone.SELECT, () -> busyIn("showScrollText"));
        // DOWN must register as released before '#' closes the text.
        key(Phone.DOWN, () -> !m.canvas.isKeyDown(Phone.DOWN));
        key('#', () -> !busyIn("showScrollText"));
        item(6);
        key(Phone.SELECT, () -> busyIn("showScrollText"));
        key(Phone.SOFT2, () -> !busyIn("showScrollText"));
        // Exit asks first: No stays, Yes closes the game
        item(7);
        // cupStarted turns true when the exit question shows; SOFT2 answers No, which clears it
        // and leaves exit false.
        key(Phone.SELECT, () -> m.cupStarted);
        key(Phone.SOFT2, () -> !m.cupStarted);
        assertFalse(m.exit);
        key(Phone.SELECT, () -> m.cupStarted);
        key(Phone.SELECT, () -> m.exit);
        // This waits up to 10 s for startGame to stop running.
        assertTrue("closed", Phone.waitFor(() -> !busyIn("startGame"), 10000));
    }
}

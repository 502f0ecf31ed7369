package CalraLin;

import static org.junit.Assert.*;

import org.junit.Test;

import testkit.Phone;

/** Left alone, the splash gives way to the menu after 3 s (a JVM of its own: one MIDlet each). */
public class SplashTimeoutTest {

    @Test
    public void splashTimesOutToTheMenu() {
        Phone.start("CalraLin.GameMIDlet", "--propertiesjad", "CalraLin.jad");
        assertTrue(Phone.current() instanceof Splash);
        assertTrue(Phone.waitFor(() -> Phone.current() == GameMIDlet.mainMenu, 5000));
    }
}

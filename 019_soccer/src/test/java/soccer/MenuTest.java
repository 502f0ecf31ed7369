package soccer;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import testkit.Phone;

/** Job 1: splash, loading and the main menu with its screens; Exit closes the game. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {

    @BeforeClass
    public static void start() {
        G.start();
    }

    @Test
    public void job1SplashLoadsTheDataThenTheMenuOpensItsScreens() {
        // the splash read vector.dat and team3510.dat; the loading made the sprites and sounds
        assertEquals(1, G.i("menu_State"));
        assertEquals("team 32", G.get("teamName[31]"));
        assertEquals(53 + (31 * 5 + 7 * 7) % 24, G.i("playerStats[" + ((31 * 8 + 7) * 5 + 2) + "]"));
        assertNotNull(G.get("mS[1]"));
        assertNotNull(G.get("players[3]"));

        // the list wraps: up from EXHIBITION is EXIT; down runs through the seven items
        G.keys(G.UP);
        assertEquals(6, G.i("menu_select"));
        G.keys(G.DOWN, G.DOWN, G.DOWN, G.DOWN, G.DOWN, G.FIRE);
        G.until(() -> G.i("menu_State") == 5, 2000); // CONTROLS
        G.keys(G.FIRE);
        G.until(() -> G.i("menu_State") == 1, 2000);
        G.keys(G.DOWN, G.DOWN, G.DOWN, G.DOWN, G.DOWN, G.FIRE);
        G.until(() -> G.i("menu_State") == 12, 2000); // ABOUT, with the .jad's version
        assertEquals("1.0.0", Phone.midlet().getAppProperty("MIDlet-Version"));
        G.keys('0');
        G.until(() -> G.i("menu_State") == 1, 2000);
    }

    @Test
    public void job2ExitEndsTheGame() {
        G.keys(G.UP);
        Phone.down(G.FIRE);
        assertTrue(Phone.waitFor(() -> Phone.midlet() == null
                || !(Phone.midlet().getClass().getName().equals("soccer.CMIDlet")), 5000));
    }
}

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.bsg.nokia.BSCanvas;
import com.bsg.nokia.BSMenu;
import com.nokia.mid.sound.Sound;

import testkit.Phone;

/** The jobs of Moon Taxi on a 128x128 screen, in order, on one MIDlet. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MoonTaxiTest {

    static MoonTaxi midlet;
    static MoonTaxiCanvas taxi;

    @BeforeClass
    public static void start() throws Exception {
        midlet = (MoonTaxi) Phone.start("MoonTaxi", "--propertiesjad", "MoonTaxi.jad",
                "--resizableDevice", "128", "128");
        taxi = (MoonTaxiCanvas) field(BSMenu.class, "canvas").get(midlet);
    }

    static Field field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    static Object get(String name) throws Exception {
        return field(MoonTaxiCanvas.class, name).get(taxi);
    }

    static void set(String name, Object value) throws Exception {
        field(MoonTaxiCanvas.class, name).set(taxi, value);
    }

    static String[] menu() throws Exception {
        Object m = field(BSMenu.class, "menu").get(midlet);
        String[] items = (String[]) field(m.getClass(), "items").get(m);
        int count = field(m.getClass(), "count").getInt(m);
        String[] shown = new String[count];
        System.arraycopy(items, 0, shown, 0, count);
        return shown;
    }

    /** Moves the menu highlight to the item and chooses it with the select key. */
    static void choose(String item) throws Exception {
        Object m = field(BSMenu.class, "menu").get(midlet);
        Field selected = field(m.getClass(), "selected");
        for (int i = 0; !menu()[selected.getInt(m)].equals(item); i++) {
            assertTrue("no menu item " + item, i < menu().length);
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.SELECT);
    }

    /** Stands the taxi, gear down and still, on rank r of the level, while the game makes no frame. */
    static void standOnRank(int r) throws Exception {
        // with no key pressed the game's thread makes no frame: wait for the one under way to end
        set("keyPressed", Boolean.FALSE);
        int pass = sdcycle();
        assertTrue("the game's thread is stuck", Phone.waitFor(() -> sdcycle() != pass, 2000));
        synchronized (taxi) {
            set("yOffSet", Integer.valueOf(162 + taxi.rank[r][0] - 34));
            set("xOffSet", Integer.valueOf(taxi.rank[r][1] + 50 + 5 - 42));
            taxi.verticalspeed = 0;
            taxi.xspd = 0;
            taxi.geardown = true;
        }
        Phone.press('0'); // any key lets the game go on
    }

    /** Waits for the level to be loaded and shown and its opening screen (2 s) to end; any key starts play. */
    static void playing() throws Exception {
        // at a level's end the taxi is still showing: the menu pauses it until the next level is loaded
        boolean on = Phone.waitFor(() -> Phone.current() == taxi && !taxi.paused && !opening(), 8000);
        Thread game = (Thread) get("instance");
        assertTrue("no level plays: opening screen " + opening() + ", paused " + taxi.paused + ", game thread "
                + (game != null && game.isAlive() ? "running" : "ended"), on);
        Phone.press('0');
    }

    @Test
    public void job1NewGameLoadsBehindTheGaugeThenPlays() throws Exception {
        assertEquals("New game", menu()[0]);
        choose("New game");
        assertTrue(Phone.current() instanceof Form || Phone.current() == taxi);
        playing();
        assertEquals(1, taxi.currentlevel);
        assertEquals(3, taxi.lives);
        assertTrue((Boolean) get("keyPressed"));
    }

    static int yOffSet() {
        try { return (Integer) get("yOffSet"); } catch (Exception e) { throw new RuntimeException(e); }
    }

    static int xOffSet() {
        try { return (Integer) get("xOffSet"); } catch (Exception e) { throw new RuntimeException(e); }
    }

    static boolean opening() {
        try { return (Boolean) get("start"); } catch (Exception e) { throw new RuntimeException(e); }
    }

    static int sdcycle() {
        try { return (Integer) get("sdcycle"); } catch (Exception e) { throw new RuntimeException(e); }
    }

    @Test
    public void job1TaxiFliesLeftOfTheStartToTheMapsEdge() throws Exception {
        // up in the air, gear up, then left past the start until the first column's wall
        int y = yOffSet(), lives = taxi.lives;
        Phone.down('2');
        assertTrue("the taxi does not climb", Phone.waitFor(() -> yOffSet() < y - 20, 3000));
        Phone.press('5');
        Phone.down('4');
        boolean flown = Phone.waitFor(() -> xOffSet() < -20, 3000);
        assertTrue("the game stopped left of the start, at xOffSet " + xOffSet(), flown);
        assertTrue("the taxi did not crash into the wall", Phone.waitFor(() -> taxi.lives == lives - 1, 3000));
        Phone.up('4');
        Phone.up('2');
        assertTrue("the level did not restart", Phone.waitFor(() -> xOffSet() == 15 && taxi.geardown, 8000));
    }

    @Test
    public void job2FlyPickUpDeliverCrashNextLevelAndGameOver() throws Exception {
        // the passenger waves while the taxi stands: a flight with the gear up ends in a crash
        assertTrue(Phone.waitFor(() -> taxi.passenger[0] == 0, 5000));
        // thrust burns fuel and lifts the taxi; fire raises the gear; sideways needs the gear up
        int y = yOffSet();
        Phone.down('2');
        assertTrue(Phone.waitFor(() -> yOffSet() < y - 5, 3000));
        Phone.up('2');
        assertTrue(taxi.fuel < 800);
        Phone.press('5');
        assertTrue(Phone.waitFor(() -> !taxi.geardown, 1000));
        Phone.down('6');
        assertTrue(Phone.waitFor(() -> taxi.xspd > 0, 2000));
        Phone.up('6');

        // a soft landing on the waving passenger's pad picks up, the named pad pays fare/10
        standOnRank(0);
        assertTrue(Phone.waitFor(() -> taxi.passenger[0] == -1 && taxi.fare > 0, 2000));
        int score = taxi.score;
        standOnRank(1);
        assertTrue(Phone.waitFor(() -> taxi.journeys == 1, 2000));
        assertTrue(taxi.score > score);

        // belly contact with the gear up is a crash and costs a life
        int lives = taxi.lives;
        synchronized (taxi) {
            set("yOffSet", Integer.valueOf(108 + 20 - 10));
            taxi.geardown = false;
            taxi.verticalspeed = -6;
        }
        assertTrue(Phone.waitFor(() -> taxi.lives == lives - 1, 3000));
        // the passenger who waved during the explosion goes when the level starts again
        assertTrue(Phone.waitFor(() -> taxi.deathcounter == 0 && xOffSet() == 15, 8000));

        // the last journey ends the level: the box, then the next level behind the gauge
        assertTrue(Phone.waitFor(() -> taxi.passenger[0] == 1, 8000));
        standOnRank(1);
        assertTrue(Phone.waitFor(() -> taxi.passenger[0] == -1 && taxi.fare > 0, 2000));
        standOnRank(0);
        assertTrue(Phone.waitFor(() -> taxi.currentlevel == 2, 8000));
        playing();
        assertEquals(0, taxi.journeys);

        // below 0 lives the game ends and the best score is kept
        taxi.lives = 0;
        taxi.score = 123;
        synchronized (taxi) {
            taxi.geardown = false;
            taxi.verticalspeed = -6;
        }
        assertTrue(Phone.waitFor(() -> Phone.current() instanceof Alert, 8000));
        assertTrue(((Alert) Phone.current()).getString().contains("123"));
    }

    @Test
    public void job2NewGameAfterGameOverPlays() throws Exception {
        // the score shows while the game's thread ends
        Thread game = (Thread) get("instance");
        assertTrue("the game thread runs on after the game over", Phone.waitFor(() -> !game.isAlive(), 3000));
        taxi.journeys = 1; // the game ended with a journey of its level done
        Phone.command(Phone.commands().get(0).getLabel());
        choose("New game");
        playing();
        assertEquals(0, taxi.journeys);
        int y = yOffSet();
        Phone.down('2');
        assertTrue("after a game over the new game does not move", Phone.waitFor(() -> yOffSet() < y - 5, 3000));
        Phone.up('2');
    }

    @Test
    public void job3MenuDuringPlayContinueSaveAndLoad() throws Exception {
        taxi.score = 77;
        Phone.press(Phone.SOFT2);
        assertTrue(taxi.paused);
        assertEquals("Continue", menu()[0]);
        choose("Continue");
        assertSame(taxi, Phone.current());
        assertFalse(taxi.paused);

        Phone.press(Phone.SOFT2);
        choose("Save game");
        RecordStore rs = RecordStore.openRecordStore("save", false);
        assertEquals(68, rs.getRecord(1).length);
        rs.closeRecordStore();
        choose("New game");
        playing();
        assertEquals(0, taxi.score);
        Phone.press(Phone.SOFT2);
        choose("Load game");
        playing();
        assertEquals(77, taxi.score);
    }

    @Test
    public void job3aALevelShownBeforeTheLoadingScreensHidePlays() throws Exception {
        // the host may hand the taxi its show before the hide of the change to the loading screen,
        // after the game's thread has ended on the pause
        Thread game = (Thread) get("instance");
        taxi.paused = true;
        assertTrue("the game thread runs on in the pause", Phone.waitFor(() -> !game.isAlive(), 3000));
        Phone.serially(() -> {
            taxi.paused = false;
            taxi.showNotify();
            taxi.hideNotify();
        });
        assertTrue("no game thread", ((Thread) get("instance")).isAlive());
    }

    @Test
    public void job4BestScoreIsKeptInTheStore() throws Exception {
        RecordStore rs = RecordStore.openRecordStore("best", false);
        byte[] b = rs.getRecord(1);
        rs.closeRecordStore();
        assertEquals(123, ((b[0] & 0xFF) << 24) | ((b[1] & 0xFF) << 16) | ((b[2] & 0xFF) << 8) | (b[3] & 0xFF));
        assertEquals(123, field(BSMenu.class, "best").getInt(midlet));
    }

    @Test
    public void job5SoundAndVibrationSwitches() throws Exception {
        Phone.press(Phone.SOFT2);
        Sound tune = new Sound(new byte[] {2, 74, 58}, Sound.FORMAT_TONE);
        choose("Sound");
        BSCanvas.playSound(tune);
        assertEquals(Sound.SOUND_STOPPED, tune.getState());
        choose("Sound");
        tune = new Sound(500, 1000L);
        BSCanvas.playSound(tune);
        assertEquals(Sound.SOUND_PLAYING, tune.getState());
        choose("Vibration");
        assertFalse(field(BSCanvas.class, "vibraOn").getBoolean(null));
    }
}

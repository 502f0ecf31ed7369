/*
 * Drives Moorhen on a 128x128 emulated screen with one MIDlet, in name order. The job tests walk
 * through the splash, menu, play, score form, status, settings, help and about. The rule tests
 * build on the name "Ann" and the record those jobs store. Private fields are read by reflection,
 * and GameScreen's static fields are read and set directly. hold and frames pace key input to the
 * game's frame counter, so each key is seen for a whole frame.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import testkit.Phone;

/** The jobs of Moorhen on a 128x128 screen, in order, on one MIDlet. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MoorhenTest {

    static GameScreen game;

    @BeforeClass
    public static void start() {
        Phone.start("Moorhen", "--propertiesjad", "Moorhen.jad", "--resizableDevice", "128", "128");
    }

    static Object get(Object o, String name) throws Exception {
        // getDeclaredField searches only the object's own class, so fields declared in a
        // superclass are not found.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Holds the key through a whole frame of the game, then leaves it up through one (a shot re-arms on it). */
    static void hold(int key) {
        // The key stays down through a full frame and then up through one, so a shot re-arms
        // before the next hold.
        Phone.down(key);
        frames();
        Phone.up(key);
        frames();
    }

    /** Waits until two frames have begun, so one has run whole; a soft key's pause stops them and shows a list. */
    static void frames() {
        // The lambda can only change array contents: seen[0] keeps the last counter and seen[1]
        // counts changes. Two changes mean one frame ran whole between them. Returning once
        // another screen is current stops the wait from timing out when a pause halts frames.
        int[] seen = {game.frameCounter, 0};
        assertTrue("no frame", Phone.waitFor(() -> {
            if (game.frameCounter != seen[0]) {
                seen[0] = game.frameCounter;
                seen[1]++;
            }
            return seen[1] >= 2 || Phone.current() != game;
        }, 5000));
    }

    /** Highlights the item with the arrow keys and selects it. */
    static void choose(String item) {
        List list = (List) Phone.current();
        int i = 0;
        // The first loop finds the item's index; the second moves one step at a time toward it,
        // DOWN or UP.
        while (!list.getString(i).equals(item))
            i++;
        while (list.getSelectedIndex() != i)
            Phone.press(list.getSelectedIndex() < i ? Phone.DOWN : Phone.UP);
        Phone.press(Phone.SELECT);
    }

    /** The splash ends by itself after 9 s. */
    static void mainMenu() {
        // The 12-second limit is longer than the 9-second splash.
        assertTrue(Phone.waitFor(() -> Phone.current() instanceof List, 12000));
    }

    static String text(Form form) {
        String s = "";
        for (int i = 0; i < form.size(); i++)
            s += form.get(i) instanceof StringItem ? ((StringItem) form.get(i)).getText() : "";
        return s;
    }

    static void play() {
        choose("Play");
        assertTrue(Phone.waitFor(() -> Phone.current() instanceof GameScreen, 5000));
        game = (GameScreen) Phone.current();
        // Waiting for a frame count above 1 ensures the game loop is running before keys are sent.
        assertTrue(Phone.waitFor(() -> game.frameCounter > 1, 2000));
    }

    /** Aims at the hat, which stands still at the start of a round, and shoots it. */
    static void shootHat() throws Exception {
        // The crosshair is set straight onto the hat at (47, 57). Hit flag 11 is the target that
        // MoorhenScoresTest scores 25 as the hat.
        GameScreen.aimX = 47;
        GameScreen.aimY = 57;
        hold('5');
        assertEquals(1, ((int[]) get(GameScreen.scenery, "hitFlag"))[11]);
    }

    /** Ends the round from the pause list; the score form follows. */
    static Form quit() {
        hold(Phone.SOFT2);
        choose("Quit");
        Displayable[] shown = new Displayable[1];
        // The form is captured through an array so the lambda can return it; the wait skips any
        // form still titled "Moorhen".
        assertTrue(Phone.waitFor(() -> (shown[0] = Phone.current()) instanceof Form
                && !((Form) shown[0]).getTitle().equals("Moorhen"), 5000));
        return (Form) shown[0];
    }

    @Test
    public void job1SplashTitleThenMainMenu() {
        assertTrue(Phone.waitFor(() -> Phone.current() instanceof SplashScreen, 5000));
        // Pixel (10, 20) is index 20*128+10 = 2570. Its colour must change within 4.2 seconds
        // while the splash is still up.
        assertEquals(0x004488, Phone.screen(128, 128)[20 * 128 + 10]);
        Phone.sleep(4200);
        assertEquals(0x66BB66, Phone.screen(128, 128)[20 * 128 + 10]);
        mainMenu();
        List menu = (List) Phone.current();
        assertEquals("Moorhen", menu.getTitle());
        String[] items = {"Play", "Status", "Help", "About", "Settings", "Quit"};
        assertEquals(items.length, menu.size());
        for (int i = 0; i < items.length; i++)
            assertEquals(items[i], menu.getString(i));
    }

    @Test
    public void job2PlayAimShootReloadScrollAndPause() throws Exception {
        play();
        int seconds = (Integer) get(game, "secondsLeft");
        // The timer starts between 88 and 90 seconds and must drop within 2 seconds.
        assertTrue(seconds <= 90 && seconds > 87);
        assertTrue(Phone.waitFor(() -> {
            try { return (Integer) get(game, "secondsLeft") < seconds; } catch (Exception e) { return false; }
        }, 2000));
        // The crosshair is drawn in red at the aim position.
        assertEquals(0xFF0000, Phone.screen(128, 128)[GameScreen.aimY * 128 + GameScreen.aimX]);

        // arrows and 2468 move the crosshair, 1379 diagonally
        int[][] moves = {{Phone.RIGHT, 1, 0}, {'4', -1, 0}, {Phone.UP, 0, -1}, {'8', 0, 1},
            {'2', 0, -1}, {Phone.LEFT, -1, 0}, {'6', 1, 0}, {Phone.DOWN, 0, 1},
            {'1', -1, -1}, {'3', 1, -1}, {'7', -1, 1}, {'9', 1, 1}};
        // Each row holds a key and the expected sign of the x and y change; signum allows any step
        // size.
        for (int[] m : moves) {
            int x = GameScreen.aimX, y = GameScreen.aimY;
            hold(m[0]);
            assertEquals(m[1], Integer.signum(GameScreen.aimX - x));
            assertEquals(m[2], Integer.signum(GameScreen.aimY - y));
        }

        // 5 shoots; the hat scores 25
        assertEquals(8, GameScreen.ammo);
        shootHat();
        assertEquals(7, GameScreen.ammo);
        assertTrue(GameScreen.score >= 25);

        // eight shots, then 0 reloads
        for (int i = 0; i < 8; i++)
            hold('5');
        assertEquals(0, GameScreen.ammo);
        hold('0');
        assertEquals(8, GameScreen.ammo);

        // past the left and right edges the landscape scrolls
        int scroll = GameScreen.scrollOffset;
        Phone.down(Phone.LEFT);
        assertTrue(Phone.waitFor(() -> GameScreen.scrollOffset < scroll, 3000));
        Phone.up(Phone.LEFT);
        assertEquals(0, GameScreen.aimX);
        Phone.down(Phone.RIGHT);
        assertTrue(Phone.waitFor(() -> GameScreen.scrollOffset > scroll, 5000));
        Phone.up(Phone.RIGHT);
        assertEquals(128, GameScreen.aimX);

        // a soft key opens the pause list; Continue goes on with the round
        hold(Phone.SOFT1);
        List pause = (List) Phone.current();
        assertEquals("Paused", pause.getTitle());
        String[] items = {"Continue", "Settings", "Help", "Quit"};
        for (int i = 0; i < items.length; i++)
            assertEquals(items[i], pause.getString(i));
        int paused = (Integer) get(game, "secondsLeft");
        Phone.sleep(1500);
        assertEquals(paused, get(game, "secondsLeft"));
        choose("Continue");
        assertSame(game, Phone.current());
        assertTrue(Phone.waitFor(() -> {
            try { return (Integer) get(game, "secondsLeft") < paused; } catch (Exception e) { return false; }
        }, 2000));
    }

    @Test
    public void job3ScoreFormNameBoxAndRecord() throws Exception {
        // The score is taken before quitting because the game-over form must show it. Back leads
        // to the name box, and Back again stores the name with the score.
        int score = GameScreen.score;
        Form form = quit();
        assertEquals("Game over", form.getTitle());
        assertTrue(text(form).contains(score + " points"));
        Phone.command("Back");
        TextBox name = (TextBox) Phone.current();
        assertEquals("Your name", name.getTitle());
        name.setString("Ann");
        Phone.command("Back");
        SaveData stored = new SaveData();
        stored.load();
        assertEquals(score, SaveData.score);
        assertEquals("Ann", stored.getPlayerName().trim());
    }

    @Test
    public void job4StatusShowsTheRecordAndSaveZeroesIt() throws Exception {
        // Status must show "Ann" and the stored points. Save rewrites the record with 0 points,
        // which a fresh load confirms.
        int score = SaveData.score;
        mainMenu();
        choose("Status");
        assertTrue(text((Form) Phone.current()).matches("(?s)\\s*Ann\\s+" + score + " points"));
        Phone.command("Save");
        assertTrue(text((Form) Phone.current()).contains(" 0 points"));
        new SaveData().load();
        assertEquals(0, SaveData.score);
        Phone.command("Cancel");
        assertTrue(Phone.current() instanceof List);
    }

    @Test
    public void job5SettingsHelpAndAbout() throws Exception {
        // Sound starts checked and Vibration unchecked. UP-SELECT then DOWN-SELECT toggles both,
        // and Cancel still leaves soundOff at 1 and vibrationOff at 0 in storage.
        choose("Settings");
        List settings = (List) Phone.current();
        assertEquals("Sound", settings.getString(0));
        assertEquals("Vibration", settings.getString(1));
        assertTrue(settings.isSelected(0));
        assertFalse(settings.isSelected(1));
        Phone.press(Phone.UP, Phone.SELECT, Phone.DOWN, Phone.SELECT);
        Phone.command("Cancel");
        new SaveData().load();
        assertEquals(1, SaveData.soundOff);
        assertEquals(0, SaveData.vibrationOff);

        choose("Help");
        // The help form holds 5 items.
        assertEquals(5, ((Form) Phone.current()).size());
        Phone.command("Back");
        choose("About");
        assertTrue(text((Form) Phone.current()).endsWith("Version: 1.0"));
        Phone.command("Back");
        assertTrue(Phone.current() instanceof List);
    }

    @Test
    public void rule1NewRecordUnderTheSameNameIsStored() throws Exception {
        // A second round that hits the hat stores its score under the same name, and the name box
        // opens already filled with "Ann".
        play();
        shootHat();
        int score = GameScreen.score;
        quit();
        Phone.command("Back");
        assertEquals("Ann", ((TextBox) Phone.current()).getString());
        Phone.command("Back");
        new SaveData().load();
        assertEquals(score, SaveData.score);
    }

    @Test
    public void rule2BadChecksumLosesOnlyTheScore() throws Exception {
        // Changing byte 8 of record 1 must cost only the score; the settings and name still load.
        RecordStore rs = RecordStore.openRecordStore("MH-data", false);
        byte[] data = rs.getRecord(1);
        data[8]++;
        rs.setRecord(1, data, 0, data.length);
        rs.closeRecordStore();
        SaveData stored = new SaveData();
        stored.load();
        assertEquals(0, SaveData.score);
        assertEquals(1, SaveData.soundOff);
        assertEquals(0, SaveData.vibrationOff);
        assertEquals("Ann", stored.getPlayerName().trim());
    }

    @Test
    public void rule3AResumeGoesOnWithTheOneGameThread() throws Exception {
        // Pausing and restarting through MIDletBridge must keep the same gameThread object rather
        // than start another.
        Object thread = get(Phone.midlet(), "gameThread");
        org.microemu.MIDletBridge.getMIDletAccess().pauseApp();
        org.microemu.MIDletBridge.getMIDletAccess().startApp();
        assertSame(thread, get(Phone.midlet(), "gameThread"));
    }
}

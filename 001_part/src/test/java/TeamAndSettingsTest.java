/*
 * Drives the football game's free-kick high score, team editors, settings, help, about and exit
 * screens through simulated key presses, reading and writing game fields by name through the Game
 * helpers. One game is started for the whole class and the tests run in name order, so each test
 * must leave the main menu showing for the next. Later tests rely on earlier ones: the name "Ann"
 * entered in job6 is what job8 expects to reload from the MU0 record store. Persisted data is
 * checked by reading record 1 of the MU1 and MU0 stores directly.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import testkit.Phone;

/** Jobs 6 to 8: the free-kick high score, the team editors, settings, help, about and exit. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TeamAndSettingsTest {

    /**
     * Runs once, so every test shares one running game and its static state.
     */
    @BeforeClass
    public static void start() {
        Game.start();
    }

    /**
     * Opens an existing store without creating it, so a store the game never wrote makes this
     * throw; only record 1 is read, and the store is closed before the stream over its bytes is
     * returned.
     */
    static DataInputStream record(String store) throws Exception {
        RecordStore rs = RecordStore.openRecordStore(store, false);
        byte[] data = rs.getRecord(1);
        rs.closeRecordStore();
        return new DataInputStream(new ByteArrayInputStream(data));
    }

    /**
     * Assumes the main-menu cursor is on the first item: mainItem(4) presses 8 four times, moving
     * down four rows, then 5 to select.
     */
    static void mainItem(int i) {
        for (int k = 0; k < i; k++)
            Game.keys('8');
        Game.keys('5');
    }

    @Test
    public void job6FreeKickTargetHighScoreWithName() {
        mainItem(4);
        Game.until(13);
        assertEquals(Game.s(77), Game.get(Game.screen, "dialogTitle"));
        Game.keys('5');
        Game.until(1);
        MatchScreen b = Game.battle();
        Ball ball = Game.ball();
        assertEquals(4, b.setPieceType);
        // the first kick lands in the bull's-eye: 10 points, and no attempt used
        Game.hold('5');
        assertTrue(Phone.waitFor(() -> (Integer) Game.get(b, "phase") == 0, 3000));
        Game.keys('5');
        assertTrue(Phone.waitFor(() -> (Integer) Game.get(b, "phase") == 1, 5000));
        Phone.betweenFrames(() -> {
            // Addition binds tighter than the shift, so this is (coneIndex + eighthW) << 8, a
            // pixel position moved into the ball's 8-bit fixed point; writing it between frames
            // keeps the game loop from overwriting it mid-update.
            ball.posX = (Integer) Game.get(b, "coneIndex") + MatchScreen.eighthW << 8;
            ball.posY = (Integer) Game.get(b, "coneOffset") + MatchScreen.eighthW << 8;
            // Zeroing both speeds leaves the ball resting on the target, so the kick scores the
            // full 10.
            ball.slideX = ball.velocityY = 0;
        });
        assertTrue(Phone.waitFor(() -> (Integer) Game.get(b, "phase") == 4, 3000));
        assertEquals(10, Game.get(b, "scoreLeft"));
        // A countdown still at 4 shows the bull's-eye kick did not use up an attempt.
        assertEquals(4, b.countdown);
        // five more kicks, then a new best asks for the name
        assertTrue(Phone.waitFor(() -> {
            // Presses only when the kick is ready, and the 200 ms sleep spaces presses out so one
            // kick is not fired twice.
            if (GameScreen.state == 1 && (Integer) Game.get(b, "phase") <= 0)
                Game.hold('5');
            Phone.sleep(200);
            return GameScreen.state == 25;
        }, 60000));
        assertTrue(MatchScreen.bestScore >= 10);
        assertTrue(Phone.waitFor(() -> Phone.current() instanceof Form, 3000));
        ((TextField) ((Form) Phone.current()).get(0)).setString("Ann");
        Phone.command(Game.s(12));
        Game.until(13);
        assertEquals("Ann", MatchScreen.DEFAULT_NAME);
        // Dialog lines are joined so the name and score are found even when the text wraps over
        // two lines.
        assertTrue(String.join(" ", Game.dialog()).contains("Ann: " + MatchScreen.bestScore));
        Game.keys(21);
        Game.until(0);
    }

    @Test
    public void job7FormationPlayerPickerAndKit() throws Exception {
        // formation: the keeper cannot move; slots 1 and 2 swap
        Game.friendly();
        Game.keys('8', '5');
        Game.until(6);
        String one = MatchScreen.playerNames[0][1];
        String two = MatchScreen.playerNames[0][2];
        Game.keys('8', '8', '5');
        assertEquals(-1, Game.get(Game.screen, "animFrame"));
        assertTrue((Integer) Game.get(Game.screen, "tick") > 0);
        Game.keys('2', '2', '5', '8', '8', '5', '5');
        assertEquals(two, MatchScreen.playerNames[0][1]);
        assertEquals(one, MatchScreen.playerNames[0][2]);
        Game.keys(21);
        Game.until(7);
        Game.keys(21);
        Game.until(2);
        Game.keys(21, 21, 21);
        Game.until(0);

        // custom team: a defender from another team takes slot 1
        mainItem(3);
        Game.keys('5');
        Game.until(27);
        Game.keys('8', '5');
        assertTrue(Phone.waitFor(() -> (Short) Game.get(Game.screen, "subState") == 1, 2000));
        // The highlighted label is read before selecting, because the selection replaces the
        // slot's name.
        String chosen = Game.menu()[(Short) Game.get(Game.screen, "selectedIndex")];
        Game.keys('5');
        // Row 5 of playerNames is the custom team, which the picker writes into.
        assertEquals(chosen, MatchScreen.playerNames[5][1]);
        Game.keys(21);
        Game.until(0);
        // kit: the next shirt colour, and the sprites are recoloured
        Game.keys('8', '5');
        Game.until(4);
        Game.keys('8', '5');
        // The shirt colour is read after the kit change so the pixel and the saved record can be
        // compared with it.
        int shirt = GameScreen.negColorTable[5][0];
        Image img = Image.createImage(16, 16);
        ((SpriteFrame[]) Game.get(Game.screen, "leftSprites"))[0].drawClipped(img.getGraphics(), 0, 0);
        int[] px = new int[1];
        // Reads the single pixel at x 8, y 6 of the drawn sprite; masking with 0xFFFFFF below
        // drops the alpha byte so only the RGB value is compared.
        img.getRGB(px, 0, 1, 8, 6, 1, 1);
        assertEquals(shirt, px[0] & 0xFFFFFF);
        Game.keys(21);
        Game.until(0);
        Game.keys(21);
        // leaving the team menu stores the team in MU1 (slots 10 down to 0, then colours 4 to 0)
        DataInputStream in = record("MU1");
        String[] names = new String[11];
        // Slots are stored from 10 down to 0, each as two UTF strings and 3 bytes, so names[slot]
        // ends up indexed by slot; only the first string is kept.
        for (int slot = 10; slot >= 0; slot--) {
            names[slot] = in.readUTF();
            in.readUTF();
            in.skipBytes(3);
        }
        assertEquals(chosen, names[1]);
        // After the 11 slots come five ints for colours 4 to 0: skipping 16 bytes passes colours 4
        // to 1 and lands on colour 0, the shirt.
        in.skipBytes(4 * 4);
        assertEquals(shirt, in.readInt());
        // after a restart (palette indices back to their defaults, the kit from MU1) the kit
        // editor keeps the saved shirt
        Game.set(Game.screen, "primaryColor", 0);
        Game.set(Game.screen, "secondaryColor", 1);
        Phone.waitFor(() -> Game.menu() == Game.get(Game.screen, "mainMenu"), 3000);
        mainItem(3);
        Game.keys('8', '5');
        Game.until(4);
        assertEquals(shirt, GameScreen.negColorTable[5][0]);
        Game.keys(21);
        Game.until(0);
        Game.keys(21);
    }

    @Test
    public void job7PickerOffersTheKeepersOfAllFiveTeams() {
        // the custom team's own keeper is none of theirs, so all five are offered
        Phone.waitFor(() -> Game.menu() == Game.get(Game.screen, "mainMenu"), 3000);
        mainItem(3);
        Game.keys('5');
        Game.until(27);
        Game.keys('5');
        assertTrue(Phone.waitFor(() -> (Short) Game.get(Game.screen, "subState") == 1, 2000));
        // The custom team's keeper matches none of the five teams, so all five keepers appear.
        assertEquals(5, Game.menu().length);
        assertEquals((short) 0, Game.get(Game.screen, "selectedIndex"));
        Game.keys('8', '8', '8', '8', '5');
        // The fifth row (index 4) was picked, so team 4's keeper now fills the custom team's
        // keeper slot.
        assertEquals(MatchScreen.playerNames[4][0], MatchScreen.playerNames[5][0]);
        Game.keys(21);
        Game.until(0);
        Game.keys(21);
    }

    @Test
    public void job8SettingsKeptHelpAboutExit() throws Exception {
        Phone.waitFor(() -> Game.menu() == Game.get(Game.screen, "mainMenu"), 3000);
        mainItem(5);
        // Kept so the toggle can be checked in both directions and restored before the reload.
        boolean music = GameCanvas.musicEnabled;
        Game.keys('5', '8', '5', '8', '5');
        assertEquals(!music, GameCanvas.musicEnabled);
        assertTrue(GameScreen.twoPlayers);
        assertEquals(1, GameScreen.optionMode);
        assertEquals(Game.s(38), Game.menu()[2]);
        Game.keys(21);
        Game.until(0);
        mainItem(6);
        Game.until(11);
        assertEquals(Game.s(19), Game.get(Game.screen, "dialogTitle"));
        Game.keys('5');
        Game.until(0);
        mainItem(7);
        Game.until(11);
        assertEquals(Game.s(20), Game.get(Game.screen, "dialogTitle"));
        Game.keys('5');
        Game.until(0);
        // Kept to compare with the best score after the record store is reloaded.
        int best = MatchScreen.bestScore;
        mainItem(8);
        assertTrue(Phone.waitFor(() -> !Game.screen.running, 3000));
        // exit keeps settings, best score and name in MU0; the boot load brings them back
        DataInputStream in = record("MU0");
        // MU0 starts with the music flag, a second boolean that is not checked here, then the
        // option mode as an int.
        assertEquals(!music, in.readBoolean());
        in.readBoolean();
        assertEquals(1, in.readInt());
        // Every value is cleared first, so the asserts after the load prove the values came from
        // MU0.
        GameCanvas.musicEnabled = music;
        GameScreen.twoPlayers = false;
        GameScreen.optionMode = 0;
        MatchScreen.bestScore = 0;
        MatchScreen.DEFAULT_NAME = "";
        // loadRecordStore is not public, so it is reached by reflection and called as the boot
        // load would call it.
        Method load = GameScreen.class.getDeclaredMethod("loadRecordStore", String.class, int.class);
        load.setAccessible(true);
        assertTrue((Boolean) load.invoke(Game.screen, "MU0", 0));
        assertEquals(!music, GameCanvas.musicEnabled);
        assertTrue(GameScreen.twoPlayers);
        assertEquals(1, GameScreen.optionMode);
        assertEquals(best, MatchScreen.bestScore);
        // "Ann" was entered in job6, which name order runs before this test.
        assertEquals("Ann", MatchScreen.DEFAULT_NAME);
    }
}

/*
 * Starts the Metris MIDlet once on the default handset and shares it, and its game screen, across
 * all tests. The tests run in name order, job1 to job8 and then rule1 and rule2, and each one
 * starts from the screen and state the previous one left: job8 expects the scores, keys and
 * options set in job3, job5 and job7 to come back after a restart. Helpers read private fields by
 * reflection, pick list entries by their text, start a game and drop bricks until the game-over
 * form appears, and join the five control keys into one string.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import testkit.Phone;

/** The jobs of Metris on the default handset, one MIDlet, in order; then the rules they rest on. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MetrisTest {

    /**
     * Set once in start; game is the MIDlet's own screenGame, so the tests watch the same object
     * the game thread updates.
     */
    static Metris m;
    static ScreenGame game;

    @BeforeClass
    public static void start() {
        m = (Metris) Phone.start("Metris", "--propertiesjad", "Metris.jad");
        game = m.screenGame;
    }

    /**
     * getDeclaredField sees only the object's own class; a reflection failure becomes a
     * RuntimeException.
     */
    static Object field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The board is indexed [column][row]; the tests treat index length - 1 as the bottom row.
     */
    static Brick[][] board() {
        return (Brick[][]) field(m.pit, "currentPitBoard");
    }

    /** Highlights the entry of the current list that starts with text and selects it. */
    static void pick(String text) {
        // The cast throws ClassCastException when the current screen is not a List.
        List l = (List) Phone.current();
        for (int i = 0; i < l.size(); i++) {
            // The first entry whose text starts with the given text wins, so "Next (on)" and
            // "Grid" match labels that change with the option's state.
            if (l.getString(i).startsWith(text)) {
                l.setSelectedIndex(i, true);
                Phone.command("Select");
                return;
            }
        }
        fail("no " + text + " in " + l.getTitle());
    }

    /** Any key on the title starts a game; it runs once its screen has been painted. */
    static void newGame() {
        Phone.press('1');
        assertSame(game, Phone.current());
        // A game only counts as started once gameState reaches in-progress, which the test allows
        // 2 s for.
        assertTrue(Phone.waitFor(() -> game.gameState == ScreenGame.STATE_GAME_IN_PROGRESS, 2000));
    }

    /** Drops bricks until the game-over form shows. */
    static Form playToTheEnd(int dropKey) {
        newGame();
        // Allows at most 80 presses; if the current screen is then something other than a Form,
        // the cast below throws.
        for (int i = 0; i < 80 && !(Phone.current() instanceof Form); i++) {
            Phone.press(dropKey);
        }
        return (Form) Phone.current();
    }

    /**
     * The order is rotate, left, right, down, drop, which the expected strings in job5 and job8
     * follow.
     */
    static String keys() {
        Controls c = m.controls;
        return c.getRotateKey() + " " + c.getLeftKey() + " " + c.getRightKey() + " " + c.getDownKey() + " " + c.getDropKey();
    }

    @Test
    public void job1TitleCommandsAndAnyKeyStartsAGame() {
        // An Alert may show before the title; its first command dismisses it.
        if (Phone.current() instanceof Alert) {
            Phone.command(Phone.commands().get(0).getLabel());
        }
        assertSame(m.screenTitle, Phone.current());
        Phone.command("Options");
        assertEquals("Options", ((List) Phone.current()).getTitle());
        Phone.command("Back");
        Phone.command("Scores");
        assertSame(m.screenScoreBoard, Phone.current());
        Phone.command("Ok");
        newGame();
    }

    @Test
    public void job2PlayFallMoveRotateDropLinesLevelPauseQuit() {
        Brick b = m.pit.fallingBrick;
        int y = b.yPosition;
        // Waits for a step of the game thread, so the brick's moves below are tested while it
        // falls.
        assertTrue(Phone.waitFor(() -> b.yPosition > y, 2000));
        int x = b.xPosition;
        Phone.press(Phone.LEFT);
        assertEquals(x - 1, b.xPosition);
        Phone.press(Phone.RIGHT);
        assertEquals(x, b.xPosition);
        int o = b.orientation;
        Phone.press(Phone.UP);
        // The orientation wraps by the count of orientations: a brick with two, such as BrickZ,
        // goes from 1 back to 0.
        assertEquals((o + 1) % b.brickBits.length, b.orientation);

        // two full rows under the brick: landing +1, each line +10; 110 points is level 2
        Brick[][] bd = board();
        // The bottom two rows are filled while the pit's monitor is held, the lock the test takes
        // against the game thread.
        synchronized (m.pit) {
            for (int c = 0; c < bd.length; c++) {
                bd[c][bd[c].length - 1] = bd[c][bd[c].length - 2] = m.pit.nextBrick;
            }
        }
        // Worked score: 89 + 1 for landing + 2 * 10 for the two lines = 110. The test expects 110
        // to mean level 2 and a gameSpeed of 755.
        game.score = 89;
        Phone.press(Phone.DOWN);
        assertEquals(110, game.score);
        assertEquals(2, game.level);
        assertEquals(755, field(game, "gameSpeed"));
        assertNull(bd[0][bd[0].length - 2]);

        Phone.command("Pause");
        Brick f = m.pit.fallingBrick;
        int fx = f.xPosition, fy = f.yPosition;
        // While paused, LEFT and a second of waiting must leave the brick where it was.
        Phone.press(Phone.LEFT);
        Phone.sleep(1000);
        assertEquals(fx, f.xPosition);
        assertEquals(fy, f.yPosition);
        Phone.command("Continue");
        assertTrue(Phone.waitFor(() -> f.yPosition > fy, 2000));
        // Quit ends the game as well as going back to the title.
        Phone.command("Quit");
        assertSame(m.screenTitle, Phone.current());
        assertEquals(ScreenGame.STATE_GAME_OVER, game.gameState);
    }

    @Test
    public void job3GameOverAsksANameAndTheTableKeepsIt() {
        Form form = playToTheEnd(Phone.DOWN);
        int score = game.score;
        assertEquals("Game Over", form.getTitle());
        // The form's first item has the score followed by a newline; the second says the place.
        assertEquals("Your score: " + score + "\n", ((StringItem) form.get(0)).getText());
        assertEquals("1st place!", ((StringItem) form.get(1)).getText());
        ((TextField) form.get(2)).setString("Ann");
        Phone.command("Ok");
        assertSame(m.screenTitle, Phone.current());
        assertEquals("Ann", m.scoreBoard.getName(0));
        assertEquals("" + score, m.scoreBoard.getScore(0));

        // an empty name is taken as it is
        playToTheEnd(Phone.DOWN);
        int second = game.score;
        Phone.command("Ok");
        // The second game goes above the first only if its score is higher; a tie puts it at index
        // 1. For example, 25 then 30 puts the empty name at 0.
        int at = second > score ? 0 : 1;
        assertEquals("", m.scoreBoard.getName(at));
        assertEquals("" + second, m.scoreBoard.getScore(at));
    }

    @Test
    public void job4ScoreTableFromTheTitle() {
        Phone.command("Scores");
        int[] px = Phone.screen(176, 176);
        // Rows start one pixel below the bold underlined heading font, and each row is as tall as
        // the small monospace font.
        int top = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD | Font.STYLE_UNDERLINED, Font.SIZE_MEDIUM).getHeight() + 1;
        int row = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL).getHeight();
        // The first row must have ink, and the fourth row must be blank, with only the two scores
        // from job3 in the table.
        assertTrue(inked(px, top, top + row));
        assertFalse(inked(px, top + 3 * row, top + 4 * row));
        Phone.command("Ok");
        assertSame(m.screenTitle, Phone.current());
    }

    /**
     * Scans every pixel of rows y0 to y1 - 1 on a 176-wide screen and returns true at the first
     * one that is not white.
     */
    static boolean inked(int[] px, int y0, int y1) {
        for (int i = y0 * 176; i < y1 * 176; i++) {
            if (px[i] != 0xFFFFFF) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void job5ControlsViewPresetsAndRedefine() {
        Phone.command("Options");
        pick("Controls");
        pick("View");
        assertSame(m.screenControls, Phone.current());
        Phone.command("Ok");
        pick("Default1");
        assertEquals("-1 -3 -4 -10 -2", keys());
        Phone.command("Ok");
        pick("Default2");
        // Default2 sets keys by character code: 50 to 56 are the digits '2', '4', '6', '5' and
        // '8'.
        assertEquals("50 52 54 53 56", keys());

        // the new keys drive the game; holding down falls fast until released
        Phone.command("Ok");
        Phone.command("Back");
        Phone.command("Back");
        newGame();
        int x = m.pit.fallingBrick.xPosition;
        // Under Default2, '4' (52) moves left; holding '5' (53, down) sets gameSpeed to 100 until
        // the key is released.
        Phone.press('4');
        assertEquals(x - 1, m.pit.fallingBrick.xPosition);
        Phone.down('5');
        assertEquals(100, field(game, "gameSpeed"));
        Phone.up('5');
        assertEquals(800, field(game, "gameSpeed"));
        Phone.command("Quit");

        Phone.command("Options");
        pick("Controls");
        pick("Change");
        assertSame(m.screenSetupControls, Phone.current());
        // The second UP repeats the key just given to rotate, so the screen must flag it as
        // already used and wait for another key.
        Phone.press(Phone.UP, Phone.UP);
        assertEquals(Boolean.TRUE, field(m.screenSetupControls, "keyAlreadyUsed"));
        // These keys fill left, right, down and drop, and rotate keeps -1, so the result is "-1 52
        // 54 53 56".
        Phone.press('4', '6', '5', '8');
        assertSame(m.screenControls, Phone.current());
        assertEquals("-1 52 54 53 56", keys());
        Phone.command("Ok");
        Phone.command("Back");
        Phone.command("Back");
    }

    @Test
    public void job6LayoutEditorAndReset() {
        Phone.command("Options");
        pick("Display");
        pick("Change");
        Phone.command("Ok");
        assertSame(m.screenSetupDisplay, Phone.current());
        // Each command moves the editor on to the next element: pit position, pit width, brick
        // size, then the info panel.
        int px = m.pit.getX();
        Phone.press(Phone.LEFT);
        assertEquals(px - 1, m.pit.getX());
        Phone.command("Pit Pos");
        Phone.press(Phone.RIGHT);
        assertEquals(11, m.pit.getPitWidth());
        Phone.command("Pit Size");
        Phone.press(Phone.DOWN);
        assertEquals(10, Brick.getSize());
        Phone.command("Brick Size");
        int ix = m.infoPanel.getX();
        Phone.press(Phone.LEFT);
        assertEquals(ix - 1, m.infoPanel.getX());
        // SELECT centres everything on the 176 width: area is 2 + width 11 * brick size 10 + the
        // panel width. The pit starts at (176 - area) / 2, and the panel's x is 112 (2 + 110) plus
        // half the panel width past that.
        Phone.press(Phone.SELECT);
        int area = 2 + 11 * 10 + m.infoPanel.getWidth();
        assertEquals((176 - area) / 2, m.pit.getX());
        assertEquals((176 - area) / 2 + 112 + m.infoPanel.getWidth() / 2, m.infoPanel.getX());
        Phone.command("Info Pos");
        Phone.command("Ok");
        assertSame(m.screenTitle, Phone.current());

        Phone.command("Options");
        pick("Display");
        // Reset must bring back width 10, brick size 9, pit x 16 and panel x 133.
        pick("Reset");
        assertSame(m.screenTitle, Phone.current());
        assertEquals(10, m.pit.getPitWidth());
        assertEquals(9, Brick.getSize());
        assertEquals(16, m.pit.getX());
        assertEquals(133, m.infoPanel.getX());
    }

    @Test
    public void job7GridNextAndWierdOptions() {
        Phone.command("Options");
        pick("Game");
        pick("Grid");
        // DOWN then SELECT chooses the second choice, which the list shows as "off".
        Phone.press(Phone.DOWN, Phone.SELECT);
        pick("Next (on)");
        Phone.press(Phone.DOWN, Phone.SELECT);
        assertEquals("Grid (off)", ((List) Phone.current()).getString(0));
        assertEquals("Next (off)", ((List) Phone.current()).getString(1));
        pick("Wierd!");
        Phone.press(Phone.DOWN, Phone.SELECT);
        Phone.command("Back");
        Phone.command("Back");
        Phone.command("Back");
        assertEquals(1, m.screenOptions.wierdChoiceGroup.getSelectedIndex());

        newGame();
        Image img = Image.createImage(176, 176);
        // Paints into an offscreen 176x176 image: with the grid off, the first pixel must be the
        // pit fill, and with Next off, the whole next-brick box must be 0xFFFF46.
        m.pit.paintBrick(img.getGraphics(), 0, 0, null);
        m.infoPanel.paintAll(img.getGraphics());
        int[] px = new int[176 * 176];
        img.getRGB(px, 0, 176, 0, 0, 176, 176);
        assertEquals(Colour.PIT_FILL, px[0] & 0xFFFFFF);
        int size = m.infoPanel.getPanelSize() - 4;
        int[] box = new int[size * size];
        int top = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL).getHeight() + 3;
        img.getRGB(box, 0, size, m.infoPanel.getX() - m.infoPanel.getPanelSize() / 2 + 2, m.infoPanel.getY() + top, size, size);
        for (int p : box) {
            assertEquals(0xFFFF46, p & 0xFFFFFF);
        }

        // "Add lines": when the counter has run out, a landing pushes up a row with one to three holes;
        // set and read just after a tick of the game thread, which counts the counter down
        Brick b = m.pit.fallingBrick;
        int y = b.yPosition;
        assertTrue(Phone.waitFor(() -> b.yPosition > y, 2000));
        // Zeroed just after a tick, as the comment above says; '8' (drop) makes the landing that
        // adds the row and must reset the counter to WIERD_COUNTER.
        game.wierdCounter = 0;
        Phone.press('8');
        int holes = 0;
        for (Brick[] column : board()) {
            holes += column[column.length - 1] == null ? 1 : 0;
        }
        assertTrue(holes >= 1 && holes <= 3);
        assertEquals(ScreenGame.WIERD_COUNTER, game.wierdCounter);
        Phone.command("Quit");
    }

    @Test
    public void job8EverythingComesBackAfterARestart() {
        // The first entry is kept, then destroyApp runs; the state in memory is then changed, so
        // only what startApp reads back can pass the checks. The name is compared trimmed.
        String name = m.scoreBoard.getName(0), score = m.scoreBoard.getScore(0);
        m.destroyApp(true);
        m.controls.reset1();
        m.screenOptions.setGridState(1);
        m.screenOptions.setNextState(1);
        m.screenOptions.wierdChoiceGroup.setSelectedIndex(0, true);
        m.scoreBoard.setName(0, null);
        m.infoPanel.setX(62);
        m.pit.setX(0);

        m.startApp();
        assertEquals(name, m.scoreBoard.getName(0).trim());
        assertEquals(score, m.scoreBoard.getScore(0));
        assertEquals("-1 52 54 53 56", keys());
        assertEquals(0, m.screenOptions.getGridState());
        assertEquals(0, m.screenOptions.getNextState());
        assertEquals(1, m.screenOptions.wierdChoiceGroup.getSelectedIndex());
        assertEquals(16, m.pit.getX());
        assertEquals(133, m.infoPanel.getX());
    }

    @Test
    public void rule1AScoreNotAboveTheLastEntryAsksNoName() {
        // Fills every place with 1000, so a score that is not above the last entry gets a one-item
        // form with no name field.
        for (int i = 0; i < m.scoreBoard.size(); i++) {
            m.scoreBoard.update("Top", 1000);
        }
        Form form = playToTheEnd('8');
        assertEquals(1, form.size());
        Phone.command("Ok");
        assertSame(m.screenTitle, Phone.current());
        assertEquals("1000", m.scoreBoard.getScore(m.scoreBoard.size() - 1));
    }

    @Test
    public void rule2RemovingBricksWaitsForTheCounter() {
        // Index 2 is the "Wierd" choice this rule tests.
        m.screenOptions.wierdChoiceGroup.setSelectedIndex(2, true);
        Brick[][] bd = board();
        synchronized (m.pit) {
            for (Brick[] column : bd) {
                java.util.Arrays.fill(column, m.pit.nextBrick);
            }
            // With the counter at 5 nothing is removed; at 0, between 1 and 8 cells of the full
            // board must become empty and the counter must start again.
            game.wierdCounter = 5;
            m.pit.checkForWierdness();
            assertEquals(0, count(bd, null));
            game.wierdCounter = 0;
            m.pit.checkForWierdness();
            assertTrue(count(bd, null) >= 1 && count(bd, null) <= 8);
        }
        assertEquals(ScreenGame.WIERD_COUNTER, game.wierdCounter);
    }

    /**
     * Compares by reference, so passing null counts the empty cells.
     */
    static int count(Brick[][] bd, Brick b) {
        int n = 0;
        for (Brick[] column : bd) {
            for (Brick cell : column) {
                n += cell == b ? 1 : 0;
            }
        }
        return n;
    }
}

/*
 * Drives one emulated mobile Blocks MIDlet through its jobs in name order, so each job starts from
 * the screen and game state the one before left: splash, menu, play, pause, game over with a name,
 * then high scores, options and exit. Helpers pick a list row one key press at a time and read the
 * high score form back as one string. Two tests work on the table and on row clearing directly,
 * without the screens.
 */
package CalraLin;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import org.microemu.MIDletBridge;

import testkit.Phone;

/** The jobs of mobile Blocks in the emulator, in order, on one MIDlet. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BlocksTest {

    static GameScreen game;

    @BeforeClass
    public static void start() {
        Phone.start("CalraLin.GameMIDlet", "--propertiesjad", "CalraLin.jad");
        game = GameMIDlet.gameScreen;
    }

    /**
     * The current screen must be a List. Its selection moves one press at a time until it reaches
     * row, and then that row is selected.
     */
    static void choose(int row) {
        List menu = (List) Phone.current();
        while (menu.getSelectedIndex() > row)
            Phone.press(Phone.UP);
        while (menu.getSelectedIndex() < row)
            Phone.press(Phone.DOWN);
        Phone.press(Phone.SELECT);
    }

    /**
     * Each item of the high score form must be a StringItem; their texts are joined with nothing
     * between them.
     */
    static String listed() {
        Form f = GameMIDlet.highScores;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < f.size(); i++)
            sb.append(((StringItem) f.get(i)).getText());
        return sb.toString();
    }

    @Test
    public void job1SplashShowsTheVersionThenAKeyShowsTheMenu() {
        assertTrue(Phone.current() instanceof Splash);
        int[] px = Phone.screen(176, 220);
        // "1.0": the 1 is the right-hand column of the glyph at x 4, the dot at (8,51)
        assertEquals(0, px[49 * 176 + 6]);
        // An index is y times the 176-pixel width plus x, so this is (4,49), left of the 1's
        // column, which keeps the colour 0xE0E0FF.
        assertEquals(0xE0E0FF, px[49 * 176 + 4]);
        assertEquals(0, px[51 * 176 + 8]);
        Phone.press('1');
        assertSame(GameMIDlet.mainMenu, Phone.current());
    }

    @Test
    public void job2NewGamePiecesFallMoveAndRowsScore() {
        choose(0);
        assertSame(game, Phone.current());
        assertNotNull(game.gameTimer);
        int y = game.pieceY, x = game.pieceX;
        // At level 1 a tick comes every 700 - 60 * 0 = 700 ms, well inside the 2 s wait.
        assertTrue(Phone.waitFor(() -> game.pieceY > y, 2000));
        Phone.press(Phone.LEFT);
        assertEquals(x - 1, game.pieceX);

        // a bottom row full but for the falling piece's columns clears and scores
        synchronized (game) {
            // The lock keeps the timer's synchronized tick from moving the piece meanwhile. low is
            // the largest y among the piece's cells, its bottom row in its 4x4 box.
            int low = 0;
            for (int i = 1; i < 8; i += 2)
                low = Math.max(low, game.cells[i]);
            for (int c = 0; c < GameScreen.COLS; c++)
                game.board[GameScreen.ROWS - 1][c] = 1;
            // Only the columns under the piece's lowest cells stay empty, so the dropped piece
            // alone can complete the row.
            for (int i = 0; i < 8; i += 2)
                if (game.cells[i + 1] == low)
                    game.board[GameScreen.ROWS - 1][game.pieceX + game.cells[i]] = 0;
        }
        // SELECT acts as fire: the piece falls until its lowest cells fill the gaps, and tick
        // lands it. One row at level 1 scores 10 * 1 * 1 = 10.
        Phone.press(Phone.SELECT);
        assertEquals(10, game.gameScore);
    }

    @Test
    public void job3PausedMidletHoldsTheGameAndAKeyGoesOn() {
        MIDletBridge.getMIDletAccess().pauseApp();
        assertNull(game.gameTimer);
        assertTrue(game.paused);
        int y = game.pieceY;
        // 900 ms is longer than one 700 ms tick, so a running timer would have moved the piece.
        Phone.sleep(900);
        assertEquals(y, game.pieceY);
        // On a paused game any key only resumes it and restarts the timer; '0' moves nothing.
        Phone.press('0');
        assertNotNull(game.gameTimer);
        assertTrue(Phone.waitFor(() -> game.pieceY > y, 2000));
    }

    @Test
    public void job4GameOverAsksANameAndTheTableKeepsIt() throws Exception {
        // drop pieces until the stack reaches the top (the timer's thread may end it, then ask the name)
        assertTrue(Phone.waitFor(() -> {
            // While the game runs, each pass hard-drops another piece. The wait ends once gameOver
            // has cancelled the timer and a form is shown.
            if (game.gameTimer != null)
                Phone.press(Phone.SELECT);
            return game.gameTimer == null && Phone.current() instanceof Form;
        }, 20000));
        Form name = (Form) Phone.current();
        // The name is set in the field rather than typed; OK is expected to store it and return to
        // the menu.
        HighScores.readName.setString("ANN");
        Phone.command("OK");
        assertSame(GameMIDlet.mainMenu, Phone.current());
        // listed() is also the failure message, so a failing run shows the whole table.
        assertTrue(listed(), listed().startsWith(" 1. ANN [10]"));

        // kept in RMS: the table reads back from record 1 of "scores"
        HighScores.scores[0] = 0;
        HighScores.names[0] = "";
        HighScores.scoresRS = RecordStore.openRecordStore("scores", false);
        assertTrue(HighScores.readHighScores());
        HighScores.scoresRS.closeRecordStore();
        assertEquals(10, HighScores.scores[0]);
        assertEquals("ANN", HighScores.names[0]);
    }

    @Test
    public void job5HighScoresOptionsAndExit() {
        choose(2);
        assertSame(GameMIDlet.highScores, Phone.current());
        Phone.command("Back");
        choose(1);
        assertSame(GameMIDlet.options, Phone.current());
        // Back keeps the value, and newGame takes it as the first level, so the delay becomes 700
        // - 60 * 2 = 580 ms.
        Options.startLevel.setValue(3);
        Phone.command("Back");
        choose(0);
        assertEquals(3, game.level);
        assertTrue(game.delay() < 700);
        // The timer is stopped before leaving. The menu is set directly because the game screen's
        // only command is Pause.
        game.pauseGame();
        Phone.access().setCurrent(GameMIDlet.mainMenu);
        choose(3);
        assertNull(GameMIDlet.instance);
    }

    @Test
    public void scoreTableRanksTiesBelowAndDropsTheTenth() {
        // The table holds 100, 90, down to 10 for P0 to P9.
        HighScores h = GameMIDlet.highScores;
        for (int i = 0; i < 10; i++) {
            HighScores.scores[i] = 100 - 10 * i;
            HighScores.names[i] = "P" + i;
        }
        // A score of 10 only ties the last entry and does not get in; 11 beats it.
        assertFalse(h.checkScore(10));
        assertTrue(h.checkScore(11));
        // A score of 50 ties P5, so the new entry goes below it at index 6. The entries after it
        // shift down and the old last, 10, falls off, leaving 20 at index 9.
        h.addScore(50, "TIE");
        assertEquals("P5", HighScores.names[5]);
        assertEquals("TIE", HighScores.names[6]);
        assertEquals(20, HighScores.scores[9]);
    }

    @Test
    public void fullRowsClearTogetherAndTheLevelRises() {
        GameScreen g = new GameScreen();
        g.level = g.firstLevel = 1;
        g.rows = 8;
        // The two bottom rows are full, with a lone cell at column 0 just above them.
        for (int y = GameScreen.ROWS - 2; y < GameScreen.ROWS; y++)
            for (int c = 0; c < GameScreen.COLS; c++)
                g.board[y][c] = 1;
        g.board[GameScreen.ROWS - 3][0] = 2;
        // Both rows clear in one call, and because the loop looks at a row again after each clear,
        // the lone cell comes down two rows. The score is 10 * 2 * 1 = 20. rows goes from 8 to 10,
        // and 1 < 1 + 10 / 10 = 2 raises the level and starts a timer.
        g.clearRows();
        assertEquals(20, g.gameScore);
        assertEquals(2, g.level);
        assertEquals(2, g.board[GameScreen.ROWS - 1][0]);
        assertEquals(0, g.board[GameScreen.ROWS - 3][0]);
        // This cancels the timer that the level rise started on this screen.
        g.gameTimer.cancel();
    }
}

import static org.junit.Assert.*;

import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import testkit.Phone;

/** The jobs of the pairs game on a 128x128 screen, in order, on one MIDlet. Select is the right soft key. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RandomLinesTest {

    static randomLines midlet;
    static randomLinesCanvas game;

    @BeforeClass
    public static void start() {
        midlet = (randomLines) Phone.start("randomLines", "--propertiesjad", "randomLines.jad",
                "--resizableDevice", "128", "128");
    }

    static void page(int p) {
        assertTrue("page " + p + ", at " + game.page, Phone.waitFor(() -> game.page == p, 10000));
    }

    /** From the menu (page 2) or the pause list (page 6): moves to the row and selects it. */
    static void choose(int row) {
        assertSame(game, Phone.current());
        for (int i = 0; i < 9 && game.strtScr.selRectPos != row; i++)
            Phone.press(Phone.DOWN);
        assertEquals(row, game.strtScr.selRectPos);
        Phone.press(Phone.SOFT2);
    }

    /** Opens the two doors at (r1,c1) and (r2,c2), moving the cursor there with the arrow keys. */
    static void open(int r1, int c1, int r2, int c2) {
        // after a wrong pair the game takes picks again only once its next tick has cleared it
        assertTrue(Phone.waitFor(() -> !randomLinesCanvas.flag1 && !randomLinesCanvas.flag2, 3000));
        goTo(r1, c1);
        Phone.press('5');
        goTo(r2, c2);
        Phone.press('5');
        // the second door must finish opening before the pair is judged
        assertTrue(Phone.waitFor(() -> game.value == 0 && game.value1 == 0, 3000));
    }

    static void goTo(int r, int c) {
        for (int i = 0; i < 6 && game.cursorY != r; i++) Phone.press(game.cursorY < r ? Phone.DOWN : Phone.UP);
        for (int i = 0; i < 6 && game.cursorX != c; i++) Phone.press(game.cursorX < c ? Phone.RIGHT : Phone.LEFT);
        assertEquals("cursor row", r, game.cursorY);
        assertEquals("cursor column", c, game.cursorX);
    }

    /** Opens every pair of the board in turn. */
    static void clearBoard(int rows, int cols) {
        boolean[][] done = new boolean[rows][cols];
        for (int r = 0; r < rows; r++)
            for (int c = 0; c < cols; c++)
                if (!done[r][c])
                    for (int r2 = 0; r2 < rows; r2++)
                        for (int c2 = 0; c2 < cols; c2++)
                            if ((r2 != r || c2 != c) && !done[r2][c2] && !done[r][c]
                                    && game.board[r2][c2] == game.board[r][c]) {
                                int over = game.over;
                                open(r, c, r2, c2);
                                assertEquals(over + 1, game.over);
                                done[r][c] = done[r2][c2] = true;
                            }
    }

    @Test
    public void job1LogoLoadsThenStartScreenAndMenu() {
        assertTrue(Phone.current() instanceof LogoCanvas);
        // the timer shows the game, then lets go of the logo
        assertTrue(Phone.waitFor(() -> Phone.current() instanceof randomLinesCanvas && midlet.lg == null, 10000));
        game = midlet.canvas;
        assertEquals(randomLinesCanvas.totalMedia, randomLinesCanvas.loadedMedia);
        assertNull(midlet.lg);
        page(1);
        Phone.press(Phone.SOFT2);
        page(2);
        Phone.press(Phone.UP);
        assertEquals(6, game.strtScr.selRectPos);
        Phone.press(Phone.DOWN);
        assertEquals(0, game.strtScr.selRectPos);
    }

    @Test
    public void job2PlayEasyPairsStayOpenOthersCloseAndTheClockRuns() {
        choose(0);
        page(88);
        Phone.press(Phone.SOFT2);
        page(3);
        assertEquals(1, game.level);
        // every deal can put any symbol in any cell, the last one too
        java.util.Set<Integer> last = new java.util.HashSet<Integer>();
        for (int i = 0; i < 30; i++) {
            synchronized (game) {
                game.init();
            }
            last.add(game.board[3][3]);
        }
        assertTrue(last.size() > 1);
        for (int r = 0; r < 4; r++)
            for (int c = 0; c < 4; c++)
                assertEquals(1, game.door[r][c]);
        assertTrue(Phone.waitFor(() -> game.tK.ms > 0 || game.tK.sec > 0, 3000));

        // two different symbols close again
        int r2 = 0, c2 = 1;
        while (game.board[r2][c2] == game.board[0][0])
            c2++;
        open(0, 0, r2, c2);
        final int cr = r2, cc = c2;
        assertTrue(Phone.waitFor(() -> game.door[0][0] == 1 && game.door[cr][cc] == 1, 3000));
        assertEquals(0, game.over);

        clearBoard(4, 4);
        assertEquals(8, game.over);
        assertTrue(game.gameOver);
    }

    @Test
    public void job3ARecordAsksANameAndIsSavedOtherwiseTheTimeShows() throws Exception {
        assertTrue(Phone.waitFor(() -> Phone.current() instanceof Form, 15000));
        midlet.highScoreName_TF.setString("ANN");
        Phone.command("Save");
        page(99);
        assertEquals("ANN", randomLinesCanvas.rnames[0]);
        int best = game.rscores[0];
        assertTrue(best > 0);

        // a slower game is no record: the time shows, the table stays
        Phone.press(Phone.SOFT2);
        page(2);
        choose(0);
        page(88);
        Phone.press(Phone.SOFT2);
        page(3);
        assertEquals(1, game.level);
        clearBoard(4, 4);
        // the clock stopped with the last pair: make this game an hour slow
        game.tK.min = 59;
        game.tK.setTime();
        page(11);
        Phone.sleep(1000);
        assertEquals(11, game.page);
        assertEquals(best, game.rscores[0]);
    }

    @Test
    public void job4BestTimesAreKeptInTheStore() throws Exception {
        int best = game.rscores[0];
        // between two paints: the finish page repaints from the table, and an empty first place
        // would take it to the name form
        Phone.serially(() -> {
            randomLinesCanvas.rnames[0] = "***";
            game.rscores[0] = 0;
            randomLinesCanvas.gdm.object.getRecords();
        });
        assertEquals("ANN", randomLinesCanvas.rnames[0]);
        assertEquals(best, game.rscores[0]);
        assertEquals("***", randomLinesCanvas.rnames[1]);
        RecordStore rs = RecordStore.openRecordStore("rlRecords", false);
        assertEquals(1, rs.getNumRecords());
        rs.closeRecordStore();
    }

    @Test
    public void job5SettingsPauseHelpControlsAboutAndExit() throws Exception {
        Phone.press(Phone.SOFT2);
        page(2);
        choose(4);
        page(77);
        choose(1);
        assertFalse(randomLinesCanvas.sndEnable);
        randomLinesCanvas.sndEnable = true;
        randomLinesCanvas.gdm.object.getSettings();
        assertFalse(randomLinesCanvas.sndEnable);
        // back goes to the menu, since the game played last has ended
        choose(2);
        page(2);

        // pause during a new game and go on
        choose(0);
        page(88);
        Phone.press(Phone.SOFT2);
        page(3);
        Phone.press(Phone.SOFT1);
        page(6);
        choose(0);
        page(3);

        Phone.press(Phone.SOFT1);
        choose(2);
        page(4);
        Phone.press(Phone.SOFT2);
        Phone.press(Phone.SOFT2);
        page(6);
        choose(3);
        page(5);
        Phone.press(Phone.SOFT2);
        page(6);
        choose(6);
        page(111);
        Phone.press(Phone.SOFT2);
        Phone.press(Phone.SOFT2);
        page(6);
        choose(7);
        assertTrue(Phone.waitFor(() -> Phone.midlet() != midlet, 3000));
    }
}

import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import testkit.Phone;

/** Jobs of Mermaids Love, driven through the emulator as a user does; one MIDlet, in job order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MermaidsLoveTest {

    static GameCanvas c;

    @BeforeClass
    public static void start() {
        Phone.start("MermaidsLove", "--propertiesjad", "MermaidsLove.jad", "--resizableDevice", "128", "128");
        c = (GameCanvas) Phone.current();
    }

    /** Changes the game's state on the event thread, between two paints. */
    static void set(Runnable r) {
        Display.getDisplay(Phone.midlet()).callSerially(r);
        Phone.settle();
    }

    static boolean page(int p) {
        return Phone.waitFor(() -> c.page == p, 10000);
    }

    /** Places a sprite where it moves on its own from the next paint. */
    static void place(AnimSprite s, int x, int y) {
        set(() -> { s.X = x; s.Y = y; s.Alive = 1; s.Moving = 1; s.Frames = 0; s.setFrame(0); });
    }

    /** Keeps the other mermaids away for a while, so that a heart meets only the one placed. */
    static void quiet() {
        set(() -> {
            for (AnimSprite[] all : new AnimSprite[][] {c.Me, c.BigMe, c.BlackBigMe, c.MagicalBigMe}) {
                for (AnimSprite s : all) {
                    s.Alive = 0; s.Moving = 0; s.X = c.Width; s.Frames = -1000; s.setFrame(0);
                }
            }
        });
    }

    /** What a restart does with the store: an empty table and sound on, then both read back. */
    static void restart() {
        for (int i = 0; i < 10; i++) {
            GameCanvas.rnames[i] = "***";
            c.rscores[i] = 0;
        }
        c.sndEnable = true;
        GameDataManager gdm = new GameDataManager(c);
        gdm.object.getRecords();
        gdm.getSettings("settings");
    }

    /** Runs the level's time out: "Level Over", then the next level's banner and play. */
    static void nextLevel() {
        int next = GameCanvas.currentLevel + 1;
        set(() -> c.TimerSec = c.TimerLimit[0]);
        assertTrue(Phone.waitFor(() -> c.page == 103 && c.GameOver == 1, 2000));
        assertTrue(Phone.waitFor(() -> GameCanvas.currentLevel == next && c.page == 41, 15000));
    }

    /** Throws the resting heart of the sailor's row with 5. */
    static AnimSprite throwHeart() {
        AnimSprite heart = c.Brick[c.WingCurrent];
        assertTrue(Phone.waitFor(() -> heart.Alive == 1 && heart.Moving == 0, 5000));
        Phone.press('5');
        assertEquals(1, heart.Moving);
        return heart;
    }

    static void newGame() {
        Phone.press(Phone.SOFT1);
        assertTrue(page(41));
    }

    static void saveName(String name) {
        assertTrue(Phone.waitFor(() -> Phone.current() instanceof Form, 10000));
        ((MermaidsLove) Phone.midlet()).highScoreName_TF.setString(name);
        Phone.command("Save");
        assertEquals(11, c.page);
        assertSame(c, Phone.current());
    }

    @Test
    public void job1LoadingThenTitleThenMainMenuOfSevenRows() {
        assertEquals(1, c.page);
        assertTrue(Phone.waitFor(() -> c.medialoaded, 5000));
        assertEquals(0x66ccff, Phone.screen(128, 128)[64 * 128 + 64]);
        Phone.press(Phone.SOFT1);
        assertEquals(2, c.page);
        for (int row = 2; row <= 7; row++) {
            Phone.press(Phone.DOWN);
            assertEquals(row, c.CurrentOption);
        }
        Phone.press(Phone.DOWN);
        assertEquals(1, c.CurrentOption);
    }

    @Test
    public void job2PlayRowsHeartsHitsEscapesTimerAndTenLevels() {
        Phone.press(Phone.SOFT1);
        assertTrue(page(103));
        assertEquals(1, GameCanvas.currentLevel);
        assertEquals(15, c.LevelMermaidCounter);
        assertTrue(page(41));

        Phone.press(Phone.DOWN, '8', '8', '8');
        assertEquals(3, c.WingCurrent);
        Phone.press(Phone.UP, '2');
        assertEquals(1, c.WingCurrent);
        assertEquals(c.WingXY[1].Y, c.Wing.Y);

        quiet();
        AnimSprite heart = throwHeart();
        place(c.Me[0], heart.X + 20, heart.Y);
        assertTrue(Phone.waitFor(() -> GameCanvas.Score == 1, 2000));
        // the paint that scores the hit takes the heart after the hit sound, at the end of its frame
        Phone.settle();
        assertEquals(0, heart.Alive);

        int escaped = c.MermaidCounter;
        place(c.Me[1], 100, 127);
        assertTrue(Phone.waitFor(() -> c.MermaidCounter == escaped + 1, 2000));
        assertTrue(Phone.waitFor(() -> c.TimerSec > 0, 2000));

        nextLevel();
        nextLevel();
        assertEquals(20, c.LevelMermaidCounter);
        // a black mermaid costs 10
        set(() -> GameCanvas.Score = 25);
        quiet();
        heart = throwHeart();
        place(c.BlackBigMe[0], heart.X + 20, heart.Y);
        assertTrue(Phone.waitFor(() -> GameCanvas.Score == 15, 2000));
        // a heart that catches a life flies through the mermaids from then on
        Phone.press(Phone.UP);
        AnimSprite top = c.Brick[0];
        assertTrue(Phone.waitFor(() -> top.Alive == 1, 5000));
        place(c.Life[0], top.X, top.Y);
        assertTrue(Phone.waitFor(() -> c.PowerUp > 0, 2000));
        quiet();
        heart = throwHeart();
        place(c.Me[0], heart.X + 20, heart.Y);
        assertTrue(Phone.waitFor(() -> GameCanvas.Score > 15, 2000));
        assertEquals(1, heart.Alive);

        nextLevel();
        nextLevel();
        // from level 5 big mermaids drop bombs in the heart rows; a bomb takes a heart
        quiet();
        place(c.BigMe[0], 60, c.BrickPos[2].Y - 2);
        assertTrue(Phone.waitFor(() -> c.Bomb[0].Alive == 1, 2000));
        AnimSprite bottom = c.Brick[3];
        assertTrue(Phone.waitFor(() -> bottom.Alive == 1, 5000));
        place(c.Bomb[1], bottom.X, bottom.Y);
        assertTrue(Phone.waitFor(() -> bottom.Alive == 0 && c.Bomb[1].Alive == 0, 2000));

        for (int level = 6; level <= 10; level++) {
            nextLevel();
        }
        assertEquals(4, c.LevelMagicalMe);
        assertEquals(4, c.LevelBlackMe);
    }

    @Test
    public void job3RightSoftKeyPausesContinueResumes() {
        Phone.press(Phone.SOFT2);
        assertEquals(101, c.page);
        assertEquals(1, c.CurrentOption);
        int sec = c.TimerSec;
        Phone.sleep(1200);
        assertEquals(sec, c.TimerSec);
        Phone.press(Phone.SOFT1);
        assertEquals(41, c.page);
        assertTrue(Phone.waitFor(() -> c.TimerSec > sec, 2000));

        // the phone resumes a paused MIDlet with startApp: the same game waits in the pause menu
        Phone.press(Phone.SOFT2);
        ((MermaidsLove) Phone.midlet()).startApp();
        assertSame(c, Phone.current());
        assertEquals(101, c.page);
        Phone.press(Phone.SOFT1);
        assertEquals(41, c.page);
    }

    @Test
    public void job4GameOverAfterLevelTenOrEscapesPlacesTheScore() {
        set(() -> GameCanvas.Score = 40);
        set(() -> c.TimerSec = c.TimerLimit[0]);
        assertTrue(page(104));
        assertTrue(page(109));
        saveName("SID");
        assertEquals(0, GameCanvas.number);
        assertEquals("SID", GameCanvas.rnames[0]);
        assertEquals(40, c.rscores[0]);
        Phone.press(Phone.SOFT1);
        assertEquals(2, c.page);

        // escapes up to the level's limit end the game; the score goes in below the first
        newGame();
        set(() -> { GameCanvas.Score = 7; c.MermaidCounter = c.LevelMermaidCounter - 1; });
        place(c.Me[1], 100, 127);
        assertTrue(page(110));
        saveName("ANN");
        assertEquals(1, GameCanvas.number);
        assertEquals("ANN", GameCanvas.rnames[1]);
        assertEquals(7, c.rscores[1]);
        assertEquals("SID", GameCanvas.rnames[0]);
        Phone.press(Phone.SOFT1);

        // a score that falls to 0 ends the game, and 0 places nowhere
        newGame();
        nextLevel();
        nextLevel();
        set(() -> GameCanvas.Score = 10);
        quiet();
        AnimSprite heart = throwHeart();
        place(c.BlackBigMe[0], heart.X + 20, heart.Y);
        assertTrue(page(110));
        assertTrue(page(2));
        assertEquals("***", GameCanvas.rnames[2]);
    }

    @Test
    public void job5HighScoreTableTwoPagesKeptAcrossRestarts() {
        Phone.press(Phone.UP, Phone.UP, Phone.UP, Phone.UP, Phone.SOFT1);
        assertEquals(12, c.page);
        Phone.press(Phone.SOFT1);
        assertEquals(13, c.page);
        Phone.press(Phone.SOFT1);
        assertEquals(2, c.page);
        assertEquals(4, c.CurrentOption);

        restart();
        assertEquals("SID", GameCanvas.rnames[0]);
        assertEquals(7, c.rscores[1]);
        assertEquals("***", GameCanvas.rnames[2]);
    }

    @Test
    public void job6SoundOffAndResetKeptAcrossRestarts() {
        Phone.press(Phone.DOWN, Phone.SOFT1);
        assertEquals(221, c.page);
        Phone.press(Phone.SOFT1);
        assertFalse(c.sndEnable);
        restart();
        assertFalse(c.sndEnable);

        Phone.press(Phone.DOWN, Phone.SOFT1);
        assertEquals(12, c.page);
        assertEquals("***", GameCanvas.rnames[0]);
        restart();
        assertEquals("***", GameCanvas.rnames[0]);
        assertEquals(0, c.rscores[0]);
        Phone.press(Phone.SOFT1, Phone.SOFT1);
        assertEquals(2, c.page);
    }

    @Test
    public void job7HelpControlsAboutAndExitAsksYesNo() {
        Phone.press(Phone.UP, Phone.UP, Phone.SOFT1);
        assertEquals(21, c.page);
        assertNotNull(c.helpTextarr[16]);
        Phone.press(Phone.SOFT1, Phone.SOFT1);
        assertEquals(2, c.helppage);
        Phone.press(Phone.SOFT1);
        assertEquals(2, c.page);

        Phone.press(Phone.DOWN, Phone.SOFT1);
        assertEquals(31, c.page);
        Phone.press(Phone.SOFT1);
        assertEquals(1, c.ctrPage);
        Phone.screen(128, 128);
        Phone.press(Phone.SOFT1);
        assertEquals(2, c.page);

        Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.SOFT1);
        assertEquals(61, c.page);
        assertEquals("Mermaids Love", c.abtTextarr[0]);
        Phone.press(Phone.SOFT1);
        assertEquals(2, c.page);

        Phone.press(Phone.DOWN, Phone.SOFT1);
        assertEquals(600, c.page);
        Phone.press(Phone.SOFT2);
        assertEquals(2, c.page);
        Phone.press(Phone.SOFT1, Phone.SOFT1);
        assertFalse(Phone.midlet() instanceof MermaidsLove);
    }
}

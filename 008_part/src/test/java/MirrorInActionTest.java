/*
 * Drives one MirrorInAction MIDlet through loading, menu, play, pause, win and loss, the stored
 * stage, sound, help and exit. JUnit runs the job methods in name order, so each starts from the
 * screen and fields the one before left. The helpers poll the game's public state fields with
 * timeouts rather than sleeping fixed times. Outcomes such as a win or a loss are forced by
 * writing fields like nEnemyPower or nMIA directly, not by playing them out.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import org.microemu.MIDletBridge;

import testkit.Phone;

/** The jobs of Mirror in Action on a 176x208 screen, in order, on one MIDlet. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MirrorInActionTest {

    static MirrorInAction game;

    @BeforeClass
    public static void start() {
        game = (MirrorInAction) Phone.start("MirrorInAction", "--propertiesjad", "MirrorInAction.jad",
                "--resizableDevice", "176", "208");
    }

    /**
     * Polls nGameState for up to 5 s; the message reports the state actually reached, so a failed
     * wait shows where the game stopped.
     */
    static void state(int s) {
        assertTrue("state " + s + " not reached, at " + game.nGameState,
                Phone.waitFor(() -> game.nGameState == s, 5000));
    }

    /**
     * GAME_MAIN alone is not enough, since other display types such as PLAY_PULSE or PLAY_CRASH
     * occur within it; moves and shots are tested only once PLAY_NORMAL shows.
     */
    static void playing() {
        state(MirrorInAction.GAME_MAIN);
        assertTrue(Phone.waitFor(() -> game.nDisplayType == MirrorInAction.PLAY_NORMAL, 5000));
    }

    /**
     * At most nine DOWN presses, so a row that never comes up ends in the assert naming it rather
     * than in an endless loop; '5' then chooses the row.
     */
    static void choose(int row) {
        for (int i = 0; i < 9 && game.nMenu != row; i++)
            Phone.press(Phone.DOWN);
        assertEquals("menu row", row, game.nMenu);
        Phone.press('5');
    }

    @Test
    public void job1LoadingThenTheMenuWrapsUpAndDown() {
        state(MirrorInAction.GAME_MENU);
        assertTrue(game.mainPNG.findKey("help") >= 0);
        // UP from row 0 lands on 4 and '8' from 4 lands on 0, so the menu is expected to have five
        // rows and to wrap both ways.
        Phone.press(Phone.UP);
        assertEquals(4, game.nMenu);
        Phone.press('8');
        assertEquals(0, game.nMenu);
        // the menu text is drawn from the font strip over option.png
        Phone.sleep(100);
        // Samples row 54, columns 50 to 129, of the 176-wide buffer at index y*176 + x, e.g.
        // (60,54) is 9564; any pixel not of colour 0x302050 counts as drawn text.
        int[] px = Phone.screen(176, 208);
        boolean text = false;
        for (int x = 50; x < 130; x++)
            text |= px[54 * 176 + x] != 0x302050;
        assertTrue(text);
    }

    @Test
    public void job2PlayMoveFireAndTheEnemyFiresBack() {
        choose(0);
        playing();
        int x = game.xMIA;
        Phone.down('6');
        assertTrue(Phone.waitFor(() -> game.xMIA >= x + 16, 2000));
        Phone.up('6');
        Phone.down(Phone.LEFT);
        assertTrue(Phone.waitFor(() -> game.xMIA < x, 2000));
        Phone.up(Phone.LEFT);

        // a charged shot straight up (no mirrors in its way) hits the enemy above
        game.nMainMirror = 0;
        // checked and set between two frames, so that no frame lets the enemy fire or move meanwhile
        boolean[] set = {false};
        // waitFor retries the check until the charge reaches 100 in normal display; set is a
        // one-element array so the lambda can write the flag back.
        assertTrue(Phone.waitFor(() -> {
            Phone.serially(() -> {
                if (game.nRecharge >= 100 && game.nDisplayType == MirrorInAction.PLAY_NORMAL) {
                    game.nEnemyRecharge = 0; // the enemy, still recharging, cannot fire first
                    game.xEnemy = game.xMIA;
                    set[0] = true;
                }
            });
            return set[0];
        }, 5000));
        // The charged shot is expected to start at once: bHumanPulse set and the recharge reset to
        // 0 within the same key press.
        Phone.press(Phone.SOFT2);
        assertTrue(game.bHumanPulse);
        assertEquals(0, game.nRecharge);
        assertTrue(Phone.waitFor(() -> game.nEnemyPower < 100, 3000));

        // the enemy fires back on its own, on a frame it picks at random
        assertTrue("the enemy never fired", Phone.waitFor(() -> game.nDisplayType == MirrorInAction.PLAY_PULSE && !game.bHumanPulse, 60000));
    }

    @Test
    public void job2aACallPausesAndResumesTheSameFight() throws Exception {
        playing();
        Object canvas = Phone.current(), mirror = game.mainMirror[0];
        // Pausing and resuming through the emulator must give back the same canvas and the same
        // mirror object, so a resume is expected not to rebuild the fight.
        MIDletBridge.getMIDletAccess().pauseApp();
        MIDletBridge.getMIDletAccess().startApp();
        assertSame(canvas, Phone.current());
        assertSame(mirror, game.mainMirror[0]);
    }

    @Test
    public void job3WinNextStageExtraLifeAndTheEnd() {
        playing();
        // Enemy power -1 forces a win at stage 4; the next stage is 5 with image "e5", and a life
        // is added up to 4, e.g. 3 gives 4 and 4 stays 4.
        game.nGameStage = 4;
        int lives = game.nMIA;
        game.nEnemyPower = -1;
        state(MirrorInAction.GAME_WIN);
        Phone.press(Phone.SOFT1);
        playing();
        assertEquals(5, game.nGameStage);
        assertEquals("e5", game.strEnemyImage);
        assertEquals(Math.min(4, lives + 1), game.nMIA);

        // After a win at stage 9 the game shows GAME_END, not another stage.
        game.nGameStage = 9;
        game.nEnemyPower = -1;
        state(MirrorInAction.GAME_WIN);
        Phone.press(Phone.SOFT1);
        state(MirrorInAction.GAME_END);
        Phone.press(Phone.SOFT1);
        state(MirrorInAction.GAME_MENU);
        // Continue after the last stage starts a stage that exists
        choose(1);
        playing();
        assertEquals("e" + game.nGameStage, game.strEnemyImage);
    }

    @Test
    public void job3aAShipWithNoPowerLeftExplodes() {
        playing();
        // Set between two frames, so no frame sees a partial change; zero power alone must bring
        // the crash display.
        Phone.serially(() -> game.nMIAPower = 0);
        assertTrue(Phone.waitFor(() -> game.nDisplayType == MirrorInAction.PLAY_CRASH && !game.bHumanPulse, 3000));
    }

    @Test
    public void job4LoseAtNoLivesBackToTheMenu() {
        playing();
        // No lives left plus negative power must give GAME_LOSE rather than a restart of the
        // stage.
        game.nMIA = 0;
        game.nMIAPower = -1;
        state(MirrorInAction.GAME_LOSE);
        Phone.press(Phone.SOFT1);
        state(MirrorInAction.GAME_MENU);
    }

    @Test
    public void job5MenuDuringPlayAndContinueTheSameFightOrTheSavedStage() throws Exception {
        choose(0);
        playing();
        game.nEnemyPower = 42;
        Phone.press(Phone.SOFT1);
        state(MirrorInAction.GAME_MENU);
        choose(1);
        playing();
        // The kept fight may have lost more power meanwhile, so only a value above 42 would mean a
        // new fight.
        assertTrue(game.nEnemyPower <= 42);

        // the stage kept in miaKDB is where Continue starts after a restart
        game.nGameStage = 3;
        // StoreStage writes the stage to record 1 of "miaKDB" as the two bytes {3, 0}, and
        // GetLastStage reads it back into nGameStage.
        game.StoreStage();
        game.nGameStage = 0;
        game.GetLastStage();
        assertEquals(3, game.nGameStage);
        RecordStore rs = RecordStore.openRecordStore("miaKDB", false);
        assertArrayEquals(new byte[] {3, 0}, rs.getRecord(1));
        rs.closeRecordStore();
        // With bContinue cleared, Continue is expected to start stage 3 afresh: image "e3" and
        // nMainMirror from nStageParam[3][0].
        game.bContinue = false;
        Phone.press(Phone.SOFT1);
        state(MirrorInAction.GAME_MENU);
        game.bContinue = false;
        choose(1);
        playing();
        assertEquals("e3", game.strEnemyImage);
        assertEquals(MirrorInAction.nStageParam[3][0], game.nMainMirror);
        Phone.press(Phone.SOFT1);
    }

    @Test
    public void job6SoundHelpAndExit() {
        state(MirrorInAction.GAME_MENU);
        choose(2);
        // Choosing the sound row with '5' turns sound from 1 to 0 on the next '5'.
        assertEquals(1, game.nSound);
        Phone.press('5');
        assertEquals(0, game.nSound);

        choose(3);
        state(MirrorInAction.GAME_HELP);
        // Thirty DOWN presses stop at 22, so help pages clamp at the end rather than wrap; '2'
        // steps back one page.
        for (int i = 0; i < 30; i++)
            Phone.press(Phone.DOWN);
        assertEquals(22, game.nHelp);
        Phone.press('2');
        assertEquals(21, game.nHelp);
        Phone.press(Phone.SOFT2);
        state(MirrorInAction.GAME_MENU);

        choose(4);
        assertTrue(Phone.waitFor(() -> Phone.midlet() == null || Phone.midlet() != game, 3000));
    }
}

package Hockey;

import static org.junit.Assert.*;

import java.util.function.BooleanSupplier;
import java.util.function.IntPredicate;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import testkit.Phone;

/**
 * The jobs of the hockey game, driven as a user drives it through one MIDlet in job order, then
 * the match rules they rest on. The game polls its keys once a frame, so a key is held until the
 * game has reacted to it.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HockeyTest {

    static MainPRG m;

    @BeforeClass
    public static void start() {
        m = (MainPRG) Phone.start("Hockey.MainPRG", "--propertiesjad", "Hockey.jad");
        assertTrue(Phone.waitFor(() -> m.canvas.langCount == 1, 20000));
        key(Phone.SELECT, () -> m.pointerY > 0);
    }

    /** Holds the key until the game has done what it should, then lets it go. */
    static void key(int code, BooleanSupplier done) {
        Phone.down(code);
        boolean seen = Phone.waitFor(done, 20000);
        Phone.up(code);
        Phone.sleep(150);
        assertTrue("key " + code, seen);
    }

    /** Whether the game thread is inside the named method (a blocking screen of the game). */
    static boolean busyIn(String method) {
        for (StackTraceElement[] trace : Thread.getAllStackTraces().values()) {
            for (StackTraceElement e : trace) {
                if (e.getClassName().startsWith("Hockey.") && e.getMethodName().equals(method)) {
                    return true;
                }
            }
        }
        return false;
    }

    static String record(String store, int id) {
        m.canvas.openRecordStore(store);
        String text = m.canvas.getRecord(id);
        m.canvas.closeRecordStore();
        return text;
    }

    /** The user's side: the computer's side has control -1. */
    static int me() {
        return m.sides[0].gotoIndex == -1 ? 1 : 0;
    }

    /** From the main menu: a friendly of team 1 at home against team 3, up to the match menu. */
    static void friendlyToMatchMenu() {
        menu(1);
        assertTrue(Phone.waitFor(() -> m.screenName == "homeaway", 2000));
        key(Phone.SELECT, () -> m.screenName == "selectflag");
        key(Phone.SELECT, () -> m.gameState.roundIndex == 1);
        key(Phone.RIGHT, () -> m.gameState.roundResults[1] == 3);
        key(Phone.SELECT, () -> m.screenName == "matchoption");
        key(Phone.SELECT, () -> m.screenName == "matchmenu");
    }

    /** Starts the match; it runs once its clock (cleared here from the match before) moves. */
    static void playFromMatchMenu() {
        m.menuSpeed = 1;
        m.replayStart = 0;
        key(Phone.SELECT, () -> m.paused && m.replayStart > 0);
    }

    /** Quits a running match through the match menu and its confirm prompt. */
    static void quitMatch() {
        key('*', () -> m.screenName == "matchmenu" && busyIn("runMatchMenu"));
        key(Phone.DOWN, () -> m.menuSpeed == 2);
        key(Phone.DOWN, () -> m.menuSpeed == 3);
        key(Phone.SELECT, () -> m.cupStarted);
        key(Phone.SELECT, () -> !busyIn("startMatch"));
    }

    @Test
    public void job2FriendlyHomeAwayTeamsOptionsMatchMenu() {
        key(Phone.SELECT, () -> m.screenName == "homeaway");
        key(Phone.RIGHT, () -> !m.gameState.userControlled);
        key(Phone.LEFT, () -> m.gameState.userControlled);
        key(Phone.SELECT, () -> m.screenName == "selectflag");
        key(Phone.DOWN, () -> m.gameState.roundResults[0] == 5);
        key(Phone.SOFT2, () -> m.gameState.roundResults[0] == 1 && m.screenName == "homeaway");
        key(Phone.SELECT, () -> m.screenName == "selectflag");
        key(Phone.SELECT, () -> m.gameState.roundIndex == 1 && m.gameState.roundResults[1] == 2);
        key(Phone.LEFT, () -> m.gameState.roundResults[1] == 8);
        key(Phone.SELECT, () -> m.screenName == "matchoption");
        assertEquals(1, m.gameState.selectedTeam);
        assertTrue("kit pictures", Phone.waitFor(() -> m.canvas.imgBob[7] != null, 3000));
        key(Phone.DOWN, () -> m.periodCount == 2);
        key(Phone.LEFT, () -> !m.gameState.running);
        key(Phone.DOWN, () -> m.periodCount == 3);
        key(Phone.RIGHT, () -> m.gameState.seedPoints[m.gameState.turn] == 5);
        key(Phone.DOWN, () -> m.periodCount == 4);
        key(Phone.RIGHT, () -> m.gameState.roundType == 4);
        key(Phone.DOWN, () -> m.periodCount == 5);
        key(Phone.RIGHT, () -> m.gameState.gameState == 2);
        key(Phone.SELECT, () -> m.screenName == "matchmenu");
        assertEquals("TEAM loaded for both sides", "SUI 01", m.gameState.players[1][0].nickname);
        key(Phone.SOFT2, () -> m.cupStarted);
        key(Phone.SELECT, () -> m.screenName == "mainmenu");
    }

    /** Puts the loose puck just in front of actor a's stick. */
    static void puckTo(int a) {
        GameSnapshot p = m.players[0];
        p.homeShots = 0;
        p.velocityX = p.velocityY = p.homeGoalie = 0;
        p.faceoffSide = 0;
        p.period = m.players[a].period + (m.players[a].homeSaves << 6);
        p.timeLeft = m.players[a].timeLeft + (m.players[a].awaySaves << 6);
    }

    /** Gives the puck to the user's controlled player; returns that player. */
    static int takePuck(int side) {
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            int c = m.sides[side].gotoIndex;
            if (c > 0 && m.scrollX2 == 0 && m.scrollY1 == 0 && m.historyMode == 0) {
                puckTo(c);
                if (Phone.waitFor(() -> m.players[0].homeShots == c, 400)) {
                    return c;
                }
            }
            Phone.sleep(100);
        }
        fail("the controlled player never took the puck: control " + m.sides[side].gotoIndex + ", restart " + m.scrollX2 + "/" + m.scrollY1
                + ", replay " + m.historyMode);
        return 0;
    }

    /** Holds 5 with the puck until the charge reaches min, lets it go and waits for the puck to go as done says. */
    static void release(int side, int min, IntPredicate done) {
        for (int tries = 0; tries < 5; tries++) {
            int c = takePuck(side);
            Phone.down('5');
            boolean charged = Phone.waitFor(() -> m.players[c].powerPlayTime >= min || m.players[0].homeShots != c, 3000)
                    && m.players[0].homeShots == c;
            Phone.up('5');
            if (charged && Phone.waitFor(() -> done.test(c), 2000)) {
                return;
            }
            Phone.sleep(200); // the computer took the puck first
        }
        fail("the puck never went");
    }

    /** Sends the loose puck into the far goal of the first period, its goalkeeper (actor 12) out of the way. */
    static void goal() {
        assertTrue("play on", Phone.waitFor(() -> m.scrollX2 == 0, 5000));
        int team = m.sides[0].constCount;
        m.players[12].period = 0;
        GameSnapshot p = m.players[0];
        p.homeShots = 0;
        p.timeLeft = 0;
        p.faceoffSide = 0;
        p.velocityY = 0;
        p.period = 3000;
        p.velocityX = 2000;
        assertTrue("goal", Phone.waitFor(() -> m.sides[0].constCount == team + 1, 2000));
    }

    @Test
    public void job3PlayMatchSkatePassShootGoalReplayPause() {
        friendlyToMatchMenu();
        playFromMatchMenu();
        int side = me();
        int clock = m.replayStart;
        assertTrue("the clock runs", Phone.waitFor(() -> m.replayStart > clock, 2000));
        assertEquals("00:00", m.formatTime(0, 1, 2));
        assertTrue(Phone.waitFor(() -> m.sides[side].gotoIndex > 0, 5000));
        // skate: the arrow steers the controlled player
        key(Phone.RIGHT, () -> m.players[m.sides[side].gotoIndex].velocityX > 200);
        // hold 5 to charge, let go to shoot
        release(side, 18, c -> m.players[0].spriteOffset == -1 && m.players[0].homeShots != c);
        // a tap of 5 passes
        release(side, 1, c -> m.players[0].spriteOffset > 0 && m.players[0].homeShots != c);
        // a puck into the far goal counts, with the goal message and the whistle countdown
        goal();
        assertEquals(m.canvas.languageStrings[94], m.message);
        assertTrue(m.messageTimer > 0 && m.scrollX2 > 0);
        assertTrue("goal replay, then the face-off", Phone.waitFor(() -> m.historyMode == 2, 10000));
        assertTrue("face-off after the goal", Phone.waitFor(() -> m.historyMode == 0 && m.players[0].possession == 23, 15000));
        assertTrue("puck dropped", Phone.waitFor(() -> m.scrollY1 == 0, 15000));
        // instant replay: 0 starts it, Right steps it, select ends it
        key('0', () -> m.historyMode == 2);
        key(Phone.RIGHT, () -> m.historyMode == 3);
        // the ring's write head may stand at its first cell when the replay ends, once the ring
        // has wrapped: its last two cells hold the frame shown
        Phone.betweenFrames(() -> {
            m.historyHead = m.historySize - 2;
            m.saveHistoryFrame();
            m.saveHistoryFrame();
        });
        key(Phone.SELECT, () -> m.historyMode == 0);
        // check: 5 near an opponent with the puck makes the controlled player lunge at him
        boolean checked = false;
        for (int tries = 0; tries < 10 && !checked; tries++) {
            int me = takePuck(side);
            int opp = (1 - side) * 11 + 2 + tries % 5;
            m.players[opp].period = m.players[me].period + 300;
            m.players[opp].timeLeft = m.players[me].timeLeft;
            puckTo(opp);
            if (Phone.waitFor(() -> m.players[0].homeShots == opp && m.players[me].checkTimer < 1
                    && m.players[me].awaySkaters < 1 && m.sides[side].gotoIndex == me, 2000)) {
                Phone.down('5');
                checked = Phone.waitFor(() -> m.players[me].awaySkaters == 5, 1000);
                Phone.up('5');
            }
        }
        assertTrue("checked: " + m.players[0].homeShots + " " + m.sides[side].gotoIndex + " " + m.scrollX2 + " " + m.message, checked);
        // the pause menu resumes the match
        key('*', () -> busyIn("runMatchMenu"));
        key(Phone.SELECT, () -> !busyIn("runMatchMenu"));
        assertTrue(m.paused);
        quitMatch();
        assertEquals("a quit match goes to the computer", 4 + m.sides[1 - side].constCount, m.gameState.goals[1 - side]);
        assertTrue(Phone.waitFor(() -> m.screenName == "mainmenu", 5000));
    }

    @Test
    public void job4FormationTacticsAndSwaps() {
        friendlyToMatchMenu();
        key(Phone.DOWN, () -> m.menuSpeed == 2);
        key(Phone.SELECT, () -> m.screenName == "formation");
        int tactic = m.gameState.quarter;
        key(Phone.RIGHT, () -> m.gameState.quarter == tactic % 7 + 1);
        assertEquals(new String[] {"Balanced", "Attack", "Defence", "Wide", "Narrow", "Box", "Diamond"}[tactic % 7], m.gameState.lastError);
        key(Phone.LEFT, () -> m.gameState.quarter == tactic);
        // select a player, select him again, move to the next row and select: the two change places
        PlayerStats[] team = m.gameState.players[m.gameTick];
        PlayerStats first = team[0], second = team[1];
        key(Phone.SELECT, () -> m.editPending);
        key(Phone.SELECT, () -> m.cursorStep == 1);
        key(Phone.DOWN, () -> m.cursor[1] == 1);
        key(Phone.SELECT, () -> !m.editPending);
        assertSame(second, team[0]);
        assertSame(first, team[1]);
        key(Phone.SOFT2, () -> m.screenName == "matchmenu");
        key(Phone.SOFT2, () -> m.cupStarted);
        key(Phone.SELECT, () -> m.screenName == "mainmenu");
    }

    /** The user's match of a cup round: quitting gives the computer 4 goals, so the user's side first gets 9. */
    static void winCupRound(int round) {
        key(Phone.SELECT, () -> m.screenName == "matchoption");
        key(Phone.SELECT, () -> m.screenName == "matchmenu");
        playFromMatchMenu();
        Phone.betweenFrames(() -> m.sides[me()].constCount = 9);
        quitMatch();
        assertTrue("results of round " + round, Phone.waitFor(() -> busyIn("showResults"), 10000));
        key(Phone.SELECT, () -> busyIn("waitAllKeysReleased") || !busyIn("playRound"));
        assertTrue(Phone.waitFor(() -> !busyIn("playRound"), 10000));
        assertEquals(round, m.gameState.bracketMode);
    }

    /** A load/save slot: Left and Right step through slots 0 to 2 (and 3, the delete switch). */
    static void slot(int n) {
        while (m.goalCount != n) {
            int was = m.goalCount;
            key(m.goalCount < n ? Phone.RIGHT : Phone.LEFT, () -> m.goalCount != was);
        }
    }

    static void toNewLoadCup() {
        key(Phone.DOWN, () -> m.difficulty == 2);
        key(Phone.SELECT, () -> m.screenName == "newloadcup");
    }

    /** From the main menu to the cup loading screen, at a slot. */
    static void toLoadSlot(int n) {
        toNewLoadCup();
        key(Phone.RIGHT, () -> !m.menuKeyscan);
        key(Phone.SELECT, () -> m.screenName == "loadgame");
        slot(n);
    }

    @Test
    public void job5CupRandomGroupsTreeSaveWinLoadDelete() {
        toNewLoadCup();
        key(Phone.SELECT, () -> m.screenName == "cup_selectflag" && m.selectingFlag);
        key(Phone.RIGHT, () -> m.scrollDir == 2);
        key(Phone.RIGHT, () -> m.scrollDir == 3);
        key(Phone.SELECT, () -> m.selectingSlot);
        int seen = 0;
        for (int i = 0; i < 8; i++) {
            seen |= 1 << m.gameState.bracket[i % 4][i / 4];
        }
        assertEquals("random groups hold the 8 teams", 0x1FE, seen);
        key(Phone.RIGHT, () -> m.hoverIndex == 1);
        key(Phone.SELECT, () -> !m.selectingSlot);
        int team = m.gameState.bracket[1][0];
        key(Phone.SELECT, () -> m.screenName == "eurocup");
        assertEquals(team, m.gameState.selectedTeam);
        assertEquals("quarter-finals", 4, m.gameState.bracketMode);
        assertEquals(team, m.gameState.slots[1]);
        // save to the third slot
        saveCup(2);
        assertEquals("" + team, record("SaveGame2", 1));
        // three won matches carry the team through the tree to the win screen
        for (int round = 5; round <= 7; round++) {
            winCupRound(round);
        }
        assertEquals(team, m.gameState.slots[8]);
        assertEquals(team, m.gameState.slots[12]);
        assertEquals(team, m.gameState.slots[14]);
        key(Phone.SELECT, () -> m.screenName == "winnercup");
        key(Phone.SELECT, () -> m.screenName == "mainmenu");
        assertEquals("each round is kept in the slot the cup was saved to", "7", record("SaveGame2", 2));
        // load the saved cup: it stands where its last round left it
        toLoadSlot(2);
        key(Phone.SELECT, () -> m.cupStarted);
        key(Phone.SELECT, () -> m.screenName == "winnercup");
        assertEquals(team, m.gameState.selectedTeam);
        assertEquals(7, m.gameState.bracketMode);
        assertEquals(team, m.gameState.slots[14]);
        key(Phone.SELECT, () -> m.screenName == "mainmenu");
        // delete it: slot 3 switches to delete mode
        toLoadSlot(3);
        key(Phone.SELECT, () -> m.showHelp);
        slot(2);
        key(Phone.SELECT, () -> m.cupStarted);
        key(Phone.SELECT, () -> m.optionFlags[2]);
        assertEquals("null", record("SaveGame2", 1));
        key(Phone.SOFT2, () -> m.screenName == "newloadcup");
        key(Phone.SOFT2, () -> m.screenName == "mainmenu");
    }

    /** From the main menu: a new cup of the fixed groups, the user's team first or second in its group; returns the team. */
    static int newCup(int place) {
        toNewLoadCup();
        key(Phone.SELECT, () -> m.screenName == "cup_selectflag" && m.selectingFlag);
        key(Phone.SELECT, () -> m.selectingSlot);
        if (place > 0) {
            key(Phone.RIGHT, () -> m.hoverIndex == 1);
        }
        key(Phone.SELECT, () -> !m.selectingSlot);
        int team = m.gameState.bracket[place][0];
        key(Phone.SELECT, () -> m.screenName == "eurocup");
        return team;
    }

    /** Saves the cup from the cup screen into a slot. */
    static void saveCup(int n) {
        key(Phone.DOWN, () -> m.screenName == "savegame");
        slot(n);
        key(Phone.SELECT, () -> m.cupStarted);
        key(Phone.SELECT, () -> m.screenName == "eurocup");
    }

    static void quitCup() {
        key(Phone.SOFT2, () -> m.cupStarted);
        key(Phone.SELECT, () -> m.screenName == "mainmenu");
    }

    @Test
    public void job5KeepsEachCupInTheSlotItWasSavedToOrLoadedFrom() {
        int first = newCup(0);
        saveCup(0);
        quitCup();
        int second = newCup(1);
        saveCup(1);
        winCupRound(5);
        quitCup();
        assertEquals("the round goes into the second slot", "" + second, record("SaveGame1", 1));
        assertEquals("5", record("SaveGame1", 2));
        assertEquals("the first slot keeps its cup", "" + first, record("SaveGame0", 1));
        assertEquals("4", record("SaveGame0", 2));
        // a loaded cup goes on in its own slot
        toLoadSlot(0);
        key(Phone.SELECT, () -> m.cupStarted);
        key(Phone.SELECT, () -> m.screenName == "eurocup");
        winCupRound(5);
        quitCup();
        assertEquals("" + first, record("SaveGame0", 1));
        assertEquals("5", record("SaveGame0", 2));
        assertEquals("5", record("SaveGame1", 2));
    }

    static void menu(int item) {
        while (m.difficulty != item) {
            int was = m.difficulty;
            key(Phone.DOWN, () -> m.difficulty != was);
        }
        key(Phone.SELECT, () -> m.difficulty != item || m.screenName != "mainmenu");
    }

    @Test
    public void job6KeysComeUpAgainOnceNameEntryEnds() {
        menu(3);
        key(Phone.SELECT, () -> m.screenName == "playeredit");
        // name entry holds each key down until it is used; select ends it
        key(Phone.SELECT, () -> m.editing);
        key(Phone.SELECT, () -> !m.editing);
        Phone.press('9');
        assertFalse("a key let go after name entry is up", m.canvas.isKeyDown('9'));
        // and so does back
        key(Phone.SELECT, () -> m.editing);
        key(Phone.SOFT2, () -> m.screenName == "teamedit");
        Phone.press('9');
        assertFalse("a key let go after name entry left with back is up", m.canvas.isKeyDown('9'));
        key(Phone.SOFT2, () -> m.screenName == "mainmenu");
    }

    @Test
    public void job6TeamEditorRenamesWithMultitap() {
        menu(3);
        assertEquals("teamedit", m.screenName);
        key(Phone.RIGHT, () -> m.hoverIndex == 1);
        key(Phone.SELECT, () -> m.screenName == "playeredit" && m.sPlayer == 2);
        key(Phone.DOWN, () -> m.cursor[0] == 1);
        key(Phone.SELECT, () -> m.editing);
        PlayerStats player = m.gameState.players[0][1];
        while (player.nickname.length() > 0) {
            int was = player.nickname.length();
            key(Phone.LEFT, () -> player.nickname.length() < was);
        }
        // 2 twice gives B; a new key starts the next letter, and 6 three times gives O
        key('2', () -> player.nickname.equals("A"));
        key('2', () -> player.nickname.equals("B"));
        key('6', () -> player.nickname.equals("BM"));
        key('6', () -> player.nickname.equals("BN"));
        key('6', () -> player.nickname.equals("BO"));
        key(Phone.SELECT, () -> !m.editing);
        key(Phone.SOFT2, () -> m.screenName == "teamedit");
        assertTrue(record("TEAM1", 2).startsWith("BO,"));
        key(Phone.SOFT2, () -> m.screenName == "mainmenu");
    }

    @Test
    public void job7OptionsVolumeAndKeys() {
        menu(4);
        assertEquals("options", m.screenName);
        int volume = m.canvas.volume;
        key(Phone.LEFT, () -> m.canvas.volume == volume - 16);
        // row 1 is the Up key: select it, then press the new key
        key(Phone.DOWN, () -> m.penaltyCount == 1);
        key(Phone.SELECT, () -> m.cupLost);
        key('2', () -> !m.cupLost);
        assertEquals('2', m.playerStatus);
        key(Phone.SELECT, () -> m.cupLost);
        key(Phone.DOWN, () -> !m.cupLost);
        assertEquals("a key bound to another action is refused", '2', m.playerStatus);
        key(Phone.SOFT2, () -> m.screenName == "mainmenu");
        assertEquals("" + (volume - 16), record("Sound", 1));
        assertEquals("" + ('2' + 256), record("Keys", 1));
        menu(4);
        key(Phone.RIGHT, () -> m.canvas.volume == volume);
        if (m.penaltyCount == 0) {
            key(Phone.DOWN, () -> m.penaltyCount == 1);
        }
        key(Phone.SELECT, () -> m.cupLost);
        key(Phone.UP, () -> m.playerStatus == Phone.UP);
        key(Phone.SOFT2, () -> m.screenName == "mainmenu");
        assertEquals("" + (Phone.UP + 256), record("Keys", 1));
    }

    /** From the main menu: a friendly whose third period ends 0-0, into its overtime of half a period. */
    static void toOvertime() {
        friendlyToMatchMenu();
        playFromMatchMenu();
        assertTrue("extra time is on", m.freeWait);
        int period = m.hudTeam;
        Phone.betweenFrames(() -> {
            m.lastTick = 2;
            m.replayStart = period + m.replayEnd + 1;
        });
        assertTrue("overtime", Phone.waitFor(() -> m.chooseDir, 5000));
        assertEquals(period / 2, m.hudTeam);
        assertTrue(Phone.waitFor(() -> m.scrollX2 == 0, 15000));
    }

    /** The overtime ends 0-0 too: the shootout. */
    static void toShootout() {
        Phone.betweenFrames(() -> m.replayStart = m.hudTeam + m.replayEnd + 1);
        assertTrue("shootout", Phone.waitFor(() -> m.powerBarShown, 5000));
    }

    @Test
    public void rule1ATiedMatchGoesToOvertimeThenAShootout() {
        toOvertime();
        toShootout();
        // the shots take turns, the user's with keys, until one side leads by more than the other
        // can make up
        int side = me();
        for (int shot = 1; !m.playerAInc; shot++) {
            int n = shot;
            assertTrue("the shootout ends within 40 shots", n <= 40);
            assertTrue("shot " + n + " set up", Phone.waitFor(() -> m.replayPos >= n || m.playerAInc, 30000));
            int taker = m.players[0].possession;
            if (!m.playerAInc && m.players[taker].awayPenaltyTime == side) {
                shootoutShot(side, taker);
            }
        }
        assertTrue("match over", Phone.waitFor(() -> m.screenName == "mainmenu" && !busyIn("startMatch"), 20000));
        assertTrue("the user's shots score", m.sides[side].flyingHeight > 0);
        int winner = m.sides[side].flyingHeight > m.sides[1 - side].flyingHeight ? side : 1 - side;
        assertEquals("the shootout is won by a goal", 1, m.gameState.goals[winner]);
        assertEquals(0, m.gameState.goals[1 - winner]);
    }

    /**
     * A shot of the user's side: once the others have skated behind the taker, 5 puts the puck
     * down and he takes it again; he skates at the goal, Up takes him off the middle, and near
     * the goal 5 charges his shot, which goes in before the goalkeeper can move to it.
     */
    static void shootoutShot(int side, int taker) {
        assertTrue("the user's taker has the puck", Phone.waitFor(() -> m.sides[side].gotoIndex == taker
                && m.players[0].homeShots == taker && m.scrollX2 == 0, 20000));
        int dir = m.sides[side].negativeSign;
        // a taker who waits too long puts the puck down by himself
        Phone.waitFor(() -> {
            // the skaters of both sides; the goalkeepers are 1 and 12
            for (int i = 2; i < 23; i++) {
                if (i != taker && i != 12 && m.players[i].visible && (m.players[i].period - m.players[taker].period) * dir > 0) {
                    return m.scrollY1 == 0;
                }
            }
            return true;
        }, 20000);
        if (m.scrollY1 != 0) {
            Phone.down('5');
            Phone.waitFor(() -> m.scrollY1 == 0, 3000);
            Phone.up('5');
        }
        assertTrue("the puck is put down", m.scrollY1 == 0);
        assertTrue("the taker takes it again", Phone.waitFor(() -> m.players[0].homeShots == taker, 5000));
        int toGoal = dir < 0 ? Phone.LEFT : Phone.RIGHT;
        Phone.down(toGoal);
        Phone.down(Phone.UP);
        Phone.waitFor(() -> Math.abs(m.players[taker].timeLeft) >= 150 || m.players[0].homeShots != taker, 5000);
        Phone.up(Phone.UP);
        Phone.waitFor(() -> m.players[taker].period * dir >= 1500 || m.players[0].homeShots != taker, 5000);
        // held, 5 charges the shot to the full and lets it go
        Phone.down('5');
        Phone.waitFor(() -> m.players[0].homeShots != taker, 3000);
        Phone.up('5');
        Phone.up(toGoal);
    }

    @Test
    public void rule1AnInjuredShootoutTakerTakesHisShotBeforeHeIsChanged() {
        toOvertime();
        assertTrue("overtime face-off", Phone.waitFor(() -> m.frameToDraw == 0 && m.scrollY1 == 0, 15000));
        // play ends far from the centre spot, so the first taker is set up off screen
        GameSnapshot p = m.players[0];
        Phone.betweenFrames(() -> {
            p.homeShots = p.velocityX = p.velocityY = p.homeGoalie = 0;
            p.period = m.viewX = -3000;
            p.timeLeft = 1500;
        });
        toShootout();
        assertTrue("first shot set up", Phone.waitFor(() -> m.replayPos == 1 && m.scrollY1 != 0, 5000));
        int taker = m.players[0].possession;
        assertEquals("the computer shoots first", 1 - me(), m.players[taker].awayPenaltyTime);
        // he is hurt: once he comes in sight he is to be changed
        Phone.betweenFrames(() -> m.players[taker].shotClock = 1);
        boolean took = Phone.waitFor(() -> m.players[0].homeShots == taker, 15000);
        assertTrue("the taker comes to the puck; he stands at " + m.players[taker].period + ", the puck at "
                + m.players[0].period + ", the camera at " + m.viewX, took);
        assertTrue("changed after his shot", Phone.waitFor(() -> m.chance == 0 && m.chanceCircle[1 - me()][2] == 1, 30000));
        assertTrue("the next shot", Phone.waitFor(() -> m.replayPos == 2, 30000));
        quitMatch();
    }

    @Test
    public void rule2APenalisedPlayerLeavesTheIceUntilHisTimeIsUp() {
        friendlyToMatchMenu();
        playFromMatchMenu();
        int side = 1 - me();
        int p = side * 11 + 3;
        Phone.betweenFrames(() -> m.setKickCooldown(p, side));
        assertTrue(m.players[p].homeSkaters >= 180033);
        assertTrue("to the box", Phone.waitFor(() -> !m.players[p].visible, 20000));
        int left = m.players[p].homeSkaters;
        assertTrue("his time runs", Phone.waitFor(() -> m.players[p].homeSkaters < left, 5000));
        Phone.betweenFrames(() -> m.players[p].homeSkaters = 1);
        assertTrue("back on the ice", Phone.waitFor(() -> m.players[p].visible, 5000));
        quitMatch();
    }

    @Test
    public void rule3AnInjuredComputerPlayerIsChangedAtTheNextFaceOff() {
        friendlyToMatchMenu();
        playFromMatchMenu();
        int side = 1 - me();
        int[] hurt = new int[1];
        assertTrue("a computer player in sight", Phone.waitFor(() -> {
            for (int i = side * 11 + 2; i <= side * 11 + 6; i++) {
                if (m.players[i].moving && m.players[i].visible) {
                    hurt[0] = i;
                    return true;
                }
            }
            return false;
        }, 10000));
        int p = hurt[0];
        Phone.betweenFrames(() -> m.players[p].shotClock = 1);
        assertTrue(Phone.waitFor(() -> m.chanceCircle[side][2] == 1, 3000));
        // no stand-in of the same name: the last player on the bench comes on
        assertEquals(m.players[p].homeScore, m.chanceCircle[side][0]);
        assertEquals(11, m.chanceCircle[side][1]);
        int slot = m.players[p].homeScore - 1;
        PlayerStats injured = m.gameState.players[side][slot];
        PlayerStats standIn = m.gameState.players[side][10];
        goal();
        assertTrue("changed", Phone.waitFor(() -> m.gameState.players[side][10] == injured, 30000));
        assertSame(standIn, m.gameState.players[side][slot]);
        quitMatch();
    }

    @Test
    public void rule4ThePuckContestGoesByZoneSkill() {
        GameSnapshot weak = m.players[3], strong = m.players[14];
        weak.posZ = weak.replayTimer = weak.animFrame = 0;
        strong.posZ = strong.replayTimer = strong.animFrame = 99;
        int won = 0;
        for (int i = 0; i < 20; i++) {
            assertFalse(m.shouldPassTo(3, 14));
            won += m.shouldPassTo(14, 3) ? 1 : 0;
        }
        assertTrue(won >= 15);
    }
}

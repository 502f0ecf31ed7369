import static org.junit.Assert.*;


import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import testkit.Phone;

/** Job 5: the training drills and the penalty shootout. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TrainingTest {

    @BeforeClass
    public static void start() {
        Game.start();
    }

    /** Opens training item i and starts it from its explanation. */
    static void drill(int item) {
        if (Game.menu() == Game.get(Game.screen, "mainMenu"))
            Game.keys('8', '8', '5');
        for (int i = 0; i < item; i++)
            Game.keys('8');
        Game.keys('5');
        Game.until(13);
        Game.keys('5');
    }

    @Test
    public void job5aConeDribble() {
        drill(0);
        Game.until(1);
        MatchScreen b = Game.battle();
        Ball ball = Game.ball();
        assertEquals(0, b.setPieceType);
        // one press of 2 keeps the player running up, pushing the ball ahead
        int y = ball.posY;
        Game.keys('2');
        assertTrue(Phone.waitFor(() -> ball.posY < y - (20 << 8), 3000));
        Game.keys('2');
        // the ball weaves past the eight cones, left and right in turn
        PhysicsSprite[] cones = (PhysicsSprite[]) Game.get(b, "cones");
        for (int i = 7; i >= 0; i--) {
            int cone = i;
            Phone.betweenFrames(() -> {
                ball.posX = cones[cone].posX + ((cone & 1) == 0 ? 2048 : -2048);
                ball.posY = cones[cone].posY + 512;
                ball.slideX = ball.velocityY = 0;
                b.players[0].posX = ball.posX;
                b.players[0].posY = ball.posY + (8 << 8);
            });
            assertTrue(Phone.waitFor(() -> (Integer) Game.get(b, "coneOffset") < cone, 2000));
        }
        // the finish message, then back to the training menu
        Game.until(0);
        assertSame(Game.get(Game.screen, "helpMenu"), Game.menu());
    }

    @Test
    public void job5bKickerAndReceiver() {
        drill(1);
        Game.until(1);
        MatchScreen b = Game.battle();
        Player2 kicker = b.players[0];
        // the team-mate passes; once the ball is at the kicker's feet, 0 passes it back
        assertTrue(Phone.waitFor(() -> b.activePlayer == kicker, 10000));
        Phone.sleep(500);
        assertEquals(0, b.countdown);
        Game.keys('0');
        assertSame(kicker, b.lastPasser);
        assertTrue(Phone.waitFor(() -> b.countdown > 15, 5000));
        Game.until(0);
        assertSame(Game.get(Game.screen, "helpMenu"), Game.menu());
    }

    @Test
    public void job5cPracticeWithElevenThenQuit() {
        drill(2);
        Game.until(1);
        assertEquals(11, Game.battle().players.length);
        assertEquals(14, MatchScreen.mode);
        Game.keys(21);
        Game.until(14);
        Game.keys('8', '8', '8', '5');
        Game.until(0);
    }

    /** From the main menu into the shootout, the human's first kick ready. */
    static MatchScreen shootout() {
        Game.keys('8', '8', '5');
        drill(3);
        Game.until(3);
        Game.keys('5', '5', '5');
        Game.until(1);
        return Game.battle();
    }

    @Test
    public void job5dKeeperStandsInGoalForEachKickAndSavesAStraightOne() {
        MatchScreen b = shootout();
        // each kick waits for its taker with both keepers in goal; 5 shoots straight at the one
        // in goal, who holds it whichever way he dives
        for (int kick = 0; kick < 2; kick++) {
            Player2 keeper = b.players[kick == 0 ? 11 : 0];
            int turn = kick;
            // the human's taker waits in phase 2 for 5; the computer's walks up in phase 1
            assertTrue(Phone.waitFor(() -> b.turnCount == turn && b.countdown == 1 && (Integer) Game.get(b, "phase") == 2 - turn, 10000));
            assertEquals(keeper.spotX, keeper.posX);
            assertEquals(keeper.spotY, keeper.posY);
            if (kick == 0) {
                Game.keys('5');
                assertTrue(Phone.waitFor(() -> b.turnCount == 1, 10000));
                assertEquals(0, ((short[]) Game.get(b, "roundsA"))[0]);
            }
        }
        Game.keys(21);
        Game.until(14);
        Game.keys('8', '8', '8', '5');
        Game.until(0);
    }

    @Test
    public void job5dPenaltyShootout() {
        MatchScreen b = shootout();
        assertEquals(10, b.state);
        // 5 shoots for the human, bent left by 4 held past a keeper who dives right; the computer
        // shoots by itself and 4/6 pick the dive. A drawn five each starts five more, so each
        // kick is waited for, up to six rounds of them
        for (int kicks = 0; GameScreen.state != 11; kicks++) {
            int kick = b.turnCount;
            if (kick % 2 == 0)
                Phone.down('4');
            assertTrue("kick " + kicks, kicks < 60 && Phone.waitFor(() -> {
                if (GameScreen.state == 1)
                    Phone.press(b.turnCount % 2 == 0 ? '5' : '4');
                Phone.sleep(150);
                return GameScreen.state == 11 || b.turnCount != kick;
            }, 60000));
            Phone.up('4');
        }
        short[] a = (short[]) Game.get(b, "roundsA");
        short[] c = (short[]) Game.get(b, "roundsB");
        int goalsA = 0, goalsB = 0;
        for (int i = 0; i < 5; i++) {
            goalsA += a[i] == 1 ? 1 : 0;
            goalsB += c[i] == 1 ? 1 : 0;
        }
        assertNotEquals(goalsA, goalsB);
        assertEquals(Game.s(100), Game.get(Game.screen, "dialogTitle"));
    }
}

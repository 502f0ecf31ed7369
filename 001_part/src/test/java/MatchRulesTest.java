import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import testkit.Phone;

/** The match rules the jobs rest on: restarts after a booking, the keeper, sendings-off. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MatchRulesTest {
    static MatchScreen b;
    static Ball ball;

    @BeforeClass
    public static void start() {
        Game.start();
        Game.friendly();
        Game.keys('5');
        Game.kickOff();
        b = Game.battle();
        ball = Game.ball();
    }

    static void place(int x, int y, int vy, Player2 last) {
        Game.play();
        // written between two of the game thread's frames, so that none is lost to a frame
        Phone.betweenFrames(() -> {
            b.lastPasser = last;
            b.activePlayer = null;
            ball.posX = x;
            ball.posY = y;
            ball.shiftX = ball.slideX = ball.velocityX = 0;
            ball.velocityY = vy;
        });
    }

    @Test
    public void rule1BookingOutsideTheBoxesGivesTheOtherSideAFreeKick() {
        place(b.centerX << 8, b.centerYFixed, 0, b.players[14]);
        Player2 fouler = b.players[14];
        Phone.betweenFrames(() -> {
            fouler.cardColor = fouler.cardLevel = 1;
            b.showCard(fouler);
        });
        assertTrue(Phone.waitFor(() -> b.state == 7, 15000));
        assertEquals(0, b.activePlayer.team);
        // the human takes it: 5 once everyone is in place
        assertTrue(Phone.waitFor(() -> {
            Phone.press('5');
            Phone.sleep(200);
            return b.state == 0;
        }, 15000));
        assertEquals(1, fouler.cardColor);
        assertFalse(fouler.offField);
    }

    @Test
    public void rule2KeeperHoldsABallFromTheOtherSideAndRestarts() {
        Player2 keeper = b.players[11];
        place(b.centerX << 8, b.minY + (30 << 8), -300, b.players[9]);
        assertTrue(Phone.waitFor(() -> b.state == 1, 5000));
        assertSame(keeper, b.activePlayer);
        assertSame(keeper, b.lastPasser);
    }

    @Test
    public void rule2aComputerCarrierTakesABallBehindHim() {
        Game.play();
        // the computer's forward at the left touchline, the ball 7 px behind him (he attacks
        // downward), everyone else at home, far from them
        Player2 p = b.players[20];
        Phone.betweenFrames(() -> {
            for (Player2 q : b.players) {
                q.posX = q.homeX;
                q.posY = q.homeY;
            }
            p.posX = 60 << 8;
            p.posY = b.centerYFixed;
        });
        place(p.posX, p.posY - (7 << 8), 0, p);
        Phone.betweenFrames(() -> b.activePlayer = p);
        assertTrue("he stands beside the ball", Phone.waitFor(() -> b.lastPasser == p && ball.posY > p.posY && ball.posY > b.centerYFixed + (16 << 8), 4000));
    }

    @Test
    public void rule2bKeysDuringTheComputersCornerLeaveItTaken() {
        // over the home goal line, off a home player: the computer's corner
        place((b.centerX - 40) << 8, b.minY + b.fieldHFixed + 2048, 0, b.players[3]);
        assertTrue(Phone.waitFor(() -> b.state == 3 && (Integer) Game.get(b, "phase") == 3, 30000));
        Game.keys('5', '0');
        assertTrue("the corner is not taken", Phone.waitFor(() -> b.state != 3, 5000));
        Game.play();
        assertEquals(0, b.state);
    }

    /**
     * A home player in his half, his mates at home, the computer's side along the far goal line,
     * the ball loose at (dx, 0) px from him, then r, all between two frames.
     */
    static void near(Player2 p, int dx, Runnable r) {
        Game.play();
        Phone.betweenFrames(() -> {
            for (Player2 q : b.players) {
                q.posX = q.homeX;
                q.posY = q.team == 0 ? q.homeY : b.minY;
            }
            p.posX = 70 << 8;
            p.posY = b.centerYFixed + (50 << 8);
            b.lastPasser = null;
            b.activePlayer = null;
            ball.posX = p.posX + (dx << 8);
            ball.posY = p.posY;
            ball.shiftX = ball.slideX = ball.velocityY = ball.velocityX = 0;
            r.run();
        });
    }

    static int frame() {
        return (Integer) Game.get(Game.screen, "frameCount");
    }

    @Test
    public void rule2cABallWonInTheAirComesDown() {
        Player2 p = b.players[5];
        // he slides onto a ball falling 4 px above the grass
        near(p, 6, () -> {
            ball.shiftX = -1024;
            ball.velocityX = 100;
            p.tackle();
        });
        assertTrue("he does not win it", Phone.waitFor(() -> b.lastPasser == p, 5000));
        int f = frame();
        Phone.waitFor(() -> ball.shiftX == 0 || frame() > f + 20, 10000);
        assertEquals("the ball floats", 0, ball.shiftX);
    }

    @Test
    public void rule2dFivePressedWhileTheBallIsAheadShootsOnceItIsAtHisFeet() {
        Player2 p = b.players[5];
        // he runs right after the ball 16 px ahead of him
        near(p, 16, () -> {
            b.activePlayer = b.selectedPlayers[0] = p;
            GameScreen.lastKey2 = 16;
        });
        Phone.press('5');
        assertTrue("the 5 is lost", Phone.waitFor(() -> b.lastPasser == p && ball.velocityX != 0, 5000));
        GameScreen.lastKey2 = 0;
    }

    @Test
    public void rule3ThirdSendingOffLosesTheMatch() {
        for (int i = 1; i <= 3; i++) {
            Player2 p = b.players[11 + i];
            // the ball still at the centre, so no restart comes between
            place(b.centerX << 8, b.centerYFixed, 0, b.players[9]);
            Phone.betweenFrames(() -> {
                p.cardColor = p.cardLevel = 2;
                b.showCard(p);
            });
            if (i < 3)
                assertTrue(Phone.waitFor(() -> p.offField, 15000));
        }
        Game.until(11);
        assertEquals(Game.s(101), Game.get(Game.screen, "dialogTitle"));
        assertEquals(1, Game.get(b, "scoreLeft"));
        assertEquals(0, Game.get(b, "scoreRight"));
    }
}

import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import testkit.Phone;

/** Jobs 1 to 4 of the football game, one MIDlet, in job order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FootballTest {

    @BeforeClass
    public static void start() {
        Game.start();
    }

    @Test
    public void job1SplashTitleAndMainMenuOfNineItems() {
        assertEquals(9, Game.menu().length);
        assertEquals(Game.s(15), Game.menu()[0]);
        assertEquals(Game.s(21), Game.menu()[8]);
    }

    @Test
    public void job2FriendlyMatchFromTeamPickToResults() {
        Game.keys('5');
        Game.until(2);
        Game.keys('5');
        Phone.waitFor(() -> (Short) Game.get(Game.screen, "homeTeam") != -1, 3000);
        Game.keys('0', '5');
        Phone.waitFor(() -> (Short) Game.get(Game.screen, "awayTeam") != -1, 3000);
        assertTrue((Boolean) Game.get(Game.screen, "awayAltKit"));
        Game.keys('5');
        Game.until(7);
        // options: weather dry, then play
        Game.keys('8', '8', '5');
        assertEquals(Game.s(31), Game.menu()[2]);
        Game.keys('2', '2', '5');
        Game.kickOff();
        MatchScreen b = Game.battle();
        Ball ball = Game.ball();
        assertTrue(MatchScreen.initDone);
        // the kick-off is a pass; then the players chase and take the ball
        assertNotNull(b.lastPasser);
        assertTrue(Phone.waitFor(() -> b.activePlayer != null, 8000));

        // a shot into the top goal by the home side
        Phone.waitFor(() -> b.state == 0, 5000);
        // between two of the game thread's frames
        Phone.betweenFrames(() -> {
            b.lastPasser = b.players[9];
            ball.posX = b.centerX << 8;
            ball.posY = b.minY + 1024;
            ball.shiftX = 0;
            ball.slideX = 0;
            ball.velocityY = -600;
        });
        assertTrue(Phone.waitFor(() -> (Integer) Game.get(b, "scoreLeft") == 1, 3000));
        String scorer = b.players[9].name + ", ";
        assertTrue(Game.screen.topLines.elementAt(1).toString().startsWith(scorer));
        // kick-off for the side that conceded
        assertTrue(Phone.waitFor(() -> b.state == 4, 5000));
        assertEquals(1, b.activePlayer.team);
        assertTrue(Phone.waitFor(() -> b.state == 0, 8000));

        // out over the side line off the away side: throw-in to the home side, taken by the human
        out(b, b.minX - 2048, b.centerYFixed, b.players[12]);
        assertTrue(Phone.waitFor(() -> b.state == 2, 4000));
        assertEquals(0, b.activePlayer.team);
        Phone.waitFor(() -> (Integer) Game.get(b, "phase") == 1, 5000);
        Game.keys('5');
        assertTrue(Phone.waitFor(() -> b.state == 0, 3000));

        // over the top line left of the goal, off the away side: corner to the home side, on the left
        out(b, (b.centerX - 40) << 8, b.minY - 2048, b.players[12]);
        assertTrue(Phone.waitFor(() -> b.state == 3, 4000));
        assertTrue(ball.posX < b.centerX << 8);
        Phone.waitFor(() -> (Integer) Game.get(b, "phase") == 2, 10000);
        Game.keys('5');
        assertTrue(Phone.waitFor(() -> b.state == 0, 5000));

        // over the top line off the home side: goal kick for the away keeper
        out(b, (b.centerX - 100) << 8, b.minY - 2048, b.players[3]);
        assertTrue(Phone.waitFor(() -> b.state == 1, 4000));
        assertSame(b.players[11], b.activePlayer);
        assertTrue(Phone.waitFor(() -> b.state == 0, 8000));

        // a booking in the home box: the referee shows the card, then a penalty
        Player2 fouler = b.players[2];
        Phone.betweenFrames(() -> {
            ball.posX = b.centerX << 8;
            ball.posY = b.minY + b.fieldHFixed - (20 << 8);
            fouler.cardColor = fouler.cardLevel = 1;
            b.showCard(fouler);
        });
        assertEquals(6, b.state);
        assertTrue(Phone.waitFor(() -> b.state == 8, 15000));
        assertEquals(1, b.activePlayer.team);
        assertTrue(Phone.waitFor(() -> b.state != 8, 15000));

        // half time: the sides change ends, then full time and the result
        Game.play();
        Player2 awayKeeper = b.players[11];
        Game.endHalf();
        assertTrue(b.state + " " + Game.get(b, "phase") + " " + Game.get(b, "turnCount") + " " + GameScreen.state, Phone.waitFor(() -> b.state == 9, 3000));
        assertEquals(1, b.side);
        assertSame(awayKeeper, b.players[0]);
        assertEquals(0, awayKeeper.team);
        Game.keys('5');
        Game.kickOff();
        Game.endHalf();
        Phone.waitFor(() -> b.state == 9, 3000);
        Game.keys('5');
        Game.until(11);
        assertEquals(Game.s(100), Game.get(Game.screen, "dialogTitle"));
        String result = String.join("|", Game.dialog());
        assertTrue(result, result.startsWith(Game.s(0) + " 1|" + scorer));
        assertTrue(result, result.contains(Game.s(1) + " "));
        Game.keys('5');
        Game.until(0);
    }

    /** Leaves the ball still beyond a line, last touched by p. */
    static void out(MatchScreen b, int x, int y, Player2 p) {
        Game.play();
        Ball ball = Game.ball();
        Phone.betweenFrames(() -> {
            b.lastPasser = p;
            b.activePlayer = null;
            ball.posX = x;
            ball.posY = y;
            ball.shiftX = ball.slideX = ball.velocityY = ball.velocityX = 0;
        });
    }

    @Test
    public void job3PauseMenuMusicControlsHelpQuit() {
        Game.friendly();
        Game.keys('5');
        Game.kickOff();
        boolean music = GameCanvas.musicEnabled;
        boolean controls = GameScreen.twoPlayers;
        Game.keys(21);
        Game.until(14);
        Game.keys('5', '8', '5');
        assertEquals(!music, GameCanvas.musicEnabled);
        assertEquals(!controls, GameScreen.twoPlayers);
        Game.keys('8', '5');
        Game.until(15);
        Game.keys('5');
        Game.until(14);
        // back resumes the match
        Game.keys(21);
        Game.until(1);
        Game.keys(21);
        Game.until(14);
        Game.keys('8', '8', '8', '5');
        Game.until(0);
        assertSame(Game.get(Game.screen, "mainMenu"), Game.menu());
    }

    @Test
    public void job4CareerSeasonTableAndSave() throws Exception {
        Game.keys('8', '5');
        Game.until(9);
        // new career, pick a team: the table of six follows
        Game.keys('5');
        Phone.waitFor(() -> (Short) Game.get(Game.screen, "subState") == 1, 5000);
        Game.keys('5', '5');
        assertTrue(Phone.waitFor(() -> (Short) Game.get(Game.screen, "subState") == 2, 5000));
        assertEquals(6, MatchScreen.teamStats.length);
        int team = MatchScreen.teamStats[0][0];
        for (int match = 1; match <= 5; match++) {
            Game.keys('5');
            Phone.waitFor(() -> (Short) Game.get(Game.screen, "subState") == 3, 5000);
            Game.keys('5');
            Game.kickOff();
            assertEquals(12, MatchScreen.mode);
            Game.endHalf();
            Phone.waitFor(() -> Game.battle().state == 9, 3000);
            Game.keys('5');
            Game.kickOff();
            Game.endHalf();
            Phone.waitFor(() -> Game.battle().state == 9, 3000);
            Game.keys('5');
            Game.until(11);
            Game.keys('5');
            Game.until(9);
            int played = 0;
            for (short[] row : MatchScreen.teamStats)
                if (row[0] == team)
                    played = row[MatchScreen.STAT_PLAYED];
            assertEquals(match, played);
            RecordStore rs = RecordStore.openRecordStore("MU2", false);
            assertEquals(1, rs.getNumRecords());
            rs.closeRecordStore();
        }
        // no rival left: the trophy or the end-of-season dialog, and the save is gone
        Game.keys('5');
        assertTrue(Phone.waitFor(() -> GameScreen.state == 10 || (Short) Game.get(Game.screen, "subState") == 5, 5000));
        assertEquals(0, RecordStore.listRecordStores() == null ? 0 : java.util.Arrays.asList(RecordStore.listRecordStores()).indexOf("MU2") + 1);
    }
}

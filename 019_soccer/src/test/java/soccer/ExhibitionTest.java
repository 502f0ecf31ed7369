package soccer;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import testkit.Phone;

/** Job 2: an exhibition match, from the team screens to the results. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ExhibitionTest {

    @BeforeClass
    public static void start() {
        G.start();
    }

    /** Rolls the ball to player id's feet and waits until he has it. */
    static void give(int id, boolean ours) {
        G.play(() -> {
            if (G.i("game_State") == 2 && (G.b("team_ball") != ours || G.b("ball_free"))) {
                G.ballAt(G.p(id, "pos_x"), G.p(id, "pos_y"), ours);
                G.frames(3);
            }
            return has(ours);
        }, 10000);
    }

    static boolean has(boolean ours) {
        return G.i("game_State") == 2 && G.b("team_ball") == ours && !G.b("ball_free") && !G.b("passe");
    }

    /**
     * Gives player id the ball, then presses the key between two frames while his side still has
     * it and ready holds, and runs then before the next frame.
     */
    static void press(int id, boolean ours, java.util.function.BooleanSupplier ready, int key, Runnable then) {
        G.until(() -> {
            give(id, ours);
            return G.pressIf(() -> has(ours) && ready.getAsBoolean(), key, then);
        }, 3000);
    }

    @Test
    public void job2PickTeamsKitsStatsTipsKickOffPlayAndResults() {
        G.keys(G.FIRE); // EXHIBITION
        G.until(() -> G.i("menu_State") == 6, 2000);
        G.keys(G.RIGHT, G.DOWN, '1');
        assertEquals(5, G.i("my_team"));
        assertEquals(2, G.i("equip")); // second kit
        G.keys('3', G.DOWN); // the team's players and their stats
        assertEquals(7, G.i("menu_State"));
        assertEquals(1, G.i("player_select"));
        G.keys('5', G.FIRE, G.LEFT);
        assertEquals(6, G.i("menu_State"));
        assertEquals(2, G.i("cpu_team")); // one after mine, then a column left
        G.keys(G.FIRE);
        G.kickOff();
        assertEquals(1, G.i("num_tip")); // the tip page was shown and the next one is due
        assertEquals(5 * 8, G.p(0, "name"));
        assertEquals(2 * 8 + 7, G.p(15, "name"));

        // turn, run on/off with 1, pass with 5, shoot with 2, slide-tackle with 5 without the ball
        give(G.i("Human_ID"), true);
        int dir = G.p(G.i("Human_ID"), "dir");
        Phone.down('4');
        G.frames(2);
        Phone.up('4');
        assertNotEquals(dir, G.p(G.i("Human_ID"), "dir"));
        Phone.press('1'); // run off, then on again
        assertTrue(G.b("StopTempo_HumanPl"));
        assertFalse(G.b("run"));
        Phone.press('1');
        assertTrue(G.b("run"));
        press(G.i("Human_ID"), true, () -> true, '5', () -> assertTrue(G.b("passe")));
        press(G.i("Human_ID"), true, () -> true, '2', () -> {
            assertTrue(G.b("shoot"));
            assertEquals(1, G.i("nb_shoot"));
        });
        press(9, false, () -> G.p(G.i("Human_ID"), "cpt_end_slide") == 0, '5', () -> assertTrue(G.b("slide")));
        // a CPU forward with the ball in front of our goal shoots or passes
        G.play(() -> {
            if (G.i("game_State") == 2 && (G.b("team_ball") || G.b("ball_free"))) {
                G.setP(8, "pos_x", 180);
                G.setP(8, "pos_y", 600);
                G.ballAt(180, 600, false);
                G.frames(3);
            }
            return G.i("cpu_nb_shoot") > 0 || G.b("cpu_passe");
        }, 20000);

        G.fullTime(2, 1);
        G.keys('5'); // results, then the scorers
        assertEquals(1, G.i("etape_end"));
        G.keys('5');
        G.until(() -> G.i("game_State") == 6 && G.i("menu_State") == 1, 2000);
    }

    /** Waits for the stoppage's restart screen, the whistle and fade done. */
    static void stoppage(int arret) {
        G.until(() -> G.i("game_State") == 3 && G.i("arret_State") == arret && G.i("fade_type") == 0, 15000);
    }

    @Test
    public void rule1OutOfPlayGivesGoalCornerGoalKickOrThrowIn() {
        G.exhibition();
        // over the top line between the posts: our goal, and the CPU kicks off
        G.ballAt(190, 30, true);
        G.until(() -> G.i("score") == 1, 2000);
        assertEquals(G.get("playerName[" + G.p(G.i("Human_ID"), "name") + "]"), G.get("scorers[0]"));
        G.until(() -> G.i("game_State") == 2, 20000);
        assertTrue(G.b("cpu_engage") || !G.b("team_ball"));
        // wide of the posts: a corner for us when the CPU touched it last, else its goal kick
        G.play(() -> G.i("game_State") == 2, 10000);
        G.ballAt(60, 30, false);
        stoppage(3);
        assertTrue(G.b("corner"));
        G.keys('5');
        G.until(() -> G.i("game_State") == 2 && G.b("centre"), 3000);
        G.play(() -> G.i("game_State") == 2, 10000);
        G.ballAt(280, 30, true);
        G.until(() -> G.b("cpu_six_m"), 2000);
        assertEquals(1, G.i("zone_corner"));
        G.until(() -> G.i("game_State") == 2, 20000); // the CPU keeper kicks it out himself
        // over a touchline: a throw-in for the other side, taken by player 2 on the left
        G.ballAt(10, 300, false);
        G.until(() -> G.b("touche"), 2000);
        assertEquals(1, G.i("zone_touche"));
        assertEquals(2, G.i("Human_ID"));
        stoppage(1);
        G.keys('5');
        G.until(() -> G.i("game_State") == 2 && !G.b("touche"), 3000);
    }

    @Test
    public void rule2HalfTimeThenTheCpuKicksOffTheSecondHalf() {
        G.play(() -> G.i("game_State") == 2, 10000);
        G.ballAt(170, 360, true);
        G.set("chrono", G.i("match_length") / 2);
        stoppage(6);
        assertEquals(G.i("match_length") / 2, G.i("chrono"));
        G.play(() -> G.i("game_State") == 2, 10000); // a tip page, then the kick-off
        assertFalse(G.b("first_half"));
        assertFalse(G.b("team_ball"));
    }

    @Test
    public void rule3DrawGoesToExtraTimeThenPenaltiesWithTheMatchScore() {
        G.timeUp(1, 1);
        stoppage(8);
        assertTrue(G.b("extra_time"));
        assertEquals(G.i("match_length") / 3, G.i("extra_length"));
        G.keys('5');
        G.play(() -> G.i("game_State") == 2, 10000); // a tip page, then our kick-off
        G.timeUp(1, 1);
        stoppage(7);
        G.keys('5', '5');
        G.until(() -> G.i("game_State") == 7, 10000); // the shootout, after its loading
        assertTrue(G.b("exhibition"));
        assertEquals(0, G.i("scores_peno[0]"));
    }
}

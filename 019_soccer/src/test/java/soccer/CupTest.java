/*
 * Tests the cup mode from the group table through group games, knockout rounds with extra time and
 * penalties, and the final, checking state values and the stored record after each step. The tests
 * run in name order and share one game started once, so each begins where the one before left off:
 * job5 ends on the group table, and the rule tests then preset cup values to jump ahead. The
 * helpers bundle repeated key sequences, and play relies on being on the group table or the
 * bracket first.
 */
package soccer;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Job 5: the cup: group table, group games, knockout rounds, kept in the record store. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CupTest {

    /**
     * This runs once for the whole class, so screens and cup progress carry over from one test to
     * the next.
     */
    @BeforeClass
    public static void start() {
        G.start();
    }

    /** From the group table or the bracket: plays the next match and ends it with this score. */
    static void play(int mine, int cpu) {
        toKickOff();
        G.fullTime(mine, cpu);
        endPages();
    }

    static void toKickOff() {
        G.keys(G.FIRE);
        G.until(() -> G.i("game_State") == 1 || G.i("game_State") == 10, 2000);
        // When game_State is 10, or cptload is 0 or more, no continue screen is waited on and the
        // extra press is skipped.
        if (G.i("game_State") == 1 && G.i("cptload") < 0) {
            G.keys(G.FIRE); // "any key to continue"
        }
        G.kickOff();
    }

    /** Pages through the results (and scorers) to the next screen. */
    static void endPages() {
        // Each pass presses once and tests again, so any number of result pages is stepped
        // through, up to the 3000 limit.
        G.until(() -> {
            G.keys('5');
            return G.i("game_State") != 3;
        }, 3000);
    }

    static void cupMenu() {
        G.until(() -> G.i("game_State") == 6 && G.i("menu_State") == 1, 3000);
        G.keys(G.DOWN, G.DOWN, G.FIRE);
        G.until(() -> G.i("menu_State") == 8, 2000);
    }

    @Test
    public void job5NewCupGroupGameKeptAcrossStartsThenReset() throws Exception {
        cupMenu();
        G.keys(G.FIRE, G.RIGHT, G.FIRE); // new cup, with team 4
        G.until(() -> G.i("menu_State") == 9, 2000);
        assertEquals(1, G.i("match_cup"));
        G.keys('1'); // another random group
        assertEquals(4, G.i("poules[0]"));
        int rival = G.i("poules[1]");
        assertEquals(rival, G.i("cpu_team"));
        play(2, 0);
        assertEquals(9, G.i("menu_State"));
        assertEquals(2, G.i("match_cup"));
        // The 2 to 0 win puts 3 points at poule_pts[0], the player's group entry.
        assertArrayEquals(new int[] {3, 1, 2, 0}, new int[] {G.i("poule_pts[0]"), G.i("poule_pts[4]"),
                G.i("poule_pts[16]"), G.i("poule_pts[20]")});
        assertEquals(G.i("poules[2]"), G.i("cpu_team"));
        byte[] r = G.record();
        assertArrayEquals(new byte[] {2, 4, 3}, new byte[] {r[5], r[10], r[42]});

        // Clearing these values in memory before the reload shows that the values read back come
        // from the record store.
        G.set("match_cup", 0);
        G.set("poule_pts", 0, 0);
        G.reload();
        assertEquals(2, G.i("match_cup"));
        assertEquals(3, G.i("poule_pts[0]"));

        cupMenu(); // "continue", "reset cup", "back"
        // One step down is the second entry, "reset cup", which sets match_cup and record byte 5
        // back to 0.
        G.keys(G.DOWN, G.FIRE);
        G.until(() -> G.i("menu_State") == 6, 2000);
        assertEquals(0, G.i("match_cup"));
        assertEquals(0, G.record()[5]);
        G.keys(G.FIRE);
        G.until(() -> G.i("menu_State") == 9, 2000);
    }

    @Test
    public void rule1GroupWinnerGoesToTheBracketAndAKnockoutDrawToPenalties() {
        G.set("match_cup", 3);
        G.set("cpu_team", G.i("poules[3]"));
        G.set("poule_pts", 0, 4);
        G.set("poule_pts", 1, 6);
        play(1, 0);
        assertEquals(10, G.i("menu_State"));
        assertEquals(G.i("poules[0]"), G.i("huit_finales[0]"));
        assertEquals(G.i("poules[1]"), G.i("huit_finales[15]"));
        G.keys('6');
        assertEquals(1, G.i("tableau_cup"));

        toKickOff(); // round of 16: level after extra time, then penalties
        assertEquals(G.i("huit_finales[1]"), G.i("cpu_team"));
        G.timeUp(1, 1);
        G.play(() -> G.b("extra_time") && G.i("game_State") == 2, 20000);
        G.timeUp(1, 1);
        G.until(() -> G.i("arret_State") == 7 && G.i("fade_type") == 0, 15000);
        endPages();
        G.until(() -> G.i("game_State") == 7, 10000);
        assertTrue(G.b("world_cup_peno"));
        G.until(() -> G.i("penalty_State") == 0, 3000);
        // Forcing the shootout score to 5 against 3 decides it, so the bracket moves on and
        // match_cup reaches 5.
        G.set("scores_peno", 0, 5);
        G.set("scores_peno", 1, 3);
        G.keys('1');
        G.until(() -> G.i("penalty_State") == 4, 10000);
        G.keys('5');
        G.until(() -> G.i("menu_State") == 10, 3000);
        assertEquals(5, G.i("match_cup"));
        assertEquals(G.i("huit_finales[0]"), G.i("quart_finales[0]"));
    }

    @Test
    public void rule2WinningTheFinalAwardsTheCupAndLosingEndsIt() {
        G.set("match_cup", 7); // the final, against team 9
        G.set("finales", 0, G.i("huit_finales[0]"));
        G.set("finales", 1, 9);
        play(1, 0);
        assertEquals(11, G.i("menu_State"));
        // Winning the final ends the cup, so match_cup goes back to 0.
        assertEquals(0, G.i("match_cup"));
        G.keys('5');
        G.until(() -> G.i("menu_State") == 1, 2000);

        cupMenu();
        G.keys(G.FIRE, G.FIRE);
        G.until(() -> G.i("menu_State") == 9, 2000);
        G.set("match_cup", 4); // a round of 16 match, lost
        G.set("huit_finales", 0, G.i("poules[0]"));
        G.set("huit_finales", 1, 9);
        // menu_State 10 puts the game on the bracket, the screen play needs before it starts the
        // next match.
        G.set("menu_State", 10);
        play(0, 1);
        assertEquals(1, G.i("menu_State"));
        assertEquals(0, G.i("match_cup"));
    }
}

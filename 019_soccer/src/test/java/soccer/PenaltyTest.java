package soccer;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import testkit.Phone;

/** Job 4: the penalty shootout from the menu: aim and power, the keeper's dive, the tally. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PenaltyTest {

    @BeforeClass
    public static void start() {
        G.start();
        G.keys(G.DOWN, G.FIRE); // PENALTY
        G.until(() -> G.i("game_State") == 7, 10000);
    }

    /** Waits for the next kick's aiming, ours (or the CPU's). */
    static void nextKick(boolean cpu) {
        G.until(() -> G.b("cpu") == cpu && G.i("penalty_State") == (cpu ? 1 : 0) && !G.b("shoot"), 10000);
    }

    static int result() {
        G.until(() -> G.i("penalty_State") == 2 || G.i("penalty_State") == 3, 10000);
        return G.i("penalty_State");
    }

    @Test
    public void job4AimHoldForPowerShootThenKeepGoalAgainstTheCpu() {
        nextKick(false);
        Phone.down('3'); // aim at the top right corner; holding raises the power
        G.frames(6);
        assertEquals(3, G.i("cible_tir"));
        assertEquals(5, G.i("power_shoot"));
        Phone.up('3'); // shoot: a hard shot, the keeper dives somewhere
        assertTrue(G.b("shoot"));
        assertEquals(8, G.i("nb_frames_peno"));
        int first = result();
        assertEquals(first == 2 ? 1 : 2, G.i("cases_peno[0]"));
        assertEquals(first == 2 ? 1 : 0, G.i("scores_peno[1]"));

        nextKick(true); // the CPU shoots; 9 is no target, then 1 sends our keeper to the top left
        G.keys('9', '1');
        assertEquals(1, G.i("cible_goal"));
        int second = result();
        assertEquals(second == 2 ? 1 : 2, G.i("cases_peno[1]"));
        assertEquals(second == 2 ? 1 : 0, G.i("scores_peno[2]"));
        nextKick(false);
        assertEquals(2, G.i("scores_peno[0]"));
    }

    @Test
    public void rule1ASoftShotAtTheKeepersSideIsSavedAnywhereElseItIsAGoal() {
        int kick = G.i("scores_peno[0]");
        Phone.press('4');
        G.set("nb_frames_peno", 13); // a soft, slow shot
        G.set("cible_goal", 4); // the keeper guessed right
        assertEquals(3, result());
        assertEquals(2, G.i("cases_peno[" + kick + "]"));
        nextKick(true);
        G.keys('3'); // the CPU shoots softly to 4 with our keeper at 3: a goal
        G.until(() -> G.b("shoot"), 10000);
        G.set("power_shoot", 0);
        G.set("nb_frames_peno", 13);
        G.set("cible_tir", 4);
        assertEquals(2, result());
    }

    @Test
    public void rule2ShootoutEndsWhenOneSideCannotCatchUpOrGoesToSuddenDeath() {
        nextKick(false);
        Phone.press('2');
        result();
        G.set("scores_peno", 0, 9); // ten kicks taken, level: two more
        G.set("scores_peno", 1, 4);
        G.set("scores_peno", 2, 4);
        nextKick(true);
        assertEquals(10 - 2, G.i("scores_peno[0]"));
        G.keys('2');
        result();
        G.set("scores_peno", 0, 5); // 3-0 after six kicks: the CPU cannot catch up
        G.set("scores_peno", 1, 3);
        G.set("scores_peno", 2, 0);
        G.until(() -> G.i("penalty_State") == 4, 5000);
        G.keys('5'); // the final box, then the main menu
        G.until(() -> G.i("game_State") == 6 && G.i("menu_State") == 1, 2000);
    }
}

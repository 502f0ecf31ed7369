/*
 * Drives the Monkey Madness game in the emulator, with every test sharing the one GameCanvas
 * started once, and runs the tests in method-name order: the three tests whose names begin with a
 * lowercase "a" sort before the "job" tests, and job4, which exits, runs last. Tests read and
 * write the canvas's private fields and call its private methods by reflection through get, num,
 * set and call, and drive keys and commands through the Phone kit. Most tests pause the game so
 * that no Timer tick changes state beside them, then clear paused so that the next test finds the
 * game running.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import testkit.Phone;

/** The jobs of Monkey Madness, on a handset whose digits are the game keys, in order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MonkeyMadnessTest {

    /**
     * Set once in start and shared by every test, so each test inherits the state the one before
     * it left.
     */
    static GameCanvas game;

    @BeforeClass
    public static void start() {
        Phone.start("MonkeyMadness", "--propertiesjad", "MonkeyMadness.jad",
                "--device", "org/microemu/device/default/keypad-joystick.xml");
        game = (GameCanvas) Phone.current();
    }

    /**
     * Lifts access checks to read any declared field; every reflection failure, such as a misspelt
     * name, becomes an unchecked RuntimeException, so tests need no throws clause.
     */
    static Object get(String name) {
        try {
            Field f = GameCanvas.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(game);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A field that does not hold an Integer fails here with a ClassCastException.
     */
    static int num(String name) {
        return ((Integer) get(name)).intValue();
    }

    static void set(String name, Object value) {
        try {
            Field f = GameCanvas.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(game, value);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The types array must match the declared parameter list exactly; an exception thrown by the
     * invoked method arrives wrapped in InvocationTargetException, then in RuntimeException.
     */
    static void call(String name, Class<?>[] types, Object... args) {
        try {
            Method m = GameCanvas.class.getDeclaredMethod(name, types);
            m.setAccessible(true);
            m.invoke(game, args);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Pauses the game once the tick under way on its Timer thread, if any, has ended: paused only
     * stops the ticks to come (and a tick that loads a level clears it again).
     */
    static void pause() {
        // A java.util.Timer runs its tasks one after another on one thread, so this empty task at
        // delay 0 can only run after the tick in progress has ended; if that tick cleared paused,
        // the loop sets it again.
        do {
            game.paused = true;
            CountDownLatch ended = new CountDownLatch(1);
            ((Timer) get("timer")).schedule(new TimerTask() {
                public void run() {
                    ended.countDown();
                }
            }, 0);
            assertTrue("the game's timer does not run", Phone.waitFor(() -> ended.getCount() == 0, 5000));
        } while (!game.paused);
    }

    /** Stands the player on the ground facing right, so its punch lands on building b's lowest floors. */
    static void standBeside(int b) {
        // job1 punches at playerXPos + 19, so this placement puts the punch point at
        // buildings[b][2] + 2.
        int[][] buildings = (int[][]) get("buildingData");
        set("playerXPos", Integer.valueOf(buildings[b][2] + 2 - 19));
        set("playerDirection", Integer.valueOf(1));
        set("dir", Integer.valueOf(1));
    }

    @Test
    public void job1WalkJumpPunchSinkAndSoldiers() {
        int x = num("playerXPos");
        Phone.down('6');
        assertTrue(Phone.waitFor(() -> num("playerXPos") > x, 2000));
        Phone.up('6');
        int y = num("playerYPos");
        Phone.press('2');
        assertTrue((Boolean) get("playerJump"));
        assertTrue(Phone.waitFor(() -> num("playerYPos") < y, 2000));

        // a punch cracks the block in front
        pause();
        // The last building in buildingData is the one struck.
        int b = num("numBuildings") - 1;
        standBeside(b);
        int[][][] damage = (int[][][]) get("buildingDamageData");
        // Total damage over every column and floor of building b, so that the punch below must add
        // exactly one.
        int hits = 0;
        for (int[] col : damage[b])
            for (int d : col)
                hits += d;
        call("buildingDamage", new Class<?>[] {int.class, int.class, boolean.class},
                num("playerXPos") + 19, num("playerYPos") + 6, false);
        int after = 0;
        for (int[] col : damage[b])
            for (int d : col)
                after += d;
        assertEquals(hits + 1, after);

        // a soldier on the struck block dies for 5 points
        int[][] soldiers = (int[][]) get("soldierData");
        // The soldier check below relies on the player standing on building b, which is then
        // treated as block 0.
        int block = num("currentBuilding") == b ? 0 : -1;
        assertEquals(0, block);
        // Finds the highest floor in column 0 that has damage, the block the punch just cracked,
        // so the soldier stands where the second punch lands.
        int floor = 0;
        for (int f = 0; f < damage[b][0].length; f++)
            if (damage[b][0][f] > 0)
                floor = f;
        soldiers[0][0] = b;
        soldiers[0][1] = 0;
        soldiers[0][2] = floor;
        soldiers[0][3] = 0;
        int score = num("currentScore");
        call("buildingDamage", new Class<?>[] {int.class, int.class, boolean.class},
                num("playerXPos") + 19, num("playerYPos") + 6, false);
        // After the hit the soldier's slot 3 becomes 2 and slot 5 becomes 5, matching the 5 points
        // added to the score.
        assertEquals(2, soldiers[0][3]);
        assertEquals(5, soldiers[0][5]);
        assertEquals(score + 5, num("currentScore"));

        // past its damage total the building sinks and scores rows x floors
        int[][] buildings = (int[][]) get("buildingData");
        // A value far over the building's damage total, so the next tick sinks it.
        damage[b][1][1] = 100;
        score = num("currentScore");
        int before = score;
        Phone.press('5');
        game.paused = false;
        // the tick that sinks it gives the score a moment later
        assertTrue(Phone.waitFor(() -> ((int[]) get("buildingYMod"))[b] > 0 && num("currentScore") != before, 2000));
        // The sinking bonus is buildingData[b][0] times buildingData[b][1]; for example, 3 and 6
        // would add 18.
        assertEquals(score + buildings[b][0] * buildings[b][1], num("currentScore"));

        // a soldier's shot that reaches the player costs one health
        // paused first, so that no soldier's random shot lands in between
        pause();
        int health = num("playerHealth");
        int[][] shots = (int[][]) get("projectileData");
        // Shot slot 1 is placed on the player with zero velocity so that updateSoldiers finds it
        // touching the player at once.
        shots[1][0] = num("playerXPos");
        shots[1][1] = num("playerYPos") + 5;
        shots[1][2] = 0;
        shots[1][3] = 0;
        call("updateSoldiers", new Class<?>[0]);
        assertEquals(health - 1, num("playerHealth"));
        game.paused = false;
    }

    @Test
    public void job2AllSunkLoadsTheNextLevelAndNoHealthRestarts() {
        int level = num("currentLevel");
        int buildings = num("numBuildings");
        int[] sunk = (int[]) get("buildingYMod");
        // Marking every building as sunk lets the running Timer load the next level, which has one
        // more building.
        for (int i = 0; i < sunk.length; i++)
            sunk[i] = 1000;
        assertTrue(Phone.waitFor(() -> num("currentLevel") == level + 1, 2000));
        // the level counter moves before loadLevel sets the new buildings
        assertTrue(Phone.waitFor(() -> num("numBuildings") == buildings + 1, 2000));

        pause(); // the restart below runs on this thread: no tick beside it
        set("playerHealth", Integer.valueOf(0));
        call("updateEndGameCheck", new Class<?>[0]);
        // With health at 0 the end check restarts the game from level 1 with full health and no
        // score.
        assertEquals(1, num("currentLevel"));
        assertEquals(100, num("playerHealth"));
        assertEquals(0, num("currentScore"));
    }

    @Test
    public void job3PauseCommandToggles() {
        Phone.command("Pause");
        assertTrue(game.paused);
        // counter must stay still while paused and rise again after the second Pause.
        int counter = num("counter");
        Phone.sleep(300);
        assertEquals(counter, num("counter"));
        Phone.command("Pause");
        assertFalse(game.paused);
        assertTrue(Phone.waitFor(() -> num("counter") > counter, 2000));
    }

    @Test
    public void job4MenuReturnNewGameHelpAboutAndExit() {
        set("currentScore", Integer.valueOf(7));
        Phone.command("Menu");
        List menu = (List) Phone.current();
        assertTrue(game.paused);
        Phone.press('5');
        assertSame(game, Phone.current());
        assertFalse(game.paused);
        assertEquals(7, num("currentScore"));

        Phone.command("Menu");
        // One step down selects the second row, which resets the score to 0.
        Phone.press('8', '5');
        assertEquals(0, num("currentScore"));
        assertSame(game, Phone.current());

        Phone.command("Menu");
        Phone.press('8', '8', '5');
        assertEquals("How to play", ((Form) Phone.current()).getTitle());
        Phone.command("Back");
        assertSame(menu, Phone.current());
        Phone.press('8', '8', '8', '5');
        assertEquals("About", ((Form) Phone.current()).getTitle());
        Phone.command("Back");
        Phone.command("Exit");
        assertNotSame(game, Phone.current());
    }

    @Test
    public void aShotAimedFromThePlayersOwnSpotStaysStill() {
        // Puts soldier 0 on building 0, column 0, floor 1, with the player moved to the spot
        // checked below, then fires its shot.
        pause();
        int[][] soldiers = (int[][]) get("soldierData");
        int[][] buildings = (int[][]) get("buildingData");
        soldiers[0][0] = 0;
        soldiers[0][1] = 0;
        soldiers[0][2] = 1;
        Object x = get("playerXPos"), y = get("playerYPos");
        set("playerXPos", Integer.valueOf(buildings[0][2] + 5));
        set("playerYPos", Integer.valueOf(num("GROUND_HEIGHT") - 15 - 10));
        call("soldierAttack", new Class<?>[] {int.class}, Integer.valueOf(0));
        int[][] shots = (int[][]) get("projectileData");
        assertEquals(0, shots[0][2]);
        assertEquals(0, shots[0][3]);
        assertEquals(2, shots[0][4]);
        // Clears shot 0's state so that the still shot does not stay in play for later tests.
        shots[0][4] = 0;
        set("playerXPos", x);
        set("playerYPos", y);
        game.paused = false;
    }

    @Test
    public void aClimberGoingDownStepsOntoTheLowerRoofBeside() {
        pause();
        int[][] buildings = (int[][]) get("buildingData");
        int top = buildings.length - 1;
        // Copies of the rows, put back in finally, because the test replaces both rows with its
        // own shapes.
        int[] climbed = buildings[top].clone(), beside = buildings[top - 1].clone();
        Object x = get("playerXPos"), y = get("playerYPos"), on = get("currentBuilding");
        // down the left wall of the building scanned first, over the lower roof of the next one
        buildings[top] = new int[] {3, 6, 100, climbed[3]};
        buildings[top - 1] = new int[] {3, 4, 60, beside[3]};
        // The y at which the climber is expected to land on the lower roof beside.
        int roof = num("OFFSCREEN_HEIGHT") - 32 - 4 * 10;
        set("currentBuilding", Integer.valueOf(top));
        set("playerClimb", Boolean.TRUE);
        set("playerYSpeed", Integer.valueOf(1));
        set("playerXPos", Integer.valueOf(80));
        set("playerYPos", Integer.valueOf(roof - num("gameSpeed")));
        try {
            game.updatePlayerPosition();
            assertFalse((Boolean) get("playerClimb"));
            assertEquals(roof, num("playerYPos"));
        } finally {
            // Restores the buildings, player and climb state even if an assertion fails, because
            // later tests share this canvas.
            buildings[top] = climbed;
            buildings[top - 1] = beside;
            set("currentBuilding", on);
            set("playerClimb", Boolean.FALSE);
            set("playerYSpeed", Integer.valueOf(0));
            set("playerXPos", x);
            set("playerYPos", y);
            game.paused = false;
        }
    }

    @Test
    public void aResumeAfterAPauseGoesOnWithTheSameGame() throws Exception {
        set("currentScore", Integer.valueOf(9));
        // Calls the MIDlet's lifecycle as the platform would; startApp must show the same canvas
        // with the score of 9 kept and paused cleared.
        MIDletBridge.getMIDletAccess().pauseApp();
        assertTrue(game.paused);
        MIDletBridge.getMIDletAccess().startApp();
        assertSame(game, Phone.current());
        assertEquals(9, num("currentScore"));
        assertFalse(game.paused);
    }
}

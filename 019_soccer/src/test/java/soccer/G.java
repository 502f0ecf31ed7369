package soccer;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import testkit.Phone;

/**
 * Starts the game as the window does: through MicroEmulator's MIDlet class loader, which hands
 * the suite's resources to every class (the game reads its team file through String's class).
 * The game's fields live in that loader's copy of the classes, so they are read by name.
 */
final class G {

    /** The stand-in handset's codes (run.conf's device): joystick, select and soft keys. */
    static final int UP = -1, DOWN = -6, LEFT = -2, RIGHT = -5, FIRE = -20, SOFT1 = -21, SOFT2 = -22;

    static ClassLoader loader;

    static void start() {
        Phone.start("soccer.CMIDlet", "--appclassloader", "relaxed", "--propertiesjad", "Soccer.jad",
                "--device", "org/microemu/device/default/motorola-keys.xml");
        loader = Phone.midlet().getClass().getClassLoader();
        until(() -> i("game_State") == 6, 10000);
    }

    static Field field(String cls, String name) throws Exception {
        Field f = loader.loadClass("soccer." + cls).getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    static Object game() throws Exception {
        return field("CGame", "_thisGame").get(null);
    }

    /** A field of CGame; "name[3]" reads one entry of an array field. */
    static Object get(String name) {
        try {
            int k = name.indexOf('[');
            Object v = field("CGame", k < 0 ? name : name.substring(0, k)).get(game());
            return k < 0 ? v : Array.get(v, Integer.parseInt(name.substring(k + 1, name.length() - 1)));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static int i(String name) {
        Object v = get(name);
        return v instanceof Boolean ? ((Boolean) v ? 1 : 0) : ((Number) v).intValue();
    }

    static boolean b(String name) {
        return (Boolean) get(name);
    }

    /**
     * Sets a field of CGame, or with a "CProcess." prefix a static of the ball, between two
     * frames (a frame writes back the game_State it read at its start).
     */
    static void set(String name, Object v) {
        Phone.serially(() -> {
            try {
                String cls = name.startsWith("CProcess.") ? "CProcess" : "CGame";
                Field f = field(cls, name.substring(name.indexOf('.') + 1));
                f.set(game(), narrow(f.getType(), v));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    static void set(String name, int index, Object v) {
        Object a = get(name);
        Phone.serially(() -> Array.set(a, index, narrow(a.getClass().getComponentType(), v)));
    }

    /** A field of player id (0-7 the human side, 8-15 the CPU side). */
    static int p(int id, String name) {
        try {
            Object v = field("CProcess", name).get(get("mP[" + id + "]"));
            return v instanceof Boolean ? ((Boolean) v ? 1 : 0) : ((Number) v).intValue();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static void setP(int id, String name, Object v) {
        Phone.serially(() -> {
            try {
                Field f = field("CProcess", name);
                f.set(get("mP[" + id + "]"), narrow(f.getType(), v));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    static Object narrow(Class<?> t, Object v) {
        Number n = v instanceof Number ? (Number) v : null;
        return n == null ? v : t == byte.class ? (Object) n.byteValue() : t == short.class ? (Object) n.shortValue() : (Object) n.intValue();
    }

    /** Waits for the condition; ms is the time it takes at ten frames a second, tripled for slow hosts. */
    static void until(java.util.function.BooleanSupplier c, long ms) {
        if (!Phone.waitFor(c, 3 * ms)) {
            throw new AssertionError("timed out: game_State " + i("game_State") + " menu_State " + i("menu_State")
                    + " arret_State " + i("arret_State") + " penalty_State " + i("penalty_State"));
        }
    }

    /** Presses the keys one by one, a frame apart, as a player does. */
    static void keys(int... codes) {
        for (int k : codes) {
            Phone.press(k);
            long frame = i("nFrameCounter");
            until(() -> i("nFrameCounter") > frame || i("game_State") == 5, 1000);
        }
    }

    /** From the main menu: an exhibition with the first two teams, up to the kick-off. */
    static void exhibition() {
        until(() -> i("game_State") == 6 && i("menu_State") == 1, 2000);
        keys(FIRE);
        until(() -> i("menu_State") == 6, 2000);
        keys(FIRE, FIRE);
        kickOff();
    }

    /** From the team screens: the loading, the tip page, the line-ups and the kick-off. */
    static void kickOff() {
        until(() -> i("game_State") == 10 || i("arret_State") == 9, 10000);
        if (i("game_State") == 10) {
            until(() -> i("cpt_tip") > 5, 3000);
            keys('5');
        }
        until(() -> i("game_State") == 3 && i("arret_State") == 9, 3000);
        keys('5');
        until(() -> i("arret_State") == 4 && i("fade_type") == 0 && i("cpt_arret_jeu") > 0, 8000);
        keys('5');
        until(() -> i("game_State") == 2, 5000);
    }

    /** Waits for n of the game's frames to begin. */
    static void frames(int n) {
        long f = i("nFrameCounter");
        until(() -> i("nFrameCounter") >= f + n, 100 * n);
    }

    /**
     * If ready holds between two frames, presses and releases the key there, as the host's key
     * event does, and runs then before the next frame; returns whether it pressed.
     */
    static boolean pressIf(java.util.function.BooleanSupplier ready, int key, Runnable then) {
        boolean[] pressed = {false};
        Phone.serially(() -> {
            if (ready.getAsBoolean()) {
                try {
                    for (String event : new String[] {"keyPressed", "keyReleased"}) {
                        Method m = Canvas.class.getDeclaredMethod(event, int.class);
                        m.setAccessible(true);
                        m.invoke(Phone.access().getCurrent(), key);
                    }
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                pressed[0] = true;
                then.run();
            }
        });
        return pressed[0];
    }

    /** Plays on until the condition holds, taking every restart (or tip page) that waits for a key. */
    static void play(java.util.function.BooleanSupplier c, long ms) {
        until(() -> {
            if (i("game_State") == 3 && i("fade_type") == 0 && i("arret_State") != 7
                    || i("game_State") == 10 && i("cpt_tip") > 5) {
                Phone.press('5');
            }
            return c.getAsBoolean();
        }, ms);
    }

    /** Leaves the ball loose and still at x, y, the team_ball side having last touched it. */
    static void ballAt(int x, int y, boolean team) {
        Phone.serially(() -> {
            set("team_ball", team);
            for (String f : new String[] {"passe", "good_passe", "cpu_passe", "shoot", "passe_lobe", "centre", "degagement"}) {
                set(f, false);
            }
            for (int id = 0; id < 16; id++) {
                setP(id, "i_have_ball", false);
            }
            set("CProcess.style", 5);
            set("ball_z", 0);
            set("ball_y", y);
            set("ball_x", x);
            set("ball_free", true);
        });
    }

    /** Lets the clock of the running period (time, or extra time) run out at this score. */
    static void timeUp(int mine, int cpu) {
        play(() -> i("game_State") == 2, 20000);
        Phone.serially(() -> {
            ballAt(170, 360, true);
            set("score", mine);
            set("cpu_score", cpu);
            set("chrono", b("extra_time") ? i("extra_length") : i("match_length"));
        });
    }

    /** Ends the running match with this score: the full-time whistle, then the results page. */
    static void fullTime(int mine, int cpu) {
        timeUp(mine, cpu);
        until(() -> i("arret_State") == 7 && i("fade_type") == 0, 15000);
        assertEquals(mine + " - " + cpu, i("score") + " - " + i("cpu_score"));
    }

    static byte[] record() throws Exception {
        RecordStore rs = RecordStore.openRecordStore("MarcelRecord", false);
        try {
            return rs.getRecord(1);
        } finally {
            rs.closeRecordStore();
        }
    }

    /** Runs the start-up load again, as a new start of the game does (records read back). */
    static void reload() {
        Phone.serially(() -> {
            set("loading", 0);
            set("cptload", 0);
            set("game_State", 1);
        });
        until(() -> i("game_State") == 6, 5000);
    }
}

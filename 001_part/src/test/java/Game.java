import java.lang.reflect.Field;

import testkit.Phone;

/** Shared steps of the football tests: start, wait for a screen, read the game's own fields. */
class Game {
    static GameScreen screen;

    static void start() {
        Phone.start("GameMidlet", "--propertiesjad", "Football.jad",
                "--device", "org/microemu/device/default/softkeys-21-22-176x182.xml");
        screen = (GameScreen) Phone.current();
        until(5);
        // the first key ends the opening, the next one closes the title; a key after that would
        // reach the menu, so the menu is waited for
        for (int i = 0; i < 2 && screen.lastKey < 2; i++)
            Phone.press('5');
        until(0);
    }

    static void until(int state) {
        if (!Phone.waitFor(() -> GameScreen.state == state, 20000))
            throw new AssertionError("state " + GameScreen.state + ", not " + state);
        Phone.sleep(150);
    }

    /** Presses each key, one game frame apart (the key queue keeps at most two). */
    static void keys(int... codes) {
        for (int k : codes) {
            Phone.press(k);
            // a frame takes one queued key and drops the rest, so wait for it
            Phone.waitFor(() -> get(null, "queueHead").equals(get(null, "queueTail")), 2000);
            Phone.sleep(70);
        }
    }

    /** From the main menu to the options of a friendly: home and away picked with 5. */
    static void friendly() {
        keys('5');
        until(2);
        keys('5');
        Phone.waitFor(() -> (Short) get(screen, "homeTeam") != -1, 3000);
        keys('5');
        Phone.waitFor(() -> (Short) get(screen, "awayTeam") != -1, 3000);
        keys('5');
        until(7);
    }

    /** Holds a key for two of the game's frames (the match reads held keys). */
    static void hold(int key) {
        Phone.down(key);
        for (int i = 0; i < 2; i++) {
            int frame = (Integer) get(screen, "frameCount");
            if (!Phone.waitFor(() -> (Integer) get(screen, "frameCount") != frame, 3000))
                throw new AssertionError("no frame while " + key + " is held");
        }
        Phone.up(key);
    }

    static Object get(Object o, String name) {
        try {
            Field f = field(o == null ? GameScreen.class : o.getClass(), name);
            return f.get(o);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static void set(Object o, String name, Object v) {
        try {
            field(o.getClass(), name).set(o, v);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static Field field(Class<?> c, String name) throws NoSuchFieldException {
        for (; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
            }
        }
        throw new NoSuchFieldException(name);
    }

    static MatchScreen battle() {
        return (MatchScreen) get(screen, "battle");
    }

    static Ball ball() {
        return (Ball) get(battle(), "ball");
    }

    static String[] menu() {
        return (String[]) get(screen, "currentMenu");
    }

    static String[] dialog() {
        return (String[]) get(screen, "dialogLines");
    }

    static String s(int i) {
        return GameMidlet.strings[i];
    }

    /** Waits for open play, no restart pending, taking any restart that waits for the human with 5. */
    static void play() {
        for (int i = 0; i < 60 && (battle().state != 0 || battle().turnCount > 0 || !battle().dirty); i++) {
            if (battle().state != 0 && battle().state != 5 && battle().state != 6 && battle().state != 9)
                Phone.press('5');
            Phone.sleep(300);
        }
    }

    /** Runs the clock to the end of the current half. */
    static void endHalf() {
        MatchScreen b = battle();
        Phone.betweenFrames(() -> set(b, "elapsed", (Integer) get(b, "matchLength") * (Integer) get(b, "round") - 60));
    }

    /** Skips the walk-on and takes the human kick-off; open play follows. */
    static void kickOff() {
        until(1);
        Phone.waitFor(() -> battle().state == 5 || battle().state == 4, 10000);
        keys('5');
        Phone.waitFor(() -> battle().state == 4 && (Integer) get(battle(), "phase") == 1, 10000);
        keys('5');
        if (!Phone.waitFor(() -> battle().state == 0, 5000) && battle().state == 4)
            keys('5');
        Phone.waitFor(() -> battle().state == 0, 5000);
    }
}

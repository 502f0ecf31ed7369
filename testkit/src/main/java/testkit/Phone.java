package testkit;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: one MIDlet per test JVM, started in MicroEmulator's headless host and driven
 * the way a user drives it. Key codes are the default device's (soft keys -6/-7, select -5,
 * arrows -1..-4, digits 48..57).
 */
public final class Phone {

    public static final int SOFT1 = -6, SOFT2 = -7, SELECT = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

    private Phone() {
    }

    /** Starts the MIDlet; extra emulator arguments (e.g. --propertiesjad x.jad) come after it. */
    public static MIDlet start(String midletClass, String... extra) {
        List<String> args = new ArrayList<String>();
        args.add("--appclassloader");
        args.add("system");
        args.add(midletClass);
        for (String a : extra) {
            args.add(a);
        }
        Headless.main(args.toArray(new String[0]));
        settle();
        return midlet();
    }

    public static MIDlet midlet() {
        return MIDletBridge.getCurrentMIDlet();
    }

    public static DisplayAccess access() {
        MIDletAccess midletAccess = MIDletBridge.getMIDletAccess();
        return midletAccess == null ? null : midletAccess.getDisplayAccess(); // null once the MIDlet has ended
    }

    public static Displayable current() {
        settle();
        return access().getCurrent();
    }

    /** Waits until the events queued so far (keys, screen changes, repaints) have run. */
    public static void settle() {
        final CountDownLatch done = new CountDownLatch(1);
        try {
            Display.getDisplay(midlet()).callSerially(new Runnable() {
                public void run() {
                    done.countDown();
                }
            });
        } catch (NullPointerException e) {
            return; // the MIDlet has ended: nothing is queued any more
        }
        try {
            done.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private static boolean serial; // true while a serially() block runs on the event thread

    /**
     * Runs r on the MIDlet's event thread, between its keys and frames (paints), and waits for
     * it, so that what a test writes into the game is not overwritten by a frame running meanwhile.
     */
    public static void serially(final Runnable r) {
        if (serial) {
            r.run(); // already inside a serially() block
            return;
        }
        final Throwable[] failed = new Throwable[1];
        Display.getDisplay(midlet()).callSerially(new Runnable() {
            public void run() {
                serial = true;
                try {
                    r.run();
                } catch (RuntimeException | Error e) {
                    failed[0] = e;
                } finally {
                    serial = false;
                }
            }
        });
        settle();
        if (failed[0] instanceof RuntimeException) {
            throw (RuntimeException) failed[0];
        } else if (failed[0] != null) {
            throw (Error) failed[0];
        }
    }

    /**
     * For a game whose own thread runs its frames and waits in serviceRepaints for each to be
     * painted: runs r on the event thread once that thread waits there, so that r's writes fall
     * between two of its frames.
     */
    public static void betweenFrames(final Runnable r) {
        serially(new Runnable() {
            public void run() {
                if (!waitFor(new BooleanSupplier() {
                    public boolean getAsBoolean() {
                        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
                            if (t.getKey().getState() == Thread.State.WAITING
                                    && Arrays.toString(t.getValue()).contains("Canvas.serviceRepaints")) {
                                return true;
                            }
                        }
                        return false;
                    }
                }, 5000)) {
                    throw new AssertionError("no game thread waits for its frame to be painted");
                }
                r.run();
            }
        });
    }

    /** Presses and releases each key in turn. */
    public static void press(int... keys) {
        for (int key : keys) {
            down(key);
            up(key);
        }
    }

    public static void down(int key) {
        access().keyPressed(key);
        settle();
    }

    public static void up(int key) {
        DisplayAccess displayAccess = access();
        if (displayAccess == null) {
            return; // the press ended the MIDlet
        }
        displayAccess.keyReleased(key);
        settle();
    }

    /** The commands on the current screen, in the order they were added. */
    public static List<Command> commands() {
        try {
            Method m = Displayable.class.getDeclaredMethod("getCommands");
            m.setAccessible(true);
            return new ArrayList<Command>((Vector<Command>) m.invoke(current()));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Fires the current screen's command with this label, as a soft key press would. */
    public static void command(String label) {
        Displayable d = current();
        for (Command c : commands()) {
            if (c.getLabel().equals(label)) {
                access().commandAction(c, d);
                settle();
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + d);
    }

    /** Paints the current screen and returns its pixels (0xRRGGBB), row by row. */
    public static int[] screen(int width, int height) {
        final Image img = Image.createImage(width, height);
        final Graphics g = img.getGraphics();
        Display.getDisplay(midlet()).callSerially(new Runnable() {
            public void run() {
                access().paint(g);
            }
        });
        settle();
        int[] rgb = new int[width * height];
        img.getRGB(rgb, 0, width, 0, 0, width, height);
        for (int i = 0; i < rgb.length; i++) {
            rgb[i] &= 0xFFFFFF;
        }
        return rgb;
    }

    /** Waits up to ms milliseconds for the condition; returns whether it came true. */
    public static boolean waitFor(BooleanSupplier condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            sleep(20);
        }
        return true;
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}

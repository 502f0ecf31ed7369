package brinolin;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import testkit.Phone;

/** The jobs of the world clock in the emulator, in order, on one MIDlet. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BrinolinTest {

    static ClockCanvas clock;

    @BeforeClass
    public static void start() {
        Phone.start("brinolin.brinolin", "--propertiesjad", "brinolin.jad");
    }

    static int utc(int field) {
        return Calendar.getInstance(TimeZone.getTimeZone("GMT")).get(field);
    }

    /** Opens the menu if it is closed, moves to the row and selects it. */
    static void choose(int row) {
        assertTrue(Phone.waitFor(() -> clock.menuActive, 3000));
        if (!clock.inMenu)
            Phone.press('0');
        assertTrue(Phone.waitFor(() -> clock.menuActive, 3000));
        Phone.press(Phone.UP, Phone.UP, Phone.UP, Phone.UP, Phone.UP);
        for (int i = 1; i < row; i++)
            Phone.press(Phone.DOWN);
        Phone.press(Phone.SELECT);
    }

    static String saved() throws Exception {
        RecordStore rs = RecordStore.openRecordStore("motolongines", false); // the clock's own, left open
        assertEquals(1, rs.getNumRecords());
        return new DataInputStream(new ByteArrayInputStream(rs.getRecord(1))).readUTF();
    }

    @Test
    public void job1SplashHelpAndBackThenStartShowsTheClock() {
        SplashCanvas splash = (SplashCanvas) Phone.current();
        Phone.command("幫助");
        Form help = (Form) Phone.current();
        assertTrue(((StringItem) help.get(0)).getText().contains("8、BrinoLin v1.0.95"));
        Phone.command("返回");
        assertSame(splash, Phone.current());
        Phone.command("開始");
        // the start thread shows the clock, then records it as the current screen
        assertTrue(Phone.waitFor(() -> Phone.current() == brinolin.clockCanvas
                && brinolin.currentScreen == brinolin.clockCanvas, 10000));
        clock = brinolin.clockCanvas;
        assertSame(clock, brinolin.currentScreen);
    }

    @Test
    public void job2ClockHandsAndDigitsFollowTheClockEvery250ms() {
        int frames = clock.frameCount;
        Phone.sleep(600);
        assertTrue(clock.frameCount >= frames + 2);
        // zone index 21: hands and the 24-hour digits both show UTC
        assertTrue(Phone.waitFor(() -> clock.hour == utc(Calendar.HOUR_OF_DAY)
                && clock.minute == utc(Calendar.MINUTE)
                && clock.minuteAngle == 90 - 6 * utc(Calendar.MINUTE)
                && clock.hourAngle == 90 - 30 * utc(Calendar.HOUR) - utc(Calendar.MINUTE) / 2, 2000));
        int[] px = Phone.screen(176, 220);
        assertEquals(0xFFD040, px[185 * 176 + 140]); // the tens of the hour, from num.png
        int white = 0;
        for (int p : px)
            if (p == 0xFFFFFF)
                white++;
        assertTrue(white > 40); // the hands
    }

    /** The menu row the blinking cursor stands at, read from the screen (0 if none). */
    static int cursorRow() {
        int[] px = Phone.screen(176, 220);
        for (int row = 1; row <= 6; row++) {
            int p = px[(37 + 23 * (row - 1)) * 176 + clock.menuItemX[row - 1] - 8];
            if (p == 0xFFFFFF || p == 0xFF4040)
                return row;
        }
        return 0;
    }

    @Test
    public void job3MenuOpensOnAnyKeyMovesWithoutWrapAndCloses() {
        Phone.press(Phone.DOWN); // opens the menu only; the cursor stays on row 1
        assertTrue(clock.inMenu);
        assertTrue(Phone.waitFor(() -> clock.menuActive, 3000));
        assertEquals(1, cursorRow());
        Phone.press(Phone.UP);
        assertEquals(1, cursorRow());
        Phone.press(Phone.DOWN, Phone.DOWN);
        assertEquals(3, cursorRow());
        for (int i = 0; i < 5; i++)
            Phone.press(Phone.DOWN);
        assertEquals(6, cursorRow());
        Phone.press(Phone.UP, Phone.SELECT); // row 5 closes the menu
        assertFalse(clock.menuActive);
        Phone.press(Phone.SELECT); // ignored while it slides out
        assertTrue(Phone.waitFor(() -> !clock.inMenu && clock.menuActive, 5000));
        assertSame(clock, Phone.current());
    }

    @Test
    public void job4TimeZoneLeavesUnsavedOrSavesAndTheHandsFollow() throws Exception {
        choose(1);
        ClockCanvas.TimezonePicker zones = (ClockCanvas.TimezonePicker) Phone.current();
        assertEquals(21, zones.timezoneIndex);
        for (int i = 0; i < 25; i++)
            Phone.press(Phone.LEFT);
        assertEquals(2, zones.timezoneIndex); // GMT-11 is the last to the west
        Phone.press('1'); // back, not saved
        assertSame(clock, Phone.current());
        assertFalse(zones.running);
        assertEquals(21, clock.timeZoneIndex);
        assertEquals(0, RecordStore.openRecordStore("motolongines", false).getNumRecords());

        choose(1);
        zones = (ClockCanvas.TimezonePicker) Phone.current();
        for (int i = 0; i < 6; i++)
            Phone.press(Phone.RIGHT);
        assertEquals(25, zones.timezoneIndex); // GMT+12 is the last to the east
        Phone.press(Phone.SELECT);
        assertSame(clock, Phone.current());
        assertEquals(25, clock.timeZoneIndex);
        assertEquals("1|1|25", saved());
        // hands at UTC+4, digits still at UTC
        assertTrue(Phone.waitFor(() -> clock.localTime.get(Calendar.HOUR_OF_DAY)
                == (utc(Calendar.HOUR_OF_DAY) + 4) % 24 && clock.hour == utc(Calendar.HOUR_OF_DAY), 5000));
        assertTrue(Phone.waitFor(() -> !clock.inMenu && clock.menuActive, 5000));
    }

    /** Waits until the stopwatch's thread has ended: it writes its last count once it sees a pause. */
    static void paused() {
        assertTrue("the stopwatch thread goes on", Phone.waitFor(() -> Thread.getAllStackTraces().values().stream()
                .noneMatch(t -> Arrays.toString(t).contains("TimerScreen.run")), 5000));
    }

    @Test
    public void job5StopwatchStartsPausesResumesResetsAndGoesBack() {
        choose(2);
        ClockCanvas.TimerScreen watch = (ClockCanvas.TimerScreen) Phone.current();
        long before = System.currentTimeMillis();
        Phone.press(Phone.SELECT); // start
        Phone.sleep(1200);
        Phone.press(Phone.SELECT); // pause
        paused();
        long running = System.currentTimeMillis() - before;
        long counted = watch.elapsedMillis;
        assertTrue("counted " + counted + " of " + running + " ms", counted >= 1200 && counted <= running);
        assertEquals(1, watch.seconds); // mm:ss:hh of what was counted
        assertEquals(counted / 10 % 100, watch.hundredths);
        Phone.sleep(1000);
        // the paused second is not counted after a resume, nor the 300 ms pauses
        before = System.currentTimeMillis();
        for (int i = 0; i < 5; i++) {
            Phone.press(Phone.SELECT);
            Phone.sleep(100);
            Phone.press(Phone.SELECT);
            paused();
            Phone.sleep(300);
        }
        running = System.currentTimeMillis() - before - 5 * 300;
        assertTrue(watch.elapsedMillis - counted + " of " + running + " ms", watch.elapsedMillis <= counted + running);

        Phone.press(Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.LEFT); // 1 2 3 1 3: the buttons wrap
        assertEquals(3, watch.selectedButton);
        Phone.press(Phone.SELECT); // reset
        assertEquals(0, watch.seconds + watch.hundredths + watch.minutes);
        assertEquals(0L, watch.elapsedMillis);
        Phone.press(Phone.LEFT, Phone.SELECT); // back: the clock with its menu open
        assertSame(clock, Phone.current());
        assertTrue(clock.inMenu);
    }

    @Test
    public void job6WatchAndBackgroundPickersAreKeptAfterARestart() throws Exception {
        choose(3);
        ClockCanvas.WatchPicker watches = (ClockCanvas.WatchPicker) Phone.current();
        Phone.press(Phone.RIGHT, Phone.RIGHT); // the second press falls in the slide
        assertTrue(Phone.waitFor(() -> clock.menuActive, 3000));
        assertEquals(3, watches.selectedWatch);
        Phone.press(Phone.SELECT); // watch 3 brings background 3
        assertSame(clock, Phone.current());
        assertEquals(81, clock.centerX);
        assertEquals("3|3|25", saved());

        choose(4);
        ClockCanvas.BackgroundPicker backgrounds = (ClockCanvas.BackgroundPicker) Phone.current();
        assertEquals(3, backgrounds.selectedBg);
        Phone.press(Phone.LEFT);
        assertTrue(Phone.waitFor(() -> clock.menuActive, 3000));
        Phone.press(Phone.LEFT);
        assertTrue(Phone.waitFor(() -> clock.menuActive, 3000));
        assertEquals(2, backgrounds.selectedBg);
        Phone.press(Phone.SELECT);
        assertEquals("3|2|25", saved());
        assertTrue(Phone.waitFor(() -> !clock.inMenu && clock.menuActive, 5000));
        assertEquals(0x1E4A2A, Phone.screen(176, 220)[215 * 176 + 10]); // background 2 at the foot

        // the same watch again reloads its own background but saves nothing
        choose(3);
        Phone.press(Phone.SELECT);
        assertEquals("3|2|25", saved());

        // a restart builds the clock from the store
        SettingsStore.layout = SettingsStore.style = 1;
        SettingsStore.timeout = 21;
        ClockCanvas again = new ClockCanvas();
        assertEquals(25, again.timeZoneIndex);
        assertEquals(81, again.centerX);
        assertEquals(2, new ClockCanvas.BackgroundPicker(again).selectedBg);
    }

    @Test
    public void job7QuitEndsTheClock() {
        assertTrue(Phone.waitFor(() -> !clock.inMenu && clock.menuActive, 5000));
        choose(6);
        assertFalse(clock.running);
        // the host ends the MIDlet as quit() asks, before quit() goes on to drop its instance
        assertTrue(Phone.waitFor(() -> brinolin.instance == null, 5000));
        assertNull(brinolin.instance);
    }

    /** The hands' ends: minus one rounds to minus one, and 100.5 and 280.5 degrees mirror 79.5. */
    @Test
    public void rule1HandEndsRoundAndTurnAlikeInEveryQuadrant() {
        assertEquals(-1, FixedPoint.round(-4096));
        assertEquals(-1, FixedPoint.round(-5120));
        int sin79 = FixedPoint.sin(5677); // radians in 12-bit fixed point: 79.5 degrees
        assertEquals(sin79, FixedPoint.sin(7176)); // 100.5 degrees
        assertEquals(-sin79, FixedPoint.sin(20028)); // 280.5 degrees
    }
}

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import testkit.Phone;

/** Jobs of Midnight Chase, driven through the emulator as a user does; one MIDlet, in job order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MidnightChaseTest {

    static MCAnimationCanvas canvas;

    @BeforeClass
    public static void start() {
        Phone.start("Midnight_Chase", "--propertiesjad", "Midnight_Chase.jad",
                "--device", "org/microemu/device/default/keypad-joystick.xml");
    }

    static int record(int id) throws Exception {
        RecordStore rs = RecordStore.openRecordStore(Midnight_Chase.REC_STORE, false);
        try {
            return new DataInputStream(new ByteArrayInputStream(rs.getRecord(id))).readInt();
        } finally {
            rs.closeRecordStore();
        }
    }

    /** The painted colour dx px right of the middle of the user's life gauge. */
    static int gauge(int dx) {
        int[] px = Phone.screen(canvas.getWidth(), canvas.getHeight());
        return px[canvas.userLowerBarY * canvas.getWidth() + canvas.userLowerBarX + dx];
    }

    @Test
    public void job1FormWithInstructionsStartShowsTheChase() throws Exception {
        Form form = (Form) Phone.current();
        assertTrue(((StringItem) form.get(1)).getText().contains("2-GearUp"));
        Phone.command("Start");
        canvas = (MCAnimationCanvas) Phone.current();
        assertTrue(Phone.waitFor(() -> canvas.val1 > 0, 2000));
        assertEquals(10, canvas.theLife);
        assertEquals(1, record(3));
        // the frame drawn over the gauge leaves the bar seen: all green at 10 lives
        assertEquals(0x00C000, gauge(-10));
        assertEquals(0x00C000, gauge(10));
    }

    @Test
    public void job2PlayGearsSteerRamHitRepairAndGameOver() {
        Phone.press('2', '2', '2', '2');
        assertEquals(3, canvas.userSpeed);
        Phone.press('8', '8');
        assertEquals(1, canvas.userSpeed);
        int x = canvas.userX;
        Phone.press('4');
        assertTrue(canvas.userX <= x - 5);

        // ramming the enemy 4 times arrests it: +50 and a fresh enemy
        int lives = canvas.theLife;
        for (int hit = 0; hit < 4; hit++) {
            assertTrue(Phone.waitFor(() -> !canvas.enemyHit && !canvas.userHit, 3000));
            int before = canvas.theLife;
            // written between two paints: a paint moves the cars on from where it found them
            Phone.serially(() -> {
                canvas.enemyCarX = canvas.userX;
                canvas.enemyCarY = canvas.userY - 20;
            });
            assertTrue(Phone.waitFor(() -> canvas.theLife < before, 2000));
            if (hit == 0) { // the hit blocks steering while the rammed car is shaken
                Phone.sleep(300);
                int hitX = canvas.userX;
                Phone.press('4');
                assertEquals(hitX, canvas.userX);
            }
        }
        assertTrue(Phone.waitFor(() -> canvas.theScore == 50, 2000));
        Phone.settle(); // the paint that scores goes on to bring a fresh enemy
        assertEquals(4, canvas.enemyLife);
        assertEquals(lives - 4, canvas.theLife);
        assertEquals(0x00C000, gauge(-10));
        assertEquals(0, gauge(10)); // the black cover took the lives lost

        // an innocent car or truck costs 2 lives
        assertTrue(Phone.waitFor(() -> !canvas.userHit && !canvas.enemyHit, 3000));
        Phone.serially(() -> canvas.enemyCarY = canvas.enemyStartY);
        int before = canvas.theLife;
        Phone.serially(() -> {
            canvas.userSpeed = 1;
            canvas.innocentCar1X = canvas.userX;
            canvas.innocentCar1Y = canvas.userY - 10;
        });
        assertTrue(Phone.waitFor(() -> canvas.theLife == before - 2, 2000));

        // a spanner refills the lives to 10
        Phone.serially(() -> {
            canvas.spannerX = canvas.userX;
            canvas.spannerY = canvas.userY - 15;
        });
        assertTrue(Phone.waitFor(() -> canvas.theLife == 10, 2000));

        // no lives left: the game-over image shows and the game freezes
        Phone.serially(() -> canvas.theLife = 0);
        assertTrue(Phone.waitFor(() -> canvas.gameOver, 2000));
        // the paint that sets it goes on to the end of its frame
        Phone.settle();
        int frozen = canvas.imageUserDelay;
        Phone.sleep(300);
        assertEquals(frozen, canvas.imageUserDelay);
    }

    @Test
    public void job3CloseShowsScoresKeptInStoreAndStartAgainResets() throws Exception {
        canvas.theScore = 120;
        Phone.command("Close");
        Alert alert = (Alert) Phone.current();
        assertTrue(alert.getString(), alert.getString().contains("Score:\n120"));
        assertEquals(120, record(3));

        Phone.command(Phone.commands().get(0).getLabel());
        assertTrue(Phone.current() instanceof Form);
        Phone.command("Start");
        assertSame(canvas, Phone.current());
        assertEquals(10, canvas.theLife);
        assertEquals(0, canvas.theScore);
        assertFalse(canvas.gameOver);

        // a lower score shows as the last score; the best stays
        canvas.theScore = 30;
        // a call over the game (the canvas hidden, then shown again) keeps the score
        Display display = Display.getDisplay(Phone.midlet());
        Phone.serially(() -> display.setCurrent(new Form("Call")));
        assertTrue(Phone.current() instanceof Form);
        Phone.serially(() -> display.setCurrent(canvas));
        assertSame(canvas, Phone.current());
        assertEquals(30, canvas.theScore);
        Phone.command("Close");
        alert = (Alert) Phone.current();
        assertTrue(alert.getString(), alert.getString().contains("Last Score:\n120"));
        assertTrue(alert.getString().contains("Best Score\n120"));
        assertEquals(30, record(2));
    }
}

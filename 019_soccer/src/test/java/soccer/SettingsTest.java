/*
 * Drives the settings screen by key presses, checks that each change reaches the game's fields and
 * the stored record, then overwrites the fields and reruns the start-up load so only the record
 * can bring the values back. The second test runs after the first by name order, since it rewrites
 * that saved record with bad bytes.
 */
package soccer;

import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Job 6: settings, kept in the record store across starts. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SettingsTest {

    @BeforeClass
    public static void start() {
        G.start();
    }

    @Test
    public void job6SettingsChangeAndAreKeptAcrossStarts() throws Exception {
        G.keys(G.DOWN, G.DOWN, G.DOWN, G.FIRE);
        G.until(() -> G.i("menu_State") == 4, 2000);
        G.keys(G.FIRE);
        G.until(() -> G.i("difficulty") == 3, 2000);
        G.keys(G.DOWN, G.FIRE);
        G.until(() -> G.i("match_length") == 300, 2000);
        G.keys('6');
        G.until(() -> G.i("match_length") == 600, 2000);
        G.keys(G.DOWN, G.FIRE);
        G.until(() -> G.i("is_sound") == 1, 2000);
        G.keys(G.DOWN, G.FIRE);
        G.until(() -> G.i("tips_on") == 1, 2000);
        G.keys(G.DOWN, G.FIRE); // back
        G.until(() -> G.i("menu_State") == 1, 2000);
        byte[] r = G.record();
        // The record stores match_length 600 as the byte 100.
        assertArrayEquals(new byte[] {1, 3, 100}, new byte[] {r[0], r[2], r[3]});
        assertEquals(1, r[6]);

        // Values unlike the saved ones, so equal values after reload prove they came from the
        // record.
        G.set("difficulty", 2);
        G.set("match_length", 180);
        G.set("is_sound", 0);
        G.set("tips_on", 0);
        G.reload();
        assertEquals(3, G.i("difficulty"));
        assertEquals(600, G.i("match_length"));
        assertEquals(1, G.i("is_sound"));
        assertEquals(1, G.i("tips_on"));
    }

    @Test
    public void recordOutOfRangeFallsBackToDifficultyOneAndThreeMinutes() throws Exception {
        byte[] r = G.record();
        // Difficulty 9 and a zero length are both out of range.
        r[2] = 9;
        r[3] = 0;
        // Opened without creating, so the first test's saved record must already exist.
        RecordStore rs = RecordStore.openRecordStore("MarcelRecord", false);
        rs.setRecord(1, r, 0, r.length);
        rs.closeRecordStore();
        G.reload();
        assertEquals(1, G.i("difficulty"));
        assertEquals(180, G.i("match_length"));
    }
}

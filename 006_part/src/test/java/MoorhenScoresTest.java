/*
 * Checks each target's points with the same four bundles a round loads. Positions and hit boxes
 * are read from private SpriteSet arrays by reflection. For each of the 13 targets, one row below
 * the box scores 0, the box edge scores the points once, a repeat scores 0, and after respawn the
 * box's top edge scores again.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.Test;

/** The points of each target, from the bundles the game loads for a round. */
public class MoorhenScoresTest {

    static int[] ints(SpriteSet set, String name) throws Exception {
        // setAccessible lets the test read private int arrays by field name.
        Field f = SpriteSet.class.getDeclaredField(name);
        f.setAccessible(true);
        return (int[]) f.get(set);
    }

    @Test
    public void eachTargetScoresItsPointsOnceUntilItComesBack() throws Exception {
        ResourceLoader loader = new ResourceLoader();
        for (String bundle : new String[] {"resbg", "restar2", "restar", "restar3"})
            loader.loadResources(bundle + "-head.bin", bundle + ".bin");
        assertEquals(14, loader.count);
        SpriteSet set = new SpriteSet(loader);
        // big birds 5, normal 15, small 25, balloon and plane -25, hat 25, the bonus bird 25
        int[] points = {5, 5, 5, 5, 15, 15, 15, 25, 25, -25, -25, 25, 25};
        for (int i = 0; i < points.length; i++) {
            int x = ints(set, "screenY")[i] + ints(set, "hitMinX")[i];
            // posY is shifted right by 16, so 0x500000 gives row 80; adding hitMaxY gives the
            // box's last hit row.
            int y = (ints(set, "posY")[i] >> 16) + ints(set, "hitMaxY")[i];
            assertEquals(0, set.tryHit(i, x, y + 1));
            assertEquals(points[i], set.tryHit(i, x, y));
            assertEquals(0, set.tryHit(i, x, y));
            set.respawn(i, 0);
            assertEquals(points[i], set.tryHit(i, ints(set, "screenY")[i] + ints(set, "hitMinX")[i],
                    (ints(set, "posY")[i] >> 16) + ints(set, "hitMinY")[i]));
        }
    }
}

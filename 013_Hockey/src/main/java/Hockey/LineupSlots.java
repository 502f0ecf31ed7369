/*
 * Bundles a text tag with two parallel twelve-entry integer arrays.
 */
package Hockey;

class LineupSlots {
    String tag;
    int[] sizes;
    int[] scores;

    LineupSlots() {
        tag = "";
        sizes = new int[12];
        scores = new int[12];
    }
}

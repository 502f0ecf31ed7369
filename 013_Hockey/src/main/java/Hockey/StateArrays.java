/*
 * Holds seven parallel int arrays of equal length and projects every stored point through a
 * GameCanvas. Callers fill coordinates with setEntry and pairs with setPair, then update() writes
 * each point's projected px and py into vals3 and vals4, and release() drops everything.
 */
package Hockey;

class StateArrays {
    int index = 0;
    private GameCanvas source;
    int[] xs;
    int[] ys;
    int[] zs;
    int[] vals1;
    int[] vals2;
    int[] vals3;
    int[] vals4;

    // Shared by all instances; set by the most recently constructed one.
    static int size = 0;

    StateArrays(GameCanvas canvas, boolean includeColors, int size) {
        this.source = canvas;
        // update() loops to this instance's own array length, not to the shared size.
        StateArrays.size = size;

        this.xs = new int[StateArrays.size];
        this.ys = new int[StateArrays.size];
        this.zs = new int[StateArrays.size];

        this.vals1 = new int[StateArrays.size];
        this.vals2 = new int[StateArrays.size];
        this.vals3 = new int[StateArrays.size];
        this.vals4 = new int[StateArrays.size];

        if (!includeColors) {
            return;
        }
    }

    void update() {
        for (int i = 0; i < this.xs.length; i++) {
            // The canvas hands back results in its px and py fields, so both are copied before the
            // next call overwrites them; this.index is passed unchanged for every point.
            source.projectRotated(this.xs[i], this.ys[i], this.zs[i], 0, 0, 0, 0, this.index, 0);
            this.vals3[i] = source.px;
            this.vals4[i] = source.py;
        }
    }

    void setEntry(int index, int x, int y, int z) {
        this.xs[index] = x;
        this.ys[index] = y;
        this.zs[index] = z;
    }

    void setPair(int index, int vals1, int vals2) {
        this.vals1[index] = vals1;
        this.vals2[index] = vals2;
    }

    /**
     * After this, update, setEntry and setPair throw NullPointerException.
     */
    void release() {
        this.xs = null;
        this.ys = null;
        this.zs = null;
        this.vals1 = null;
        this.vals2 = null;
        this.vals3 = null;
        this.vals4 = null;
        this.source = null;
        System.gc();
    }
}

/*
 * Mutable holder of scan fields with no behaviour; defaults are zero, null or false, except
 * operators at 1 and fresh arrays.
 */
package Hockey;

class ScanState {
    int gotoIndex;
    String stateLabel;
    LineupSlots values = new LineupSlots();
    int pendingVar;
    int constCount = 0;
    int[] constants = new int[4];
    int[] hexLimits = new int[4];
    int operators = 1;
    int negativeSign;
    int decimalFlag;
    int firstFrame;
    int maxFrames;
    int flyingHeight;
    int neighbourMode;
    boolean[] dontExpandMacros = new boolean[5];
}

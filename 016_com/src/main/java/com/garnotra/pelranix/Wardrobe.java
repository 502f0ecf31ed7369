/*
 * Holds an ItemRing cursor for each slot and an extra flag. The last saved cursor positions are
 * kept in a shared 19-byte array: bytes 0-8 hold each slot's cursorIndex, bytes 9-17 its
 * cursorIndexAlt, and byte 18 the extra flag.
 */
package com.garnotra.pelranix;

class Wardrobe {
    public ItemRing[] slots;
    public boolean extraFlag;
    public static byte[] savedState = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 2, 0, 0, 0, 3, 0, 0};

    public Wardrobe() {
        super();
        slots = new ItemRing[PelraNixCanvas.slotCount];
        extraFlag = false;
    }

    public Garment getItem(int side) {
        return slots[side].currentItem();
    }

    public void setSlotFlag(boolean flag, int side) {
        // Slot 1 only toggles extraFlag and ignores flag; the other slots move their cursor.
        if (1 == side) {
            extraFlag = !extraFlag;
        } else {
            slots[side].moveCursor(flag);
        }
    }

    /**
     * @return boolean 衣橱的状态是否改变过
     */
    public boolean saveIfChanged() {
        byte[] state = new byte[19];
        state[18] = extraFlag ? (byte) 1 : (byte) 0;
        boolean changed = false;

        // Covers the first nine slots; each cursor value is stored as a byte.
        for (int i = 0; i < 9; ++i) {
            state[i] = (byte) slots[i].cursorIndex;
            state[i + 9] = (byte) slots[i].cursorIndexAlt;
            changed |= state[i] != savedState[i] || state[i + 9] != savedState[i + 9];
        }
        changed |= state[18] != savedState[18];
        if (changed) {
            // savedState is overwritten only when something changed, so the next call compares
            // against the last saved state.
            System.arraycopy(state, 0, savedState, 0, state.length);
        }
        return changed;
    }

    public void load() {
        // Fills savedState from the record store header and restores only extraFlag from it.
        RecordStoreManager.readHeader(savedState);
        extraFlag = (savedState[18] == 1);
    }
}

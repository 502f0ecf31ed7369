/*
 * Loads named 16-bit pixel arrays from packaged resources into fourteen slots and finds them by
 * name. loadResources reads an index giving a count, then a name and a byte length for each entry,
 * and allocates a short array for each. It then fills those arrays in the same order from a second
 * resource, appending after the slots already counted.
 */
import java.io.InputStream;

class ResourceLoader {

    public int count;
    public String[] names;
    public int[] lengths;
    private short[][] sprites;
    private final int capacity;

    public ResourceLoader() {
        capacity = 14;
        count = 0;
        names = new String[capacity];
        lengths = new int[capacity];
        sprites = new short[capacity][];
    }

    /**
     * Only the arrays are cleared, so getSprite on an old name returns null until a later load,
     * which restarts at slot 0, overwrites that slot.
     */
    public void reset() {
        for (int i = 0; i < capacity; i++) {
            sprites[i] = null;
        }
        count = 0;
    }

    /**
     * Reads ASCII decimal digits up to a CR and skips the one byte after it, so "132\r\n" gives
     * 132. No sign is accepted, and only byte 13 or the end of the stream ends the loop.
     */
    private int readInt(InputStream stream) throws Exception {
        int i = 0;
        int read;
        do {
            if ((read = stream.read()) != 13 && read != -1) {
                i = (i * 10) + read - 48;
            }
        } while (read != 13 && read != -1);
        stream.read();
        return i;
    }

    private String readLine(InputStream stream) throws Exception {
        String text = "";
        int read;
        do {
            if ((read = stream.read()) != 13 && read != -1) {
                text = new StringBuffer().append(text).append((char) read).toString();
            }
        } while (read != 13 && read != -1);
        stream.read();
        return text;
    }

    public void loadResources(String indexName, String dataName) {
        try {
            InputStream indexStream = getClass().getResourceAsStream(
                    new StringBuffer().append("/Moorhen/res/").append(indexName).toString());
            int n = 0;
            if (indexStream != null) {
                n = readInt(indexStream);
                for (int slot = count; slot < count + n; slot++) {
                    names[slot] = readLine(indexStream);
                    lengths[slot] = readInt(indexStream);
                    sprites[slot] = new short[lengths[slot] >> 1];
                    System.gc();
                }
                indexStream.close();
            }
            System.gc();
            InputStream dataStream = getClass().getResourceAsStream(
                    new StringBuffer().append("/Moorhen/res/").append(dataName).toString());
            // Words are little-endian: bytes 0x34 then 0x12 store 0x1234.
            for (int slot = count; slot < count + n; slot++) {
                for (int word = 0; word < lengths[slot] >> 1; word++) {
                    byte lo = (byte) dataStream.read();
                    short value = (short) (((((byte) dataStream.read()) & 0xFF) << 8) | lo & 0xFF);
                    sprites[slot][word] = value;
                }
                System.gc();
            }
            // Any exception skips this line, such as an index naming more entries than the slots
            // hold, so the new slots stay uncounted.
            count += n;
            dataStream.close();
        } catch (Exception ex) {
        }
    }

    /**
     * Checks every slot, and slots never filled have null names that never match; with duplicate
     * names the lowest slot wins.
     */
    public short[] getSprite(String name) {
        for (int i = 0; i < capacity; i++) {
            if (name.equals(names[i])) {
                return sprites[i];
            }
        }
        return null;
    }
}

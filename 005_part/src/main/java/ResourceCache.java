/*
 * Loads packed game resources on demand and keeps each decoded object in a static cache. A static
 * initializer reads the index resource /data.h once: a group count, then for each group an entry
 * count and, per entry, an offset int, a length int and a type byte. loadResource finds an entry's
 * bytes in the resource /<group>.dat at that offset, decodes them by type into a byte array, Image
 * or Sound, and caches the result under the same group and id.
 */
import com.nokia.mid.sound.Sound;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public class ResourceCache {

    public static int offsets[][];
    public static int lengths[][];
    public static byte types[][];
    public static int counts[];
    
    /**
     * Same shape as the index tables; a null slot means the entry is not loaded yet.
     */
    static Object cache[][];

    static {
        InputStream fin = null;
        try {
            fin = "/data.h".getClass().getResourceAsStream("/data.h");
            DataInputStream dis = new DataInputStream(fin);
            int groupCount = dis.readInt();
            counts = new int[groupCount];
            offsets = new int[groupCount][];
            lengths = new int[groupCount][];
            types = new byte[groupCount][];
            cache = new Object[groupCount][];
            for (int i = 0; i < groupCount; i++) {
                int count = dis.readInt();
                counts[i] = count;
                offsets[i] = new int[count];
                lengths[i] = new int[count];
                types[i] = new byte[count];
                cache[i] = new Object[count];
                for (int j = 0; j < count; j++) {
                    offsets[i][j] = dis.readInt();
                    lengths[i][j] = dis.readInt();
                    types[i][j] = dis.readByte();                                      
                }
            }
        }
        catch (IOException err) {
        }
        finally {
            if (fin != null) {
                try {
                    fin.close();
                }
                catch (IOException err) {
                }
            }
        }
    }

    public static Object readObject(DataInputStream dis, int length, byte type) throws IOException {

        Object obj = null;
        byte[] bytes = readBytes(dis, length);
        
        // Any other type code leaves the result null.
        switch (type) {
        
        case 0: // byte array
            obj = bytes;
            break;
        
        case 1: // image
            obj = Image.createImage(bytes, 0, bytes.length);
            break;
        
        case 2: // sound
            obj = new Sound(bytes, Sound.FORMAT_WAV);
            break;
        }
        
        return obj;
    }
    
    public static Object loadResource(int group, int id) throws IOException {

        Object obj = null;
        
        if (cache[group][id] != null) {
            obj = cache[group][id];
        }
        else {

            // Group 2, for example, reads from /2.dat.
            String filename = new StringBuffer().append("/").append(group).append(".dat").toString();
            int length = lengths[group][id];
            int offset = offsets[group][id];            
            byte type = types[group][id];
            
            InputStream fin = filename.getClass().getResourceAsStream(filename);
            DataInputStream dis = new DataInputStream(fin);
            int remaining = offset;
            // skipBytes may skip fewer bytes than asked or none, so it is looped, and a single
            // read moves the stream on when it skips nothing.
            while (remaining > 0) {
                int skipped = dis.skipBytes(remaining);
                if (skipped <= 0) {
                    dis.readByte();
                    skipped = 1;
                }
                remaining -= skipped;
            }
            obj = readObject(dis, length, type);
            cache[group][id] = obj;
            dis.close();
            dis = null;
            fin = null;
        }

        return obj;
    }

    /**
     * Calls unloadItem for every id of every group.
     */
    public static void unloadAll() {
    	
        int n = cache.length;        
        for (int i = 0; i < n; i++) {
            unloadGroup(i);
        }
    }
    
    public static void unloadGroup(int group) {

        int n = cache[group].length;
        for (int i = 0; i < n; i++) {
            unloadItem(group, i);
        }
    }
    
    public static void unloadItem(int group, int id) {
    }

    /**
     * Throws ClassCastException if the entry was not decoded as an image.
     */
    public static Image loadImage(int group, int id) throws IOException {
        return (Image)loadResource(group, id);
    }
    
    public static Sound loadSound(int group, int id) throws IOException {
        return (Sound)loadResource(group, id);
    }
    
    /**
     * readFully waits until length bytes are read and throws EOFException if the stream ends
     * first.
     */
    public static byte[] readBytes(DataInputStream dis, int length) throws IOException {
        byte[] bytes = new byte[length];
        dis.readFully(bytes);
        return bytes;
    }    
}

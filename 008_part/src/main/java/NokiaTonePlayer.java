/*
 * Plays tone or wave data through the Nokia Sound API. setTune decodes a hex string and setWav
 * reads a bundled .wav resource, and both store the result in the shared music array. playSound
 * hands that array to one reused Sound object. A pause flag, set by pause and cleared by resume,
 * makes playSound return without playing, and pause also stops any current sound. Until setTune or
 * setWav succeeds, music is null and playSound does nothing.
 */
import com.nokia.mid.sound.Sound;

import java.io.InputStream;

class NokiaTonePlayer extends TonePlayer {

    /**
     * volatile so a pause set from another thread is seen promptly by readers.
     */
    private volatile boolean isPaused = false;

    /**
     * Created on the first playSound call, then reused through stop and init.
     */
    private com.nokia.mid.sound.Sound sound = null;

    private byte music[] = null;


    protected NokiaTonePlayer() {
        music = null;
    }

    void pause() {
        synchronized(this) {
            isPaused = true;
        }
        // Only the flag is set under the lock. resume does not restart the stopped sound; the next
        // playSound call does.
        if (sound != null)
            sound.stop();
    }

    void resume() {
        synchronized(this) {
            isPaused = false;
        }
    }

    synchronized void playSound(int loop) {
        if (isPaused || music == null)
            return;
        try {
            if (sound == null)
                sound = new com.nokia.mid.sound.Sound(music, 5);
            else {
                // An existing Sound is stopped before it is reinitialised with the current music
                // array.
                sound.stop();
                sound.init(music, 5);
            }
            sound.play(loop);
        } catch(Exception e) {
        }
    }

    /**
     * Each pair of characters becomes one byte, e.g. "7f80" gives {0x7f, (byte)0x80 = -128}. An
     * odd length, a pair starting with '-' (which parseInt would accept as a sign) or non-hex
     * characters throw.
     */
    private static byte[] convertHexToBinary(String hexDecString)
            throws Exception {
        byte binaryNum[];
        String hexDigits;
        int    currHexBinDigit;
        if ((hexDecString.length() % 2) != 0)
            throw new Exception("Must be an even number of hex digits");
        binaryNum = new byte[hexDecString.length()/2];
        for (int i=0; i<binaryNum.length; i++) {
            hexDigits = hexDecString.substring(2 * i, (2 * i) + 2);
            // Parse base-16 digits
            if (hexDigits.charAt(0) == '-')
                throw new Exception("Invalid hex digit: -");
            try {
                currHexBinDigit = Integer.parseInt(hexDigits, 16);
            } catch (NumberFormatException nfe) {
                throw new Exception("Invalid hex digits: " + hexDigits);
            } // end try/catch()
            binaryNum[i] = (byte)currHexBinDigit;
        }
        return (binaryNum);
    }

    void setTune(String str) throws Exception
    {
        music = convertHexToBinary(str);
    }

    void setWav(String str) throws Exception
    {
        int cekPanjang = 0;
        InputStream is = null;
        try {
                 is = this.getClass().getResourceAsStream("/sound/"+str+".wav");
                 // The resource is read twice: this first pass only counts its bytes so the array
                 // can be sized exactly.
                 while ( is.read() != -1 )
                 {
                     cekPanjang++;
                 }
                 is.close();
                 is = this.getClass().getResourceAsStream("/sound/"+str+".wav");
                 music = new byte[cekPanjang];
                 int off = 0;
                 // read may return fewer bytes than asked, so this loops until the array is full,
                 // and a -1 before that throws.
                 while (off < cekPanjang) {
                     int n = is.read (music, off, cekPanjang - off);
                     if (n < 0)
                         throw new Exception("Unexpected end of wave file");
                     off += n;
                 }

        }
        catch (Exception e ) {
            System.out.println("Error while reading wave file ");
            // Every failure, including a missing resource, is rethrown as a generic Exception
            // without its cause.
            throw new Exception("Error while reading wave file ");
        }
        finally {
            // Closes the second stream, or the first one if the failure came while counting.
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
        }
    }

    public void printBytes(byte bytes[],String name) {
       for (int i=0;i<bytes.length;i++)
           System.out.println(name+"["+i+"] = "+"0x" + byteToHex(bytes[i]));
    }

    public String byteToHex(byte b) {
        char hexDigit[] = {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
        };
        // Masking with 0x0f drops the sign extension of negative bytes, so (byte)-1 gives "ff".
        char[] array = { hexDigit[(b >> 4) & 0x0f], hexDigit[b & 0x0f] };
        return new String(array);
    }
}

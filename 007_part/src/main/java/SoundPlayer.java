/*
 * Loads six tone-format tunes from bundled resources into static Sound fields when constructed,
 * then plays them on request. Every play method except playBg first stops all six tunes, so only
 * one plays at a time. All of them pass through play, which skips a tune that is already sounding.
 */
import com.nokia.mid.sound.Sound;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;

import javax.microedition.midlet.MIDlet;

public class SoundPlayer {
	
    /**
     * Static, so every SoundPlayer shares these tunes, and constructing another instance reloads
     * all six.
     */
    static Sound bgSound, matchSound, openSound, animSound, hallSound, hiscoreSound;
    int pickAlive = 0, placeAlive = 0;

    public SoundPlayer (MIDlet m) {
        // If any load throws, the catch ends the sequence and every tune after it stays null.
        try {
            byte[] buffer;
            
            // One 1000-byte buffer serves all six loads, and each file is read through it in
            // chunks.
            buffer = new byte [1000];

            bgSound = GameSound (m, "/bg.ott", buffer);
            matchSound = GameSound (m, "/match.ott", buffer);
            openSound = GameSound (m, "/open.ott", buffer);            
            animSound = GameSound (m, "/anim.ott", buffer);                       
            hallSound = GameSound (m, "/hall.ott", buffer);
            hiscoreSound = GameSound (m, "/hiscore.ott", buffer);           
        }catch(Exception e)	{
            e.printStackTrace();
        }
    }

    public static Sound GameSound (MIDlet m, String resourcePath, byte[] buffer) throws Exception {
        // The resource is looked up through the MIDlet's class, so paths starting with "/" resolve
        // from the root of the application's resources.
        DataInputStream in = new DataInputStream(m.getClass().getResourceAsStream(resourcePath));
        
        // read through the shared buffer until the end of the stream, keeping only the bytes actually read
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int n;
        // Each pass copies only the n bytes just read, so stale bytes left in the shared buffer
        // from an earlier file are never written out.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        byte[] soundData = out.toByteArray();

        // The collected bytes are decoded as the tone format.
        Sound gameSound = new Sound (soundData, Sound.FORMAT_TONE );
        in.close ();
        
        return gameSound;
    }
    
    public void stopSounds() {
        bgSound.stop();
        matchSound.stop();		
        animSound.stop();
        openSound.stop();
        hallSound.stop();
        hiscoreSound.stop();
    }
    
    /**
     * Unlike the other play methods, this does not stop the others first, so it can overlap a tune
     * that is already playing.
     */
    public void playBg() {
        play (bgSound);
    }

    public void playOpen() {
        stopSounds();
        play (openSound);
    }   

    public void playHall() {
        stopSounds();
        play (hallSound);
    }

    public void playHiscore() {
        stopSounds();
        play (hiscoreSound);
    }

    public void playMatch() {
        stopSounds();
        play (matchSound);
    }
        
    public void playAnim() {
        stopSounds();
        play (animSound);
    }
    
    public void play(Sound pSound) {
        // Playing only when not already playing keeps repeated calls from restarting a tune;
        // play(1) sounds it once.
        if (pSound.getState() != Sound.SOUND_PLAYING) { 
            pSound.play(1); 
        }
    }
}

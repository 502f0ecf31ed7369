/*
 * Plays one sound from ResourceCache by group and index unless the shared muted flag is set; if
 * loading fails, nothing plays.
 */
import com.nokia.mid.sound.Sound;

import java.io.IOException;

public class SoundPlayer {

	public static boolean muted = false;

    public int group;
    public int index;
    
    public SoundPlayer(int group, int index) {
        this.group = group;
        this.index = index;
    }
    
    public void play2(int loopCount) {
    	if (muted) {
    		return;
    	}
        try {
            Sound sound = ResourceCache.loadSound(group, index);
            sound.play(loopCount);
        } catch (IOException err) {
        }
    }
}

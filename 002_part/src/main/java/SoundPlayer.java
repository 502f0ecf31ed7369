/*
 * Plays short Nokia tone sounds and drives the vibra motor. The constructor builds one Sound per
 * event from tone-format byte arrays into static fields, so each new SoundPlayer replaces the
 * shared instances. Play calls go through playSound, which tracks the current sound and its
 * priority. stopAll resets that state, stops playback and halts vibration; both vibrate and
 * stopAll touch the vibra only while PlatformInfo reports vibration enabled.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DeviceControl;

/**
 * Helper class to play sounds and vibrate the phone.
 */
class SoundPlayer extends Feedback
{
    /**
     * Written by stopAll and mute through a synchronized setter and read by playSound.
     */
    private volatile boolean enabled = true;
    private Sound idleSound = null;
    private Sound playingSound = null;
    /**
     * Priority of playingSound; reset to 0 by stopAll and after a playback error.
     */
    private volatile int playingPriority = 0;

    
    private static final byte hitData[] = new byte[]
    {
            2,74,58,64,4,0,7,24,-125,16,0,
    };
    
    private static final byte winData[] = new byte[]
    {
            2,74,58,64,4,0,19,24,-125,80,53,4,-110,-127,88,19,-127,56,0,0,
    };

    private static final byte loseData[] = new byte[]
    {
            2,74,58,64,4,0,13,24,-126,-88,42,-126,-24,40,-128,0,
    };

    private static final byte bounceData[] = new byte[]
    {
            2,74,58,64,4,0,9,24,-126,-80,43,0,0,
    };

    private static Sound hitSound = null;
    private static Sound bounceSound = null;
    private static Sound winSound = null;
    private static Sound loseSound = null;
    
    SoundPlayer()
    {
        hitSound = new Sound(hitData, Sound.FORMAT_TONE);
        hitSound.init(hitData, Sound.FORMAT_TONE);

        bounceSound = new Sound(bounceData, Sound.FORMAT_TONE);
        bounceSound.init(bounceData, Sound.FORMAT_TONE);

        winSound = new Sound(winData, Sound.FORMAT_TONE);
        winSound.init(winData, Sound.FORMAT_TONE);

        loseSound = new Sound(loseData, Sound.FORMAT_TONE);
        loseSound.init(loseData, Sound.FORMAT_TONE);
    }
    
    boolean isSoundOn()
    {
        return true;
    }
    
    boolean isVibrationOn()
    {
        return true;
    }
    
	private synchronized void setEnabled(boolean enable)
	{
		enabled = enable;
	}

	void stopAll()
	{
		setEnabled(true);
		playingPriority = 0;
        if (playingSound != null) playingSound.stop();
        // Any exception from DeviceControl is swallowed, so stopAll still returns normally.
        if (PlatformInfo.isVibrationEnabled())
        {
	        try
			{
				DeviceControl.stopVibra();
			}
	        catch (Exception ex)
	        {
	        }
        }
	}
    
    void mute()
    {
    	setEnabled(false);
    }
    
	private void playSound(int priority, Sound sound)
	{	
		if (enabled || !isSoundOn() || !PlatformInfo.isSoundEnabled()) return;
		try
		{
			// A playing sound is replaced only by a strictly higher priority; since every caller
			// passes 1, a playing sound keeps running and the new one is dropped.
			if (playingSound != null && playingSound.getState() == Sound.SOUND_PLAYING)
			{
				if (priority > playingPriority)
				{
					playingSound.stop();
                    playingSound = sound;
                    playingSound.setGain(128);
                    playingSound.play(1);
					playingPriority = priority;
				}
			}
			else
			{
                playingPriority = priority;
				playingSound = sound;
                playingSound.setGain(128);
                playingSound.play(1);				
			}
		}
		catch (Exception ex)
		{
			// Ignore any sound errors
			playingPriority = 0;
		}
	}
	
	void playHit()
	{
        playSound(1, hitSound);        
	}

    void playBounce()
    {
        playSound(1, bounceSound);
    }

	void playWin()
	{
        playSound(1, winSound);
	}

	void playLose()
	{
        playSound(1, loseSound);
	}
    
    void vibrate()
    {
        if (PlatformInfo.isVibrationEnabled())
        {
            try
            {
                // Frequency argument 100 for 300 milliseconds; any exception is swallowed.
                DeviceControl.startVibra(100, 300);
            }
            catch (Exception ex)
            {
            }
        }
    }
    
}

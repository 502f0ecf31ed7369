/**
 * Silent default feedback: both checks report false, and every play, vibrate, stop and mute call
 * does nothing.
 */
class Feedback
{
    boolean isSoundOn()
    {
        return false;
    }
    
    boolean isVibrationOn()
    {
        return false;
    }
	
	void stopAll()
	{
	}
	
    void mute()
    {
    }
    
	void playHit()
	{
	}
	
	void playLose()
	{
	}

	void playWin()
	{
	}

	void playBounce()
	{
	}
    
    void vibrate()
    {
    }
    
}

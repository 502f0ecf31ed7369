import com.nokia.mid.sound.Sound;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;

import javax.microedition.midlet.MIDlet;

/**
   This class will have all the sound related functionalities
*/
public class SoundPlayer
{
	// All The Sounds Are Loaded Once And Stored In These Variables
// So that They Can Be Played Whenever Needed ! Once We define them that reference of sound is directly accessed
	//and we do not need instantiation again and again to play the sound

	static Sound bgSound;
	static Sound brickSound;
	static Sound attachSound;
	static Sound deadSound;
	static Sound hallSound;
	static Sound hiscoreSound;

	int pickAlive=0;
	int placeAlive=0;


	/**
	* Its the constructor
	*/
	public SoundPlayer(MIDlet midlet)
	{
		try
		{
		// One 1000-byte buffer is shared by all loads. This works because each file is copied out
		// before the next is read.
		byte[] b=new byte[1000];

		bgSound = GameSound(midlet,"/bg.ott",b);
		brickSound = GameSound(midlet,"/brick.ott",b);
		attachSound = GameSound(midlet,"/attach.ott",b);
		deadSound = GameSound(midlet,"/dead.ott",b);
		hallSound = GameSound(midlet,"/hall.ott",b);
		hiscoreSound = GameSound(midlet,"/hiscore.ott",b);
		}catch(Exception e){e.printStackTrace();}

	}


	/**
	 *	This is the function to actually load the sounds form the midlet
	 */
	public static Sound GameSound(MIDlet midlet,String filePath,byte[] b) throws Exception
	{
		DataInputStream dis=new DataInputStream(midlet.getClass().getResourceAsStream(filePath));
		// The file is read through b until its end, so b1 holds all of it.
		ByteArrayOutputStream bos=new ByteArrayOutputStream();
		int n;
		while((n=dis.read(b))>0)
			bos.write(b,0,n);
		byte[] b1=bos.toByteArray();
		Sound sound =new Sound(b1,Sound.FORMAT_TONE);
		dis.close();
		return sound;
	}



	/**
		This function is used to stop the BG music
	*/
	public void stopBg()
	{
		bgSound.stop();
	}


	/**
		This function is used to stop all the Sound
	*/
	public void stopSounds()
	{
		bgSound.stop();
		brickSound.stop();
		attachSound.stop();
		deadSound.stop();
		hallSound.stop();
		hiscoreSound.stop();
	}

	/**
		This function is used to play BG Music
	*/
	public void playBg()
	{
		play(bgSound);
	}

	/**
		This function is used to play Hall  Music
	*/
	public void playHall()
	{
		// Other sounds are stopped first so only one plays at a time. playBg does not do this.
		stopSounds();
		play(hallSound);
	}

	/**
		This function is used to play HighScore  Music
	*/
	public void playHiscore()
	{
		stopSounds();
		play(hiscoreSound);
	}

	/**
		This function is used to play Brick`  Sound
	*/
	public void playBrick()
	{
		stopSounds();
		play(brickSound);
	}

	/**
		This function is used to play Attach`  Sound
	*/
	public void playAttach()
	{
		stopSounds();
		play(attachSound);
	}

	/**
		This function is used to play Dead`  Sound
	*/
	public void playDead()
	{
		stopSounds();
		play(deadSound);
	}

	/**
	the various checking and function are done here.

	*/
	public void play(Sound sound)
	{
		int state = sound.getState();
		// A sound whose state is 0 is not started. Otherwise play(1) plays it once.
		if(state !=0 )
		{
			sound.play(1);
		}
	}

}

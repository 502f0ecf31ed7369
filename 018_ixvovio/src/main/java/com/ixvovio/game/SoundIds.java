/*
 * Numbers the game's sounds 0 to 6 and names them in SOUND_NAMES in the same order. playSound
 * plays only SOUND_RC_RACER, as music 0, and only when GameMIDlet.soundEnabled is set; it ignores
 * every other id.
 */
package com.ixvovio.game;

public class SoundIds
{
   public static byte SOUND_SKID;
   public static byte SOUND_EXPLOSION;
   public static byte SOUND_HIT_BIG;
   public static byte SOUND_POWERUP;
   public static byte SOUND_START;
   public static byte SOUND_FINISH;
   public static byte SOUND_RC_RACER;
   private static final String[] SOUND_NAMES;
   public static final String[][] SOUND_TABLE;
   
   static {
      SOUND_SKID = 0;
      SOUND_EXPLOSION = 1;
      SOUND_HIT_BIG = 2;
      SOUND_POWERUP = 3;
      SOUND_START = 4;
      SOUND_FINISH = 5;
      SOUND_RC_RACER = 6;
      SOUND_NAMES = new String[] { "skid", "explosion", "hitbig", "powerup", "start", "finish", "RCRacer" };
      SOUND_TABLE = null;
   }
   
   public static final void playSound(final byte b) {
      if (GameMIDlet.soundEnabled && SoundIds.SOUND_RC_RACER == b) {
         GameMIDlet.playMusic(0, 0);
      }
   }
}

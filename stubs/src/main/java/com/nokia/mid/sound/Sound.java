/*
 * Stand-in for the Nokia sound API class com.nokia.mid.sound.Sound, which no registry serves.
 * It keeps the state a game asks for and stays silent: a sound plays for the time it lasts
 * (a tone its given length, ringtone or WAV data no time at all), then is stopped.
 */
package com.nokia.mid.sound;

public class Sound {

    public static final int SOUND_PLAYING = 0;
    public static final int SOUND_STOPPED = 1;
    public static final int SOUND_UNINITIALIZED = 3;
    public static final int FORMAT_TONE = 1;
    public static final int FORMAT_WAV = 5;

    private int state = SOUND_UNINITIALIZED;
    private long length;
    private long endsAt;
    private int gain = 255;

    public Sound(byte[] data, int type) {
        init(data, type);
    }

    public Sound(int freq, long duration) {
        length = duration;
        state = SOUND_STOPPED;
    }

    public void init(byte[] data, int type) {
        if (data == null) {
            throw new NullPointerException();
        }
        if (type != FORMAT_TONE && type != FORMAT_WAV) {
            throw new IllegalArgumentException("format " + type);
        }
        length = 0;
        state = SOUND_STOPPED;
    }

    public void play(int loop) {
        if (state == SOUND_UNINITIALIZED) {
            return;
        }
        endsAt = System.currentTimeMillis() + length * Math.max(loop, 1);
        state = SOUND_PLAYING;
    }

    public void stop() {
        if (state == SOUND_PLAYING) {
            state = SOUND_STOPPED;
        }
    }

    public int getState() {
        if (state == SOUND_PLAYING && System.currentTimeMillis() >= endsAt) {
            state = SOUND_STOPPED;
        }
        return state;
    }

    public void setGain(int gain) {
        this.gain = Math.max(0, Math.min(255, gain));
    }
}

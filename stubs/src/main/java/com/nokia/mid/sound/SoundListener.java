/*
 * Stand-in for the Nokia sound API interface com.nokia.mid.sound.SoundListener, which no
 * registry serves. Only probed by name (017); it has no members here.
 */
package com.nokia.mid.sound;

public interface SoundListener {
}

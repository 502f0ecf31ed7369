/*
 * A wall-clock countdown built on System.currentTimeMillis. pause freezes elapsed, and resume
 * moves startTime back so that counting continues from the frozen value. For example, start(5000),
 * pause after 2000 ms and resume a minute later leaves 3000 ms. isExpired is strict, and remaining
 * goes negative after the end.
 */
package com.ixvovio.game;

public class Timer
{
   private long duration;
   private long startTime;
   private long endTime;
   private long pausedElapsed;
   private boolean paused;
   
   public void start(final long duration) {
      this.duration = duration;
      this.startTime = System.currentTimeMillis();
      this.endTime = this.startTime + this.duration;
      this.paused = false;
   }
   
   public void pause() {
      if (this.paused) {
         return;
      }
      this.pausedElapsed = System.currentTimeMillis() - this.startTime;
      this.paused = true;
   }
   
   /**
    * Uses pausedElapsed whether or not pause was called, so without a pause the timer jumps to the
    * last frozen value, or to 0.
    */
   public void resume() {
      this.startTime = System.currentTimeMillis() - this.pausedElapsed;
      this.endTime = this.startTime + this.duration;
      this.paused = false;
   }
   
   public long elapsed() {
      if (this.paused) {
         return this.pausedElapsed;
      }
      return System.currentTimeMillis() - this.startTime;
   }
   
   public boolean isExpired() {
      return this.elapsed() > this.duration;
   }
   
   public long remaining() {
      return this.duration - this.elapsed();
   }
}

/*
 * A canvas that stores what to show and hands it all to GameUi.drawRankings on each paint. update
 * swaps in new lines, widths and top. baseTop keeps the top given to the constructor, so
 * drawRankings gets both the current top and the starting top, together with scrollOffset.
 */
package com.ixvovio.game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

class RankingsCanvas extends Canvas
{
   int frameIndex;
   int scrollOffset;
   private final GameMIDlet owner;
   String label;
   int left;
   int top;
   private int frameDelay;
   int baseTop;
   String[] lines;
   int[] lineWidths;
   
   RankingsCanvas(final GameMIDlet owner, final String label, final int left, final int top, final String[] lines, final int[] lineWidths) {
      this.owner = owner;
      this.frameDelay = 5;
      this.label = label;
      this.left = left;
      this.top = top;
      this.baseTop = top;
      this.lines = lines;
      this.lineWidths = lineWidths;
      this.frameIndex = 0;
      this.scrollOffset = 0;
   }
   
   public void update(final String[] lines, final int[] lineWidths, final int top) {
      this.lines = lines;
      this.lineWidths = lineWidths;
      this.top = top;
   }
   
   public void paint(final Graphics graphics) {
      GameUi.drawRankings(graphics, this.label, this.left, this.top, this.baseTop, this.lines, this.lineWidths, this.scrollOffset);
   }
}

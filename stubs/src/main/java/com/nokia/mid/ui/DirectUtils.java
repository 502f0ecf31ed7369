/*
 * Stand-in for the Nokia UI API class com.nokia.mid.ui.DirectUtils, which no registry serves.
 * Its DirectGraphics draws on the given MIDP Graphics: manipulations become drawRegion
 * transforms, ARGB4444 pixels become an ARGB8888 image drawn the same way.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class DirectUtils {

    public static DirectGraphics getDirectGraphics(final Graphics g) {
        return new DirectGraphics() {
            public void drawImage(Image img, int x, int y, int anchor, int manipulation) {
                if (anchor == 0) {
                    anchor = Graphics.TOP | Graphics.LEFT;
                }
                g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform(manipulation), x, y, anchor);
            }

            public void drawPixels(short[] pixels, boolean transparency, int offset, int scanlength,
                                   int x, int y, int width, int height, int manipulation, int format) {
                if (format != TYPE_USHORT_4444_ARGB) {
                    throw new IllegalArgumentException("pixel format " + format);
                }
                int[] rgb = new int[width * height];
                for (int row = 0; row < height; row++) {
                    for (int col = 0; col < width; col++) {
                        int p = pixels[offset + row * scanlength + col] & 0xFFFF;
                        int a = transparency ? ((p >> 12) & 0xF) * 0x11 : 0xFF;
                        rgb[row * width + col] = (a << 24) | (((p >> 8) & 0xF) * 0x11 << 16)
                                | (((p >> 4) & 0xF) * 0x11 << 8) | ((p & 0xF) * 0x11);
                    }
                }
                // as an image: this host's drawRGB neither clips nor blends
                drawImage(Image.createRGBImage(rgb, width, height, true), x, y, 0, manipulation);
            }
        };
    }

    /** Nokia flips, then a counter-clockwise rotation, as one MIDP Sprite transform. */
    static int transform(int manipulation) {
        boolean mirror = false;
        int clockwise = 0;
        if ((manipulation & DirectGraphics.FLIP_HORIZONTAL) != 0) {
            mirror = true;
        }
        if ((manipulation & DirectGraphics.FLIP_VERTICAL) != 0) {
            mirror = !mirror;
            clockwise = 180;
        }
        clockwise = (clockwise + 360 - (manipulation & 0x1FF) % 360) % 360;
        switch (clockwise) {
            case 90:
                return mirror ? Sprite.TRANS_MIRROR_ROT90 : Sprite.TRANS_ROT90;
            case 180:
                return mirror ? Sprite.TRANS_MIRROR_ROT180 : Sprite.TRANS_ROT180;
            case 270:
                return mirror ? Sprite.TRANS_MIRROR_ROT270 : Sprite.TRANS_ROT270;
            default:
                return mirror ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE;
        }
    }
}

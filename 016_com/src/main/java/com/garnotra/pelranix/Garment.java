/*
 * Describes one garment layer: its image name, the offset it is drawn at, an enabled flag, and the
 * stored item it comes from, where 0 means a built-in image. A garment can be parsed from
 * comma-separated text. It loads its image from the application resources or the record store, and
 * draws that image as a centred preview or at its offset on a canvas.
 */
package com.garnotra.pelranix;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 一件衣服
public class Garment {
    public String name;
    public byte offsetX;
    public byte offsetY;
    public boolean enabled;
    public int itemId;

    public Garment(String name, byte offX, byte offY, boolean enabled) {
        super();
        this.name = name;
        this.offsetX = offX;
        this.offsetY = offY;
        this.enabled = enabled;
        itemId = 0;
    }

    /**
     * name must be non-empty; a leading '0' means the garment is hidden.
     */
    public boolean isVisible() {
        return '0' != name.charAt(0);
    }

    public boolean isLocked() {
        return '1' != name.charAt(0);
    }

    /**
     * itemId,offX,offY,flag（最后一位为1表示enabled）
     */
    public Garment(String name, String s) {
        super();
        this.name = name;
        int i0 = s.indexOf(",");
        itemId = Integer.parseInt(s.substring(0, i0));
        int i1 = s.indexOf(",", i0 + 1);
        offsetX = (byte) Integer.parseInt(s.substring(i0 + 1, i1));
        i0 = s.indexOf(",", i1 + 1);
        offsetY = (byte) Integer.parseInt(s.substring(i1 + 1, i0));
        enabled = '1' == s.charAt(s.length() - 1);
    }

    public final Image loadImage(int side) {
        Image img = null;

        if (0 == itemId) { // 内置资源
            // e.g. side 1 and name "hat" load /img/s1/hat.png; a missing resource is caught and
            // the method returns null.
            String url = "/img/s" + side + "/" + name + ".png";
            try {
                img = Image.createImage(url);
            } catch (IOException e) {
            }
        } else { // 物品库
            byte[] data = RecordStoreManager.readPart(itemId);

            // With no stored bytes for the item, null is returned and both draw methods then draw
            // nothing.
            if (null != data) {
                img = Image.createImage(data, 0, data.length);
            }
        }
        return img;
    }

    public final void drawPreview(Image img, int side, Graphics g) {
        if (img != null) {
            // Clips to the 55 by 97 preview box at (8,71) and centres the image at (35,120) inside
            // it.
            g.setClip(8, 71, 55, 97);
            g.drawImage(img, 35, 120, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    public final void drawAt(Image img, int side, Graphics g, int width) {
        if (img != null) {
            // offsetX is measured from the horizontal middle; e.g. width 176 and offsetX -3 put
            // the image's top-left corner at x 85, y offsetY.
            g.drawImage(img, offsetX + width / 2, offsetY, 0);
        }
    }
}

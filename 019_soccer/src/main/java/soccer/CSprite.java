/*
 * Loads a sprite from a resource into one or more images and draws either a single cell of a
 * sprite strip or any rectangle of the first image through a clip. The short constructor loads one
 * encoded image at once. The three-argument constructor only records the resource and frame count;
 * a later CreateImage call loads it, either as one image or as several recoloured copies, each
 * with a different palette spliced in. CreateImage also stores the cell widths that DrawPng needs,
 * and DrawPng draws nothing until they are set.
 */
package soccer;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class CSprite {
    /**
     * One image per frame; in splitFrames every frame shares its pixel data and differs only in
     * palette.
     */
    private Image[] frames;
    /**
     * Number of extra palette blocks stored one after another at extraPalettesOffset; all of them
     * are cut out of every frame's image.
     */
    private int extraFrames;
    /**
     * Width of each cell in the strip, indexed by cell; stays null until CreateImage is given a
     * non-null array.
     */
    private byte[] widths;
    private String resourceName;
    /**
     * Drawing target used by DrawPng and drawClip when they are passed a null Graphics.
     */
    public static Graphics g = null;

    CSprite(String resourceName, int framesValue, int extraFramesValue) {
        try {
            this.resourceName = resourceName;
            // At least one frame slot is always allocated, so frames[0] exists for drawClip and
            // the second CreateImage.
            if (framesValue <= 0) {
                framesValue = 1;
            }
            this.frames = new Image[framesValue];
            this.extraFrames = extraFramesValue;
            this.widths = null;
        } catch (OutOfMemoryError unused) {
            CProcess.game.D_Str(g, "OUT OF MEMORY", 0, 0, 20, 1);
        }
    }

    CSprite(String path) {
        try {
            this.widths = null;
            this.frames = new Image[1];
            InputStream resourceAsStream = getClass().getResourceAsStream(path);
            int size = 0;
            // The first pass only counts bytes so the buffer can be sized exactly, because the
            // resource is read again from the start below.
            while (resourceAsStream.read() != -1) {
                size++;
            }
            resourceAsStream.close();
            resourceAsStream = null;
            byte[] data = new byte[size];
            resourceAsStream = getClass().getResourceAsStream(path);
            int off = 0;
            // A single read may return fewer bytes than asked, so this loops until the buffer is
            // full or the stream ends.
            while (off < data.length) {
                int n = resourceAsStream.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            resourceAsStream.close();
            resourceAsStream = null;
            this.frames[0] = Image.createImage(data, 0, data.length);
            resourceAsStream = null;
            System.gc();
        } catch (Exception unused) {
        }
    }

    public void CreateImage(int paletteOffset, int extraPalettesOffset, int colorCount, int paletteIndex, byte[] frameWidths) {
        try {
            if (frameWidths != null) {
                // The old array is kept when the length matches, and the values are copied in, so
                // later changes to the caller's array do not reach the sprite.
                if (this.widths != null && this.widths.length != frameWidths.length) {
                    this.widths = null;
                }
                if (this.widths == null) {
                    this.widths = new byte[frameWidths.length];
                }
                System.arraycopy(frameWidths, 0, this.widths, 0, frameWidths.length);
            }
            splitFrames(paletteOffset, extraPalettesOffset, colorCount, paletteIndex);
        } catch (Exception unused) {
        }
    }

    public void CreateImage(byte[] frameWidths) {
        try {
            if (frameWidths != null) {
                if (this.widths != null && this.widths.length != frameWidths.length) {
                    this.widths = null;
                }
                if (this.widths == null) {
                    this.widths = new byte[frameWidths.length];
                }
                System.arraycopy(frameWidths, 0, this.widths, 0, frameWidths.length);
            }
            // Only frame 0 is replaced; it is decoded straight from the named resource with no
            // palette changes.
            this.frames[0] = Image.createImage(this.resourceName);
        } catch (Exception unused) {
        }
    }

    // Builds one image per frame, each with its own palette block copied in from the stored palettes.
    private void splitFrames(int paletteOffset, int extraPalettesOffset, int colorCount, int paletteIndex) {
        System.gc();
        try {
            InputStream resourceAsStream = getClass().getResourceAsStream(this.resourceName);
            if (resourceAsStream != null) {
                int size = 0;
                try {
                    while (resourceAsStream.read() != -1) {
                        size++;
                    }
                    resourceAsStream.close();
                    resourceAsStream = null;
                } catch (Exception unused) {
                }
                byte[] data = new byte[size];
                try {
                    resourceAsStream = getClass().getResourceAsStream(this.resourceName);
                    int off = 0;
                    while (off < data.length) {
                        int n = resourceAsStream.read(data, off, data.length - off);
                        if (n < 0) {
                            break;
                        }
                        off += n;
                    }
                    resourceAsStream.close();
                    resourceAsStream = null;
                } catch (Exception unused2) {
                }
                // For example, 16 colours give a block of 52 bytes; with 3 extra frames the buffer
                // is 156 + 4 bytes smaller than the file.
                int blockSize = (colorCount * 3) + 4;
                byte[] image = new byte[(size - (blockSize * this.extraFrames)) - 4];
                // The buffer keeps the bytes before the palette and the bytes up to 8 before
                // extraPalettesOffset, then skips the extra palette blocks and the 4 bytes after
                // them. The gap at paletteOffset is filled separately for each frame.
                System.arraycopy(data, 0, image, 0, paletteOffset);
                int tail = paletteOffset + blockSize;
                System.arraycopy(data, tail, image, tail, (extraPalettesOffset - 8) - tail);
                System.arraycopy(data, extraPalettesOffset + (this.extraFrames * blockSize) + 4, image, tail + ((extraPalettesOffset - 8) - tail), data.length - (extraPalettesOffset + (this.extraFrames * blockSize) + 4));
                for (int i = 0; i < this.frames.length; i++) {
                    // paletteIndex counts up per frame, so a start of -1 gives frame 0 the file's
                    // own palette and frame 1 extra palette 0; a start of 2 gives frames extra
                    // palettes 2, 3 and so on.
                    if (paletteIndex > -1) {
                        System.arraycopy(data, extraPalettesOffset + (paletteIndex * blockSize), image, paletteOffset, blockSize);
                    } else {
                        System.arraycopy(data, paletteOffset, image, paletteOffset, blockSize);
                    }
                    // Each frame is decoded from the shared buffer as it stands after its own
                    // palette block is written.
                    this.frames[i] = Image.createImage(image, 0, image.length);
                    paletteIndex++;
                }
                resourceAsStream = null;
                image = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void DrawPng(Graphics graphics, byte frame, byte cell, int x, int y, int height, int rowStart, int anchor) {
        try {
            if (this.widths == null) {
                return;
            }
            if (this.widths.length == 0 || this.frames[frame] == null || frame < (byte) 0 || frame > this.frames.length) {
                return;
            }
            if (graphics == null) {
                graphics = g;
            }
            if (cell >= this.widths.length) {
                return;
            }
            byte width = this.widths[cell];
            int offsetX = 0;
            int offsetY = 0;
            int start = 0;
            // Cells from rowStart on lie one row lower in the strip
            if (cell >= rowStart) {
                start = rowStart;
                offsetY = height;
            }
            // The x offset is the sum of the widths of the earlier cells in the same row. For
            // example, with widths {10,12,8,9}, rowStart 2, height 16 and cell 3, the frame is
            // drawn at (x-8, y-16) and clipped to 9 by 16.
            for (int j = start; j < cell; j++) {
                offsetX += this.widths[j];
            }
            graphics.setClip(x, y, width, height);
            graphics.drawImage(this.frames[frame], x - offsetX, y - offsetY, anchor);
            // The clip is set back to a fixed full rectangle, not to whatever clip the caller had
            // before.
            graphics.setClip(0, 0, 176, 204);
        } catch (Exception unused) {
        }
    }

    public void drawClip(Graphics graphics, int x, int y, int srcX, int srcY, int width, int height, int anchor, int reserved) {
        int unusedValue = 0;
        try {
            int left = x;
            // The bits are the MIDP anchor flags HCENTER (1), RIGHT (8), VCENTER (2) and BOTTOM
            // (32). For example, a width of 20 with HCENTER gives left = x - 10.
            if ((anchor & 1) != 0) {
                left -= width / 2;
            } else if ((anchor & 8) != 0) {
                left -= width;
            }
            int top = y;
            if ((anchor & 2) != 0) {
                top -= height / 2;
            } else if ((anchor & 32) != 0) {
                top -= height;
            }
            if (graphics == null) {
                graphics = g;
            }
            graphics.setClip(left, top, width, height);
            // Shifting by srcX and srcY puts that source point at the clip's top-left; 20 is
            // TOP|LEFT.
            graphics.drawImage(this.frames[0], left - srcX, top - srcY, 20);
            graphics.setClip(0, 0, 176, 204);
        } catch (Exception unused) {
        }
    }

    public int getSizeX(byte frame) {
        // Throws if the frame index is out of range or that frame was never loaded.
        return this.frames[frame].getWidth();
    }

    public int getSizeY(byte frame) {
        return this.frames[frame].getHeight();
    }
}

/*
 * Dress-up screen that draws a figure from nine garment slots of a Wardrobe model and lets the
 * user move between slots and change garments with the game keys. The constructor creates the
 * model, starts a ResourceLoader behind a progress screen, and installs the return and menu
 * commands. loadImages advances a progress task while it loads the frame images and each slot's
 * garment image. Changing the garment in slot 1 starts a background thread that reloads every
 * slot. While that thread runs, paint shows a snapshot splash with a progress bar, and keys and
 * commands are ignored until the thread field is cleared. A pop-up menu offers four entries: close
 * the menu, upload the outfit, preview a snapshot, or open a download form.
 */
package com.garnotra.pelranix;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.garnotra.net.HttpTask;
import com.garnotra.net.ProgressCanvas;
import com.garnotra.net.ProgressTask;
import com.garnotra.xml.XmlElement;
import com.garnotra.xml.XmlNode;

public final class PelraNixCanvas extends Canvas implements CommandListener,
        Runnable {

    /**
     * Holds the most recently constructed canvas; it is assigned in the constructor.
     */
    public static PelraNixCanvas inst = null;
    // Items //
    public static int slotCount = 9;


    // Images //

    private Image imgBG = null;

    private Image leftBtnImg = null;

    private Image rightBtnImg = null;

    private Image bottomImg = null;

    private Image selectBorderImg = null;

    private Image downImg = null;

    private Image rightImg = null;

    public Wardrobe model = null;

    /**
     * Selected slot, kept within 0..slotCount-1 by keyPressed. It starts at 1, the slot whose
     * change triggers a full reload, and it also sets the offset of the selection border strip in
     * paint.
     */
    private int cursorIndex = 1;

    /**
     * Garment image of each slot
     */
    private Image[] galleryImages;


    /// Thread Control Vars ///
    private Image splashImg = null;

    /**
     * Non-null only while the reload thread runs; paint, keyPressed and commandAction all test it.
     * It is volatile so the UI thread sees run clear it.
     */
    private volatile Thread thread = null;

    /**
     * Width of the progress bar in pixels. run adds 11 per slot, so nine slots reach 99 inside the
     * 101-pixel frame drawn by paint.
     */
    private int progressInt = 0;

    /// Menu Vars ///
    private boolean menuMode = false;

    /**
     * Always the opposite of menuMode: showMenu and menu entry 0 switch both together, so
     * keyPressed sends each key to only one of its two branches.
     */
    private boolean itemMode = true;

    /**
     * Highlighted menu entry, 0..3, and -1 until the menu is first shown. paint moves the cursor
     * image 24 pixels down per entry.
     */
    private int menuCursorIndex = -1;

    private Image menuImg = null;

    private Image menuItemsImg = null;

    private Image menuCursorImg = null;

    public boolean items_ready = true;

    

    /**
     * Sets inst first, then starts the ResourceLoader for the new model and shows its progress
     * screen rather than this canvas. The commands are added now so they are already present when
     * the canvas is later displayed.
     */
    public PelraNixCanvas() {
        inst = this;
        model = new Wardrobe();
        galleryImages = new Image[slotCount];
        ResourceLoader r = new ResourceLoader(model);
        ProgressCanvas p = new ProgressCanvas("塑身美容院", null, r, null);
        r.startLoad();
        MCMidlet.showDisplayable(p);
        addCommand(HomeCanvas.instance.returnCommand);
        addCommand(HomeCanvas.instance.menuCommand);
        setCommandListener(this);
    }

    /**
     * Loads seven frame images at 4 progress units each (28), then one garment image per slot at 3
     * each (27 for nine slots), 55 in all. An IOException stops frame loading at the failed image
     * and leaves the later frame images null, but the slot images are still loaded.
     */
    public final void loadImages(ProgressTask pt) {

        try {
            imgBG = Image.createImage("/res/f1.png");
            pt.advance(4);
            leftBtnImg = Image.createImage("/res/f2.png");
            pt.advance(4);
            rightBtnImg = Image.createImage("/res/f3.png");
            pt.advance(4);
            bottomImg = Image.createImage("/res/f4.png");
            pt.advance(4);
            downImg = Image.createImage("/res/f5.png");
            pt.advance(4);
            rightImg = Image.createImage("/res/f6.png");
            pt.advance(4);
            selectBorderImg = Image.createImage("/res/cy.png");
            pt.advance(4);
        } catch (IOException e) {
        }
        for (int i = 0; i < slotCount; i++) {
            loadSlotImage(i);
            pt.advance(3);
        }
    }

    /**
     * Sets the garment of a slot. *
     */
    public final void setSlot(int slot, Garment g) {
        model.slots[slot].setGarment(g);
    }

    /**
     * Get label for the given slot. *
     */
    public final String getSlotLabel(int slot, boolean detailPrice) {
        return model.slots[slot].getNames(detailPrice);
    }

    /**
     * Each menu image is loaded only while its field is null and is kept afterwards. When
     * disabledFlag is set, the items strip comes from the "amd" resource instead of "am".
     */
    public final void loadExtraImages() {
        if (null == menuImg) {
            try {
                menuImg = Image.createImage("/res/amb.png");
            } catch (IOException e) {
            }
        }
        if (null == menuItemsImg) {
            String prefix = "am";
            if (HomeCanvas.instance.disabledFlag)
                prefix += "d";
            try {
                menuItemsImg = Image.createImage("/res/" + prefix + ".png");
            } catch (IOException e) {
            }
        }
        if (null == menuCursorImg) {
            try {
                menuCursorImg = Image.createImage("/res/btn.png");
            } catch (IOException e) {
            }
        }
    }

    /**
     * Starts loading the slots in a background thread while the splash image and a progress bar are shown. * *
     */
    public void startLoading(Image splash) {
        // paint draws the splash behind the progress bar for as long as thread is non-null.
        splashImg = splash;
        thread = new Thread(this);
        thread.start();
        progressInt = 0;
    }

    /**
     * Loads the garments of the slots one by one. * *
     */
    public void run() {
        // For each slot, sets its flag false and then true, reloads its image, and repaints
        // synchronously so the bar grows one step per slot.
        for (int i = 0; i < slotCount; i++) {
            model.setSlotFlag(false, i);
            model.setSlotFlag(true, i);
            loadSlotImage(i);

            progressInt = progressInt + 11;
            repaint();
            serviceRepaints();
            Thread.yield();
        }
        // Clearing thread and splashImg returns paint, keys and commands to normal operation.
        thread = null;
        splashImg = null;
        repaint();
        serviceRepaints();
    }

    public void showMenu() {
        menuCursorIndex = 0;
        menuMode = true;
        itemMode = false;
        // Only the left 75-pixel strip, where the menu sits, is repainted.
        repaint(0, 0, 75, 182);
        serviceRepaints();
    }

    /**
     * Paints the UI to the screen.
     */
    public final void paint(Graphics g) {
        // While reloading, only the splash and the progress bar are drawn.
        if (thread != null) {
            if (splashImg != null)
                g.drawImage(splashImg, 0, 0, 0);
            g.setColor(0x888888);
            g.drawRect(37, 85, 101, 11);
            g.setColor(0xFF);
            g.fillRect(38, 86, progressInt, 10);
        } else {
            g.setClip(0, 0, 176, 182);
            g.setColor(0xFF, 0xFF, 0xFF);
            g.fillRect(0, 0, 176, 182);

            // The slots are drawn first, to the right of x=75, so the frame images drawn next
            // overlay them.
            drawSlots(g, 75, true);

            g.setClip(0, 0, 176, 182);

            g.drawImage(imgBG, 0, 0, 0);

            g.drawImage(leftBtnImg, 0, 71, 0);
            g.drawImage(rightBtnImg, 63, 71, 0);
            g.drawImage(bottomImg, 0, 168, 0);
            g.drawImage(downImg, 75, 177, 0);
            g.drawImage(rightImg, 75, 0, 0);

            g.setClip(18, 27, 35, 18);
            // The border image is a strip of 35-pixel cells. Shifting it left by cursorIndex*35
            // under a 35x18 clip shows the cell for the selected slot; for example, index 2 draws
            // at x=18-70=-52.
            g.drawImage(selectBorderImg, 18 - cursorIndex * 35, 27, 0);

            if (menuMode) {
                // The menu images are loaded at first use, not at construction.
                loadExtraImages();
                int offY = 59;
                g.setClip(0, 0, 176, 182);
                g.drawImage(menuImg, 4, offY, 0);
                g.setColor(0xC6E257);
                g.fillRect(3, offY + 6, 65, 113);
                g.setColor(0x457116);
                g.drawLine(4, offY + 6, 4, offY + 119);
                g.drawLine(66, offY + 6, 66, offY + 119);
                g.drawImage(menuItemsImg, 8, offY + 10, 0);

                if (menuCursorIndex >= 0 && menuMode) {
                    // Cursor y is offY+8+index*24; for example, entry 2 is drawn at 59+8+48=115.
                    g.drawImage(menuCursorImg, 2, offY + 8 + menuCursorIndex * 24, 0);
                }
            }
        }

    }

    public final void keyPressed(int keyCode) {
        if (thread != null) {
            return;
        }
        int action = getGameAction(keyCode);
        // Any key without one of these five game actions is ignored.
        if (action != UP && action != RIGHT && action != LEFT
                && action != FIRE && action != DOWN) {
            return;
        }
        if (itemMode) {
            if (action == LEFT) {
                if (--cursorIndex < 0) 
                    cursorIndex = slotCount - 1;
            } else if (action == RIGHT) {
                if (++cursorIndex >= slotCount) 
                    cursorIndex = 0;
            } else if (action == UP || action == DOWN) {
                // A change to slot 1 reloads every slot. The current screen is painted into an
                // image that becomes the splash, and the thread started here reloads all images.
                if (cursorIndex == 1) {
                    items_ready = true;
                    Image image = Image.createImage(176, 182);
                    paint(image.getGraphics());
                    startLoading(image);
                }
                // UP passes true and DOWN passes false for the selected slot.
                model.setSlotFlag(action == UP, cursorIndex);

                if (cursorIndex != 1) {// slot 1 is reloaded by the loading thread
                    loadSlotImage(cursorIndex);
                }
            }

            repaint();
            serviceRepaints();
        } else if (menuMode) {
            if (action == FIRE) {
                activateMenuItem();
            } else if (action == UP) {
                // The menu cursor wraps through 0..3. With disabledFlag set, entries 1 and 3 are
                // skipped: UP from 0 lands on 2 and from 2 lands on 0, and DOWN does the same the
                // other way.
                if (--menuCursorIndex < 0) {
                    menuCursorIndex = 3;
                }
                if (HomeCanvas.instance.disabledFlag) {
                    if (1 == menuCursorIndex) {
                        menuCursorIndex = 0;
                    }
                    if (3 == menuCursorIndex) {
                        menuCursorIndex = 2;
                    }
                }
            } else if (action == DOWN) {
                if (++menuCursorIndex > 3) {
                    menuCursorIndex = 0;
                }
                if (HomeCanvas.instance.disabledFlag) {
                    if (1 == menuCursorIndex) {
                        menuCursorIndex = 2;
                    }
                    if (3 == menuCursorIndex) {
                        menuCursorIndex = 0;
                    }
                }
            }
            repaint(0, 0, 75, 182);
            serviceRepaints();
        }
    }

    public void activateMenuItem() {
        System.gc();
        // Entry 0 closes the menu and swaps the select command back for the menu command,
        // reversing what commandAction does on menuCommand.
        if (0 == menuCursorIndex) {
            menuMode = false;
            itemMode = true;
            removeCommand(HomeCanvas.instance.selectCommand);
            addCommand(HomeCanvas.instance.menuCommand);
            repaint();
            serviceRepaints();
        } else if (1 == menuCursorIndex) {
            syncAvatar();
        } else if (2 == menuCursorIndex) {
            MCMidlet.showDisplayable(new ImagePreview(renderSnapshot(176, 182), this));
        } else if (3 == menuCursorIndex) {
            MCMidlet.showDisplayable(new ClothDownloadForm(this));
        }
    }

    /**
     * release all the garment images of the array
     */
    public void clearSlotImages() {
        // Only the array references are cleared; the gc request is what lets the images be
        // reclaimed.
        for (int i = slotCount - 1; i >= 0; i--) {
            galleryImages[i] = null;
        }
        System.gc();
    }

    /**
     * load one garment image of the specified slot to array.
     */
    public void loadSlotImage(int slot) {
        // The old image is dropped and a gc is requested before the new one loads. A new image is
        // loaded only for a locked or visible garment; otherwise the slot stays null.
        Garment g = model.getItem(slot);
        galleryImages[slot] = null;
        System.gc();
        if (g.isLocked() || g.isVisible()) {
            galleryImages[slot] = g.loadImage(slot);
        }
    }

    /**
     * Draw all slots to the canvas with clipping to the right side of the screen. *
     */
    public void drawSlots(Graphics g, int offset, boolean drawSelected) {
        // The clip limits drawing to the right of offset. drawPreview may change the clip, so the
        // clip is reset after each preview.
        g.setClip(offset, 0, 176 - offset, 182);
        for (int i = 0; i < slotCount; i++) {
            Garment item = model.getItem(i);
            if (item.isLocked() || item.isVisible()) {
                if (drawSelected && cursorIndex == i) {
                    item.drawPreview(galleryImages[i], i, g);
                    g.setClip(offset, 0, 176 - offset, 182);
                }
                // Slot 3 is skipped whenever the garment in slot 2 is enabled.
                if (3 != i || !model.getItem(2).enabled) {
                    item.drawAt(galleryImages[i], i, g, offset);
                }
            }
        }
    }

    public final void commandAction(Command c, Displayable d) {
        // Commands are ignored during a reload and when they arrive for another displayable.
        if (thread != null)
            return;
        if (d != this)
            return;
        if (c == HomeCanvas.instance.menuCommand) {
            removeCommand(HomeCanvas.instance.menuCommand);
            addCommand(HomeCanvas.instance.selectCommand);
            showMenu();
        } else if (c == HomeCanvas.instance.returnCommand) {
            // Images are released before leaving. The model state is written to record 2 only when
            // saveIfChanged reports a change.
            clearSlotImages();
            if (model.saveIfChanged()) {
                RecordStoreManager.writeRecord(2, model.savedState);
            }
            HomeCanvas.instance.show();
        } else if (c == HomeCanvas.instance.selectCommand) {
            activateMenuItem();
        }
    }

    /**
     * draw UI to a image
     * @return the rendered image
     */
    public final Image renderSnapshot(int width, int height) {
        Image image = Image.createImage(width, height);
        Graphics g = image.getGraphics();
        // Draws only the slots, from x=0 and without the selection preview or the frame, so the
        // image holds just the figure.
        drawSlots(g, 0, false);
        return image;
    }

    /**
     * sync avatar to server side
     */
    public final void syncAvatar() {
        XmlElement elem = new XmlElement("syn");
        elem.addChild(new XmlNode("username", Account.username));
        elem.addChild(new XmlNode("password", Account.password));
        // The avatar string is the extra flag as 1 or 0, then the names of slots 4, 7, 5, 6, 3, 2
        // and 0 in that order, each after a comma. Then comes a final comma and slot 8's name,
        // which is omitted when it starts with '3' and leaves an empty last field.
        StringBuffer buf = new StringBuffer();
        buf.append(model.extraFlag ? "1" : "0");
        buf.append(",").append(model.getItem(4).name);
        buf.append(",").append(model.getItem(7).name);
        buf.append(",").append(model.getItem(5).name);
        buf.append(",").append(model.getItem(6).name);
        buf.append(",").append(model.getItem(3).name);
        buf.append(",").append(model.getItem(2).name);
        buf.append(",").append(model.getItem(0).name);
        buf.append(",");
        Garment g = model.getItem(8);
        if (g.name.charAt(0) != '3') {
            buf.append(g.name);
        }
        elem.addChild(new XmlNode("avatar", buf.toString()));
        HttpTask task = new HttpTask("https://avatar-service.example/878/" + "UpdateAvatar.aspx", elem);
        // The reply and the progress screen's commands both go to a LoginResultHandler built with
        // this canvas.
        LoginResultHandler listener = new LoginResultHandler(this);
        ProgressCanvas p = new ProgressCanvas("同步形象", null, task, listener);
        p.addCommand(HomeCanvas.instance.backToFormCommand);
        p.setCommandListener(listener);
        MCMidlet.showDisplayable(p);
        task.start();
    }
}

/*
 * Previews a downloaded garment image and, on save, stores its record data with a position/flag
 * entry through `RecordStoreManager`. It then puts the garment into a slot of
 * `PelraNixCanvas.inst`. The result screens (the space question and the success message) send
 * their commands back into this `commandAction`. Yes opens a `ClothesCanvas` over the current
 * model, no or back reshows this preview, and return goes to `returnTo`.
 */
package com.garnotra.pelranix;

import com.garnotra.net.ProgressCanvas;
import com.garnotra.xml.XmlNode;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PhotoSaveCanvas extends Canvas implements CommandListener {

    public final Command saveCommand = new Command("保存", Command.SCREEN, 1);
    private final byte[] recordData;
    private final Image photo;
    private final Garment garment;
    private final Displayable returnTo;
    private final DownloadList store;

    public PhotoSaveCanvas(Image photo, byte[] recordData, Garment Garment, DownloadList store,
            Displayable returnTo)
    {
        this.photo = photo;
        this.garment = Garment;
        this.recordData = recordData;
        this.returnTo = returnTo;
        this.store = store;
        this.addCommand(HomeCanvas.instance.returnCommand);
        this.addCommand(saveCommand);
        this.setCommandListener(this);
    }

    /**
     * Clears a fixed 176×182 area and centres the image at its midpoint (88, 91).
     */
    public final void paint(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, 176, 182);
        g.drawImage(photo, 88, 91, Graphics.VCENTER | Graphics.HCENTER);
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (HomeCanvas.instance.returnCommand == command) {
            MCMidlet.showDisplayable(returnTo);
        } else if (saveCommand == command) {
            savePhoto();
        } else if (HomeCanvas.instance.yesCommand == command) {
            MCMidlet.showDisplayable(new ClothesCanvas(PelraNixCanvas.inst.model, this));
        } else if (HomeCanvas.instance.noCommand == command
                || HomeCanvas.instance.backCommand == command)
        {
            MCMidlet.showDisplayable(this);
        }
    }

    /**
     * The two characters at positions 1–2 of `garment.name` pick the slot. For example, a name
     * with "05" there goes to slot 2. Any unlisted code stays at slot 0, the same as "06". The
     * name needs at least three characters or `substring` throws.
     */
    public final void savePhoto() {
        // 根据名称中的类型代码选择槽位
        int slot = 0;
        String type = garment.name.substring(1, 3);
        if (type.equals("06")) {
            slot = 0;
        } else if (type.equals("05")) {
            slot = 2;
        } else if (type.equals("04")) {
            slot = 3;
        } else if (type.equals("02")) {
            slot = 5;
        } else if (type.equals("03")) {
            slot = 6;
        } else if (type.equals("00")) {
            slot = 7;
        } else if (type.endsWith("07")) {
            slot = 8;
        }
        // Builds ",x,y,flag". The offsets are masked to their low eight bits, so -1 is written as
        // 255.
        StringBuffer value = new StringBuffer();
        value.append(",");
        value.append(0xFF & garment.offsetX);
        value.append(",");
        value.append(0xFF & garment.offsetY);
        value.append(",");
        value.append(garment.enabled ? "1" : "0");
        XmlNode xn = new XmlNode(garment.name, value.toString());
        // Slot 0 is stored under index 7 and every other slot under 3 + slot, so slot 2 uses 5 and
        // slot 8 uses 11. A return of -1 is handled as out of space, -2 as any other failure, and
        // anything else as the new item id.
        int ret = RecordStoreManager.addPart(slot == 0 ? 7 : 3 + slot, recordData, xn);
        if (ret == -1) {
            ProgressCanvas msg = new ProgressCanvas("保存失败", "存储空间不足，您是否要删除一些图片？");
            msg.addCommand(HomeCanvas.instance.yesCommand);
            msg.addCommand(HomeCanvas.instance.noCommand);
            msg.setCommandListener(this);
            MCMidlet.showDisplayable(msg);
        } else if (ret == -2) {
            HomeCanvas.showAlert("保存失败", "未知错误，请稍侯再试！", this);
        } else {
            // On success the item is removed from the download list and its id is recorded. The
            // slot is then set and its image reloaded before the confirmation appears.
            store.removeItem();
            garment.itemId = ret;
            PelraNixCanvas.inst.setSlot(slot, garment);
            PelraNixCanvas.inst.loadSlotImage(slot);
            ProgressCanvas msg = new ProgressCanvas("保存成功", "图片已经成功保存！");
            msg.addCommand(HomeCanvas.instance.returnCommand);
            msg.setCommandListener(this);
            MCMidlet.showDisplayable(msg);
        }
    }
}

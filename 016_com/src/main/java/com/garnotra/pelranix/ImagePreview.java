/*
 * Shows a single image centred on a white screen and, when asked, a form for entering a file name
 * to save it under. The preview canvas and the save form both send their commands to the same
 * commandAction, so the return command from either one goes back to the screen given to the
 * constructor.
 */
package com.garnotra.pelranix;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

/**
 * 图片预览画面
 */
public final class ImagePreview extends Canvas implements CommandListener {

    /** 预览图片 */
    private final Image image;
    /** 返回的画面 */
    private final Displayable returnTo;
    /** 保存图片表单 */
    private Form saveForm = null;
    /** 保存命令 */
    public final Command saveCommand = new Command("保存", Command.OK, 1);

    /**
     * 构造方法
     * @param image 预览的图片
     * @param returnTo 返回画面，画面关闭时显示的画面
     */
    public ImagePreview(Image image, Displayable returnTo) {
        this.image = image;
        this.returnTo = returnTo;
        addCommand(HomeCanvas.instance.returnCommand);
        setCommandListener(this);
    }

    /**
     * @param g 绘图对象
     * @see   Canvas#paint
     */
    public final void paint(Graphics g) {
        g.setColor(0xffffff);
        // Clears a fixed 176 by 182 area, and the image is drawn around that area's middle point,
        // 88, 91.
        g.fillRect(0, 0, 176, 182);

        g.drawImage(image, 88, 91,
            Graphics.HCENTER | Graphics.VCENTER);
    }

    /**
     * 处理命令的方法
     * @param c Command
     * @param s Displayable
     */
    public final void commandAction(Command c, Displayable s) {
        // returnCommand is on both the canvas and the save form, so either one leads back to
        // returnTo.
        if (HomeCanvas.instance.returnCommand == c) {
            MCMidlet.showDisplayable(returnTo);
        } else if (HomeCanvas.instance.backCommand == c) {
            MCMidlet.showDisplayable(saveForm);
        }
    }

    /**
     * 显示保存图片的表单
     */
    public final void showSaveForm() {
        saveForm = new Form("保存");
        // Blank file name field, at most 16 characters, any input.
        TextField field = new TextField("文件名称", null, 16, TextField.ANY);
        saveForm.append(field);
        saveForm.addCommand(saveCommand);
        saveForm.addCommand(HomeCanvas.instance.returnCommand);
        saveForm.setCommandListener(this);

        MCMidlet.showDisplayable(saveForm);
    }
}

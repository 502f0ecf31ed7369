/*
 * Shows a form where the user picks a gender and a garment category, then requests the matching
 * download list from the server. On the select command, the category index becomes a two-digit
 * class code and a wardrobe slot. The class is sent as the gender index followed by that code. The
 * request also carries the stored account name and password and the label that PelraNixCanvas
 * gives for the chosen slot. The reply goes to a DownloadList handler behind a progress screen,
 * and the return command goes back to the screen passed in.
 */
package com.garnotra.pelranix;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import com.garnotra.net.HttpTask;
import com.garnotra.net.ProgressCanvas;
import com.garnotra.xml.XmlElement;
import com.garnotra.xml.XmlNode;

public class ClothDownloadForm extends Form implements CommandListener {
    private final Displayable parent;
    private ChoiceGroup gender;
    private ChoiceGroup items;
    /**
     * Category labels in list order; their indexes are what commandAction maps to class codes and
     * slots.
     */
    private String[] categories = {"下衣", "上衣", "背景", "眼睛", "嘴鼻", "头发", "道具"};

    public ClothDownloadForm(Displayable returnScreen) {
        super("下载清单");
        parent = returnScreen;
        gender = new ChoiceGroup("性别", Choice.EXCLUSIVE);
        gender.append("女", null);
        gender.append("男", null);
        append(gender);
        items = new ChoiceGroup("类别", Choice.POPUP, categories, null);
        append(items);

        addCommand(HomeCanvas.instance.returnCommand);
        addCommand(HomeCanvas.instance.selectCommand);
        setCommandListener(this);
    }

    public void commandAction(Command c, Displayable d) {
        if (HomeCanvas.instance.selectCommand == c) {
            int g = gender.getSelectedIndex();
            int i = items.getSelectedIndex();
            // The defaults are the same as the hair entry at index 5; each of the seven category
            // indexes sets both values in the branches below.
            int slot = 7;
            String cls = "00";

            if (0 == i)  // 下衣?
            {
                cls = "05";
                slot = 2;
            } else if (1 == i) // 上衣?
            {
                cls = "04";
                slot = 3;
            } else if (2 == i) // 背景?
            {
                cls = "06";
                slot = 0;
            } else if (3 == i) // 眼睛?
            {
                cls = "02";
                slot = 5;
            } else if (4 == i) { // 鼻子?
                cls = "03";
                slot = 6;
            } else if (5 == i) // 头发?
            {
                cls = "00";
                slot = 7;
            } else if (6 == i) // 道具?
            {
                cls = "07";
                slot = 8;
            }
            XmlElement params = new XmlElement("getlayerlist");
            params.addChild(new XmlNode("username", Account.username));
            params.addChild(new XmlNode("password", Account.password));
            // The gender index comes first, so male (index 1) with the top category (index 1)
            // sends "104".
            params.addChild(new XmlNode("class", String.valueOf(g) + cls));
            // The second argument is true only when the male entry is selected.
            params.addChild(new XmlNode("have", PelraNixCanvas.inst.getSlotLabel(slot, 1 == g)));
            startDownload(params);
        } else if (HomeCanvas.instance.returnCommand == c) {
            MCMidlet.showDisplayable(parent);
        }
    }

    final void startDownload(XmlElement params) {
        HttpTask ht = new HttpTask("https://server.example/878/ClothList.aspx", params);
        // The handler is given this form.
        DownloadList handler = new DownloadList(this);
        ProgressCanvas progress = new ProgressCanvas("下载清单", null, ht, handler);

        // The handler both receives the task result through the progress screen and listens to its
        // commands; the task starts last, after that screen is displayed.
        progress.addCommand(HomeCanvas.instance.backToFormCommand);
        progress.setCommandListener(handler);
        MCMidlet.showDisplayable(progress);
        ht.start();
    }
}

/*
 * Builds the three-entry magic menu and shows it as soon as it is constructed. Selecting entry 0
 * opens the magic list, entry 1 requests an avatar download, and any other index sends a restore
 * request. startRestore posts the account credentials in a restore element and shows a progress
 * screen. That screen's commands and the result go to a RestoreResultListener, which returns to
 * the menu.
 */
package com.garnotra.pelranix;

import com.garnotra.net.HttpTask;
import com.garnotra.net.ListCanvas;
import com.garnotra.net.ProgressCanvas;
import com.garnotra.xml.XmlElement;
import com.garnotra.xml.XmlNode;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * 魔法屋菜单
 */
public class MagicShop implements CommandListener {
    public ListCanvas menu = null;

    /**
     * 构造方法
     */
    public MagicShop() {
        // Item order must match the index tests in commandAction.
        String[] items = {"施加魔法", "查看形象", "恢复形象"};
        // 魔法屋
        menu = new ListCanvas("魔法屋", items);
        menu.setIcon(HomeCanvas.instance.getChoiceImage());
        menu.setLayout(50, 10);
        menu.setHighlightColor(0xff0000);

        menu.setCommandListener(this);
        menu.addCommand(HomeCanvas.instance.returnCommand);
        menu.addCommand(HomeCanvas.instance.selectCommand);
        MCMidlet.showDisplayable(menu);
    }

    /**
     * 命令监听
     * @param c Command
     * @param s Displayable
     */
    public final void commandAction(Command c, Displayable s) {
        // Only commands from this menu are handled; anything else is ignored.
        if (menu == s) {
            // Any selected index other than 0 or 1 falls through to the restore branch.
            if (HomeCanvas.instance.selectCommand == c) {
                // 获取选中的菜单项序号
                int selected = menu.getSelectedIndex();

                // 施加魔法
                if (0 == selected) {
                    MagicForm.openMagicList(null, null, menu);
                } else if (1 == selected) {
                    //查看形象
                    AvatarDownloadListener.requestDownload(true, "", menu);
                } else {
                    // 恢复
                    startRestore();
                }
            } else if (HomeCanvas.instance.returnCommand == c) {
                // Return leaves the menu for the main screen.
                MCMidlet.showDisplayable(MainCanvas.instance);
            }
        }
    }

    /**
     * 发送恢复形象请求
     */
    protected final void startRestore() {
        XmlElement xml = new XmlElement("restore");
        xml.addChild(new XmlNode("username", Account.username));
        xml.addChild(new XmlNode("password", Account.password));

        HttpTask signin = new HttpTask(
            "https://api.service.example/878/restore.aspx", xml);

        RestoreResultListener resultHandler = new RestoreResultListener(menu);
        // 构造进度画面
        ProgressCanvas progress = new ProgressCanvas("恢复形象", null, signin,
            resultHandler);
        progress.addCommand(HomeCanvas.instance.backToFormCommand);
        progress.setCommandListener(resultHandler);
        MCMidlet.showDisplayable(progress);

        // The request starts only after its progress screen is shown.
        signin.start();
    }
}

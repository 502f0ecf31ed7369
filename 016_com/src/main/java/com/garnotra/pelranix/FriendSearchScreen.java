/*
 * Drives a group-photo request. It downloads the list of backgrounds and shows them in a pick
 * list. Next, a form asks for the other person's user name or ID, and then a take-photo request is
 * posted. One instance, created by downloadBackgroundList, handles the list download and listens
 * to both the pick list and the form, so commandAction tells the screens apart by the Displayable
 * it receives. The names array filled from the reply matches the pick list entries index for
 * index, and the chosen name is kept in bid until the request is built.
 */
package com.garnotra.pelranix;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import com.garnotra.net.HttpTask;
import com.garnotra.net.ListCanvas;
import com.garnotra.net.ProgressCanvas;
import com.garnotra.net.ProgressTask;
import com.garnotra.net.ResponseHandler;
import com.garnotra.xml.XmlElement;
import com.garnotra.xml.XmlNode;

// 下载背景清单，选择背景后填写合影对象并请求合影。

class FriendSearchScreen extends ResponseHandler {
    /**
     * Built on the first showForm call and reused afterwards, so the fields keep what the user
     * typed when the form is shown again.
     */
    private Form form = null;
    private String[] names = null;
    ListCanvas choiceList = null;
    private String bid = null;  // background name. user selected one of the background from list.
    private String userId = null;
    private String userName = null;

    /**
     * id and name only prefill the form fields; returnScreen is where the return and back commands
     * lead when there is no form yet.
     */
    FriendSearchScreen(String id, String name, Displayable src) {
        super();
        userId = id;
        userName = name;
        returnScreen = src;
    }

    // background list
    static public final void downloadBackgroundList(String name, String id, Displayable src) {
        // The list request has no parameters; a new instance carrying the prefill values handles
        // the reply.
        HttpTask ht = new HttpTask("http://server.example/878/backgroundlist.aspx", null);
        FriendSearchScreen handler = new FriendSearchScreen(id, name, src);
        ProgressCanvas progress = new ProgressCanvas("下载背景清单", null, ht, handler);

        progress.addCommand(HomeCanvas.instance.backToFormCommand);
        progress.setCommandListener(handler);
        MCMidlet.showDisplayable(progress);
        ht.start();
    }

    // override
    public final void onProgress(ProgressTask taskDone, ProgressCanvas src) {
        // The progress screen is stopped before any other screen is shown.
        src.stop();

        HttpTask ht = (HttpTask) taskDone;
        XmlElement child = parseResponse(ht.data);

        if (null != child && child.name.equals("list")) // 结果表
        {
            // Children come in pairs, a background name followed by its display text; e.g. 6
            // children give 3 entries, and an odd last child is ignored.
            int n = child.count / 2;
            String[] text = new String[n];
            names = new String[n];

            XmlNode elem = child.firstChild;
            for (int i = 0; i < n; ++i) {
                names[i] = elem.getText();
                elem = elem.next;
                text[i] = elem.getText();
                elem = elem.next;
            }
            // 显示选择菜单,允许用户选择一个背景
            choiceList = new ListCanvas("背景清单", text);
            choiceList.setIcon(HomeCanvas.instance.getChoiceImage());
            choiceList.setLayout(30, 5);
            choiceList.setHighlightColor(0xff0000);
            choiceList.setCommandListener(this);
            choiceList.addCommand(HomeCanvas.instance.selectCommand);
            choiceList.addCommand(HomeCanvas.instance.returnCommand);
            MCMidlet.showDisplayable(choiceList);
        } else {
            // Any other reply, including one that parses to null, is shown as an error message
            // built from it.
            showMessage("错误信息", getErrorDesc(child));
        }
    }

    public final void showForm() {
        if (null == form) {
            form = new Form("合影对象");
            form.append(new TextField("用户名", userName, 16, TextField.ANY));
            form.append(new TextField("或 用户ID", userId, 16, TextField.NUMERIC));
        }
        // Commands and the listener are set on every call, whether the form is new or reused.
        form.addCommand(HomeCanvas.instance.selectCommand);
        form.addCommand(HomeCanvas.instance.returnCommand);
        form.setCommandListener(this);
        MCMidlet.showDisplayable(form);
    }

    final void requestPhoto(XmlElement params) {
        HttpTask ht = new HttpTask("https://server.example/878/TakePhoto.aspx", params);
        // The take-photo reply goes to a LoginResultHandler built with the form.
        LoginResultHandler handler = new LoginResultHandler(form);
        ProgressCanvas progress = new ProgressCanvas("请求合影", null, ht, handler);

        progress.addCommand(HomeCanvas.instance.backToFormCommand);
        progress.setCommandListener(handler);
        MCMidlet.showDisplayable(progress);
        ht.start();
    }

    // override
    public void commandAction(Command c, Displayable d) {
        if (choiceList == d) {
            // 选择或返回
            if (HomeCanvas.instance.selectCommand == c) {
                int idx = choiceList.getSelectedIndex();
                // The selected index finds the right name because names and the list entries were
                // filled in the same order.
                bid = names[idx];
                showForm(); // show a form asking for user name and id
            } else if (HomeCanvas.instance.returnCommand == c) {
                MCMidlet.showDisplayable(returnScreen);
            }
        } else if (form == d) {
            if (HomeCanvas.instance.selectCommand == c) {
                userName = ((TextField) form.get(0)).getString();
                userId = ((TextField) form.get(1)).getString();

                // At least one of the two fields must be filled; the other may stay empty and is
                // then sent as an empty value.
                if (0 == userName.length() && 0 == userId.length()) {
                    showMessage("错误信息", "用户名和用户ID不能同时为空，请重新输入！");
                } else {
                    XmlElement params = new XmlElement("takephoto");
                    params.addChild(new XmlNode("username", Account.username));
                    params.addChild(new XmlNode("password", Account.password));
                    params.addChild(new XmlNode("bid", bid));
                    params.addChild(new XmlNode("uid", userId));
                    params.addChild(new XmlNode("name", userName));
                    requestPhoto(params);
                }
            } else if (HomeCanvas.instance.returnCommand == c) {
                // Returning from the form goes back to the background list, not to the caller.
                MCMidlet.showDisplayable(choiceList);
            }
        } else if (HomeCanvas.instance.backCommand == c) {
            // Back goes to the form once it has been built, otherwise to the screen that started
            // the flow.
            if (null == form) {
                MCMidlet.showDisplayable(returnScreen);
            } else {
                MCMidlet.showDisplayable(form);
            }
        } else if (HomeCanvas.instance.backToFormCommand == c) {
            // Back-to-form is handled by the base handler.
            super.commandAction(c, d);
        }
    }
}

/*
 * Shows a server-supplied list of downloadable entries and starts the download of the one the user
 * picks. onProgress parses the list response into two parallel arrays: the IDs in itemIds and the
 * names shown by listForm, where index i in one matches index i in the other. commandAction turns
 * a selection into a downlayer request with the account credentials and the chosen ID, and
 * startDownload posts it behind a progress screen handled by an ImageDownloadHandler. removeItem
 * keeps both arrays aligned and needs onProgress to have run first.
 */
package com.garnotra.pelranix;

import com.garnotra.net.HttpTask;
import com.garnotra.net.ListCanvas;
import com.garnotra.net.ProgressCanvas;
import com.garnotra.net.ProgressTask;
import com.garnotra.net.ResponseHandler;
import com.garnotra.xml.XmlElement;
import com.garnotra.xml.XmlNode;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

/**
 * 下载清单
 */
class DownloadList extends ResponseHandler {
    /** 清单的ID */
    private String[] itemIds;
    /** 清单画面 */
    private ListCanvas listForm;

    /**
     * 构造方法
     * @param returnScreen 返回的画面
     */
    DownloadList(Displayable returnScreen) {
        this.returnScreen = returnScreen;
    }

    /**
     * 移除当前项
     */
    public void removeItem() {
        // Expects the current selection to be a valid index into itemIds.
        int count = itemIds.length;
        int current = listForm.getSelectedIndex();

        // Removing the last entry clears both arrays and takes away the select command, since
        // commandAction would otherwise index the null itemIds.
        if (1 == count) {
            itemIds = null;
            listForm.setItems((String[]) null);
            listForm.removeCommand(HomeCanvas.instance.selectCommand);
        } else {
            String[] newIds = new String[count - 1];
            String[] newNames = new String[count - 1];

            // Copies everything except the current entry; for example, count 4 and current 1 keeps
            // entries 0, 2 and 3 as new indexes 0, 1 and 2.
            int j = 0;
            for (int i = 0; i < current; i++) {
                newIds[j] = itemIds[i];
                newNames[j] = listForm.items[i];
                j++;
            }

            for (int i = current + 1; i < count; i++) {
                newIds[j] = itemIds[i];
                newNames[j] = listForm.items[i];
                j++;
            }

            itemIds = newIds;
            listForm.setItems(newNames);
        }
    }

    /**
     * 下载清单请求结果处理
     * @param task ProgressTask 网络访问Task
     * @param canvas ProgressCanvas  进度画面
     */
    public final void onProgress(ProgressTask task, ProgressCanvas canvas) {
        canvas.stop();
        // The task must be an HttpTask; its raw data goes to the inherited parser.
        XmlElement xml = parseResponse(((HttpTask) task).data);

        if ((null != xml) && xml.name.equals("list")) {
            // 每项由ID和名称两个节点组成
            int count = xml.count / 2;
            // Integer division: six child nodes give three entries, and an odd trailing node is
            // ignored.
            itemIds = new String[count];

            String[] items = new String[count];
            XmlNode node = xml.firstChild;
            // Each pass advances the node chain twice, ID first and then name; j always equals i.
            for (int i = 0, j = -1; i < count; i++) {
                itemIds[i] = node.getText();
                node = node.next;
                items[++j] = node.getText();
                node = node.next;
            }

            listForm = new ListCanvas("清单", items);
            listForm.setHighlightColor(0xff0000);
            listForm.setLayout(30, 5);
            listForm.setCommandListener(this);
            listForm.addCommand(HomeCanvas.instance.selectCommand);
            listForm.addCommand(HomeCanvas.instance.returnCommand);
            listForm.setIcon(HomeCanvas.instance.getChoiceImage());
            MCMidlet.showDisplayable(listForm);
        } else {
            // A null parse result or a root other than list is reported with the inherited error
            // text.
            showMessage("错误信息", getErrorDesc(xml));
        }
    }

    /**
     * 下载清单点击事件处理
     * @param c Command 命令
     * @param s Displayable 显示的画面
     */
    public void commandAction(Command c, Displayable s) {
        if (HomeCanvas.instance.selectCommand == c) {
            int index = ((ListCanvas) s).getSelectedIndex();

            // A negative index means nothing is selected, so no request is sent.
            if (index >= 0) {
                XmlElement xml = new XmlElement("downlayer");
                xml.addChild(new XmlNode("username", Account.username));
                xml.addChild(new XmlNode("password", Account.password));
                xml.addChild(new XmlNode("lid", itemIds[index]));

                startDownload(xml, itemIds[index], s);
            }
        } else {
            super.commandAction(c, s);
        }
    }

    /**
     * 开始下载图片
     * @param xml    请求内容
     * @param fileId String
     * @param returnTo 返回的画面
     */
    protected final void startDownload(XmlElement xml, String fileId,
        Displayable returnTo) {
        HttpTask download = new HttpTask(
            "https://api.service.example/878/GetItem.aspx", xml);

        // The handler receives the file ID, this list and the screen to return to, and it also
        // listens to the progress screen's commands.
        ImageDownloadHandler handler = new ImageDownloadHandler(fileId, this,
            returnTo);

        // 构造进度画面
        ProgressCanvas progressCanvas = new ProgressCanvas("下载图片", null,
            download, handler);
        progressCanvas.addCommand(HomeCanvas.instance.backToFormCommand);
        progressCanvas.setCommandListener(handler);
        MCMidlet.showDisplayable(progressCanvas);

        // The request starts only after the progress screen is wired and shown.
        download.start();
    }
}

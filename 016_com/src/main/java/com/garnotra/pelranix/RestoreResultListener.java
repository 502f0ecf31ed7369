/*
 * Handles the reply to a restore request. A result of "0" shows a yes/no prompt offering to view
 * the restored avatar; any other result shows the server's error text. Answering yes starts an
 * avatar download with an empty uid that returns to the same screen, and every other command goes
 * to the inherited handling.
 */
package com.garnotra.pelranix;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import com.garnotra.net.HttpTask;
import com.garnotra.net.ProgressCanvas;
import com.garnotra.net.ProgressTask;
import com.garnotra.net.ResponseHandler;
import com.garnotra.xml.XmlElement;

class RestoreResultListener extends ResponseHandler {

    RestoreResultListener(Displayable returnScreen) {
        this.returnScreen = returnScreen;
    }

    public final void onProgress(ProgressTask task, ProgressCanvas progressView) {
        progressView.stop();
        // The reply body is parsed as XML, and its result code is compared as text.
        XmlElement elem = parseResponse(((HttpTask) task).data);
        if (getResult(elem).equals("0")) {
            ProgressCanvas p = new ProgressCanvas("恢复成功", "您在MOTO都市的用户已经被恢复，您是否要查看恢复后的形象？");
            p.addCommand(HomeCanvas.instance.yesCommand);
            p.addCommand(HomeCanvas.instance.noCommand);
            p.setCommandListener(this);
            MCMidlet.showDisplayable(p);
        } else {
            showMessage("恢复失败", getErrorDesc(elem));
        }
    }

    public void commandAction(Command c, Displayable d) {
        if (HomeCanvas.instance.yesCommand == c) {
            // The uid is empty here; the request still carries the stored account credentials.
            AvatarDownloadListener.requestDownload(true, "", returnScreen);
        } else {
            super.commandAction(c, d);
        }
    }
}

/*
 * Fetches a user's avatar or photo over HTTP and shows it. requestDownload builds an XML request
 * holding the stored account credentials and the target uid, then shows a progress screen wired to
 * a new listener, then starts the task. When the task completes, onProgress stops the progress
 * view. It then either decodes the reply bytes as an image for an ImagePreview that returns to the
 * saved screen, or parses them as an XML error and shows its description.
 */
package com.garnotra.pelranix;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import com.garnotra.net.HttpTask;
import com.garnotra.net.ProgressCanvas;
import com.garnotra.net.ProgressTask;
import com.garnotra.net.ResponseHandler;
import com.garnotra.xml.XmlElement;
import com.garnotra.xml.XmlNode;

class AvatarDownloadListener extends ResponseHandler {

    /**
     * returnScreen is inherited from ResponseHandler; it is where ImagePreview and the inherited
     * command handling send the user back.
     */
    AvatarDownloadListener(Displayable returnScreen) {
        this.returnScreen = returnScreen;
    }

    /**
     * Requests an avatar or photo download.
     * @param returnScreen screen to return to after the avatar/photo is shown
     */
    public static final void requestDownload(boolean isAvatar, String downUser, Displayable returnScreen) {
        // Both the root tag here and the page name below switch on isAvatar, so one flag picks the
        // avatar or the photo request consistently.
        XmlElement elem = new XmlElement(isAvatar ? "getavatar" : "getphoto");
        elem.addChild(new XmlNode("username", Account.username));
        elem.addChild(new XmlNode("password", Account.password));
        elem.addChild(new XmlNode("uid", downUser));
        String host = "https://avatar-service.example/878/";
        HttpTask task = new HttpTask(host
                + (isAvatar ? "DownAvatar.aspx" : "DownPic.aspx"), elem);
        // The one listener receives both the task result and the progress screen's commands, so
        // the back command added next goes to its inherited commandAction.
        ResponseHandler listener = new AvatarDownloadListener(returnScreen);
        ProgressCanvas v = new ProgressCanvas(isAvatar ? "下载Avatar形象" : "下载照片", null, task, listener);
        v.addCommand(HomeCanvas.instance.backToFormCommand);
        v.setCommandListener(listener);
        MCMidlet.showDisplayable(v);
        task.start();
    }

    public final void onProgress(ProgressTask task, ProgressCanvas progressView) {
        progressView.stop();
        HttpTask t = (HttpTask) task;
        // image data received
        if (0 == t.pelraNixHeader && null != t.data) {
            try {
                Image img = Image.createImage(t.data, 0, t.data.length);
                MCMidlet.showDisplayable(new ImagePreview(img, returnScreen));
            } catch (Exception ex) {
                showMessage("显示失败", "图片格式不正确，图片显示失败！");
            }
        } else {
            XmlElement elem = parseResponse(t.data);
            String errorDesc = getErrorDesc(elem);
            showMessage("下载失败", errorDesc);
        }
    }
}

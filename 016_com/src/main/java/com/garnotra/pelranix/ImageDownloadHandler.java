/*
 * Handles the reply of a single garment image download. A non-zero status header or a missing body
 * is shown as an error read from the body. Otherwise the bytes become an image and a Garment
 * positioned by the reply's x and y headers. Both go to a save screen together with the download
 * list and the return screen.
 */
package com.garnotra.pelranix;

import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import com.garnotra.net.HttpTask;
import com.garnotra.net.ProgressCanvas;
import com.garnotra.net.ProgressTask;
import com.garnotra.net.ResponseHandler;
import com.garnotra.xml.XmlElement;

class ImageDownloadHandler extends ResponseHandler implements CommandListener {
    private final String imageName;
    private final DownloadList listScreen;

    ImageDownloadHandler(String image, DownloadList list, Displayable returnTo) {
        super();
        this.imageName = image;
        this.listScreen = list;
        returnScreen = returnTo;
    }

    // override
    public final void onProgress(ProgressTask taskDone, ProgressCanvas src) {
        src.stop();

        HttpTask ht = (HttpTask) taskDone;

        if (0 != ht.pelraNixHeader || null == ht.data) {
            XmlElement child = parseResponse(ht.data);
            showMessage("下载失败", getErrorDesc(child));
        } else // job well-done.
        {
            byte[] data = ht.data;
            Image img = Image.createImage(data, 0, data.length);
            // Offsets are shifted from the header values, e.g. xHeader 10 and yHeader 20 give 33
            // and 13, and then cast to byte; the garment starts disabled.
            Garment dm = new Garment(imageName, (byte) (ht.xHeader + 23), (byte) (ht.yHeader - 7), false);
            PhotoSaveCanvas psc = new PhotoSaveCanvas(img, data, dm, listScreen, returnScreen);
            MCMidlet.showDisplayable(psc);
        }
    }
}

/*
 * Turns a list reply into a user list screen whose return leads to the given screen; any other
 * reply is shown as an error.
 */
package com.garnotra.pelranix;

import javax.microedition.lcdui.Displayable;

import com.garnotra.net.HttpTask;
import com.garnotra.net.ProgressCanvas;
import com.garnotra.net.ProgressTask;
import com.garnotra.net.ResponseHandler;
import com.garnotra.xml.XmlElement;
import com.garnotra.xml.XmlNode;

class LayerListHandler extends ResponseHandler {
    LayerListHandler(Displayable src) {
        super();
        returnScreen = src;
    }

    // override
    public final void onProgress(ProgressTask taskDone, ProgressCanvas src) {
        src.stop();

        HttpTask ht = (HttpTask) taskDone;
        XmlElement child = parseResponse(ht.data);

        if (null != child && child.name.equals("list")) // 结果表
        {
            UserListCanvas result = new UserListCanvas(false, returnScreen);
            // Each entry spans six children: id, field A, flag s, field B, field C, flag f. The
            // text becomes "A,B,C,sf"; e.g. "7","x","1","y","z","2" give key "7" and text
            // "x,y,z,10". Children after the last full group of six are ignored.
            int n = child.count / 6;
            XmlNode elem = child.firstChild;
            StringBuffer text = new StringBuffer();

            for (int i = 0; i < n; ++i) {
                String uid = elem.getText();
                elem = elem.next;
                text.append(elem.getText());
                text.append(',');
                elem = elem.next;

                String s = elem.getText();
                // Any flag other than exactly "1" becomes "0", so every entry text ends in two
                // digits.
                if (!s.equals("1")) {
                    s = "0";
                }

                elem = elem.next;
                text.append(elem.getText());
                text.append(',');
                elem = elem.next;
                text.append(elem.getText());
                text.append(',');
                elem = elem.next;

                String f = elem.getText();
                if (!f.equals("1")) {
                    f = "0";
                }

                text.append(s);
                text.append(f);
                elem = elem.next;

                // Each entry is keyed by its id in the result screen's users.
                UserListCanvas.addOrUpdateEntry(result.users, uid, text.toString());
                // The buffer is emptied so the next entry starts from nothing.
                text.delete(0, text.length());
            }

            MCMidlet.showDisplayable(result);
        } else {
            showMessage("错误信息", getErrorDesc(child));
        }
    }
}

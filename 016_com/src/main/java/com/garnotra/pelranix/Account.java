/*
 * Keeps the signed-in user's name and password and the sound and full-screen switches in static
 * fields that the rest of the program reads, and converts them to and from one byte array. The
 * array layout is name length, name UTF-8 bytes, password length, password UTF-8 bytes,
 * full-screen flag, sound flag. fromBytes expects an array in the layout that toBytes writes.
 */
package com.garnotra.pelranix;

import com.garnotra.xml.XmlUtil;

/**
 * 用户名，密码
 */
public class Account {
    public static boolean loggedIn = false;
    public static boolean soundOn = true;
    public static String username = "";
    public static String password = "";
    public static boolean fullScreen = false;

    public static void fromBytes(byte[] buf) {
        int i = 0;
        // Each length is a single byte; zero leaves the field empty and moves the read position
        // past nothing.
        int len = buf[i++];
        if (0 == len) {
            username = "";
        } else {
            username = XmlUtil.decodeUtf8(buf, i, len);
        }
        i += len;

        len = buf[i++];
        if (0 == len) {
            password = "";
        } else {
            password = XmlUtil.decodeUtf8(buf, i, len);
        }
        i += len;

        fullScreen = (buf[i++] == 1);
        soundOn = (buf[i++] == 1);
    }

    public static byte[] toBytes() {
        byte[] b0 = XmlUtil.encodeUtf8(username);
        byte[] b1 = XmlUtil.encodeUtf8(password);
        int l0 = (null == b0 ? 0 : b0.length);
        int l1 = (null == b1 ? 0 : b1.length);
        // Four bytes hold the two length prefixes and the two flags; e.g. name "ab" with an empty
        // password gives 4+2+0 = 6 bytes: 2, 'a', 'b', 0, full-screen, sound.
        byte[] b = new byte[4 + l0 + l1];
        b[0] = (byte) l0;
        b[1 + l0] = (byte) l1;
        b[b.length - 2] = fullScreen ? (byte) 1 : (byte) 0;
        b[b.length - 1] = soundOn ? (byte) 1 : (byte) 0;

        if (0 < l0) {
            System.arraycopy(b0, 0, b, 1, l0);
        }
        if (0 < l1) {
            System.arraycopy(b1, 0, b, 2 + l0, l1);
        }
        return b;
    }
}

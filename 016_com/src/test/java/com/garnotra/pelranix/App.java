package com.garnotra.pelranix;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import com.garnotra.net.ListCanvas;

import standin.pelranix.PelranixServer;
import testkit.Phone;

/** Test helper: starts the app against its server stand-in and walks the steps several jobs share. */
final class App {

    private App() {
    }

    /**
     * Server stand-in on a free loopback port, reached as the app's HTTP and HTTPS proxy, its test
     * certificate trusted; SMS stand-in.
     */
    static void start() {
        try {
            System.setProperty("javax.net.ssl.trustStore", "../stubs/src/main/resources/standin/pelranix/gateway.p12");
            System.setProperty("javax.net.ssl.trustStorePassword", "standin");
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            int port = PelranixServer.start(0, null);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(port));
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(port));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        Phone.start("com.garnotra.pelranix.MCMidlet", "--propertiesjad", "PelraNix.jad",
                "--device", "org/microemu/device/default/canvas-176x182.xml", "--impl", "standin.pelranix.SmsCenter");
    }

    /** Waits for a screen of this class and returns it. */
    static <T extends Displayable> T await(Class<T> type) {
        assertTrue("waiting for " + type.getSimpleName() + ", showing " + Phone.current(),
                Phone.waitFor(() -> type.isInstance(Phone.current()), 5000));
        return type.cast(Phone.current());
    }

    /** Waits for the list screen with this title. */
    static ListCanvas awaitList(String title) {
        assertTrue(title + "? " + Phone.current(), Phone.waitFor(() -> title.equals(field(Phone.current(), "title")), 5000));
        return (ListCanvas) Phone.current();
    }

    /** Types into the current form's text fields, in order. */
    static void type(String... texts) {
        Form f = (Form) Phone.current();
        for (int i = 0, t = 0; t < texts.length; i++) {
            if (f.get(i) instanceof TextField) {
                ((TextField) f.get(i)).setString(texts[t++]);
            }
        }
    }

    /** The title and text of the dialog or progress screen that is showing. */
    static String dialog() {
        Object c = Phone.current();
        return field(c, "title") + ": " + field(c, "lines");
    }

    /** Waits until a network dialog is done and shows this title. */
    static String awaitDialog(String title) {
        assertTrue(title + "? " + dialog(), Phone.waitFor(() -> dialog().startsWith(title + ":"), 5000));
        return dialog();
    }

    static Object field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (Exception e) {
            return null;
        }
    }

    /** From the licence screen: accepts, registers name/password and logs in to the city map. */
    static void registerAndLogin(String name, String password) {
        Phone.command("接受");
        await(RegisterForm.class);
        type(name, password, password);
        Phone.command("选择");
        await(UserInfoForm.class);
        Phone.command("选择");
        awaitDialog("注册成功");
        Phone.command("否");
        await(LoginForm.class);
        Phone.command("登录");
        await(HomeCanvas.class);
    }

    /** A record as stored (left open: the emulator shares one handle per store with the app). */
    static byte[] record(String store, int id) throws Exception {
        return RecordStore.openRecordStore(store, false).getRecord(id);
    }
}

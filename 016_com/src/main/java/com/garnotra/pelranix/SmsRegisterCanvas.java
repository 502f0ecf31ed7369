/*
 * Shows a full-screen image with accept and reject commands. Rejecting exits the application.
 * Accepting starts a background thread that sends one binary SMS and then saves the defaults,
 * while the UI moves straight on: to the login form if a username is stored, otherwise to the
 * registration form. The SMS goes out on its own thread so the blocking open and send stay off the
 * command callback.
 */
package com.garnotra.pelranix;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.MessageConnection;

public final class SmsRegisterCanvas extends Canvas implements CommandListener, Runnable {

    private Image bg;

    private final Command cmdReject = new Command("放弃", Command.CANCEL, 1);

    private final Command cmdAccept = new Command("接受", Command.OK, 1);

    public SmsRegisterCanvas() {
        try {
            bg = Image.createImage("/res/ls.png");
        } catch (IOException e) {
        }
        addCommand(cmdReject);
        addCommand(cmdAccept);
        setCommandListener(this);
    }

    public final void paint(Graphics g) {
        g.drawImage(bg, 0, 0, 0);
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (cmdReject == command) {
            MCMidlet.exitApp();
        } else {
            (new Thread(this)).start();
            if (Account.username.length() > 0) {
                MCMidlet.showDisplayable(new LoginForm());
            } else {
                MCMidlet.showDisplayable(new RegisterForm(HomeCanvas.instance.exitCommand));
            }
        }
    }

    public final void run() {
        MessageConnection smsConnection = null;
        try {
            // Every exception is swallowed here, so a failed open leaves smsConnection null and
            // nothing is sent.
            smsConnection = (MessageConnection) Connector.open("sms://555000123");
        } catch (IOException e) {
        } catch (Exception e) {
        }
        // Send a message
        if (smsConnection != null) {
            try {
                BinaryMessage mess = (BinaryMessage) smsConnection.newMessage("binary");
                mess.setPayloadData("|MotoUser|1.0|V600|PelraNix1.0||".getBytes());
                mess.setAddress("sms://555000123");
                smsConnection.send(mess);
                // Sound is turned off and the defaults are saved only when send returns without
                // throwing.
                Account.soundOn = false;
                RecordStoreManager.saveDefaults();
            } catch (IOException e) {
            } catch (Exception e) {
            } finally {
                // The connection is closed whether or not the send succeeded, and close errors are
                // swallowed.
                try {
                    smsConnection.close();
                } catch (IOException e) {
                } catch (Exception e) {
                }
            }
        }
    }
}

/*
 * Stand-in for the handset's SMS service and its billing, as 016_com uses it through JSR-120
 * "sms://" connections (MicroEmulator's own sms connection opens as null). Every message that
 * app sends is a paid one (the registration SMS of its licence screen and the paid channel
 * subscriptions), and billing answers unpaid: send() logs the message and fails with an
 * IOException. The emulator loads it with the argument "--impl standin.pelranix.SmsCenter".
 */
package standin.pelranix;

import java.io.IOException;
import java.util.Date;
import java.util.Map;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.ImplementationInitialization;
import org.microemu.microedition.io.ConnectorAdapter;

public class SmsCenter extends ConnectorAdapter implements ImplementationInitialization {

    /** The messages that were paid for and sent, oldest first. */
    public static final Vector<Sms> sent = new Vector<Sms>();

    public void registerImplementation(Map parameters) {
        ImplFactory.registerGCF("sms", this);
    }

    public void notifyMIDletStart() {
    }

    public void notifyMIDletDestroyed() {
    }

    public Connection open(String name, int mode, boolean timeouts) throws IOException {
        return new Link(name);
    }

    /** Billing of one message: answers whether it was paid. */
    protected boolean charge(Sms message) {
        return false;
    }

    /** One short message, binary or text. */
    public static class Sms implements BinaryMessage, TextMessage {
        public final String type;
        private String address;
        private byte[] data;
        private String text;
        private Date timestamp;

        Sms(String type, String address) {
            this.type = type;
            this.address = address;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public Date getTimestamp() {
            return timestamp;
        }

        public byte[] getPayloadData() {
            return data;
        }

        public void setPayloadData(byte[] data) {
            this.data = data;
        }

        public String getPayloadText() {
            return text;
        }

        public void setPayloadText(String text) {
            this.text = text;
        }

        public String toString() {
            return type + " to " + address + ": " + (text != null ? text : data == null ? "" : new String(data));
        }
    }

    /** A client connection to one number. */
    class Link implements MessageConnection {
        private final String address;
        private boolean open = true;

        Link(String address) {
            this.address = address;
        }

        public Message newMessage(String type) {
            return newMessage(type, address);
        }

        public Message newMessage(String type, String address) {
            return new Sms(type, address);
        }

        public void send(Message message) throws IOException {
            if (!open) {
                throw new IOException("connection closed");
            }
            Sms sms = (Sms) message;
            if (!charge(sms)) {
                System.out.println("sms stand-in: billing unpaid, not sent: " + sms);
                throw new IOException("billing: unpaid");
            }
            sms.timestamp = new Date();
            sent.addElement(sms);
            System.out.println("sms stand-in: sent " + sms);
        }

        public int numberOfSegments(Message message) {
            return 1;
        }

        public Message receive() throws IOException {
            throw new IOException("no messages for a client connection");
        }

        public void setMessageListener(MessageListener listener) throws IOException {
            throw new IOException("no messages for a client connection");
        }

        public void close() {
            open = false;
        }
    }
}

package com.garnotra.pelranix;

import static org.junit.Assert.*;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;

import testkit.Phone;

/** The licence screen of a first start: declining quits the app. */
public class LicenceDeclineTest {

    @Test
    public void job1LicenceDeclineQuits() {
        App.start();
        MIDlet app = Phone.midlet();
        assertTrue(Phone.current() instanceof SmsRegisterCanvas);
        Phone.command("放弃");
        assertNotSame(app, Phone.midlet());
    }
}

package com.ixvovio.game;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import standin.ixvovio.ScoreServer;
import testkit.Phone;

/** Job 1 with the server answering: it refuses, so the game blocks play and remembers it. */
public class LicenceTest {

    /** GameMIDlet.jad with its server setting pointed at this port on loopback. */
    static File jad(int port) throws Exception {
        File jad = File.createTempFile("ixvovio", ".jad");
        jad.deleteOnExit();
        String text = new String(Files.readAllBytes(Paths.get("GameMIDlet.jad")), "UTF-8");
        Files.write(jad.toPath(), text.replace(":18019/", ":" + port + "/").getBytes("UTF-8"));
        return jad;
    }

    @Test
    public void job1RefusedBlocksPlayAndIsRemembered() throws Exception {
        HttpServer server = ScoreServer.start(0);
        Phone.start("com.ixvovio.game.GameMIDlet", "--propertiesjad",
                jad(server.getAddress().getPort()).getPath());
        assertTrue(Phone.waitFor(() -> {
            Displayable d = Phone.current();
            return d instanceof Form && ((Form) d).get(0) instanceof StringItem;
        }, 10000));
        assertTrue(((StringItem) ((Form) Phone.current()).get(0)).getText().contains("not licensed"));
        assertNull(GameCanvas.instance);
        RecordStore rs = RecordStore.openRecordStore("ixvovio", false);
        assertEquals(0, rs.getRecord(1)[0]);
        rs.closeRecordStore();

        // the stored answer holds when the server is gone
        server.stop(0);
        assertFalse(GameUi.checkLicenseRecord());
    }
}

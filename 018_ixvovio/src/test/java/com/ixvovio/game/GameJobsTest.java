package com.ixvovio.game;

import static org.junit.Assert.*;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.TextBox;
import javax.microedition.rms.RecordStore;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.sun.net.httpserver.HttpServer;

import standin.ixvovio.ScoreServer;
import testkit.Phone;

/**
 * The game's jobs in order, as a player drives them. The licence check at start gets no answer
 * (nothing listens yet at the .jad's server port), so the game plays for this run; the score
 * server answers from job 4 on.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameJobsTest {

    static int port;
    static HttpServer server;
    static GameCanvas c;

    /** GameMIDlet.jad with its server setting pointed at this port on loopback. */
    static File jad(int port) throws Exception {
        File jad = File.createTempFile("ixvovio", ".jad");
        jad.deleteOnExit();
        String text = new String(Files.readAllBytes(Paths.get("GameMIDlet.jad")), "UTF-8");
        Files.write(jad.toPath(), text.replace(":18019/", ":" + port + "/").getBytes("UTF-8"));
        return jad;
    }

    @BeforeClass
    public static void start() throws Exception {
        ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        port = free.getLocalPort();
        free.close();
        Phone.start("com.ixvovio.game.GameMIDlet", "--propertiesjad", jad(port).getPath());
    }

    @AfterClass
    public static void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** Puts w on the finish line, on its last lap, between two ticks. */
    static void finishLap(Walker w, int col, int row) {
        synchronized (c) {
            TrackSegment last = null;
            for (TrackSegment s = Walker.level.nextWaypoint(null); s != null; s = Walker.level.nextWaypoint(s)) {
                last = s;
            }
            w.lap = c.laps;
            w.waypoint = last;
            w.teleportTo(col, row);
        }
    }

    @Test
    public void job1LoadingWithNoAnswerPlaysAndStoresNothing() throws Exception {
        assertTrue(Phone.waitFor(() -> Phone.current() instanceof GameCanvas, 10000));
        c = GameCanvas.instance;
        RecordStore rs = RecordStore.openRecordStore("ixvovio", true);
        assertEquals(0, rs.getNumRecords());
        rs.closeRecordStore();
    }

    @Test
    public void job2TitleMenusAndOptions() {
        assertTrue(Phone.waitFor(() -> c.screen == GameCanvas.TITLE, 5000));
        Phone.press(Phone.SELECT);
        assertEquals(GameCanvas.MENU, c.screen);
        Phone.press(Phone.DOWN, Phone.SELECT);
        assertEquals(GameCanvas.OPTIONS, c.screen);
        Phone.press(Phone.RIGHT);
        assertFalse(GameMIDlet.relativeSteering);
        Phone.press(Phone.DOWN, Phone.LEFT);
        assertFalse(GameMIDlet.soundEnabled);
        Phone.press(Phone.RIGHT, Phone.UP, Phone.LEFT, Phone.SELECT);
        assertTrue(GameMIDlet.relativeSteering && GameMIDlet.soundEnabled);
        assertEquals(GameCanvas.MENU, c.screen);

        // online scores while no server answers: an alert, then the menu again
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.SELECT);
        assertTrue(Phone.waitFor(() -> Phone.current() instanceof Alert, 5000));
        Phone.command("OK");
        assertSame(c, Phone.current());
    }

    @Test
    public void job3RaceStartLightSteeringCrashPowerUpPauseAndFinish() {
        // Race, Expert, Track 1, the first car
        Phone.press(Phone.UP, Phone.UP, Phone.UP, Phone.SELECT, Phone.RIGHT, Phone.SELECT, Phone.SELECT);
        Phone.press(Phone.SELECT);
        assertEquals(GameCanvas.RACE, c.screen);
        Walker p = c.walkers[0];
        int row = p.row;
        Phone.sleep(1000);
        assertEquals("Ready, Set: no one moves", row, p.row);
        assertTrue(Phone.waitFor(() -> p.row > row + 20, 5000));

        // pause stops the clock; rules; quit asks first, No goes back
        Phone.press(Phone.SOFT1);
        assertEquals(GameCanvas.PAUSE, c.screen);
        int t = c.time;
        Phone.sleep(300);
        assertEquals(t, c.time);
        Phone.press(Phone.DOWN, Phone.SELECT);
        assertEquals(GameCanvas.RULES, c.screen);
        Phone.press('0', Phone.DOWN, Phone.SELECT, Phone.SELECT);
        assertEquals(GameCanvas.PAUSE, c.screen);
        Phone.press(Phone.SELECT);
        assertTrue(Phone.waitFor(() -> c.time > t, 1000));
        // Yes quits to the menu; start again
        Phone.press(Phone.SOFT2, Phone.UP, Phone.SELECT, Phone.UP, Phone.SELECT);
        assertEquals(GameCanvas.MENU, c.screen);
        Phone.press(Phone.SELECT, Phone.SELECT, Phone.SELECT, Phone.SELECT);
        Walker me = c.walkers[0];
        assertTrue(Phone.waitFor(() -> me.velY > 4000, 5000));

        // real steering: one tap turns right by 30 degrees; directional: left drives left
        Phone.press(Phone.RIGHT);
        assertTrue(Phone.waitFor(() -> me.velX > 2000, 2000));
        GameMIDlet.relativeSteering = false;
        Phone.down(Phone.LEFT);
        assertTrue(Phone.waitFor(() -> me.velX < -2000 && me.velY > 2000, 2000));
        Phone.up(Phone.LEFT);
        // fire brakes
        Phone.down(Phone.SELECT);
        assertTrue(Phone.waitFor(() -> Math.abs(me.velX) + Math.abs(me.velY) < 500, 3000));

        // a rival rams the stopped car: both lose health and are pushed apart
        Walker r = c.walkers[1];
        int health = me.getHealth();
        synchronized (c) {
            r.teleportTo(me.col + 3, me.row);
            r.velX = -10 << 10;
            r.velY = 0;
        }
        assertTrue(Phone.waitFor(() -> me.getHealth() == health - 1, 2000));
        assertTrue(r.col - me.col > 3);
        Phone.up(Phone.SELECT);

        // a power-up: the effect starts and scores 50
        Hazard h = null;
        for (Hazard each : c.hazards) {
            if (each.active && each.hostile) {
                h = each;
            }
        }
        int score = me.score;
        Hazard up = h;
        synchronized (c) {
            me.teleportTo(up.col, up.row);
        }
        assertTrue(Phone.waitFor(() -> !up.active && me.score == score + 50, 2000));

        // a rival finishes first, then the player: 2nd, the banner, then the results
        Walker rival = c.walkers[2];
        finishLap(rival, 10, 255);
        assertTrue(Phone.waitFor(() -> rival.isWon(), 2000));
        finishLap(me, 50, 250);
        assertTrue(Phone.waitFor(() -> c.finishPlace == 2 && me.isWon(), 2000));
        assertEquals(GameCanvas.RACE, c.screen);
        assertTrue(Phone.waitFor(() -> c.screen == GameCanvas.RESULTS, 8000));
    }

    @Test
    public void job4ResultsBonusesNameAndLocalHighScores() throws Exception {
        server = ScoreServer.start(port);
        int[] res = c.result;
        assertEquals(2, res[0]);
        assertEquals((1 + 1) * (5 - 2) * 100, res[3]);
        assertTrue(res[4] >= 50);
        assertEquals(c.walkers[0].getHealth() * 100, res[5]);
        assertEquals(res[2] + res[3] + res[4] + res[5], res[6]);

        Phone.press(Phone.SELECT);
        ((TextBox) Phone.current()).setString("ACE");
        Phone.command("OK");
        GameMIDlet$1 ranks = (GameMIDlet$1) Phone.current();
        assertEquals(1, ranks.top);
        assertEquals(0, ranks.left);
        assertEquals("ACE", ranks.lines[0]);
        assertEquals(res[6], ranks.lineWidths[0]);
        // kept in the record store: a fresh table reads it back
        HighScores stored = new HighScores("", "scores");
        stored.load();
        assertEquals("ACE", stored.names[0][0]);
        assertEquals(res[6], stored.scores[0][0]);
        Phone.command("Next");
        assertEquals(2, ranks.top);
        Phone.command("Back");
        assertSame(c, Phone.current());
    }

    @Test
    public void job5OnlineScoresFetchShowsTheSubmittedScore() {
        int total = c.result[6];
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.SELECT);
        assertTrue(Phone.waitFor(() -> Phone.current() instanceof GameMIDlet$1, 5000));
        GameMIDlet$1 ranks = (GameMIDlet$1) Phone.current();
        assertEquals("Online", ranks.label);
        assertArrayEquals(new String[] { "ACE" }, ranks.lines);
        assertArrayEquals(new int[] { total }, ranks.lineWidths);
        Phone.command("Next");
        assertTrue(Phone.waitFor(() -> Phone.current() != ranks, 5000));
        GameMIDlet$1 next = (GameMIDlet$1) Phone.current();
        assertEquals(2, next.top);
        assertEquals(0, next.lines.length);
        Phone.command("Back");
    }

    @Test
    public void job6AWreckDoesNotFinishAndEarnsNoTimeOrSkillBonus() {
        Phone.press(Phone.UP, Phone.UP, Phone.UP, Phone.SELECT, Phone.SELECT, Phone.SELECT, Phone.SELECT);
        Walker me = c.walkers[0];
        assertTrue(Phone.waitFor(() -> c.time > 0, 5000));
        synchronized (c) {
            me.takeDamage(1000, false);
        }
        assertEquals(0, me.getHealth());
        assertTrue(Phone.waitFor(() -> c.screen == GameCanvas.RESULTS, 8000));
        assertEquals(0, c.result[0]);
        assertEquals(0, c.result[2] + c.result[3] + c.result[5]);
    }
}

package com.ixvovio.game;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Manager;
import javax.microedition.midlet.MIDlet;

import com.ixvovio.score.Highscore;
import com.ixvovio.util.Logger;
import com.ixvovio.util.Protocol;

/**
 * Loads the images behind a progress bar, checks the licence, then hands over to the game
 * canvas. It keeps the options, asks for the player's name after a race, keeps the local high
 * scores (record store "scores", top 5 per track) and fetches and submits the online ones (one
 * table per track, id 1 to 3) on its own thread.
 */
public class GameMIDlet extends MIDlet implements CommandListener, Runnable {

    static boolean soundEnabled = true;
    static boolean relativeSteering = true;
    static GameMIDlet instance;
    private static final String SCORE_STORE = "scores";

    private Display display;
    private Gauge gauge;
    private GameCanvas canvas;
    private final Command exitCommand = new Command("Exit", Command.EXIT, 1);
    private final Command okCommand = new Command("OK", Command.OK, 1);
    private final Command nextCommand = new Command("Next", Command.SCREEN, 1);
    private final Command backCommand = new Command("Back", Command.BACK, 2);
    private TextBox nameBox;
    private RankingsCanvas rankings;
    private HighScores local;
    private Highscore online;
    private String playerName = "";
    private int scoreTrack;
    private int newScore;
    // network work for run(): -1 when none
    private volatile int submitScore = -1;
    private volatile int fetchTrack = -1;

    protected void startApp() {
        if (display == null) {
            instance = this;
            display = Display.getDisplay(this);
            gauge = new Gauge("Loading", false, 7, 0);
            Form form = new Form(getAppProperty("MIDlet-Name"));
            form.append(gauge);
            display.setCurrent(form);
            new Thread(this).start();
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        if (canvas != null) {
            canvas.stop();
        }
    }

    void exit() {
        destroyApp(true);
        notifyDestroyed();
    }

    /**
     * The tune with this id, as a tone; loops is not used.
     */
    static void playMusic(int id, int loops) {
        try {
            Manager.playTone(72 + id, 300, 60);
        } catch (Exception e) {
            // no sound on this phone
        }
    }

    /**
     * The loading, then the network work asked for, one thread at a time.
     */
    public void run() {
        synchronized (this) {
            if (canvas == null) {
                load();
                return;
            }
            if (submitScore >= 0) {
                try {
                    online.submit((byte) (scoreTrack + 1), playerName, submitScore);
                } catch (Exception e) {
                    Logger.log("submit failed: " + e);
                }
                submitScore = -1;
            }
            if (fetchTrack >= 0) {
                int t = fetchTrack;
                fetchTrack = -1;
                try {
                    online.fetch((byte) (t + 1));
                    showRankings("Online", -1, t, online.getNames((byte) (t + 1)), online.getScores((byte) (t + 1)));
                } catch (Exception e) {
                    Logger.log("fetch failed: " + e);
                    display.setCurrent(new Alert("Online Scores", "No answer from the score server.", null,
                            AlertType.ERROR), canvas);
                }
            }
        }
    }

    /**
     * Play only when the licence allows it; a refusal leaves the player at a message with Exit.
     */
    private void load() {
        String message = "This game is not licensed for this phone.";
        try {
            GameUi.loadTitleImages(gauge);
            Protocol.server = getAppProperty("Ixvovio-Server");
            GameUi.initResourceLoader();
            if (GameUi.checkLicenseRecord()) {
                online = GameUi.newScoreTable();
                canvas = new GameCanvas();
                display.setCurrent(canvas);
                return;
            }
        } catch (Exception e) {
            message = "Loading failed: " + e.getMessage();
        }
        Form form = new Form(getAppProperty("MIDlet-Name"));
        form.append(message);
        form.addCommand(exitCommand);
        form.setCommandListener(this);
        display.setCurrent(form);
    }

    /**
     * After a race: asks for the name that the score of this track goes in under.
     */
    void enterName(int track, int score) {
        scoreTrack = track;
        newScore = score;
        nameBox = new TextBox("Your Name", playerName, 8, TextField.ANY);
        nameBox.addCommand(okCommand);
        nameBox.setCommandListener(this);
        display.setCurrent(nameBox);
    }

    /**
     * The local top 5 of a track; a score of 0 or more is entered first and its row highlighted.
     */
    void showScores(int score, int track) throws Exception {
        // the rankings' divider is one of the race images
        GameUi.loadTrackImages();
        local = new HighScores(playerName, SCORE_STORE);
        local.load();
        int rank = score < 0 ? -1 : local.addScore(playerName, track, score);
        showRankings("High Scores", rank, track, local.names[track], local.scores[track]);
    }

    void showOnline(int track) {
        fetchTrack = track;
        new Thread(this).start();
    }

    private void showRankings(String label, int rank, int track, String[] names, int[] scores) {
        rankings = new RankingsCanvas(this, label, rank, track + 1, names, scores);
        rankings.addCommand(nextCommand);
        rankings.addCommand(backCommand);
        rankings.setCommandListener(this);
        display.setCurrent(rankings);
    }

    public void commandAction(Command c, Displayable d) {
        try {
            if (c == exitCommand) {
                exit();
            } else if (c == okCommand) {
                playerName = nameBox.getString();
                submitScore = newScore;
                new Thread(this).start();
                showScores(newScore, scoreTrack);
            } else if (c == nextCommand) {
                // tracks 1 to 3 in turn
                int t = rankings.top % 3;
                if (rankings.label.equals("Online")) {
                    showOnline(t);
                } else {
                    rankings.update(local.names[t], local.scores[t], t + 1);
                    rankings.repaint();
                }
            } else if (c == backCommand) {
                display.setCurrent(canvas);
            }
        } catch (Exception e) {
            // an image could not be loaded
            e.printStackTrace();
            display.setCurrent(new Alert("High Scores", "The scores could not be shown.", null,
                    AlertType.ERROR), canvas);
        }
    }
}

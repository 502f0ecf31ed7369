import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** Startup screen that preloads the binary resource files with a progress bar. */
public class LoadingScreen extends GameScreen {
    /** Runs the loading task one second after the screen is entered. */
    private Timer timer = new Timer();
    /** Total number of resources discovered by summing file counts. */
    public int total;
    /** Number of resources loaded so far. */
    public int loaded;
    /** Loading progress percentage in the range {@code [0, 100]}. */
    public int percent;
    /** Percentage label centered below the progress bar. */
    public Label percentLabel = new Label("0%", 88, 150, new TextStyle(Font.getFont(0, 1, 8), 0));

    /**
     * Creates the loading screen with two centered caption labels above the progress bar.
     *
     * @param display     data bridge used to transition to the next screen
     * @param parentScreen screen passed on to the base screen
     * @param text1       first caption shown above the progress bar
     * @param text2       second caption shown below the first one
     */
    public LoadingScreen(GameCanvas display, GameScreen parentScreen, String text1, String text2) {
        // Each caption is centred on the 176-pixel width: a caption 100 pixels wide starts at x
        // 38.
        super(display, null, parentScreen,
              new Widget[] {
                    new Label(text1, (176 - Font.getFont(0, 1, 8).stringWidth(text1)) / 2, 70, new TextStyle(Font.getFont(0, 1, 8), 0)),
                    new Label(text2, (176 - Font.getFont(0, 1, 8).stringWidth(text2)) / 2, 90, new TextStyle(Font.getFont(0, 1, 8), 0))
              },
              0xFFFFFF);
        // With HCENTER, the label's x of 88 is its centre, so the text stays centred as its width
        // changes.
        this.percentLabel.anchor = Graphics.TOP | Graphics.HCENTER;
    }

    /** Schedules the background resource loader one second after the screen is displayed. */
    public void onEnter() {
        this.timer.schedule(new LoadTask(this), 1000L);
    }

    /**
     * Paints the border, progress fill, and percentage label for the current loading state.
     *
     * @param g graphics context provided by the canvas
     */
    public void paint(Graphics g) {
        super.paint(g);
        g.setColor(0);
        g.drawRect(0, 0, 176, 208);
        g.drawRect(36, 120, 103, 20);
        g.setColor(255);
        g.fillRect(38, 122, this.percent, 17);
        this.percentLabel.paint(g);
    }

    /**
     * Ignores key input because the loading screen is passive.
     *
     * @param keyCode MIDP key code
     */
    public void keyPressed(int keyCode) {
    }

    /** Cancels any pending loading work when leaving the screen. */
    public void onExit() {
        this.timer.cancel();
    }

    /** Timer task that streams each bundled resource file into {@link ResourceCache}. */
    private class LoadTask extends TimerTask {
        /** Owning loading screen whose state this task updates. */
        private final LoadingScreen screen;

        /**
         * Creates the task for a specific loading-screen instance.
         *
         * @param loadingScreen owning screen
         */
        private LoadTask(LoadingScreen loadingScreen) {
            this.screen = loadingScreen;
        }

        /** Loads each bundled resource file and advances the progress bar after every object. */
        public void run() {
            // Cancelling from inside run stops further scheduling, but this run still completes.
            this.screen.timer.cancel();
            int[] counts = ResourceCache.counts;
            int fileCount = counts.length;
            int i;
            // All counts are summed before loading so percent is measured against the full total.
            // If every count is zero, the inner loop never runs and nothing divides by zero.
            for(i = 0; i < fileCount; ++i) {
                int count = counts[i];
                this.screen.total += count;
            }

            try {
                counts = ResourceCache.counts;
                fileCount = counts.length;

                for(i = 0; i < fileCount; ++i) {
                    // File i holds the objects for row i of the counts, lengths, types and cache
                    // tables.
                    String path = "/" + i +".dat";
                    InputStream in = path.getClass().getResourceAsStream(path);
                    DataInputStream din = new DataInputStream(in);
                    int n = counts[i];

                    for(int j = 0; j < n; ++j) {
                        // Objects are read one after another from the stream, so the lengths and
                        // types entries must follow file order.
                        int length = ResourceCache.lengths[i][j];
                        byte type = ResourceCache.types[i][j];
                        ResourceCache.cache[i][j] = ResourceCache.readObject(din, length, type);
                        ++this.screen.loaded;
                        // Percent also serves as the fill width in pixels: at 100 the bar spans x
                        // 38 to 137, inside the border drawn from 36 to 139.
                        this.screen.percent = 100 * this.screen.loaded / this.screen.total;
                        this.screen.percentLabel.text = String.valueOf(this.screen.percent) + "%";
                        ((Canvas) this.screen.display).repaint(0, 0, 176, 208);
                        ((Canvas) this.screen.display).serviceRepaints();
                    }

                    din.close();
                }
            } catch (IOException ioe) {
                // A read error stops loading; the next screen is shown anyway.
            }

            // This is also reached after a read error, so the next screen is always shown.
            this.screen.display.setScreen(this.screen.nextScreen);
        }
    }
}

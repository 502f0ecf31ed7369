/*
 * Runs one timed round of a crosshair shooting game on a full-screen canvas. A worker thread in
 * run() ticks about every 90 ms: it reads keys through updateControls, moves the crosshair, counts
 * down a 90-second timer, scrolls the scene and repaints, while paint() layers four backgrounds,
 * trees and scenery sprites under a score, timer and ammo bar. A shot goes checkHit, then
 * SpriteSet.checkHits, then addScore. A soft key sets menuRequested and paused, and the loop then
 * calls buildMenus. commandAction steps through the main, settings and help screens by menuState
 * until hideMenus resumes play or the quit item stops the loop, which keeps a new best score and
 * disposes the scenery.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DeviceControl;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

/**
 * Most game state is static and shared between the game thread, paint() and commandAction, which
 * the display calls while run() keeps polling paused and running.
 */
class GameScreen
    extends FullScreenCanvas   
    implements CommandListener, Runnable
{
	private static List mainMenu;
    private static List optionsMenu;
    private static Form infoForm;
    
    /**
     * -1 while playing, 0 for the main list, 1 for settings and 2 for help; commandAction branches
     * on it to know which screen sent the command.
     */
    private static int menuState;
    
    private static Sound sound;
    
    public static int ammo;
    
     /**
      * Set by a shot and cleared only when no key is down, so holding fire spends one round per
      * press.
      */
     private boolean triggerHeld = false;
     /**
      * Per-frame crosshair step in pixels; it grows while a direction key stays down and drops to
      * 0 when keys are released.
      */
     private int moveSpeed;
    
    public static int score;
    public static int displayedScore;
    
    public static long pauseStart;
    
    private long elapsedMillis;
    private int secondsLeft;
    private int displaySeconds;
    
    public static int blinkCounter;
    // Horizontal scroll position, fixed point
    public static int scrollOffset;
    public static int flashTimer;
    
    public static int aimX;
    public static int aimY;
    
    public static int treesLeftX;
    public static int treesRightX;
    
    public static int parallaxX2;
    public static int parallaxX3;
    public static int parallaxX4;
    
    private boolean running; 
    private boolean playing;
    private boolean timerBlinkOn;
    private boolean ammoBlinkOn;
     
    private boolean threadActive = false;

    public static boolean gameOver;    
    public static volatile boolean paused;
    public static boolean menuRequested;
    public static boolean menuShown;
      
    private static SaveData saveData;
 
    public static SpriteSet scenery;
    private final Moorhen midlet;
    private final Display display;
    
    private volatile Thread thread = null;

    
    public Sprite bgLayer1;
    public Sprite bgLayer2;
    public Sprite bgLayer3;
    public Sprite bgLayer4;
    public Sprite crosshair;
      
    private Sprite treesLeft;
    private Sprite treesRight;
    public static Sprite ammoIcon;

    

    private Sprite scoreThousands;
    private Sprite scoreHundreds;
    private Sprite scoreTens;
    private Sprite scoreOnes;
    
 
    private Sprite timerMinutesDigit;
    private Sprite timerSeparator;
    private Sprite timerTensDigit;
    private Sprite timerOnesDigit;

    
    
    /**
     * 11 frames of 90 ms give 990 ms for each second taken off secondsLeft.
     */
    private final int frameDelay = 90; 
    private final int ticksPerSecond = 11; 
    int frameCounter = 0;  
    static byte spareState = 0;
    static int spareCount = 0;
  
    
    /**
     * Builds the pause screens fresh each time: an implicit main list, a multiple-choice settings
     * list and a help form, all reporting to commandAction. It shows the main list, records
     * pauseStart so hideMenus can add the paused time to elapsedMillis, and sets menuState 0.
     */
    public void buildMenus() {
        mainMenu = new List(TextResources.labelRetry, Choice.IMPLICIT);
        mainMenu.append(TextResources.labelGeneric, null);
        mainMenu.append(TextResources.menuSettings, null);
        mainMenu.append(TextResources.menuHelp, null);
        mainMenu.append(TextResources.menuQuit, null);
        mainMenu.setCommandListener(this);
        display.setCurrent(mainMenu);
        optionsMenu = new List(TextResources.menuSettings, Choice.MULTIPLE);
        optionsMenu.append(TextResources.optionSound, null);
        optionsMenu.append(TextResources.optionVibration, null);
        
        // A ticked box means the feature is on, so it is the inverse of the saved off flags:
        // soundOff 0 ticks Sound.
        boolean[] selectedFlags = new boolean[2];
        
        selectedFlags[0] = SaveData.soundOff     == 0;  
        selectedFlags[1] = SaveData.vibrationOff == 0; 
        
        optionsMenu.setSelectedFlags(selectedFlags);
        
        
        optionsMenu.addCommand(new Command(TextResources.labelCancel, Command.BACK, 0));
        optionsMenu.setCommandListener(this);
	    infoForm = new Form(TextResources.menuHelp);
        infoForm.append(new StringItem("", TextResources.helpLine1 + "\n"));
        infoForm.append(new StringItem("", TextResources.helpLine2 + "\n"));
        infoForm.append(new StringItem("", TextResources.helpLine3 + "\n"));
        infoForm.append(new StringItem("", TextResources.helpLine4 + "\n"));
        infoForm.append(new StringItem("", TextResources.helpLine5 + "\n"));
        infoForm.addCommand(new Command(TextResources.labelCancel, Command.BACK, 0));
        infoForm.setCommandListener(this);
        pauseStart = System.currentTimeMillis();
        menuState = 0;
        paused = true;
    }
    
    
   
        /**
         * Drops the menu screens and their listeners and returns to play. rawKey and gameKey are
         * cleared so the key that opened the menu does not act again on the next frame. menuShown
         * is left set; it is reset only when a new menu request comes from updateControls.
         */
        public void hideMenus() {
        optionsMenu.setCommandListener(null);
        optionsMenu = null;
        mainMenu.setCommandListener(null);
        mainMenu = null;
        infoForm.setCommandListener(null);
        infoForm = null;
        rawKey = 0;
        gameKey = 0;
        paused = false;
        menuRequested = false;
        System.gc();
        menuState = -1;
        elapsedMillis += System.currentTimeMillis() - pauseStart;
        
}
        
    /**
     * Dispatches on menuState rather than on the command, so one listener serves all three
     * screens.
     */
    public void commandAction(Command c, Displayable d) {
       
        switch (menuState) {
            case 0:
                switch (mainMenu.getSelectedIndex()) {
                    case 0:
                        hideMenus();
                        display.setCurrent(this);
                        break;
                    case 1:
                        menuState = 1;
                        display.setCurrent(optionsMenu);
                        break;
                    case 2:
                        menuState = 2;
                        display.setCurrent(infoForm);
                        break;
                    // Quit: running false ends the run() loop after its current pass, which then
                    // saves the best score and disposes the scenery.
                    case 3:
                        hideMenus();
                        paused = false;
                        running = false;
                        playing = true;
                        display.setCurrent(Moorhen.splashForm);
                        break;
                }
                break;
            // Any command here, Cancel included, stores the current checkboxes into SaveData,
            // saves them and goes back to the main list.
            case 1:
                boolean[] selected = new boolean[2];
                optionsMenu.getSelectedFlags(selected);
                
                if (selected[1] == false)
                    SaveData.vibrationOff = 1;
                else
                    SaveData.vibrationOff = 0;
                    
                    
                if (selected[0] == false)
                    SaveData.soundOff = 1;
                else
                    SaveData.soundOff = 0;
            
                saveData.save();
                menuState = 0;
                display.setCurrent(mainMenu);
                break;
            case 2:
                menuState = 0;
                display.setCurrent(mainMenu);
                break;
        }
    }
    
    /**
     * Loads every sprite from the resource loader, places the HUD digits and sets the start state
     * of a round: 8 rounds, crosshair at (50, 40) and 90 seconds.
     */
    public GameScreen(Moorhen midlet, Display display, ResourceLoader resourceHandler,SaveData saveData) {
        this.midlet = midlet;
        this.display = display;
        this.saveData = saveData;  
        paused = false;
        menuRequested = false;
        menuShown = false;
        bgLayer1 = new Sprite(resourceHandler.getSprite("bg1.bin"), false, 141, 48, 1, DirectGraphics.TYPE_USHORT_4444_ARGB);
        bgLayer2 = new Sprite(resourceHandler.getSprite("bg2.bin"), true, 154, 37, 1, DirectGraphics.TYPE_USHORT_4444_ARGB);
        bgLayer3 = new Sprite(resourceHandler.getSprite("bg3.bin"), true, 211, 35, 1, DirectGraphics.TYPE_USHORT_4444_ARGB);
        bgLayer4 = new Sprite(resourceHandler.getSprite("bg4.bin"), true, 256, 23, 1, DirectGraphics.TYPE_USHORT_4444_ARGB);
        crosshair = new Sprite(resourceHandler.getSprite("cross.bin"), true, 20, 20, 1, DirectGraphics.TYPE_USHORT_4444_ARGB);
        crosshair.setPosition(40, 40);
      
        // Both tree sprites share one image; treesRight shows frame 1 of its 2 frames.
        treesLeft = new Sprite(resourceHandler.getSprite("trees.bin"), true, 32, 94, 2, DirectGraphics.TYPE_USHORT_4444_ARGB);
        treesLeft.setPosition(0, 8);
        treesLeft.setVisible(true);
     
        treesRight = new Sprite(resourceHandler.getSprite("trees.bin"), true, 32, 94, 2, DirectGraphics.TYPE_USHORT_4444_ARGB);
        treesRight.setPosition(0, 8);
        treesRight.setFrame(1);

        // If loading fails the error is only printed and scenery stays null; paint() then draws
        // nothing.
        try {
            scenery = new SpriteSet(resourceHandler);
        } catch (Exception e) {
            System.out.println(e);
        }

        // Timer reads minutes, separator (frame 10), tens, ones; the score uses four more copies
        // of the same font, with frames 0 to 9 used for digit values.
        timerMinutesDigit = new Sprite(resourceHandler.getSprite("font.bin"), false, 9, 14, 12, DirectGraphics.TYPE_USHORT_4444_ARGB);
        timerSeparator = new Sprite(resourceHandler.getSprite("font.bin"), false, 9, 14, 12, DirectGraphics.TYPE_USHORT_4444_ARGB);
        timerTensDigit = new Sprite(resourceHandler.getSprite("font.bin"), false, 9, 14, 12, DirectGraphics.TYPE_USHORT_4444_ARGB);
        timerOnesDigit = new Sprite(resourceHandler.getSprite("font.bin"), false, 9, 14, 12, DirectGraphics.TYPE_USHORT_4444_ARGB);
        timerMinutesDigit.setPosition(3, 2);
        timerSeparator.setPosition(12, 2);
        timerTensDigit.setPosition(22, 2);
        timerOnesDigit.setPosition(33, 2);
        timerMinutesDigit.setFrame(1);
        timerSeparator.setFrame(10);
        timerTensDigit.setFrame(3);
        scoreThousands = new Sprite(resourceHandler.getSprite("font.bin"), false, 9, 14, 12, DirectGraphics.TYPE_USHORT_4444_ARGB);
        scoreHundreds = new Sprite(resourceHandler.getSprite("font.bin"), false, 9, 14, 12, DirectGraphics.TYPE_USHORT_4444_ARGB);
        scoreTens = new Sprite(resourceHandler.getSprite("font.bin"), false, 9, 14, 12, DirectGraphics.TYPE_USHORT_4444_ARGB);
        scoreOnes = new Sprite(resourceHandler.getSprite("font.bin"), false, 9, 14, 12, DirectGraphics.TYPE_USHORT_4444_ARGB);
        scoreThousands.setPosition(87, 2);
        scoreHundreds.setPosition(97, 2);
        scoreTens.setPosition(107, 2);
        scoreOnes.setPosition(117, 2);
        // One font sprite stamped repeatedly by paint() for each round left, using frame 11.
        ammoIcon = new Sprite(resourceHandler.getSprite("font.bin"), false, 9, 14, 12, DirectGraphics.TYPE_USHORT_4444_ARGB);
        ammoIcon.setPosition(62, 3);
        ammoIcon.setFrame(11);
        elapsedMillis = System.currentTimeMillis() + 1000;
        // 90 seconds starts as 1:30, because updateTimerDisplay shows one minute digit.
        secondsLeft = 90;
        
        moveSpeed = 0;
        ammo = 8;
        aimX = 50;
        aimY = 40;
        // 3932160 is 15 edge steps of 262144, or 3.75 in 20-bit fixed point, which puts the trees
        // at x = -80 and x = 120.
        scrollOffset = 3932160;
        
        flashTimer = 0;
        blinkCounter = 0;
        gameOver = false;
        score = 0;
        displayedScore = 0;
        // A 250 Hz, 300 ms tone at full gain (255), reused by every playSound call.
        sound = new Sound(250, 300L);
        sound.setGain(255);
    }

    /**
     * A shot reaches the scenery only when aimX lies outside both trunk bands, (treesLeftX+4,
     * treesLeftX+26) and (treesRightX+1, treesRightX+23); only x is tested. Example: at the start
     * treesRightX is 120, so aimX 122 to 128 hits the tree.
     */
    public void checkHit() {
        if  ((aimX <= treesLeftX + 4 || aimX >= treesLeftX + 26) && (aimX <=  treesRightX + 1 || aimX >= treesRightX + 23))
	        addScore(scenery.checkHits(aimX, aimY));
    }

    /**
     * Points stop counting once gameOver is set; a total that goes below zero is clamped to 0.
     */
    public void addScore(int points) {   
        if (gameOver == false) {
            score += points;
        }
        if (score < 0) 
        score = 0;
    }

    /**
     * Vibrates at intensity 100 for the given time unless vibration is switched off; any exception
     * from the device call is swallowed.
     */
    public static void vibrate(int duration) {
        try {
	        if (SaveData.vibrationOff != 0)
                return;   
            DeviceControl.startVibra(100, duration);
        } catch (Exception e) {
        }

    }
    
    /**
     * Plays the shared tone once unless sound is switched off; playback exceptions are ignored.
     */
    public static void playSound(int frequency, int duration) {
    if (SaveData.soundOff != 0)
        return;
    try {
        sound.play(1);
    } catch (Exception e) {
        
    }
}
    
  
    /**
     * Runs once per frame. keyState values 1 and 2 count as a key being down; anything else resets
     * the trigger and speed.
     */
    public void updateControls() {
        if ((keyState != 1) && (keyState != 2)) {
            triggerHeld = false;
            moveSpeed = 0;
        } else {

        // Speed restarts at 1 and is incremented before use, so a held key moves 2, 3, 4, 5, 6, 7
        // and then 7 pixels per frame, since the cap to 6 below is applied after the move.
        if (moveSpeed == 0) 
            moveSpeed = 1;
        
  
        // Soft keys are turned into code 8, which opens the menu.
        if (rawKey == -6 || rawKey == -7) 
            gameKey = 8;
        

            // 1, 2, 5, 6 match the Canvas UP, LEFT, RIGHT, DOWN game-action values, and 48 to 57
            // are KEY_NUM0 to KEY_NUM9 (35 and 42 are # and *).
            switch (gameKey) {
                case 1:      
                case 50:   
                    moveSpeed++;
                    aimY -= moveSpeed;    
                    // Vertical movement wraps from top to bottom, while horizontal movement is
                    // clamped.
                    if (aimY < 0) 
                        aimY = 128;
                    
                    break;
                case 2:      
                case 52:   
                    moveSpeed++;
                        aimX -= moveSpeed;
                        // Pushing past a side edge scrolls the scene by 262144 (a quarter unit),
                        // which moves the trees 8 pixels.
                        if (aimX < 0) {
                            aimX = 0;
                            scrollOffset -= 262144;
                        }
                    break;
                case 5:      
                case 54:   
                    moveSpeed++;
                        aimX += moveSpeed;
                        if (aimX > 128) {
                            aimX = 128;
                            scrollOffset += 262144;
                        }
                    
                    break;
            // Opens the pause menu on the next loop pass; pauseStart lets hideMenus add the paused
            // time to elapsedMillis.
            case 8:      
                    menuRequested = true;
                    menuShown = false;
                    paused = true;
                    gameKey = 0;
                    pauseStart = System.currentTimeMillis();
                     break;
                   

                case 6:      
                case 56:   
                    moveSpeed++;
                        aimY += moveSpeed;  
                        if (aimY > 128) 
                            aimY = 0;
                    break;

                // Keys 1, 3, 7 and 9 move on both axes with the same wrap and clamp rules.
                case 49:   
                    moveSpeed++;
                    aimY -= moveSpeed;  
                    if (aimY < 0) 
                        aimY = 128;
                    aimX -= moveSpeed;
                    if (aimX < 0) {
                        aimX = 0;
                        scrollOffset -= 262144;
                    }
                    break;

                case 51:   
                    moveSpeed++;
                    aimY -= moveSpeed;
                    if (aimY < 0) {
                        aimY = 128;
                    }
                    aimX += moveSpeed;
                    if (aimX > 128) {
                        aimX = 128;
                        scrollOffset += 262144;
                    }
                    break;

                case 55:   
                    moveSpeed++;
                    aimY += moveSpeed;
                    if (aimY > 128) {
                        aimY = 0;
                    }
                    aimX -= moveSpeed;
                    if (aimX < 0) {
                        aimX = 0;
                        scrollOffset -= 262144;
                    }

                    break;

                case 57:   
                    moveSpeed++;
                    aimY += moveSpeed;
                    if (aimY > 128) {
                        aimY = 0;
                    }
                    aimX += moveSpeed;
                    if (aimX > 128) {
                        aimX = 128;
                        scrollOffset += 262144;
                    }
                    break;

                // Fires once per press while ammo remains; flashTimer 2 then counts down one per
                // frame in run().
                case -5:     
                case -7:
                case -6:     
                case 53:   
                    if (ammo > 0) {
                        if (triggerHeld == false) {
                            ammo--;
                            checkHit();
                            triggerHeld = true;
                            vibrate(3);
                            flashTimer = 2;
                        }
                    }
                    break;

                // Reloads to 8 only when the clip is empty.
                case 35:   
                case 42:   
                case 48:   
                    if (ammo == 0) {
                        ammo = 8;

                    }
                    break;

                // Any other key stops acceleration.
                default:
                    moveSpeed = 0;
                    break;
            }
        }
        
        if (moveSpeed > 6) {
            moveSpeed = 6;
        }
        
        // Keeps scrolling in 0 to 6684672 (25.5 edge steps); at the far end the trees sit at -164
        // and 36.
        if (scrollOffset < 0) {
            scrollOffset = 0;
        } else if (scrollOffset > 6684672) { 
            scrollOffset = 6684672;
        }
        
        
    }
    /**
     * Rebuilds the four digits only when the score changed since the last frame. Example: 1234
     * gives ones 4, tens 3, hundreds 2, thousands 1; only the last four digits of a larger score
     * show.
     */
    public void updateScoreDisplay() {
        int score1;

        if (score != displayedScore) {
            score1 = score;

            scoreOnes.setFrame(score1 % 10);
            score1 /= 10;

            scoreTens.setFrame(score1 % 10);
            score1 /= 10;

            scoreHundreds.setFrame(score1 % 10);
            score1 /= 10;

            scoreThousands.setFrame(score1 % 10);

            displayedScore = score;
        }
    }

    /**
     * Uses one minute digit, so values from 0 to 119 display correctly. Example: 90 sets minutes
     * 1, then 30 gives ones 0 and tens 3. Negative values leave the display as it was.
     */
    public void updateTimerDisplay() {
        displaySeconds = secondsLeft;
     

        if (displaySeconds >= 0) {
            if (displaySeconds < 60) {
                timerMinutesDigit.setFrame(0);
            } else {
                timerMinutesDigit.setFrame(1);
                displaySeconds -= 60;
            }

            timerOnesDigit.setFrame(displaySeconds % 10);
            displaySeconds /= 10;
            timerTensDigit.setFrame(displaySeconds);
        }
    }

    public void release() {
       scenery.dispose();
    }

    public int getResult() {
       return 0;
    }

    /**
     * Game loop that runs until quit or game over. threadActive gates paint(). Any exception ends
     * the loop silently and falls through to the end-of-round handling.
     */
    public void run() {   
        running = true;
        int delay;
    
        threadActive = true;
        
        
        try {
            
        delay = 0;
        long last = System.currentTimeMillis();
        long nextFrame=System.currentTimeMillis();
        
        while (running) {
            if (!paused) { 
                long now = System.currentTimeMillis();
            delay = (int) (now - last);
            last = now;

     
         try {
                // Sleeps to the next 90 ms slot when ahead of schedule; when late it restarts the
                // schedule from now rather than running extra frames to catch up.
                if (nextFrame>now) {
                    
                    synchronized(this) {
                     Thread.currentThread().sleep(nextFrame-now);
                     
                    nextFrame+=this.frameDelay;
                    }
                } else {
                    nextFrame = now + frameDelay;
               }
                } catch (InterruptedException e) {
                }
                // Every 11th frame counts as one second. Below 5 seconds each second buzzes, and
                // passing 0 ends the round.
                frameCounter++;
                if (frameCounter == ticksPerSecond) {
                    frameCounter = 0;
                    secondsLeft--;

                    if (secondsLeft < 5) {
                        vibrate(3);
                        playSound(600, 3);
                    }
                    if (secondsLeft < 0) {
                        gameOver = true;
                    }
                    elapsedMillis += 1000;
                    updateTimerDisplay();
                }
                  // The crosshair sprite is 20 pixels wide, so offsetting by 10 centres it on the
                  // aim point.
                  updateControls();
                 crosshair.setPosition(aimX - 10, aimY - 10);

                // serviceRepaints blocks until paint() finishes, so the positions below change
                // only between frames.
                this.repaint();
            this.serviceRepaints();
               
                scenery.updateTimers();

                updateScoreDisplay();
               
                // Each background layer scrolls at its own rate
                parallaxX2 = ((-scrollOffset << 2) >> 20);
             
                // Shift by 20 bits with multipliers 2, 4, 13 and 19, and a 15-bit shift for trees
                // (32×), so nearer layers move faster. Example at 3932160: layer 1 x = -8, layer 2
                // x = -15, layer 3 x = -49, layer 4 x = -72 (arithmetic shifts round down).
                parallaxX3 = ((-scrollOffset * 13) >> 20);
                parallaxX4 = ((-scrollOffset * 19) >> 20);
               
                bgLayer1.setPosition(((-scrollOffset + -scrollOffset) >> 20), 16);
                bgLayer2.setPosition(parallaxX2, 39);
                bgLayer3.setPosition(parallaxX3, 63);
                bgLayer4.setPosition(parallaxX4, 87);
             
                treesLeftX = 40 + ((-scrollOffset) >> 15);
                treesRightX = 240 + ((-scrollOffset) >> 15);
                treesLeft.setPosition(treesLeftX, 16);
                treesRight.setPosition(treesRightX, 16);

                // The loop finishes this frame, then exits.
                if (gameOver) {
                    running = false;
                    playing = false;
                }
             
                if (flashTimer > 0) 
                    flashTimer--;
                    
                }else if (menuRequested) {
                        // menuShown makes buildMenus run once per request, although the loop keeps
                        // passing here while paused.
                        if (!menuShown) {
                        menuShown = true;
                        buildMenus();
                        display.setCurrent(mainMenu);
                    }
                    
                }else if (paused) {
                        this.repaint();
                        this.serviceRepaints();
                        // A pause without a menu is left by KEY_NUM0 at keyState 1, which also
                        // adds the paused time to elapsedMillis.
                        if ((gameKey == KEY_NUM0) && (keyState == 1)) {
                            paused = false;
                            gameKey = 0;
                            elapsedMillis += System.currentTimeMillis() - pauseStart;
                    }
                        
                        }

        }
        }  catch (Exception e) {
 
     }
        gameKey=0;
        // Only a score above the stored best replaces it, together with setting firstRun.
        if (score > saveData.score) {
            saveData.score = score;
            saveData.firstRun = true;
        }
        
        threadActive = false;
        gameKey=0;
        scenery.dispose();
        System.gc();
        this.hideNotify();
    
        
    }

    

    
    /**
     * Draws only while the game thread is live. Scenery sprites are interleaved with the four
     * background layers back to front, so each scenery group appears at its own depth.
     */
    public void paint(Graphics g) {
        if (threadActive) {
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);
        if (scenery != null) {
            g.setColor(0x000000);
            
            bgLayer1.draw(dg);
           
            scenery.drawSprite(dg, 7);
            scenery.drawSprite(dg, 8);
        scenery.drawSprite(dg, 9);
        scenery.drawSprite(dg, 10);
        
                
            bgLayer2.draw(dg);
            scenery.drawSprite(dg, 4);
        scenery.drawSprite(dg, 5);
        scenery.drawSprite(dg, 11);
        scenery.drawSprite(dg, 6);
        
                
            bgLayer3.draw(dg);
            scenery.drawSprite(dg, 0);
        scenery.drawSprite(dg, 1);
        scenery.drawSprite(dg, 2);
        scenery.drawSprite(dg, 3);
                
            bgLayer4.draw(dg);
            treesLeft.draw(dg);
            treesRight.draw(dg);
       
        
            scenery.drawSprite(dg, 12);
       
   
            crosshair.draw(dg);
            
            // Black bars above y 16 and from y 110 down cover scrolled scenery behind the score,
            // timer and ammo bar.
            g.fillRect(0,0,128,16);
            g.fillRect(0,110,128,128);
            scoreThousands.draw(dg);
            scoreHundreds.draw(dg);
            scoreTens.draw(dg);
            scoreOnes.draw(dg);
            
                timerMinutesDigit.draw(dg);
                timerSeparator.draw(dg);
                timerTensDigit.draw(dg);
                timerOnesDigit.draw(dg);
                
                // Draws one icon per round, stepping left 11 pixels from x 118; 8 rounds fill x =
                // 118, 107, down to 41.
                if (ammo != 0) {
                    int ammo1 = ammo;
                    int i = 118;
                    do {
                        ammoIcon.setPosition(i, 113);
                        ammoIcon.draw(dg);
                        i -= 11;
                        ammo1--;
                    } while (ammo1 != 0);

                } else {
                    // With the clip empty a single icon flashes: frameCounter 0 to 3 and 8 to 10
                    // show it, 4 to 7 hide it.
                    if ((frameCounter & 4) == 0) {
                        ammoIcon.setPosition(118, 113);
                        ammoIcon.draw(dg);
                    }
                }
            }  
            // Blink state advances once per unpaused paint.
            if (!paused) {
                if (secondsLeft < 6) {
                    // Below 6 seconds the timer digits flip visibility each paint.
                    timerBlinkOn = !timerBlinkOn;
                    timerMinutesDigit.setVisible(timerBlinkOn);
                    timerSeparator.setVisible(timerBlinkOn);
                    timerTensDigit.setVisible(timerBlinkOn);
                    timerOnesDigit.setVisible(timerBlinkOn);
                }
                // While empty, a buzz and tone fire every third paint, when blinkCounter reaches
                // 3.
                if (ammo == 0) {
                    ammoBlinkOn = !ammoBlinkOn; 
                    if (blinkCounter == 3) {
                        vibrate(20);
                        playSound(240, 20);
                    }
                }
                // blinkCounter cycles 1, 2, 3, 1, because 3 is reset to 0 before the increment.
                if (blinkCounter == 2) {

                } else if (blinkCounter == 3) {
                    blinkCounter = 0;
                }
                blinkCounter++;
            }
        }
    }
  
 	  
}

/*
 * Runs the main menu screen in three phases: a blinking intro image until a key press or the menu
 * command, then a menu image sliding up into place, then a four-row menu driven by up, down and
 * fire. A background thread advances the animation about every 100 ms through animMode and
 * scrollY. The key and command handlers change animMode only under the canvas lock, which the
 * thread also holds while stepping. Clearing animThread ends the thread: stopAnimation clears it
 * when the slide finishes, and the return command clears it when leaving for the home screen. Each
 * menu row opens another screen whose commands come back to commandAction.
 */
package com.garnotra.pelranix;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.garnotra.net.ListCanvas;
import com.garnotra.xml.XmlElement;

class MainCanvas extends Canvas implements Runnable, CommandListener {
    /**
     * In the waiting and showing modes the intro alternates between the two halves of its image;
     * the hiding mode is the slide-in, and it stays set once the menu is in place.
     */
    private static final int ANIM_MODE_WAITING = 0;
    private static final int ANIM_MODE_SHOWING = 1;
    private static final int ANIM_MODE_HIDING = 2;
    /**
     * Target length of one animation frame in milliseconds.
     */
    private final int WATI_TIME = 100;
    public static MainCanvas instance = null;
    private short animMode = ANIM_MODE_WAITING;
    private int scrollY;
    private int imageWidth;
    private int imageHeight;
    private Image bkImage;
    private Image menuImage;
    private Image highlightImage;
    private Image hideImage;
    /**
     * Set when the slide has finished; until then keys only skip ahead to the slide.
     */
    private boolean bHide = false;
    /**
     * Highlighted menu row from 0 to 3, or -1 while no row is highlighted.
     */
    private int selectIdx = -1;
    private volatile Thread animThread = null;
    private int stage = 4;
    /**
     * Set to true by the animation thread whenever the canvas is shown.
     */
    public boolean bReady = true;

    MainCanvas() {
        super();

        instance = this;
        try {
            bkImage = Image.createImage("/res/pbg.png");
            menuImage = Image.createImage("/res/pm1.png");
            highlightImage = Image.createImage("/res/pm2.png");
            hideImage = Image.createImage("/res/fl.png");
            imageWidth = menuImage.getWidth();
            imageHeight = menuImage.getHeight();
        } catch (Exception e) {
            // A failed image load is only printed; later images in the block stay null and the
            // sizes stay zero.
            e.printStackTrace();
        }
        addCommand(HomeCanvas.instance.returnCommand);
        setCommandListener(this);
    }

    public final void paint(Graphics g) {
        g.drawImage(bkImage, 0, 0, 0);
        if (ANIM_MODE_HIDING != animMode) { // 动画正在走
            // Only half of the intro image shows: the clip keeps the left half-width, the image is
            // shifted left by widthHalf per mode and raised 4 px in showing mode; e.g. a 100 by 40
            // image gives y 142, and mode 1 clips to (0,138,50,40) and draws at (-50,138), showing
            // the right half.
            final int widthHalf = hideImage.getWidth() / 2;
            final int height = hideImage.getHeight();
            final int y = 182 - height;
            g.setClip(0, y - animMode * 4, widthHalf, height);
            g.drawImage(hideImage, 0 - widthHalf * animMode, y - animMode * 4, 0);
        } else { // 静止状态
            // The menu image rises from y 182 as scrollY grows.
            g.drawImage(menuImage, 0, 182 - scrollY, 0);
            if (0 <= selectIdx) {
                final int height = 14;
                // Rows are 14 px tall and end at y 182, so row 0 starts at 126 and row 3 at 168;
                // the clip shows only the part of the highlight image that covers that row.
                final int y = 182 - (4 - selectIdx) * height;
                g.setClip(0, y, 84, height);
                g.drawImage(highlightImage, 0, 125, 0);
            }
        }
    }

    /**
     * Starts a new animation thread with the menu command added, no row highlighted, and the menu
     * image drawn from y 182.
     */
    public synchronized void startAnimation() {
        addCommand(HomeCanvas.instance.menuCommand);
        scrollY = 0;
        selectIdx = -1;
        bHide = false;
        animThread = new Thread(this);
        animThread.start();
    }

    /**
     * Ends the slide: marks the menu as in place, highlights row 0, clears animThread so the loop
     * in run stops, and swaps the menu command for select.
     */
    synchronized public void stopAnimation() {
        bHide = true;
        scrollY = imageHeight;
        selectIdx = 0;
        animThread = null;
        removeCommand(HomeCanvas.instance.menuCommand);
        addCommand(HomeCanvas.instance.selectCommand);
    }

    public final void repaintAnimationArea() {
        // Repaints only a menu-image-sized strip ending at y 182, then waits for that paint to
        // finish.
        repaint(0, 182 - imageHeight, imageWidth, imageHeight);
        serviceRepaints();
    }

    public final void run() {
        Thread myThread = Thread.currentThread();

        try {
            // The loop stops once animThread no longer refers to this thread, whether it was
            // cleared or replaced by a newer startAnimation.
            while (myThread == animThread) {
                long now = System.currentTimeMillis();

                if (isShown() && !bReady) {
                    bReady = true;
                }

                // Waiting and showing swap every frame, which makes the intro blink; hiding moves
                // the slide 6 px per frame until it reaches the image height.
                synchronized (this) {
                if (ANIM_MODE_WAITING == animMode) { // 等待动画播放
                    animMode = ANIM_MODE_SHOWING;
                } else if (ANIM_MODE_SHOWING == animMode) {
                    animMode = ANIM_MODE_WAITING;
                } else if (ANIM_MODE_HIDING == animMode) { // 出现动画
                    scrollY += 6;
                    if (scrollY >= imageHeight) {    // 出现完毕
                        // Called while already holding the lock; Java locks are reentrant, so this
                        // synchronized method runs at once.
                        stopAnimation();
                    }
                }
                }
                if (isShown()) {
                    repaintAnimationArea();
                }
                // e.g. 30 ms of work leaves a 70 ms wait; a frame that took 100 ms or more only
                // yields.
                now = System.currentTimeMillis() - now;
                if (now < WATI_TIME) {
                    // wait requires the canvas lock and releases it while sleeping.
                    synchronized (this) {
                        wait(WATI_TIME - now);
                    }
                } else {
                    Thread.yield();
                }
            }
        } catch (InterruptedException e) {
        }
    }

    public final void commandAction(Command c, Displayable d) {
        if (HomeCanvas.instance.menuCommand == c) { // 打开菜单
            synchronized (this) { animMode = ANIM_MODE_HIDING; }
        } else if (HomeCanvas.instance.selectCommand == c) {   // 进入选择功能
            if (d == this) {
                activateSelection();
            } else  // ListCanvas出来的回车
            {
                // Row 0 of the friend menu is the quick search, passed to FriendSearchForm as
                // true.
                if (0 == selectIdx) { // 找朋友
                    int idx = ((ListCanvas) d).getSelectedIndex();
                    MCMidlet.showDisplayable(new FriendSearchForm(0 == idx, d));
                }
            }
        } else if (HomeCanvas.instance.returnCommand == c) {
            if (this == d) { // 退回到开始页面
                // Clearing animThread stops the animation loop before the home screen is shown.
                animThread = null;
                instance = null;
                HomeCanvas.instance.show();
            } else // 退回主要页面
            {
                MCMidlet.showDisplayable(this);
            }
        }
    }

    public void keyPressed(int keyCode) {
        int action = getGameAction(keyCode);
        // Until the slide has finished, any key only switches to the slide phase.
        if (animMode != ANIM_MODE_HIDING || !bHide) { // 动画正在播放,任意按键退出当前动画
            synchronized (this) { animMode = ANIM_MODE_HIDING; }
        } else {
            switch (action) {
                case UP:
                    // Up and down wrap around the four rows: moving up from 0 goes to 3, and
                    // moving down from 3 goes to 0.
                    if (0 > --selectIdx) {
                        selectIdx = 3;
                    }
                    repaint();
                    serviceRepaints();
                    break;
                case DOWN:
                    if (3 < ++selectIdx) {
                        selectIdx = 0;
                    }
                    repaint();
                    serviceRepaints();
                    break;
                case FIRE:
                    activateSelection();
                    break;
                default:
                    break;
            }
        }
    }

    public final void activateSelection() {
        if (0 == selectIdx) // 选中了找朋友
        {
            String[] menu = {"快速查找", "自定义查找",};
            ListCanvas menuScreen = new ListCanvas("找朋友", menu);
            menuScreen.setIcon(HomeCanvas.instance.getChoiceImage());
            menuScreen.setLayout(45, 10);
            menuScreen.setHighlightColor(0xff0000);
            menuScreen.setCommandListener(this);
            menuScreen.addCommand(HomeCanvas.instance.selectCommand);
            menuScreen.addCommand(HomeCanvas.instance.returnCommand);
            MCMidlet.showDisplayable(menuScreen);
        } else if (1 == selectIdx)
        {
            // Row 1 loads the stored catalog numbered 4 and shows it as a user list that returns
            // to this canvas.
            XmlElement xml = RecordStoreManager.loadCatalog(4);
            MCMidlet.showDisplayable(new UserListCanvas(xml, true, this));
        } else if (2 == selectIdx)
        {
            new MagicShop();
        } else if (3 == selectIdx) // 背景清单
        {
            // Row 3 starts the background download with null prefill values and this canvas as the
            // return screen.
            FriendSearchScreen.downloadBackgroundList(null, null, this);
        }
    }
}

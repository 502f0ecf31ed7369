package com.ixvovio.game;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The game's one full-screen canvas: title, menus, options, skill, track and car selection, the
 * race with its pause dialogs, and the results. It also serves as the race state that the entities
 * read (tick time, key latches, the hazard pool and lap recording). A loop thread ticks it ten
 * times a second, so time counts tenths of a second.
 */
public class GameCanvas extends Canvas implements Runnable {

    static final int SPLASH = 0, TITLE = 1, MENU = 2, OPTIONS = 3, SKILL = 4, TRACK = 5, CAR = 6,
            RACE = 7, PAUSE = 8, RULES = 9, QUIT = 10, RESULTS = 11;
    private static final String[] MENU_ITEMS = { "Race", "Options", "High Scores", "Online Scores", "Exit" };
    private static final String[] RULES_TEXT = { "Race three laps against", "three rival cars.", "",
        "Real steering: 4/6 turn,", "8 brakes.", "Directional steering:", "2/4/6/8 drive that way,",
        "5 brakes.", "", "Power-ups: handling, speed,", "grip and repair. Crashes", "cost health; a wreck is out.",
        "", "Any key: back" };
    private static final Random random = new Random();

    public static GameCanvas instance;
    public static GameCanvas state;
    public static int cellSize;

    public int screenWidth;
    public int screenHeight;
    public Entity player;

    // race state read by the entities
    public int time;
    public boolean hudDirty;
    public boolean repaint;
    public Entity cameraTarget;
    // Key latches: a press sets 2 (held), a release 0, or 1 when no tick saw the press (one tap).
    public byte keyUpLeft, keyUpRight, keyDownLeft, keyDownRight, fireKey, brakeKey, slowKey, spinKey;

    int screen = SPLASH;
    int sel;
    int skill, track, car;
    int splashTicks;
    Walker[] walkers;
    Hazard[] hazards;
    private Entity[] entities;
    int laps;
    int countdown;
    int finished;
    int finishPlace;
    // results: place, time, time/skill/power-up/damage bonus, total
    int[] result = new int[7];
    int scroll;
    private int overflow;
    private volatile boolean running = true;

    public GameCanvas() {
        instance = this;
        state = this;
        setFullScreenMode(true);
        sizeChanged(getWidth(), getHeight());
        new Thread(this).start();
    }

    protected void sizeChanged(int w, int h) {
        screenWidth = w;
        screenHeight = h;
        cellSize = Math.max(w, h) + 1 >> 1;
        GameUi.setScreenSize(w, h);
    }

    public static int randomInt(int n) {
        return random.nextInt(n);
    }

    public static int randomIndex(int n) {
        return random.nextInt(n);
    }

    /**
     * Signed jitter from -n to n - 1.
     */
    public static int randomOffset(int n) {
        return random.nextInt(n << 1) - n;
    }

    void stop() {
        running = false;
    }

    public void run() {
        while (running) {
            long start = System.currentTimeMillis();
            tick();
            repaint();
            serviceRepaints();
            long rest = 100 - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(rest > 10 ? rest : 10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * A free hazard from the pool, set up at (col, row); null when all are in use.
     */
    public Hazard spawnHazard(int col, int row, byte mode) {
        for (int i = 0; i < hazards.length; i++) {
            if (!hazards[i].active) {
                hazards[i].init((short) col, (short) row, mode);
                return hazards[i];
            }
        }
        return null;
    }

    /**
     * Called as w starts lap number lap; past the last lap w has finished, in the next place.
     */
    public void recordPlacement(Walker w, int lap) {
        w.updateFrameDelta(time);
        if (lap > laps && !w.isWon()) {
            w.markWon();
            int place = ++finished;
            if (w.isPlayer) {
                finishPlace = place;
            }
        }
    }

    /**
     * Sets up the chosen track: the player's car in slot 0 and three rivals in the next cars in
     * turn, scaled by skill, each with a start burst that grows with slot and skill; scenery; and
     * one of the track's three power-up layouts.
     */
    void startRace() throws Exception {
        GameUi.loadTrackImages();
        int t = track + 1;
        Walker.level = new Track();
        Walker.level.load(GameUi.raceSetupData[t], GameUi.trackRouteData[t], 0, 0);
        laps = GameUi.raceSetupData[t][0][0];
        time = 0;
        finished = 0;
        finishPlace = 0;
        keyUpLeft = keyUpRight = keyDownLeft = keyDownRight = fireKey = brakeKey = slowKey = spinKey = 0;
        short[][] scenery = GameUi.trackRouteData[t][0];
        short[] powerUps = GameUi.trackRouteData[t][1][randomIndex(3)];
        walkers = new Walker[4];
        hazards = new Hazard[16];
        entities = new Entity[walkers.length + scenery.length + hazards.length];
        for (int i = 0; i < walkers.length; i++) {
            Walker w = new Walker(i == 0);
            walkers[i] = w;
            entities[i] = w;
            w.setType((byte) ((car + i) % 3), 0);
            if (i > 0) {
                short[] s = GameUi.carSpeedStats[skill];
                w.scaleStats(s[0], s[1], s[2], s[3]);
            }
            w.teleportTo(GameUi.getStartX(t, i), GameUi.getStartY(t, i));
            w.setHeading(GameUi.getStartAngle(t, i), GameUi.getStartOffset(t, i));
            w.reset(i, i == 0 ? 0 : skill);
        }
        player = walkers[0];
        cameraTarget = player;
        for (int i = 0; i < scenery.length; i++) {
            Pickup p = new Pickup();
            p.init(scenery[i]);
            entities[walkers.length + i] = p;
        }
        for (int i = 0; i < hazards.length; i++) {
            hazards[i] = new Hazard();
            entities[walkers.length + scenery.length + i] = hazards[i];
        }
        for (int i = 0; i + 2 < powerUps.length; i += 3) {
            spawnHazard(powerUps[i + 1], powerUps[i + 2], (byte) powerUps[i]);
        }
        countdown = 30;
        screen = RACE;
    }

    private synchronized void tick() {
        if (screen == SPLASH && ++splashTicks > 20) {
            showTitle();
        }
        if (screen != RACE) {
            return;
        }
        if (countdown > 0 && --countdown == 10) {
            SoundIds.playSound(SoundIds.SOUND_RC_RACER);
        }
        if (countdown > 10) {
            return;
        }
        time++;
        for (int i = 0; i < walkers.length; i++) {
            walkers[i].tick();
            walkers[i].collide(walkers, i + 1);
        }
        for (int h = 0; h < hazards.length; h++) {
            for (int i = 0; i < walkers.length; i++) {
                hazards[h].onPlayerNear(walkers[i]);
            }
            hazards[h].tick();
        }
        Walker me = walkers[0];
        for (int i = 1; i < walkers.length; i++) {
            walkers[i].applyRivalBoost(me.isAheadOf(walkers[i]), me);
        }
        Walker.decaySparks();
        if (me.done || me.escaped) {
            showResults();
        }
    }

    /**
     * 1 to 4: the finishing place once the player has finished, else one more than the cars
     * ahead.
     */
    int place() {
        if (walkers[0].isWon()) {
            return finishPlace;
        }
        int place = 1;
        for (int i = 1; i < walkers.length; i++) {
            if (walkers[i].isAheadOf(walkers[0])) {
                place++;
            }
        }
        return place;
    }

    /**
     * Bonuses: time 3000 less the tenths taken, skill 100 per skill level per place short of
     * 5th, power-ups as scored, damage 100 per health left. A car that did not finish gets no
     * time or skill bonus.
     */
    private void showResults() {
        Walker me = walkers[0];
        int place = finishPlace;
        result[0] = place;
        result[1] = place > 0 ? me.timestamp : time;
        result[2] = place > 0 ? Math.max(0, 3000 - result[1]) : 0;
        result[3] = place > 0 ? (skill + 1) * (5 - place) * 100 : 0;
        result[4] = me.score;
        result[5] = me.getHealth() * 100;
        result[6] = result[2] + result[3] + result[4] + result[5];
        scroll = 0;
        screen = RESULTS;
    }

    private void showTitle() {
        screen = TITLE;
        SoundIds.playSound(SoundIds.SOUND_RC_RACER);
    }

    protected void hideNotify() {
        if (screen == RACE) {
            screen = PAUSE;
            sel = 0;
        }
    }

    /**
     * The phone's game keys, with 2/4/6/8/5 taken as up/left/right/down/fire on every handset.
     */
    private int action(int keyCode) {
        switch (keyCode) {
            case KEY_NUM2: return UP;
            case KEY_NUM4: return LEFT;
            case KEY_NUM6: return RIGHT;
            case KEY_NUM8: return DOWN;
            case KEY_NUM5: return FIRE;
        }
        return getGameAction(keyCode);
    }

    private static byte latch(byte value, boolean down) {
        return down ? 2 : value == 2 ? (byte) 1 : 0;
    }

    /**
     * Each direction key drives that way on the screen (directional steering) or turns and
     * brakes (real steering); fire brakes.
     */
    private void steer(int action, boolean down) {
        switch (action) {
            case UP: keyUpRight = latch(keyUpRight, down); break;
            case RIGHT: keyUpLeft = latch(keyUpLeft, down); break;
            case DOWN: keyDownLeft = latch(keyDownLeft, down); break;
            case LEFT: keyDownRight = latch(keyDownRight, down); break;
            case FIRE: fireKey = latch(fireKey, down); break;
        }
    }

    protected synchronized void keyReleased(int keyCode) {
        steer(action(keyCode), false);
        if (screen != RACE) {
            // no tick runs off the race, so a key held into a pause ends released, not tapped
            steer(action(keyCode), false);
        }
    }

    protected synchronized void keyPressed(int keyCode) {
        int a = action(keyCode);
        boolean soft = keyCode == -6 || keyCode == -7;
        int dx = a == LEFT ? -1 : a == RIGHT ? 1 : 0;
        int dy = a == UP ? -1 : a == DOWN ? 1 : 0;
        try {
            switch (screen) {
                case SPLASH:
                    showTitle();
                    break;
                case TITLE:
                    screen = MENU;
                    sel = 0;
                    break;
                case MENU:
                    sel = (sel + dy + MENU_ITEMS.length) % MENU_ITEMS.length;
                    if (a == FIRE) {
                        switch (sel) {
                            case 0: screen = SKILL; break;
                            case 1: screen = OPTIONS; sel = 0; break;
                            case 2: GameMIDlet.instance.showScores(-1, track); break;
                            case 3: GameMIDlet.instance.showOnline(track); break;
                            case 4: GameMIDlet.instance.exit(); break;
                        }
                    }
                    break;
                case OPTIONS:
                    sel = (sel + dy + 2) % 2;
                    if (dx != 0 && sel == 0) {
                        GameMIDlet.relativeSteering = !GameMIDlet.relativeSteering;
                    } else if (dx != 0) {
                        GameMIDlet.soundEnabled = !GameMIDlet.soundEnabled;
                    } else if (a == FIRE || soft) {
                        screen = MENU;
                        sel = 1;
                    }
                    break;
                case SKILL:
                    skill = (skill + dx + 3) % 3;
                    screen = a == FIRE ? TRACK : soft ? MENU : SKILL;
                    break;
                case TRACK:
                    track = (track + dx + 3) % 3;
                    screen = a == FIRE ? CAR : soft ? SKILL : TRACK;
                    break;
                case CAR:
                    car = (car + dx + 3) % 3;
                    if (a == FIRE) {
                        startRace();
                    } else if (soft) {
                        screen = TRACK;
                    }
                    break;
                case RACE:
                    if (soft) {
                        screen = PAUSE;
                        sel = 0;
                    } else {
                        steer(a, true);
                    }
                    break;
                case PAUSE:
                    sel = (sel + dy + 3) % 3;
                    if (a == FIRE) {
                        screen = sel == 0 ? RACE : sel == 1 ? RULES : QUIT;
                        sel = 1;
                    } else if (soft) {
                        screen = RACE;
                    }
                    break;
                case RULES:
                    screen = PAUSE;
                    break;
                case QUIT:
                    // 1 marks No, 0 Yes
                    sel = (sel + dy + 2) % 2;
                    if (a == FIRE) {
                        screen = sel == 0 ? MENU : PAUSE;
                        sel = 0;
                    }
                    break;
                case RESULTS:
                    scroll = Math.max(0, Math.min(overflow, scroll + dy * 10));
                    if (a == FIRE || soft) {
                        GameMIDlet.instance.enterName(track, result[6]);
                        screen = MENU;
                        sel = 0;
                    }
                    break;
            }
        } catch (Exception e) {
            // an image could not be loaded
            e.printStackTrace();
        }
        repaint();
    }

    protected synchronized void paint(Graphics g) {
        try {
            switch (screen) {
                case SPLASH: GameUi.drawSetupScreen(g); break;
                case TITLE: GameUi.drawReadyScreen(g); break;
                case MENU: GameUi.drawMenuList(g, "Main Menu", "", MENU_ITEMS, sel, sel); break;
                case OPTIONS:
                    GameUi.drawOptionsScreen(g, sel, GameMIDlet.relativeSteering);
                    int y = (screenHeight > 140 ? screenHeight - 140 >> 1 : 0) + 59;
                    g.drawString("Sound", screenWidth / 2, y, Graphics.TOP | Graphics.HCENTER);
                    g.drawString(GameMIDlet.soundEnabled ? "On" : "Off", screenWidth / 2, y + 10, Graphics.TOP | Graphics.HCENTER);
                    break;
                case SKILL: GameUi.drawSkillLevelMenu(g, skill); break;
                case TRACK: GameUi.drawTrackSelect(g, track, track); break;
                case CAR: GameUi.drawCarSelect(g, car, this); break;
                case RULES: GameUi.drawTextScreen(g, RULES_TEXT, false); break;
                case QUIT: GameUi.drawQuitDialog(g, sel); break;
                case RESULTS:
                    overflow = Math.max(0, GameUi.drawResultsScreen(g, result[0], result[1], result[2], result[3],
                            result[4], result[5], result[6], scroll, scroll > 0, scroll < overflow));
                    break;
                default:
                    paintRace(g);
                    if (screen == PAUSE) {
                        GameUi.drawRulesDialog(g, sel);
                    }
            }
        } catch (Exception e) {
            // an image could not be loaded
            e.printStackTrace();
        }
        repaint = false;
        hudDirty = false;
    }

    /**
     * The track and every entity near the view, far ones first, centred on the player; then the
     * HUD: time, lap, place, health, the running power-up and the start light or finish banner.
     */
    private void paintRace(Graphics g) {
        int w = screenWidth, h = screenHeight;
        int camX = w / 2 - player.screenX;
        int camY = h / 2 - player.screenY;
        Walker.level.draw(g, camX, camY, w, h);
        for (int i = 1; i < entities.length; i++) {
            Entity e = entities[i];
            int j = i;
            for (; j > 0 && entities[j - 1].depth > e.depth; j--) {
                entities[j] = entities[j - 1];
            }
            entities[j] = e;
        }
        g.translate(camX, camY);
        for (int i = 0; i < entities.length; i++) {
            if (entities[i].isInside(-camX - 60, w - camX + 60, -camY - 60, h - camY + 60)) {
                entities[i].render(g);
            }
        }
        Walker.drawSparks(g, 0, 0, w, h);
        g.translate(-camX, -camY);
        Walker me = walkers[0];
        // the top strip that the track leaves out
        g.setClip(0, 0, w, 15);
        g.setColor(0);
        g.fillRect(0, 0, w, 15);
        GameUi.drawTitleBar(g, "Track " + (track + 1), time);
        GameUi.drawTimeText(g, 4, 4, me.lap, laps);
        GameUi.drawSpeedBadge(g, 4, 14, place());
        g.setClip(0, 0, w, h);
        g.setColor(me.getHealthColor());
        g.fillRect(w - 34, 4, 30 * me.getHealth() / me.getMaxHealth(), 5);
        g.setColor(0xFFFFFF);
        g.drawRect(w - 35, 3, 31, 6);
        me.drawEffect(g, w - 14, 24);
        if (countdown > 0) {
            GameUi.drawPositionHud(g, (countdown - 1) / 10, w / 2, h / 2 - 40);
        } else if (finishPlace > 0) {
            GameUi.drawCountdown(g, w / 2, h / 2 - 40, finishPlace);
        }
    }
}

/*
 * Runs thirteen moving targets in 16.16 fixed point. Each slot takes its start position, velocity,
 * vertical acceleration and animation set from a spriteData row picked at random within its own
 * band, moves once per updateTimers call, and is drawn at a per-layer scale relative to
 * GameScreen.scrollOffset. Leaving the screen sideways respawns a slot from a fresh random row.
 * checkHits tests an aim point layer by layer against per-column height limits, and tryHit turns a
 * hit slot into a falling one that scores nothing more until it respawns. Slot 12 stays hidden
 * until a random delay runs out, then drops on its own.
 */
import com.nokia.mid.ui.DirectGraphics;

class SpriteSet {

    public Sprite[] sprites = new Sprite[13];
    // Positions and velocities are 16.16 fixed point
    private int[] posX;
    private int[] posY;
    private int[] screenY;
    private int[] velX;
    private int[] velY;
    private int[] accel;
    private int[] hitMinX;
    private int[] hitMaxX;
    private int[] hitMinY;
    private int[] hitMaxY;
    private int[] hitMinXFixed;
    private int[] hitMaxXFixed;
    private int[] hitMaxYFixed;
    private int[] dataIndex;
    private int[] respawnRange;
    private int[] points;
    private int[] hitFlag;
    private int[] animSet;
    private int[] frameIndex;
    public boolean[] active;
    /**
     * Rows start a slot on an even set, and a hit adds one. The odd set that follows therefore
     * plays once, and its trailing -1 keeps returning the last frame.
     */
    private static byte[][] frames = {
        {0, 1, 2, 3, 4, 5, 6, -7},
        {14, 15, 16, 17, 18, 19, 20, -1},
        {7, 8, 9, 10, 11, 12, 13, -7},
        {21, 22, 23, 24, 25, 26, 27, -1},
        {0, -1},
        {1, 2, 3, 4, 5, 6, 7, -1},
        {0, 1, 2, 3, 4, 5, 6, 7, 7, 6, 5, 5, 5, -8},
        {7, 6, 5, 4, 3, 2, 1, 0, -1},
        {0, 1, 2, 3, 4, 5, 6, -7},
        {0, 1, 2, 3, 4, 5, 6, -1},
        {0, -1},
        {0, 0, 1, 2, 3, -1}
    };
    /**
     * Each row gives x and y in pixels, then x velocity, y velocity and y acceleration already in
     * 16.16, then the animation set. Slot bands are rows 0 to 21 for slots 0 to 3, 22 to 30 for 4
     * to 6, 31 to 33 for 7 and 8, 34 and 35 for 9, 36 and 37 for 10, 38 for 11, and 39 to 41 for
     * 12. Row 0 moves right 0x9000 / 65536 = 0.5625 pixel per tick while rising 1.125, its rise
     * slowed by 704 each tick.
     */
    private static final int[][] spriteData = {
        {40, 104, 0x9000, -0x12000, 704, 2},
        {20, 104, 0xc000, -0x11000, 624, 2},
        {90, 104, 0x9000, -0x13000, 704, 2},
        {70, 104, 0xc000, -0x11000, 624, 2},
        {170, 104, -38912, -0x12000, 704, 0},
        {190, 104, -49152, -0x11000, 624, 0},
        {140, 104, -38912, -0x13000, 704, 0},
        {160, 104, -49152, -0xf000, 624, 0},
        {60, 104, 0x9000, -0x12000, 720, 2},
        {50, 104, 0xc000, -0x11000, 608, 2},
        {140, 104, 0x9000, -0x15000, 736, 2},
        {120, 104, 0xb000, -0x13000, 688, 2},
        {190, 104, -38912, -0x16000, 720, 0},
        {240, 104, -49152, -0x10000, 592, 0},
        {140, 104, -38912, -0x13000, 576, 0},
        {170, 104, -49152, -0x15000, 608, 0},
        {-60, 34, 57344, 0, 0, 2},
        {-60, 50, 49152, 0, 0, 2},
        {-24, 20, 38912, 0, 0, 2},
        {220, 30, -59392, 0, 0, 0},
        {220, 45, -59392, 0, 0, 0},
        {220, 25, -38912, 0, 0, 0},
        {20, 94, 34304, -45056, 256, 2},
        {50, 94, 29696, -49152, 256, 2},
        {100, 94, 24576, -53248, 256, 2},
        {100, 94, -34304, -57344, 256, 0},
        {150, 94, -29696, -61440, 256, 0},
        {180, 94, -24576, -45056, 256, 0},
        {-20, 29, 28672, 0, 0, 2},
        {-20, 30, 20480, 0, 0, 2},
        {220, 21, -62976, 0, 0, 0},
        {-54, 20, 38912, 0, 0, 2},
        {630, 25, -43008, 0, 0, 0},
        {620, 14, -36864, 0, 0, 0},
        {-40, 19, 51200, 0, 0, 10},
        {619, 21, -43008, 0, 0, 10},
        {619, 26, -196608, 0, 0, 8},
        {619, 24, -196608, 0, 0, 8},
        {112, 44, 0, 0, 0, 4},
        {40, 69, 0, 0, 0, 6},
        {80, 69, 0, 0, 0, 6},
        {120, 69, 0, 0, 0, 6}
    };
    /**
     * Ticks before slot 12 appears, 50 to 249 from the constructor. Neither this nor bonusTimer is
     * reset in this class, so slot 12 appears and drops once per SpriteSet.
     */
    private int startDelay;
    private int bonusTimer;
    int currentX;
    int currentY;

    public SpriteSet(ResourceLoader loader) throws Exception {
        posX = new int[13];
        posY = new int[13];
        screenY = new int[13];
        velX = new int[13];
        velY = new int[13];
        accel = new int[13];
        hitMinX = new int[13];
        hitMaxX = new int[13];
        hitMinY = new int[13];
        hitMaxY = new int[13];
        hitMinXFixed = new int[13];
        hitMaxXFixed = new int[13];
        hitMaxYFixed = new int[13];
        dataIndex = new int[13];
        respawnRange = new int[13];
        points = new int[13];
        hitFlag = new int[13];
        animSet = new int[13];
        frameIndex = new int[13];
        active = new boolean[13];
        startDelay = Math.abs(Moorhen.random.nextInt() % 200) + 50;
        bonusTimer = 70;
        loadSprite(0, loader.getSprite("big.bin"), 20, 19, 28, 0, 0, 17, 0, 14, 0, 22, 5, 4444);
        loadSprite(1, loader.getSprite("big.bin"), 20, 19, 28, 20, 0, 17, 0, 14, 0, 22, 5, 4444);
        loadSprite(2, loader.getSprite("big.bin"), 20, 19, 28, 20, 0, 17, 0, 14, 0, 22, 5, 4444);
        loadSprite(3, loader.getSprite("big.bin"), 20, 19, 28, 20, 0, 17, 0, 14, 0, 22, 5, 4444);
        loadSprite(4, loader.getSprite("normal.bin"), 13, 12, 28, 0, 0, 11, 0, 10, 22, 9, 15, 4444);
        loadSprite(5, loader.getSprite("normal.bin"), 13, 12, 28, 7, 0, 11, 0, 10, 22, 9, 15, 4444);
        loadSprite(6, loader.getSprite("normal.bin"), 13, 12, 28, 3, 0, 11, 0, 10, 22, 9, 15, 4444);
        loadSprite(7, loader.getSprite("small.bin"), 13, 9, 28, 0, 0, 11, 0, 8, 31, 3, 25, 4444);
        loadSprite(8, loader.getSprite("small.bin"), 13, 9, 28, 1, 0, 11, 0, 8, 31, 3, 25, 4444);
        loadSprite(9, loader.getSprite("balloon.bin"), 13, 18, 4, 0, 0, 12, 0, 12, 34, 2, -25, 4444);
        loadSprite(10, loader.getSprite("plane.bin"), 12, 7, 7, 0, 0, 9, 0, 5, 36, 2, -25, 4444);
        loadSprite(11, loader.getSprite("hat.bin"), 9, 19, 8, 0, 2, 8, 8, 18, 38, 1, 25, 4444);
        loadSprite(12, loader.getSprite("mega.bin"), 29, 40, 8, Math.abs(Moorhen.random.nextInt() % 3), 6, 27, 3, 40, 39, 3, 25, 4444);
        // This must come after loadSprite, whose respawn makes the sprite visible.
        sprites[12].setVisible(false);
        sprites[12].setPosition(-40, 0);
    }

    /**
     * The hitbox is stored in pixels for tryHit and shifted to 16.16 for the bounds tests in
     * updateSprite. The sprite is then placed at a random row of its band, so respawnRange must be
     * positive, because a zero makes the modulo throw.
     */
    public void loadSprite(int index, short[] pixels, int width, int height, int alpha, int unusedValue,
            int hitMinX, int hitMaxX, int hitMinY, int hitMaxY, int dataIndex, int respawnRange,
            int points, int colorKey) throws Exception {
        sprites[index] = new Sprite(pixels, true, width, height, alpha, colorKey);
        this.hitMaxX[index] = hitMaxX;
        this.hitMinX[index] = hitMinX;
        this.hitMinY[index] = hitMinY;
        this.hitMaxY[index] = hitMaxY;
        this.hitMinXFixed[index] = hitMinX << 16;
        this.hitMaxXFixed[index] = hitMaxX << 16;
        this.hitMaxYFixed[index] = hitMaxY << 16;
        this.dataIndex[index] = dataIndex;
        this.respawnRange[index] = respawnRange;
        this.points[index] = points;
        respawn(index, Math.abs(Moorhen.random.nextInt() % respawnRange));
    }

    /**
     * offset counts from the slot's dataIndex, so respawn(7, 2) loads row 33. Clearing hitFlag
     * makes the slot hittable again, and the animation restarts at the first entry of the row's
     * set.
     */
    public void respawn(int index, int offset) {
        int row = offset + dataIndex[index];
        active[index] = true;
        posX[index] = spriteData[row][0] << 16;
        posY[index] = spriteData[row][1] << 16;
        hitFlag[index] = 0;
        sprites[index].setVisible(true);
        animSet[index] = spriteData[row][5];
        frameIndex[index] = 0;
        velX[index] = spriteData[row][2];
        velY[index] = spriteData[row][3];
        accel[index] = spriteData[row][4];
        sprites[index].setFrame(nextFrame(index));
    }

    /**
     * The scale argument sets each slot's parallax. With shift 20 the screen x is pixels times
     * scale / 16, so big sprites move at 19/16 of the scroll and small ones at 1/4, while slot 12
     * uses shift 16 and moves at twice the scroll. Each limit is a right-hand respawn point, for
     * example 13434880 is 205 pixels in 16.16.
     */
    public void updateTimers() {
        updateSprite(0, 19, 20, 13434880);
        updateSprite(1, 19, 20, 13434880);
        updateSprite(2, 19, 20, 13434880);
        updateSprite(3, 19, 20, 13434880);
        updateSprite(4, 13, 20, 16384000);
        updateSprite(5, 13, 20, 16384000);
        updateSprite(6, 13, 20, 16384000);
        updateSprite(7, 4, 20, 19660800);
        updateSprite(8, 4, 20, 19660800);
        updateSprite(9, 4, 20, 40632320);
        updateSprite(10, 4, 20, 19660800);
        updateSprite(11, 13, 20, 13107200);
        if (startDelay == 0) {
            sprites[12].setVisible(true);
            updateSprite(12, 2, 16, 13434880);
            // After 70 further ticks slot 12 switches to its next set and gets the falling
            // acceleration, unless a hit already did so. bonusTimer then drops to -1, and neither
            // branch runs again.
            if (bonusTimer == 0) {
                if (hitFlag[12] == 0) {
                    frameIndex[12] = 0;
                    animSet[12]++;
                    accel[12] = 17152;
                    hitFlag[12] = 1;
                }
                bonusTimer--;
                return;
            }
            if (bonusTimer > 0) {
                bonusTimer--;
                return;
            }
        } else {
            startDelay--;
        }
    }

    public void drawSprite(DirectGraphics graphics, int index) {
        sprites[index].draw(graphics);
    }

    /**
     * Acceleration is applied to velocity before position. Returns false when the slot respawned
     * or fell below the screen, true otherwise. screenY holds the horizontal screen position: with
     * scale 19 and shift 20, a slot 32 pixels right of scrollOffset lands at 32 × 19 / 16 = 38.
     */
    public boolean updateSprite(int index, int scale, int shift, int limitX) {
        velY[index] += accel[index];
        currentX = posX[index] += velX[index];
        currentY = posY[index] += velY[index];
        screenY[index] = (currentX - GameScreen.scrollOffset) * scale >> shift;
        sprites[index].setPosition(screenY[index], currentY >> 16);
        sprites[index].setFrame(nextFrame(index));
        // The left test uses the right edge and both tests require motion outward, so a slot still
        // entering from off screen is not respawned.
        if ((currentX + hitMaxXFixed[index] < -8 && velX[index] < 0)
                || (currentX > limitX && velX[index] > 0)) {
            respawn(index, Math.abs(Moorhen.random.nextInt() % respawnRange[index]));
            return false;
        }
        if (currentY < -hitMaxYFixed[index]) {
            active[index] = false;
            return true;
        }
        // 8388608 is 128 pixels in 16.16. Only hit slots are respawned here, while set 5, the hit
        // set of row 38, and slot 12 are left inactive below the screen.
        if (currentY > 8388608) {
            active[index] = false;
            if (hitFlag[index] == 1 && animSet[index] != 5 && index != 12) {
                respawn(index, Math.abs(Moorhen.random.nextInt() % respawnRange[index]));
            }
            return false;
        }
        if (GameScreen.scrollOffset > currentX + hitMaxXFixed[index]
                || GameScreen.scrollOffset + 8388608 < currentX) {
            active[index] = false;
            return true;
        }
        active[index] = true;
        return true;
    }

    /**
     * A layer is tried only when aimY is at or above the limit for the 8-pixel column under the
     * aim, shifted by that layer's parallax. For example, with aimX 20 and parallaxX3 4 the mid
     * index is 16 >> 3 = 2 and its limit is 67. Near covers slots 7 to 10, mid covers 4 to 6 and
     * 11, far covers 0 to 3, and slot 12 counts only once startDelay is 0. Slots 9 and 10 are
     * worth -25, so the total can be negative.
     */
    public int checkHits(int x, int y) {
        byte[] farLimits = {104, 98, 94, 94, 89, 89, 89, 89, 89, 89, 89, 89, 89, 89, 92, 92, 92, 92, 93, 93, 96, 96, 96, 96, 96, 96, 96, 96, 89, 89, 89, 89, 89};
        byte[] midLimits = {70, 67, 67, 64, 64, 64, 64, 64, 64, 67, 73, 73, 73, 77, 77, 77, 77, 77, 77, 77, 77, 74, 74, 74, 74, 74, 74};
        byte[] nearLimits = {63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 63, 53, 47, 47, 44, 43, 43, 43};
        int total = 0;
        int nearIndex = (-GameScreen.parallaxX2 + GameScreen.aimX + 1) >> 3;
        if (GameScreen.aimY <= nearLimits[nearIndex]) {
            total = 0 + tryHit(7, x, y) + tryHit(8, x, y) + tryHit(9, x, y) + tryHit(10, x, y);
        }
        int midIndex = (-GameScreen.parallaxX3 + GameScreen.aimX) >> 3;
        if (GameScreen.aimY <= midLimits[midIndex]) {
            total = total + tryHit(4, x, y) + tryHit(5, x, y) + tryHit(6, x, y) + tryHit(11, x, y);
        }
        int farIndex = (-GameScreen.parallaxX4 + GameScreen.aimX) >> 3;
        if (GameScreen.aimY <= farLimits[farIndex]) {
            total = total + tryHit(0, x, y) + tryHit(1, x, y) + tryHit(2, x, y) + tryHit(3, x, y);
        }
        if (startDelay == 0) {
            total += tryHit(12, x, y);
        }
        return total;
    }

    /**
     * The inclusive box uses the screen x from the last updateSprite and the stored y. A hit moves
     * the slot to the next animation set, adds 17152 of downward acceleration and sets hitFlag.
     * Slot 11 is thrown upward at a fixed speed, while the others keep a quarter of their y
     * velocity, the shift keeping its sign, so -0x12000 becomes -0x4800.
     */
    public int tryHit(int index, int x, int y) {
        byte[] scores = {20, 20, 20, 20, 15, 15, 15, 10, 10, 15, 15, 5, 35};
        if (hitFlag[index] != 0) {
            return 0;
        }
        int spriteY = posY[index] >> 16;
        if (x > screenY[index] + hitMaxX[index] || x < screenY[index] + hitMinX[index]) {
            return 0;
        }
        if (y > spriteY + hitMaxY[index] || y < spriteY + hitMinY[index]) {
            return 0;
        }
        if (hitFlag[index] != 0) {
            return 0;
        }
        frameIndex[index] = 0;
        animSet[index]++;
        accel[index] = 17152;
        if (index == 11) {
            velY[index] = -102912;
        } else {
            velY[index] >>= 2;
        }
        hitFlag[index] = 1;
        GameScreen.vibrate(scores[index]);
        GameScreen.playSound(480, 25);
        return points[index];
    }

    // A negative entry in the frame table jumps back by that many steps
    public int nextFrame(int index) {
        byte step;
        // Tracing set 0: at index 7 the -7 moves back to index 0 and returns frame 0 without
        // advancing, so frame 0 comes out twice before frame 1. A closing -1 makes every later
        // call return the frame before it.
        if ((step = frames[animSet[index]][frameIndex[index]]) < 0) {
            frameIndex[index] += step;
            step = frames[animSet[index]][frameIndex[index]];
        } else {
            frameIndex[index]++;
        }
        return step;
    }

    public void dispose() {
        sprites = null;
    }
}

import javax.microedition.lcdui.Graphics;

/**
 * Moving object with a position, a velocity and a sprite drawn at its isometric screen
 * position.
 */
public class Body {
    /** Current physics position in board (iso) space. */
    public int x, y, z;
    /** Position at the last draw. */
    public int prevX, prevY, prevZ;
    /** Position given at construction. */
    public int homeX, homeY, homeZ;
    /** Movement still to apply along X. */
    public int remainingX;
    /** Movement still to apply along Y. */
    public int remainingY;
    /** Current horizontal velocity in board-space units per tick. */
    public int velocityX;
    /** Current vertical velocity in board-space units per tick. */
    public int velocityY;
    /** When {@code true} the body is not drawn. */
    public boolean hidden;

    /** Sprite drawn at this body's position on the iso board. */
    public ImageRegion sprite;

    /**
     * Constructs the body at the given board position.
     *
     * @param x initial board-space X
     * @param y initial board-space Y
     * @param z initial board-space Z / elevation
     */
    public Body(int x, int y, int z) {
        this.sprite = new ImageRegion(2, 0, 0, 0, 5, 5);
        this.x = x;
        this.y = y;
        this.z = z;
        this.prevX = x;
        this.prevY = y;
        this.prevZ = z;
        this.homeX = x;
        this.homeY = y;
        this.homeZ = z;
        this.velocityX = 0;
        this.velocityY = 0;
        this.hidden = false;
    }

    /**
     * Draws the sprite at the iso screen position and updates the previous-position fields.
     *
     * @param g the target graphics context
     */
    public void draw(Graphics g) {
        if (hidden) return;
        // Screen X is x/256 + y/256 and screen Y is y/512 - x/512 - z. The 2 and 5 offset the 5×5
        // sprite. For x 512, y 1024, z 0 the sprite is drawn at (4, -4).
        sprite.draw(g, (x >> 8) + (y >> 8) - 2, (y >> 9) - (x >> 9) - (z + 5));
        prevX = x;
        prevY = y;
        prevZ = z;
    }

    /**
     * Returns {@code true} when the body has any non-zero velocity component.
     *
     * @return movement indicator
     */
    public boolean isMoving() {
        return velocityX != 0 || velocityY != 0;
    }

    /**
     * Returns the magnitude of the current velocity vector in board-space units per tick.
     *
     * @return speed scalar
     */
    public int getSpeed() {
        // The squares are computed in int, so each component must stay under 46341 in magnitude.
        return MathUtil.sqrt(velocityX * velocityX + (velocityY * velocityY));
    }

    /** Boundary codes used internally by {@link #moveBouncing} when clipping against bounds. */
    private static final int LEFT_BIT   = 8;
    /** Top-edge boundary bit for bounce clipping. */
    private static final int TOP_BIT    = 4;
    /** Right-edge boundary bit for bounce clipping. */
    private static final int RIGHT_BIT  = 2;
    /** Bottom-edge boundary bit for bounce clipping. */
    private static final int BOTTOM_BIT = 1;
    /** Mask for the side selector stored in bits 12–15 of the mode. */
    private static final int QUAD_MASK     = 15;

    /**
     * Applies the pending movement, clipped to a rectangle.
     * When the low two bits of {@code mode} are 3, a diagonal wall chosen by bits 5–6 and
     * bits 12–15 of {@code mode} is tested first. Velocity is reflected off the walls set in
     * {@code mask} and then damped.
     *
     * @param minY  top boundary
     * @param minX  left boundary of the clip rectangle
     * @param maxY  bottom boundary
     * @param maxX  right boundary
     * @param mode  bit-flags describing the diagonal wall
     * @param mask  which walls to treat as bouncing surfaces
     */
    public void moveBouncing(int minY, int minX, int maxY, int maxX, int mode, int mask) {
        int remX = this.remainingX;
        int remY = this.remainingY;
        int destX = this.x + remX;
        int destY = this.y + remY;
        int recoveryMode = mode & 3;
        int quadExit = (mode >>> 12) & QUAD_MASK;
        boolean clippedResult = false;
        // The outcodes mark which sides of the rectangle a point lies beyond: one bit per side for
        // the start and end of the move.
        int startCode = 0;
        if (this.x < minX) startCode |= LEFT_BIT;
        if (this.x > maxX) startCode |= RIGHT_BIT;
        if (this.y < minY) startCode |= TOP_BIT;
        if (this.y > maxY) startCode |= BOTTOM_BIT;

        int endCode = 0;
        if (destX < minX) endCode |= LEFT_BIT;
        if (destX > maxX) endCode |= RIGHT_BIT;
        if (destY < minY) endCode |= TOP_BIT;
        if (destY > maxY) endCode |= BOTTOM_BIT;

        // The loop repeats while the end lies outside and the two points share no outside side.
        // Each pass cuts the move at one boundary line.
        while (endCode != 0 && (startCode & endCode) == 0) {
            clippedResult = true;
            if ((endCode & TOP_BIT) == TOP_BIT) {
                remY = minY - this.y;
                // The ratio uses the unclipped remaining vector, so repeated passes do not
                // compound rounding. Moving up by (100, -200) from y 100 with minY 0 clips to (50,
                // -100).
                remX = (remY * this.remainingX) / this.remainingY;
            } else if ((endCode & BOTTOM_BIT) == BOTTOM_BIT) {
                remY = maxY - this.y;
                remX = (remY * this.remainingX) / this.remainingY;
            } else if ((endCode & LEFT_BIT) == LEFT_BIT) {
                remX = minX - this.x;
                remY = (remX * this.remainingY) / this.remainingX;
            } else if ((endCode & RIGHT_BIT) == RIGHT_BIT) {
                remX = maxX - this.x;
                remY = (remX * this.remainingY) / this.remainingX;
            }
            destX = this.x + remX;
            destY = this.y + remY;
            endCode = 0;
            if (destX < minX) endCode |= LEFT_BIT;
            if (destX > maxX) endCode |= RIGHT_BIT;
            if (destY < minY) endCode |= TOP_BIT;
            if (destY > maxY) endCode |= BOTTOM_BIT;
        }
        // A diagonal wall runs between points set 1400 units in from two corners of the rectangle.
        if (recoveryMode == 3) {
            long px0 = this.x;
            long px1 = this.x + remX;
            long py0 = this.y;
            long py1 = this.y + remY;
            long sx0 = 0, sy0 = 0, sx1 = 0, sy1 = 0;
            long det = 0, n1 = 0, n2 = 0;
            switch ((mode >>> 5) & 3) {
                case 0:
                    sx0 = minX; sy0 = minY; sx1 = maxX; sy1 = maxY;
                    if (quadExit == 0) { sx0 = minX + 1400; sy1 = maxY - 1400; }
                    else              { sx1 = minX + 1400; sy0 = maxY - 1400; }
                    break;
                case 1:
                    sx0 = maxX; sy0 = minY; sx1 = minX; sy1 = maxY;
                    if (quadExit == 0) { sy1 = maxY - 1400; sx0 = maxX - 1400; }
                    else              { sy0 = maxY - 1400; sx1 = maxX - 1400; }
                    break;
                case 2:
                    sx0 = minX; sy0 = minY; sx1 = maxX; sy1 = maxY;
                    if (quadExit == 0) { sy0 = minY + 1400; sx1 = maxX - 1400; }
                    else              { sx0 = maxX - 1400; sy1 = minY + 1400; }
                    break;
                case 3:
                    sx0 = maxX; sy0 = minY; sx1 = minX; sy1 = maxY;
                    if (quadExit == 0) { sy0 = minY + 1400; sx1 = minX + 1400; }
                    else              { sy1 = minY + 1400; sx0 = minX + 1400; }
                    break;
            }
            // det is the cross product of the wall and move directions. It is zero when they are
            // parallel, and then no crossing is tested.
            det = (sy1 - sy0) * (px1 - px0) - (sx1 - sx0) * (py1 - py0);
            if (det != 0) {
                n1 = (sx1 - sx0) * (py0 - sy0) - (sy1 - sy0) * (px0 - sx0);
                n2 = (px1 - px0) * (py0 - sy0) - (py1 - py0) * (px0 - sx0);
                // When det and n1 have the same sign and |n1| ≤ |det|, the fraction n1/det lies
                // within the move, so the path reaches the wall.
                if (MathUtil.signum(det) == MathUtil.signum(n1) && MathUtil.absLong(n1) <= MathUtil.absLong(det)) {
                    // The body moves the fraction n1/det of the clipped move, stopping on the
                    // wall.
                    int t = (int)((n1 * (long)remX) / det);
                    int sV = (int)((n1 * (long)remY) / det);
                    this.remainingX = 0;
                    this.remainingY = 0;
                    this.x += t;
                    this.y += sV;
                    int bounceMode = ((mode >>> 5) & 3);
                    // Rotating by 64, negating one component and rotating back reflects the
                    // velocity across a turned axis rather than a rectangle side.
                    rotate(64);
                    switch (bounceMode) {
                        case 0:
                        case 2: velocityX = -velocityX; break;
                        case 1:
                        case 3: velocityY = -velocityY; break;
                    }
                    rotate(-64);
                    this.remainingX = 0;
                    this.remainingY = 0;
                    dampen(2);
                    return;
                }
            }
        }
        // Without a bounce, any movement left after clipping stays in remainingX and remainingY.
        remainingX -= remX;
        remainingY -= remY;
        this.x += remX;
        this.y += remY;
        int impact = 0;
        // A wall counts as hit only if clipping occurred and the body now sits exactly on that
        // boundary.
        if (clippedResult) {
            if (this.x == minX) impact |= LEFT_BIT;
            else if (this.x == maxX) impact |= RIGHT_BIT;
            if (this.y == minY) impact |= TOP_BIT;
            else if (this.y == maxY) impact |= BOTTOM_BIT;
        }
        // Walls missing from mask stop the body at the edge without reflecting it.
        impact &= mask;
        if (impact <= 0) return;
        if ((impact & LEFT_BIT) == LEFT_BIT || (impact & RIGHT_BIT) == RIGHT_BIT) {
            velocityX = -velocityX;
        }
        if ((impact & TOP_BIT) == TOP_BIT || (impact & BOTTOM_BIT) == BOTTOM_BIT) {
            velocityY = -velocityY;
        }
        // A bounce discards the unused movement, and dampen(2) then removes a quarter of the
        // speed.
        remainingX = 0;
        remainingY = 0;
        dampen(2);
    }

    /**
     * Tests the velocity path against a circle of radius 1024 centred in tile
     * {@code (cx, cy)}.
     *
     * <p>Solves the quadratic intersection formula and, on a hit, moves the body to one of
     * the intersection points; slow bodies take the near one.</p>
     *
     * @param cx tile X of the circle
     * @param cy tile Y of the circle
     * @return {@code true} if a collision was detected and the body was moved
     */
    public boolean bounceOffCircle(int cx, int cy) {
        int tileSize = 4096;
        // Circle centre is the middle of the tile: tile 2 gives 2·4096 + 2048 = 10240.
        int ccx = cx * tileSize + tileSize / 2;
        int ccy = cy * tileSize + tileSize / 2;

        int sx = this.x - ccx;
        int sy = this.y - ccy;
        int px = ccx, py = ccy, bx = this.x, by = this.y;

        long a = this.velocityX * this.velocityX + this.velocityY * this.velocityY;
        long b = 2 * (this.velocityX * sx + this.velocityY * sy);
        // c is the squared distance to the centre minus 1024², the squared radius.
        long c = ccx * ccx + ccy * ccy + this.x * this.x + this.y * this.y
                - 2 * (ccx * this.x + ccy * this.y) - 1048576;
        long d = b * b - 4 * a * c;

        if (d >= 0 && a != 0) {
            long sqrtD = MathUtil.sqrtLong(d);
            // Roots are in 1/1024 of a tick. With a > 0, t2 is the earlier crossing and t1 the
            // later.
            int t1 = (int)((-b + sqrtD) * 1024 / (2 * a));
            int t2 = (int)((-b - sqrtD) * 1024 / (2 * a));
            int speed = getSpeed();
            long absDiff = MathUtil.absLong(t1 - t2);
            // A hit needs the entry point ahead of the body and the two crossings more than
            // 1700/1024 ticks apart.
            if (t2 >= 0 && absDiff > 1700) {
                if (speed < 200) {
                    this.x += this.velocityX * t2 / 1024;
                    this.y += this.velocityY * t2 / 1024;
                } else {
                    this.x += this.velocityX * t1 / 1024;
                    this.y += this.velocityY * t1 / 1024;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Rotates the current velocity vector using the trig tables.
     *
     * @param angle rotation angle in trig-table units
     */
    public void rotate(int angle) {
        int wrapped = MathUtil.wrapIndex(0, angle);
        int newVx = this.velocityX * MathUtil.cosine(wrapped) - this.velocityY * MathUtil.sine(wrapped);
        int newVy = this.velocityX * MathUtil.sine(wrapped) + this.velocityY * MathUtil.cosine(wrapped);
        // Integer division truncates toward zero, so rotating by 64 and back can lose a unit per
        // component.
        this.velocityX = newVx / 128;
        this.velocityY = newVy / 128;
    }

    /**
     * Reduces velocity by subtracting from each component that component shifted right by
     * {@code shift} places.
     *
     * @param shift number of bit positions to shift (lower = stronger braking)
     */
    public void dampen(int shift) {
        // The arithmetic shift rounds negative values down: 3 stays 3 but -3 becomes -2, and 100
        // becomes 75.
        int dx = this.velocityX >> shift;
        int dy = this.velocityY >> shift;
        this.velocityX -= dx;
        this.velocityY -= dy;
    }
}

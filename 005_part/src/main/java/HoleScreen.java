/*
 * Runs one hole of an isometric mini-golf game on a 176x208 canvas. load reads the hole's header,
 * tile grid, teleporters, hazards and decorations from a stream into two tile layers, the second a
 * 180-degree mirror of the first, and derives wall and corner bits for both. A state machine
 * drives play: 0 pans the camera, 1 aims, 2 charges power, 3 rolls the ball through moveBall, and
 * 4 shows the score until a key leaves the hole. keyPressed and keyReleased record held keys in
 * keyHeldTicks and switch states, while update acts on the held keys each time it runs. World
 * positions use 4096 units per tile and project to screen pixels as x/256 + y/256 across and y/512
 * - x/512 - z down; paint and paintWorld redraw either the whole view or a clipped area around the
 * ball.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class HoleScreen extends GameScreen
{
    boolean ready = false;

    /**
     * Maps each keyHeldTicks slot to a Canvas game action: slots 0-3 pan the camera in state 0,
     * slots 4-7 turn the aim in state 1 and slot 8 is FIRE; zero entries are slots matched by
     * keyCodes instead. RIGHT, UP, LEFT and DOWN each appear twice, so one press marks both its
     * pan slot and its aim slot.
     */
    int[] gameActionKeys =
    {
        Canvas.LEFT, Canvas.RIGHT, Canvas.UP, Canvas.DOWN, Canvas.RIGHT,
        Canvas.UP, Canvas.LEFT, Canvas.DOWN, Canvas.FIRE, 0, 0, 0, 0, 0, 0, 0,
    };

    /**
     * Maps slots 9-15 to raw key codes: slot 9 (#) rotates the view, slots 11-14 (keys 1, 3, 7, 9)
     * pan diagonally and slot 15 (key 0) steps back one state.
     */
    int[] keyCodes = new int[]{ 0, 0, 0, 0, 0, 0, 0, 0, 0, Canvas.KEY_POUND, Canvas.KEY_STAR, Canvas.KEY_NUM1, Canvas.KEY_NUM3, Canvas.KEY_NUM7, Canvas.KEY_NUM9, Canvas.KEY_NUM0, };
    /**
     * Per-slot hold counter: -1 means released and 0 means just pressed; in state 0 the pan slots
     * count up once per update while held. setKeyState writes only 0 or -1, and load resets all
     * sixteen slots to -1.
     */
    int[] keyHeldTicks = new int[16];

    /**
     * hitSound plays on a water hazard, sinkSound at each swing and cupSound when moveBall finds
     * the ball hidden; each is played with play2(1).
     */
    public SoundPlayer hitSound = new SoundPlayer(3, 1);
    public SoundPlayer sinkSound = new SoundPlayer(3, 0);
    public SoundPlayer cupSound = new SoundPlayer(3, 2);

    /**
     * Indexed [viewMode][angleIndex], one 24x40 region per aim sector; sectors 0, 5, 6 and 7 are
     * null and draw nothing. paintWorld places the frame at the ball's home position plus
     * spriteOffsetX/Y and the region's origin taken % 24 and % 40.
     */
    public ImageRegion[][] ballSprites =
    {
        { null,
            new ImageRegion(2, 1, 24 * 0, 40 * 1, 24, 40),
            new ImageRegion(2, 1, 24 * 0, 40 * 2, 24, 40),
            new ImageRegion(2, 1, 24 * 0, 40 * 3, 24, 40),
            new ImageRegion(2, 3, 24 * 0, 40 * 0, 24, 40),
            null, null, null,
        },
        { null,
            new ImageRegion(2, 2, 24 * 0, 40 * 1, 24, 40),
            new ImageRegion(2, 2, 24 * 0, 40 * 2, 24, 40),
            new ImageRegion(2, 2, 24 * 0, 40 * 3, 24, 40),
            new ImageRegion(2, 4, 24 * 0, 40 * 0, 24, 40),
            null, null, null,
        },
    };
    /**
     * Indexed by layer; drawn at the tee tile just before the arrow.
     */
    public ImageRegion[] shadowSprites =
    {
        new ImageRegion(4, 17, 32 * 0, 16 * 0, 32, 16, 0, -8),
        new ImageRegion(4, 17, 32 * 0, 16 * 1, 32, 20, 0, -12),
    };
    /**
     * Indexed [layer][holeIndex], so hole indices 0 to 8 each pick one arrow frame at the tee; the
     * two layers differ only in the last two offsets.
     */
    public ImageRegion[][] arrowSprites =
    {
        {
            new ImageRegion(4, 18, 4 * 0, 5 * 0, 4, 5, 18, -5),
            new ImageRegion(4, 18, 4 * 1, 5 * 0, 4, 5, 18, -5),
            new ImageRegion(4, 18, 4 * 2, 5 * 0, 4, 5, 18, -5),
            new ImageRegion(4, 18, 4 * 3, 5 * 0, 4, 5, 18, -5),
            new ImageRegion(4, 18, 4 * 4, 5 * 0, 4, 5, 18, -5),
            new ImageRegion(4, 18, 4 * 5, 5 * 0, 4, 5, 18, -5),
            new ImageRegion(4, 18, 4 * 6, 5 * 0, 4, 5, 18, -5),
            new ImageRegion(4, 18, 4 * 7, 5 * 0, 4, 5, 18, -5),
            new ImageRegion(4, 18, 4 * 8, 5 * 0, 4, 5, 18, -5),
        },
        {
            new ImageRegion(4, 18, 4 * 0, 5 * 0, 4, 5, 10, -9),
            new ImageRegion(4, 18, 4 * 1, 5 * 0, 4, 5, 10, -9),
            new ImageRegion(4, 18, 4 * 2, 5 * 0, 4, 5, 10, -9),
            new ImageRegion(4, 18, 4 * 3, 5 * 0, 4, 5, 10, -9),
            new ImageRegion(4, 18, 4 * 4, 5 * 0, 4, 5, 10, -9),
            new ImageRegion(4, 18, 4 * 5, 5 * 0, 4, 5, 10, -9),
            new ImageRegion(4, 18, 4 * 6, 5 * 0, 4, 5, 10, -9),
            new ImageRegion(4, 18, 4 * 7, 5 * 0, 4, 5, 10, -9),
            new ImageRegion(4, 18, 4 * 8, 5 * 0, 4, 5, 10, -9),
        },
    };
    /**
     * Indexed [viewMode][angleIndex] like ballSprites but with no null entries; paintWorld draws
     * every part of the selected entry on each call at the home position, after the ballSprites
     * frame, and some sectors hold two parts.
     */
    public ImageRegion[][][] obstacleSprites =
    {
        {
            { new ImageRegion(2, 1, 24 * 0, 40 * 0, 24, 40), },
            { new ImageRegion(2, 1, 24 * 0, 40 * 1, 24, 33), new ImageRegion(2, 1, 24 * 0, 40 * 2 - 7, 15, 7), },
            { new ImageRegion(2, 1, 24 * 1 - 16, 40 * 2, 16, 40), },
            { new ImageRegion(2, 1, 24 * 1 - 14, 40 * 3, 14, 40), },
            { new ImageRegion(2, 3, 24 * 1 - 14, 40 * 0, 14, 40), new ImageRegion(2, 3, 24 * 0, 40 * 1 - 7, 24, 7, 0, 0), },
            { new ImageRegion(2, 3, 24 * 0, 40 * 1, 24, 40), },
            { new ImageRegion(2, 3, 24 * 0, 40 * 2, 24, 40), },
            { new ImageRegion(2, 3, 24 * 0, 40 * 3, 24, 40), },
        },
        {
            { new ImageRegion(2, 2, 24 * 0, 40 * 0, 24, 40), },
            { new ImageRegion(2, 2, 24 * 0, 40 * 1, 24, 33), new ImageRegion(2, 2, 24 * 0, 40 * 1, 14, 40), },
            { new ImageRegion(2, 2, 24 * 1 - 16, 40 * 2, 16, 40), },
            { new ImageRegion(2, 2, 24 * 1 - 14, 40 * 3, 14, 40), },
            { new ImageRegion(2, 4, 24 * 0, 40 * 0, 24, 40), },
            { new ImageRegion(2, 4, 24 * 0, 40 * 1, 24, 40), },
            { new ImageRegion(2, 4, 24 * 0, 40 * 2, 24, 40), },
            { new ImageRegion(2, 4, 24 * 0, 40 * 3, 24, 40), },
        },
    };
    /**
     * Per-sector screen offsets added to the projected home position when drawing ballSprites and
     * obstacleSprites frames; spriteOffsetY below works the same way for the vertical axis.
     */
    int[] spriteOffsetX =
    {
        -18, -17, -5, -6, -8, -7, -13, -16,
    };
    int[] spriteOffsetY =
    {
        -38, -40, -39, -39, -33, -34, -33, -38,
    };

    /**
     * Aim sector 0-7, computed as ((angle + 32) / 64) & 7; paintWorld compares it with a freshly
     * computed sector to widen the redraw area when the frame changes, then stores the new one.
     */
    public int angleIndex;
    /**
     * Row used in ballSprites and obstacleSprites; setState makes it 1 in state 2 and 0 in every
     * other state.
     */
    public int viewMode;

    /**
     * Set when the ball lands on a hazard tile; it switches the HUD text to the penalty message
     * until setState(1) clears it.
     */
    boolean waterHazard = false;

    /**
     * Shown while startScreen is set: Paused centred, Continue bottom right (taken by key -7) and
     * Exit bottom left (key -6, which opens the save prompt). Positions are computed once from the
     * 176x208 screen and the small font's measurements.
     */
    public Widget[] pauseMenu = new Widget[]
    {
        new Label("Paused", (176 - MiniGolf.smallFont.measure("Paused")) / 2, (208 - MiniGolf.smallFont.getLineHeight()) / 2, new TextStyle(MiniGolf.smallFont, 0, 0xfeefc7, 0, 3, 3, 3, 1)),
        new Label("Continue", 176 - 8 - MiniGolf.smallFont.measure("Continue"), 208 - 16, new TextStyle(MiniGolf.smallFont, 0, 0xfeefc7, 0, 3, 3, 3, 1)),
        new Label("Exit", 4, 208 - 16, new TextStyle(MiniGolf.smallFont, 0, 0xfeefc7, 0, 3, 3, 3, 1)),
    };

    /**
     * Shown while saveDialog is set; Yes sits at the left and is taken by key -6, which saves, and
     * No at the right by key -7.
     */
    public Widget[] saveMenu = new Widget[]
    {
        new Label("Save Game?", (176 - MiniGolf.smallFont.measure("Save Game?")) / 2, (208 - MiniGolf.smallFont.getLineHeight()) / 2, new TextStyle(MiniGolf.smallFont, 0, 0xfeefc7, 0, 3, 3, 3, 1)),
        new Label("No", 176 - 8 - MiniGolf.smallFont.measure("No"), 208 - 16, new TextStyle(MiniGolf.smallFont, 0, 0xfeefc7, 0, 3, 3, 3, 1)),
        new Label("Yes", 4, 208 - 16, new TextStyle(MiniGolf.smallFont, 0, 0xfeefc7, 0, 3, 3, 3, 1)),
    };

    /**
     * Painted with scoreLabel in state 4, where key -6 or FIRE moves on to the next hole.
     */
    public Widget nextButton = new Label("Next", 4, 208 - 16, new TextStyle(MiniGolf.smallFont, 0, 0xfeefc7, 0, 3, 3, 3, 1));

    /**
     * Its tile width is set to power * 48 / 4096 while charging, so the bar grows to 48 pixels as
     * power reaches 4096.
     */
    public Sprite powerMeter = new Sprite(2, 6, 0, 0, 0, 0, 0, 6);
    /**
     * setState(2) and paintWorld place this at the ball, clamped inside the visible area, and the
     * power meter one pixel inside it.
     */
    public Sprite reticle = new Sprite(2, 5, 0, 0, 0, 0, 50, 8);

    /**
     * Indexed by the facing of a type 3 tile that has corner bits; drawn instead of pinSprites on
     * such tiles.
     */
    public ImageRegion[] holeSprites =
    {
        new ImageRegion(4, 4, 0, 0, 0, 0),
        new ImageRegion(4, 4, 0, 0, 0, 0),
        new ImageRegion(4, 4, 0, 0, 8, 6, 12, 0),
        new ImageRegion(4, 4, 0, 0, 0, 0),
    };
    /**
     * Indexed by corner bit on type 1 tiles: entry 2 is drawn before the ball, entries 1 and 3
     * after it and entry 0 after the front walls, following the back-to-front order in paintWorld.
     */
    public ImageRegion[] bumperSprites =
    {
        new ImageRegion(4, 3, 0, 8 * 0, 8, 8, 12, 12),
        new ImageRegion(4, 3, 0, 8 * 1, 8, 8, 24, 6),
        new ImageRegion(4, 3, 0, 8 * 2, 8, 8, 12, 0),
        new ImageRegion(4, 3, 0, 8 * 3, 8, 8, 0, 6),
    };
    /**
     * Wall pieces for type 1 tiles indexed by side (0 is +y, 1 is +x, 2 is -y, 3 is -x);
     * rampSprites reuses them for the ends of type 2 tiles.
     */
    public ImageRegion[] fenceSprites =
    {
        new ImageRegion(4, 5, 0, 14 * 0, 20, 14, 12, 6),
        new ImageRegion(4, 5, 0, 14 * 1, 20, 14, 12, 0),
        new ImageRegion(4, 5, 0, 14 * 0, 20, 14, 0, 0),
        new ImageRegion(4, 5, 0, 14 * 1, 20, 14, 0, 6),
    };
    /**
     * Drawn in place of the wall on the side a teleporter exit faces, 4 pixels above the wall
     * position.
     */
    public ImageRegion[] slopeSprites =
    {
        new ImageRegion(4, 15, 0, 18 * 0, 19, 18, 13, 6),
        new ImageRegion(4, 15, 0, 18 * 1, 19, 18, 12, 0),
        new ImageRegion(4, 15, 0, 18 * 2, 19, 18, 1, 0),
        new ImageRegion(4, 15, 0, 18 * 3, 19, 18, 0, 6),
    };
    /**
     * Wall sets for type 2 tiles indexed [facing][side]: the two flanks across the fall direction
     * get their own ramp pieces, while the low and high ends reuse fenceSprites.
     */
    public ImageRegion[][] rampSprites =
    {
        { fenceSprites[0], new ImageRegion(4, 19, 0, 22 * 0, 20, 22, 12, 0), fenceSprites[2], new ImageRegion(4, 19, 0, 22 * 0, 20, 22, 0, 6), },
        { new ImageRegion(4, 19, 0, 22 * 1, 21, 6, 11, 14), fenceSprites[1], new ImageRegion(4, 19, 0, 22 * 1, 21, 6, 0, 8), fenceSprites[3], },
        { fenceSprites[0], new ImageRegion(4, 19, 0, 28, 21, 6, 11, 8), fenceSprites[2], new ImageRegion(4, 19, 0, 28, 21, 6, 0, 14), },
        { new ImageRegion(4, 19, 0, 34, 20, 22, 12, 6), fenceSprites[1], new ImageRegion(4, 19, 0, 34, 20, 22, 0, 0), fenceSprites[3], },
    };

    /**
     * Surface for type 1 tiles that are not hazards and for type 3 tiles with corner bits.
     */
    public ImageRegion floorSprite = new ImageRegion(4, 6, 0, 0, 32, 16);
    /**
     * Pieces drawn on type 0 tiles below a neighbour's wall: entries 0 and 3 once where the
     * neighbour's bits 5-7 equal 1, entries 1 and 2 stacked one per height step on the +x and -y
     * sides.
     */
    public ImageRegion[] pipeSprites =
    {
        new ImageRegion(4, 7, 0, 0, 0, 0),
        new ImageRegion(4, 7, 16, 0, 17, 17, 16, 0),
        new ImageRegion(4, 7, 0, 0, 16, 16, 0, 0),
        new ImageRegion(4, 7, 0, 0, 0, 0),
    };
    /**
     * Replace the top piece of a +x or -y stack, depending on the neighbour's bits 5-7 and the
     * layer.
     */
    public ImageRegion[] conveyorSprites =
    {
        new ImageRegion(4, 21, 16 * 0, 0, 16, 16, 16, 0),
        new ImageRegion(4, 21, 16 * 0, 8 * 2, 16, 8, 0, 8),
        new ImageRegion(4, 21, 16 * 0, 8 * 3, 16, 8, 16, 8),
        new ImageRegion(4, 21, 16 * 0, 8 * 4, 16, 16, 0, 0),
    };
    /**
     * Surfaces for type 0 tiles indexed [layer][variant], where variant is bits 5-7 of the tile or
     * 8, 9 or 10 after the noise choice in paintWorld; variant 0 is null and draws nothing.
     * Entries 4-7 are ordered differently in the two layers.
     */
    public ImageRegion[][] tileSprites =
    {
        {
            null,
            new ImageRegion(4, 10, 0, 16 * 0, 32, 16),
            new ImageRegion(4, 10, 0, 16 * 0, 32, 16),
            new ImageRegion(4, 14, 0, 16 * 0, 32, 16),
            new ImageRegion(4, 9, 0, 8 * 0, 32, 24),
            new ImageRegion(4, 9, 0, 8 * 3, 32, 8, 0, 8),
            new ImageRegion(4, 9, 0, 8 * 4, 32, 8, 0, 8),
            new ImageRegion(4, 9, 0, 8 * 5, 32, 24),
            new ImageRegion(4, 8, 0, 16 * 1, 32, 16, 0, 0),
            new ImageRegion(4, 8, 0, 16 * 2, 32, 16, 0, 0),
            new ImageRegion(4, 8, 0, 16 * 0, 32, 16, 0, 0),
        },
        {
            null,
            new ImageRegion(4, 10, 0, 16 * 0, 32, 16),
            new ImageRegion(4, 10, 0, 16 * 0, 32, 16),
            new ImageRegion(4, 14, 0, 16 * 0, 32, 16),
            new ImageRegion(4, 9, 0, 8 * 4, 32, 8, 0, 8),
            new ImageRegion(4, 9, 0, 8 * 5, 32, 24),
            new ImageRegion(4, 9, 0, 8 * 0, 32, 24),
            new ImageRegion(4, 9, 0, 8 * 3, 32, 8, 0, 8),
            new ImageRegion(4, 8, 0, 16 * 1, 32, 16, 0, 0),
            new ImageRegion(4, 8, 0, 16 * 2, 32, 16, 0, 0),
            new ImageRegion(4, 8, 0, 16 * 0, 32, 16, 0, 0),
        },
    };
    /**
     * Decoration images indexed [layer][type], where the type is bits 16-23 of a decorations
     * entry; the negative offsets lift each image above its tile point.
     */
    public ImageRegion[][] treeSprites =
    {
        {
            new ImageRegion(4, 1, 60 * 0, 60 * 0, 60, 60, -35, -42),
            new ImageRegion(4, 1, 60 * 0, 60 * 1, 60, 60, -28, -37),
            new ImageRegion(4, 1, 60 * 0, 60 * 2, 60, 60, -35, -32),
            new ImageRegion(4, 1, 60 * 0, 60 * 3, 60, 60, -19, -36),
            new ImageRegion(4, 8, 32 * 0, 16 * 0, 32, 16, -16, -8),
            new ImageRegion(4, 8, 32 * 0, 16 * 1, 32, 16, -16, -8),
            new ImageRegion(4, 8, 32 * 0, 16 * 2, 32, 16, -16, -8),
            new ImageRegion(4, 22, 60 * 0, 88 * 0, 60, 88, -39, -68),
            new ImageRegion(4, 2, 64 * 0, 32 * 0, 64, 32, -32, -8),
            new ImageRegion(4, 2, 64 * 0, 32 * 1, 64, 32, -32, -8),
            new ImageRegion(4, 16, 64 * 0, 32 * 0, 64, 32, -32, -18),
            new ImageRegion(4, 16, 32 * 0, 56, 32, 16, -16, -8),
            new ImageRegion(4, 16, 32 * 1, 16 * 2, 32, 16, -16, -16),
            new ImageRegion(4, 16, 32 * 0, 16 * 2, 32, 16, 0, 0),
        },
        {
            new ImageRegion(4, 1, 60 * 0, 60 * 2, 60, 60, -35, -32),
            new ImageRegion(4, 1, 60 * 0, 60 * 3, 60, 60, -22, -33),
            new ImageRegion(4, 1, 60 * 0, 60 * 0, 60, 60, -35, -42),
            new ImageRegion(4, 1, 60 * 0, 60 * 1, 60, 60, -43, -43),
            new ImageRegion(4, 8, 32 * 0, 16 * 0, 32, 16, -16, -8),
            new ImageRegion(4, 8, 32 * 0, 16 * 1, 32, 16, -16, -8),
            new ImageRegion(4, 8, 32 * 0, 16 * 2, 32, 16, -16, -8),
            new ImageRegion(4, 22, 60 * 0, 88 * 0, 60, 88, -39, -68),
            new ImageRegion(4, 2, 64 * 0, 32 * 0, 64, 32, -32, -24),
            new ImageRegion(4, 2, 64 * 0, 32 * 1, 64, 32, -32, -40),
            new ImageRegion(4, 16, 64 * 0, 32 * 0, 64, 32, -32, -18),
            new ImageRegion(4, 16, 32 * 0, 16 * 3, 32, 16, -16, -8),
            new ImageRegion(4, 16, 32 * 1, 16 * 2, 32, 16, -16, -8),
            new ImageRegion(4, 16, 32 * 0, 16 * 2, 32, 16, 0, 0),
        },
    };

    public ImageRegion cupSprite = new ImageRegion(4, 10, 0, 16 * 0, 32, 16);

    /**
     * Drawn on tiles that have walls on both the +x and -y sides.
     */
    public ImageRegion wallCornerSprite = new ImageRegion(4, 0, 0, 10 * 0, 32, 20, 16, 2);

    /**
     * Indexed by the neighbour flags a hazard entry carries from bit 16 up, which load keeps in
     * 0..3.
     */
    public ImageRegion[] waterSprites =
    {
        new ImageRegion(4, 24, 0, 16 * 0, 32, 16),
        new ImageRegion(4, 24, 0, 16 * 1, 32, 16),
        new ImageRegion(4, 24, 0, 16 * 2, 32, 16),
        new ImageRegion(4, 24, 0, 16 * 3, 32, 16),
    };
    /**
     * Type 2 surfaces indexed by facing.
     */
    public ImageRegion[] sandSprites =
    {
        new ImageRegion(4, 20, 0, 8 * 0, 32, 24),
        new ImageRegion(4, 20, 0, 8 * 3, 32, 8, 0, 8),
        new ImageRegion(4, 20, 0, 8 * 4, 32, 8, 0, 8),
        new ImageRegion(4, 20, 0, 8 * 5, 32, 24),
    };
    /**
     * Type 3 surfaces without corner bits, indexed by facing; all four entries use the same
     * region.
     */
    public ImageRegion[] grassSprites =
    {
        new ImageRegion(4, 6, 0, 16 * 0, 32, 16),
        new ImageRegion(4, 6, 0, 16 * 0, 32, 16),
        new ImageRegion(4, 6, 0, 16 * 0, 32, 16),
        new ImageRegion(4, 6, 0, 16 * 0, 32, 16),
    };

    /**
     * Type 3 tiles without corner bits draw the entry for their facing: facing 2 before the ball,
     * the others after it.
     */
    public ImageRegion[] pinSprites =
    {
        new ImageRegion(4, 13, 0, 0, 32, 8, 0, 4),
        new ImageRegion(4, 23, 0, 26 * 0, 5, 20, 12, 0),
        new ImageRegion(4, 13, 0, 0, 32, 8, 0, 6),
        new ImageRegion(4, 23, 0, 26 * 0, 5, 20, 15, 0),
    };

    /**
     * Drawn on the hole tile and on every teleporter entrance.
     */
    public ImageRegion targetSprite = new ImageRegion(4, 12, 0, 0, 10, 5, 11, 6);

    /**
     * Indexed [layer][x][y]. Bits 0-1 hold the type, 2-4 the height, 5-6 the facing (bits 5-7 act
     * as a surface variant on type 0), bit 7 marks a teleporter end or hazard, bits 8-11 are wall
     * sides and 12-15 corner pieces, one bit per direction of dirDx/dirDy.
     */
    short[][][] tileMap;
    /**
     * Hole and tee tiles in the current layer's coordinates; rotateView mirrors both pairs.
     */
    public int holeCol, holeRow;
    public int teeCol, teeRow;

    /**
     * Entries 0-3 are the four sides in wall-bit order (0 +y, 1 +x, 2 -y, 3 -x); entry 4 + j is
     * the diagonal between side j and side (j + 3) & 3, so j = 0 gives (-1, +1).
     */
    int[] dirDx = new int[]{ 0, 1, 0, -1, -1, 1, 1, -1 };
    int[] dirDy = new int[]{ 1, 0, -1, 0, 1, 1, -1, -1 };

    public MiniGolf game;

    /**
     * Positions are in 4096 units per tile; homeX/Y/Z hold where the current shot started.
     */
    public Body ball;

    /**
     * Requests a full repaint; paint clears it, and without it paintWorld redraws only around the
     * ball.
     */
    public boolean redraw;
    /**
     * Pause overlay flag: update does nothing while it is set and keyPressed routes keys to the
     * menu.
     */
    public boolean startScreen = true;
    /**
     * Save prompt flag, set by Exit on the pause overlay.
     */
    public boolean saveDialog = false;

    /**
     * 0 pans the camera, 1 aims, 2 charges power, 3 the ball is rolling, 4 the hole is finished.
     */
    public int state;

    // Hole definition
    public int width;
    public int height;
    public int holeNumber;
    /**
     * displayHole - 1; picks the tee arrow frame and is passed to recordStroke.
     */
    public int holeIndex;
    public int displayHole; // Hole number to display
    /**
     * Counts swings plus one per water hazard; load resets it.
     */
    public int strokes;
    public int par;
    public int layer;
    /**
     * Aim direction in 512 steps per full turn, kept within 0..511.
     */
    public int angle;
    /**
     * End point of the aim line in world units, set by setState(1) and turnCamera from the ball
     * and angle.
     */
    public int targetX, targetY;
    /**
     * 0 when idle; the first charge step sets it to 160 and later steps grow it until release or
     * 4096.
     */
    public int power;
    public int startX, startY, startZ;
    /**
     * Projected point that paint places at the centre of the 176x208 view.
     */
    public int cameraX, cameraY;
    public int outsideTile; // Out-of-range map access gets this
    // Tile bounds the camera may move within
    int minTileY, maxTileY;
    /**
     * Inclusive; isInside converts a camera point to tile coordinates and tests it against these,
     * and rotateView mirrors them, swapping min with max.
     */
    int minTileX, maxTileX;

    /**
     * Highest tile height in layer 0 (0-7); paintWorld pads its tile range by it so raised tiles
     * below the view still get drawn.
     */
    int maxHeight;

    /**
     * Indexed [layer][i]: x in bits 0-6, y in 7-13, facing in 14-15, exit x in 16-23 and exit y in
     * 24-31. Layer 1 holds mirrored copies with the facing turned by 2.
     */
    public int[][] teleporters;
    // Facing value -> exit position
    int[] exitDx = new int[]{ 2048, 2696, 2048, 1400 };
    /**
     * 2048 is the tile centre, so each exit sits 648 units off centre towards the side its facing
     * names, e.g. facing 0 places the ball at y offset 2696.
     */
    int[] exitDy = new int[]{ 2696, 2048, 1400, 2048 };
    // Facing value -> entry slide
    int[] slideDx = new int[]{ 0, -256, 0, 256 };
    /**
     * Per unit of force; moveBall multiplies these by the height drop from entrance to exit, so a
     * drop of 3 with facing 1 gives velocityX -768 before jitter.
     */
    int[] slideDy = new int[]{ -256, 0, 256, 0 };
    // Packed hazard tile x, y and neighbour flags
    public int[][] hazards;
    // Packed decoration tile x, y and decoration type
    public int[][] decorations;

    /**
     * Loads the hole straight away, so the stream must be positioned at a hole record.
     */
    public HoleScreen(MiniGolf game, int holeNumber, DataInputStream in) throws IOException
    {
        super(game.canvas, null, null, null, -1);
        this.game = game;
        this.holeNumber = holeNumber;
        // Load hole from data file
        load(in);
    }

    /**
     * Reads one hole record in this order: bytes for display number, width, height, par, hole
     * column and row, tee column and row, minTileY, minTileX, maxTileY and maxTileX; ints for
     * start x, y, z, angle and outside tile; width*height tile bytes column by column; then
     * counted lists of teleporters, hazards and decorations. It fills the mirrored layer 1
     * alongside layer 0, derives walls and corners for both, places the ball and enters state 0.
     */
    public void load(DataInputStream in) throws IOException
    {
        displayHole = in.readByte();
        holeIndex = displayHole - 1;
        strokes = 0;
        tileMap = null;
        layer = 0;
        cameraX = 0;
        cameraY = 0;

        // A new hole starts on the pause overlay with a full repaint pending.
        redraw = true;
        startScreen = true;
        saveDialog = false;

        for(int i = 0; i < 16; ++i)
            keyHeldTicks[i] = -1;

        width = in.readByte();
        height = in.readByte();
        par = in.readByte();
        holeCol = in.readByte();
        holeRow = in.readByte();
        teeCol = in.readByte();
        teeRow = in.readByte();
        minTileY = in.readByte();
        minTileX = in.readByte();
        maxTileY = in.readByte();
        maxTileX = in.readByte();
        startX = in.readInt();
        startY = in.readInt();
        startZ = in.readInt();
        angle = in.readInt();
        outsideTile = in.readInt();
        // Layer 0 is the map as stored, layer 1 the same map turned 180 degrees.
        tileMap = new short[2][width][height];
        maxHeight = 0;

        // Tiles
        for(int y, x = 0; x < width; ++x)
        {
            for(y = 0; y < height; ++y)
            {
                int i = x, j = y;
                byte tile = in.readByte();
                tileMap[0][i][j] = (short)tile;
                // Height is bits 2-4, so maxHeight ends within 0..7.
                if(((tileMap[0][i][j] >>> 2) & 7) > maxHeight)
                    maxHeight = (tileMap[0][i][j] >>> 2) & 7;

                // Cell (x, y) of layer 0 lands at (width-1-x, height-1-y) in layer 1.
                int mirror = width - 1 - i, flip = height - 1 - j;
                // Non-zero types get their facing turned by 2, e.g. facing 1 becomes 3, so a slope
                // still falls the same way on the turned map; type 0 keeps bits 5-7 as they are
                // because there they select a surface variant.
                if((tile & 3) != 0)
                    tileMap[1][mirror][flip] = (short)((tile & 3) | ((((((tile >>> 5) & 3) + 2) & 3) << 5)) | (((tile >>> 2) & 7) << 2));
                else
                    tileMap[1][mirror][flip] = (short)((tile & 3) | (byte)((((tile >>> 5) & 7) & 7) << 5) | (((tile >>> 2) & 7) << 2));
            }
        }

        // Edges between tiles of different type or height
        for(int y, x = 0; x < width; ++x)
        {
            for(y = 0; y < height; ++y)
            {
                for(int i = 0; i < 2; ++i)
                {
                    // Edges are computed only after both layers are filled, because tileAt reads
                    // neighbours anywhere in the map and returns outsideTile past its edge.
                    int tile = tileAt(x, y, i);
                    int type = tile & 3;
                    for(int j = 0; j < 4; ++j)
                    {
                        // Edge height of this tile on side j in half steps: flat tiles give
                        // 2*height, while a type 2 tile gives 2*height-2 on its facing side,
                        // 2*height-1 on its flanks and 2*height opposite. For height 3 and facing
                        // 0, side 0 gives 4, sides 1 and 3 give 5 and side 2 gives 6.
                        int h = ((tile & 3) != 0 && (tile & 3) != 1 && (tile & 3) != 3 && ((tile >>> 5) & 3) != ((j + 2) & 3)) ? (((tile >>> 5) & 3) == j ? ((((tile >>> 2) & 7) << 1) - 2) : ((((tile >>> 2) & 7) << 1) - 1)) : (((tile >>> 2) & 7) << 1);
                        int adjacent = tileAt(x + dirDx[j], y + dirDy[j], i);
                        // The neighbour's edge height on its side facing back towards this tile,
                        // worked out the same way; ((j + 2) & 3) + 2 & 3 evaluates as (((j + 2) &
                        // 3) + 2) & 3, which equals j.
                        int lh = ((adjacent & 3) != 0 && (adjacent & 3) != 1 && (adjacent & 3) != 3 && ((adjacent >>> 5) & 3) != (((j + 2) & 3) + 2 & 3)) ? (((adjacent >>> 5) & 3) == ((j + 2) & 3) ? ((((adjacent >>> 2) & 7) << 1) - 2) : ((((adjacent >>> 2) & 7) << 1) - 1)) : (((adjacent >>> 2) & 7) << 1);
                        // Wall bit 8 + j is set where a type 0 tile meets a non-zero type or the
                        // two edge heights differ; this pass sets no wall bits on type 3 tiles.
                        if(type != 3 && ((type == 0 && (adjacent & 3) != 0) || (type != 0 && (adjacent & 3) == 0) || (h != lh)))
                            tileMap[i][x][y] |= (1 << (8 + j));
                    }
                }
            }
        }

        // Corners
        for(int y, x = 0; x < width; ++x)
        {
            for(y = 0; y < height; ++y)
            {
                for(int i = 0; i < 2; ++i)
                {
                    int tile = tileAt(x, y, i);
                    // Wall bits come from the pass above; this pass reads tiles that it has
                    // already rewritten earlier in the same scan.
                    int walls = (tile >>> 8) & 15;
                    int type = tile & 3;
                    for(int j = 0; j < 4; ++j)
                    {
                        int h = ((tile & 3) != 0 && (tile & 3) != 1 && (tile & 3) != 3 && ((tile >>> 5) & 3) != ((j + 2) & 3)) ? (((tile >>> 5) & 3) == j ? ((((tile >>> 2) & 7) << 1) - 2) : ((((tile >>> 2) & 7) << 1) - 1)) : (((tile >>> 2) & 7) << 1);
                        // The neighbour diagonally across corner j, between side j and side (j +
                        // 3) & 3.
                        int adjacent = tileAt(x + dirDx[j + 4], y + dirDy[j + 4], i);
                        int alsoWalls = (adjacent >>> 8) & 15;
                        // A corner is marked when the diagonal neighbour has wall bit (j + 2) & 3
                        // while this tile lacks wall bit j, or has wall bit (j + 1) & 3 while this
                        // tile lacks wall bit (j + 3) & 3.
                        if(((alsoWalls & 1 << ((j + 2) & 3)) != 0 && (walls & 1 << ((j + 0) & 3)) == 0)
                           || ((alsoWalls & 1 << ((j + 1) & 3)) != 0 && (walls & 1 << ((j + 3) & 3)) == 0))
                        {
                            int tile0 = tileAt(x + dirDx[j], y + dirDy[j], i);
                            int tile3 = tileAt(x + dirDx[(j + 3) & 3], y + dirDy[(j + 3) & 3], i);
                            // If both side neighbours of the corner are type 3 tiles with no
                            // corner bits, this tile is rewritten as a type 3 tile with facing j,
                            // its old height and only corner bit j, which drops its walls;
                            // otherwise a tile that is not type 3 just gains corner bit 12 + j.
                            if((tile0 & 3) == 3 && ((tile0 >>> 12) & 15) == 0 && (tile3 & 3) == 3 && ((tile3 >>> 12) & 15) == 0)
                            {
                                // Keep the height before the tile is cleared.
                                int hg = (tileMap[i][x][y] >>> 2) & 7;
                                tileMap[i][x][y] = 0;
                                tileMap[i][x][y] |= 3;
                                tileMap[i][x][y] |= (j << 5);
                                tileMap[i][x][y] |= (hg << 2);
                                tileMap[i][x][y] |= (1 << (12 + j));
                            }
                            else if(type != 3)
                                tileMap[i][x][y] |= (1 << (12 + j));
                        }
                    }
                }
            }
        }

        // Teleporters
        byte count = in.readByte();
        // The count is a signed byte, so a list holds at most 127 entries.
        teleporters = new int[2][count];
        for(int x, y, pos, facing, flipFacing, i = 0; i < count; ++i)
        {
            pos = in.readInt();
            teleporters[0][i] = pos;

            // The entry uses 7 bits per coordinate and the exit 8 bits per coordinate.
            x = pos & 127;
            y = (pos >>> 7) & 127;
            int exitX = (pos >>> 16) & 255;
            int exitY = (pos >>> 24) & 255;
            facing = (pos >>> 14) & 3;

            // Bit 7 marks both ends in each layer; moveBall and paintWorld tell teleporter ends
            // from hazards by searching these lists.
            tileMap[0][x][y] |= (1 << 7);
            tileMap[0][exitX][exitY] |= (1 << 7);

            x = width - 1 - x;
            y = height - 1 - y;
            exitX = width - 1 - exitX;
            exitY = height - 1 - exitY;
            // The facing turns by 2 along with the map, e.g. 0 becomes 2.
            flipFacing = (facing + 2) & 3;
            pos = (x | (y << 7) | (exitX << 16) | (exitY << 24) | (flipFacing << 14));
            teleporters[1][i] = pos;
            tileMap[1][x][y] |= (1 << 7);
            tileMap[1][exitX][exitY] |= (1 << 7);
        }

        // Hazards
        byte hazardCount = in.readByte();
        // Hazard entries hold x in bits 0-7 and y in bits 8-15; neighbour flags are added from bit
        // 16 below.
        hazards = new int[2][hazardCount];
        for(int x, y, pos, i = 0; i < hazardCount; ++i)
        {
            pos = in.readInt();
            hazards[0][i] = pos;

            x = pos & 255;
            y = (pos >>> 8) & 255;

            // Hazard tiles carry bit 7 just like teleporter ends.
            tileMap[0][x][y] |= (1 << 7);

            x = width - 1 - x;
            y = height - 1 - y;
            // Only x and y go into the mirrored entry; flags are added next for both layers.
            pos = (x | (y << 8));
            hazards[1][i] = pos;
            tileMap[1][x][y] |= (1 << 7);
        }
        // Record which neighbouring tiles are also hazards
        for(int i = 0; i < hazardCount; ++i)
        {
            // Each layer is scanned in its own coordinates: side1 is set when another hazard sits
            // at x + 1 and side2 when one sits at y - 1.
            for(int side1 = 0, side2 = 0, x, y, j = 0; j < 2; ++j)
            {
                side1 = side2 = 0;
                x = hazards[j][i] & 255;
                y = (hazards[j][i] >>> 8) & 255;
                int[] side = hazards[j];
                for(int k = 0; k < side.length; ++k)
                {
                    if((x + 1) == (side[k] & 255) && y == ((side[k] >>> 8) & 255))
                    {
                        side1 = 1;
                        continue;
                    }
                    if(x == (side[k] & 255) && (y - 1) == ((side[k] >>> 8) & 255))
                    {
                        side2 = 1;
                        continue;
                    }
                }
                // The flags become a waterSprites index: both neighbours give 0, only x + 1 gives
                // 1, only y - 1 gives 2, neither gives 3. Since layer 1 is mirrored, a tile's
                // flags can differ between the layers.
                if(side1 != 0 && side2 != 0)
                    hazards[j][i] |= 0 << 16;
                else if(side1 != 0)
                    hazards[j][i] |= (1 << 16);
                else if(side2 != 0)
                    hazards[j][i] |= (2 << 16);
                else
                    hazards[j][i] |= (3 << 16);
            }
        }

        byte decorationCount = in.readByte();
        decorations = new int[2][decorationCount];
        // Decoration entries hold x in bits 0-7, y in bits 8-15 and the type in bits 16-23; the
        // mirrored copy keeps the type.
        for(int x, y, type, pos, i = 0; i < decorationCount; ++i)
        {
            pos = in.readInt();
            decorations[0][i] = pos;

            x = pos & 255;
            y = (pos >>> 8) & 255;
            type = (pos >>> 16) & 255;

            x = width - 1 - x;
            y = height - 1 - y;
            pos = (x | (y << 8) | (type << 16));
            decorations[1][i] = pos;
        }

        // Rounds the angle to the nearest of 8 sectors of 64 steps: angle 100 gives 132 / 64 = 2,
        // and angle 500 gives 532 / 64 = 8, which & 7 folds to 0.
        angleIndex = ((angle + 32) / 64) & 7;
        // The ball starts at the stored start position with home fields set only when aiming
        // begins.
        ball = new Body(startX, startY, startZ);
        setState(0);
        frame = 0;
    }

    public void onExit()
    {
        // Ends the loop started in onEnter.
        stopLoop();
    }

    public void onEnter()
    {
        // Centres the camera on the ball's projection: a ball at (10240, 6144, 0) gives 40 + 24 =
        // 64 across and 12 - 20 = -8 down. Entering also clears the pause overlay that load sets.
        startLoop(50);
        cameraX = (ball.x >> 8) + (ball.y >> 8);
        cameraY = (ball.y >> 9) - (ball.x >> 9) - ball.z;
        startScreen = false;
        redraw = true;
    }

    /**
     * Acts on held keys or the moving ball according to state; keyPressed calls it with cycles 0,
     * which halves the pan step, and nothing happens while the pause overlay is up.
     */
    public void update(int cycles)
    {
        if(startScreen)
            return;
        switch(state)
        {
        case 0:
        {
            int panX = 0, panY = 0;

            // A released slot is -1 and -1 & 15 is 15, so only held keys pan: on the press (count
            // 0) and then every 16 counts while held, at counts 16, 32 and so on.
            if(((keyHeldTicks[0] & 15) == 0))
            {
                panX -= 2;
            }
            if(keyHeldTicks[0] != -1)
                ++keyHeldTicks[0];

            if(((keyHeldTicks[1] & 15) == 0))
            {
                panX += 2;
            }
            if(keyHeldTicks[1] != -1)
                ++keyHeldTicks[1];

            if(((keyHeldTicks[2] & 15) == 0))
            {
                panY -= 2;
            }
            if(keyHeldTicks[2] != -1)
                ++keyHeldTicks[2];

            if(((keyHeldTicks[3] & 15) == 0))
            {
                panY += 2;
            }
            if(keyHeldTicks[3] != -1)
                ++keyHeldTicks[3];

            // Keys 1, 3, 7 and 9 pan 2 across and 1 up or down per unit, matching the 2:1 slope of
            // the tile grid.
            if(((keyHeldTicks[11] & 15) == 0))
            {
                panX -= 2;
                panY -= 1;
            }
            if(keyHeldTicks[11] != -1)
                ++keyHeldTicks[11];

            if(((keyHeldTicks[12] & 15) == 0))
            {
                panX += 2;
                panY -= 1;
            }
            if(keyHeldTicks[12] != -1)
                ++keyHeldTicks[12];

            if(((keyHeldTicks[13] & 15) == 0))
            {
                panY += 1;
                panX -= 2;
            }
            if(keyHeldTicks[13] != -1)
                ++keyHeldTicks[13];

            if(((keyHeldTicks[14] & 15) == 0))
            {
                panY += 1;
                panX += 2;
            }
            if(keyHeldTicks[14] != -1)
                ++keyHeldTicks[14];

            if(panX != 0 || panY != 0)
            {
                // One unit of pan is 16 pixels on a key press and 32 on other updates, so LEFT
                // moves the camera 32 then 64 pixels.
                if(cycles == 0)
                    panCamera(16 * panX, 16 * panY);
                else
                    panCamera(32 * panX, 32 * panY);
                // The camera moved, so the whole view is redrawn at once.
                redraw = true;
                ((Canvas)display).repaint(0, 0, 176, 208);
                ((Canvas)display).serviceRepaints();
            }
            break;
        }
        case 1:
        {
            // A local delta that hides the field: RIGHT and LEFT turn by 4, UP and DOWN by 1, out
            // of 512 steps per turn.
            int angle = 0;
            // (count & 8) == 0 holds for counts 0 to 7 but not for -1, so a held key left at 0 by
            // setKeyState turns the aim on every update; the increment only moves counts already
            // between 1 and 7.
            if(((keyHeldTicks[4] & 8) == 0))
                angle += 4;
            if(keyHeldTicks[4] > 0 && keyHeldTicks[4] < 8)
                ++keyHeldTicks[4];
            if(((keyHeldTicks[5] & 8) == 0))
                angle += 1;
            if(keyHeldTicks[5] > 0 && keyHeldTicks[5] < 8)
                ++keyHeldTicks[5];
            if(((keyHeldTicks[6] & 8) == 0))
                angle -= 4;
            if(keyHeldTicks[6] > 0 && keyHeldTicks[6] < 8)
                ++keyHeldTicks[6];
            if(((keyHeldTicks[7] & 8) == 0))
                angle -= 1;
            if(keyHeldTicks[7] > 0 && keyHeldTicks[7] < 8)
                ++keyHeldTicks[7];

            if(angle != 0)
                turnCamera(angle);
            break;
        }
        case 2:
            // Once a FIRE press has started charging, power grows on every update until FIRE is
            // released or the cap swings.
            if(power != 0)
                chargePower();
            break;
        case 3:
            moveBall();
            break;
        default:
            break;
        }
    }

    public void rotateView()
    {
        // Switches to the other layer and mirrors every stored position to match: world values map
        // v to size*4096 - 1 - v and tile values t to size - 1 - t. With width 10, ball.x 10240
        // (tile 2) becomes 30719 (tile 7).
        layer = (layer + 1) & 1;

        int mapWidth = width * 4096, mapHeight = height * 4096;

        // Flip all positions in the map
        ball.x = mapWidth - 1 - ball.x;
        ball.y = mapHeight - 1 - ball.y;
        ball.homeX = mapWidth - 1 - ball.homeX;
        ball.homeY = mapHeight - 1 - ball.homeY;
        targetX = mapWidth - 1 - targetX;
        targetY = mapHeight - 1 - targetY;
        holeCol = width - 1 - holeCol;
        holeRow = height - 1 - holeRow;
        teeCol = width - 1 - teeCol;
        teeRow = height - 1 - teeRow;
        // Undoes the projection, ignoring z, to find the world point under the camera: x = 128 *
        // (cx - 2 * cy) and y = 128 * (cx + 2 * cy); that point is mirrored and projected back
        // with z 0.
        int realCameraX = 128 * (cameraX - 2 * cameraY);
        int realCameraY = 128 * (cameraX + 2 * cameraY);
        int flipCameraX = mapWidth - 1 - realCameraX, flipCameraY = mapHeight - 1 - realCameraY;
        int flipCameraZ = 0;
        cameraX = (flipCameraX >> 8) + (flipCameraY >> 8);
        cameraY = (flipCameraY >> 9) - (flipCameraX >> 9) - flipCameraZ;
        // Half a turn, 256 of 512 steps, keeps the aim pointing at the same spot on the turned
        // map.
        angle = (angle + 256) % 512;
        angleIndex = ((angle + 32) / 64) & 7;
        // Mirroring turns the inclusive range [min, max] into [size-1-max, size-1-min].
        int minX = 0, maxX = 0;
        minX = width - 1 - maxTileX;
        maxX = width - 1 - minTileX;
        minTileX = minX;
        maxTileX = maxX;
        minX = height - 1 - maxTileY;
        maxX = height - 1 - minTileY;
        minTileY = minX;
        maxTileY = maxX;

        redraw = true;
        ((Canvas)display).repaint(0, 0, 176, 208);
        ((Canvas)display).serviceRepaints();
    }

    public void panCamera(int x, int y)
    {
        // Moves by (x, y) pixels when isInside allows it; otherwise it tries a slide that keeps
        // one tile coordinate fixed. A vertical pan tries (y, y/2) then (-y, y/2), a horizontal
        // one (x, x/2) then (x, -x/2); a diagonal pan only tries the vertical slides, and if none
        // fits the camera stays put.
        if(isInside(cameraX + x, cameraY + y))
        {
            cameraX += x;
            cameraY += y;
            return;
        }

        if(y != 0)
        {
            int x2 = y;
            int y2 = y / 2;
            if(isInside(cameraX + x2, cameraY + y2))
            {
                cameraX += x2;
                cameraY += y2;
            }
            else if(isInside(cameraX - x2, cameraY + y2))
            {
                cameraX -= x2;
                cameraY += y2;
            }
        }
        else if(x != 0)
        {
            int x2 = x / 2;
            int y2 = x2;
            if(isInside(cameraX + x, cameraY + y2))
            {
                cameraX += x;
                cameraY += y2;
            }
            else if(isInside(cameraX + x, cameraY - y2))
            {
                cameraX += x;
                cameraY -= y2;
            }
        }
    }

    public boolean isInside(int x, int y)
    {
        // Inverts the projection to tile coordinates, e.g. camera point (64, 0) gives tile (2, 2);
        // integer division truncates toward zero, so points slightly below 0 still map to tile 0.
        int tileX = (x - 2 * y) / 32, tileY = (x + 2 * y) / 32;
        return tileX >= minTileX && tileX <= maxTileX && tileY >= minTileY && tileY <= maxTileY;
    }

    public void turnCamera(int angle)
    {
        // Adding 512 keeps the sum positive for any delta above -512, so % yields 0..511.
        this.angle = (this.angle + angle + 512) % 512;
        // The target is the ball position plus the MathUtil cosine and sine of the angle scaled by
        // 7400 and divided by 128.
        targetX = ball.x + (7400 * MathUtil.cosine(this.angle) / 128);
        targetY = ball.y + (7400 * MathUtil.sine(this.angle) / 128);
        ((Canvas)display).repaint(0, 0, 176, 208);
    }

    public void chargePower()
    {
        // Power grows geometrically: the first step jumps to 160 and later ones add 32 plus a
        // sixteenth, giving 160, 202, 246, 293 and so on.
        if(power < 160)
        {
            power = 160;
        }
        else
        {
            power += 32 + (power / 16);
        }
        // The bar reaches 48 pixels at 4096; power 2048 gives 24.
        powerMeter.tile.width = ((power) * 48) / 4096;
        ((Canvas)display).repaint(0, 0, 176, 208);
        ((Canvas)display).serviceRepaints();
        // Reaching 4096 or more swings at once while FIRE is still held.
        if(power >= 4096)
            swing();
    }

    public void swing()
    {
        // Launches along angle with speed proportional to power, never less than 160, counts the
        // stroke and enters state 3; power and meter reset so the next charge starts empty.
        if(power < 160)
            power = 160;
        ball.velocityX = power * MathUtil.cosine(angle) / 128;
        ball.velocityY = power * MathUtil.sine(angle) / 128;
        setState(3);
        ++strokes;
        viewMode = 0;
        sinkSound.play2(1);
        redraw = true;
        power = 0;
        powerMeter.tile.width = 0;
    }

    /**
     * Runs one movement step in state 3: it handles the hole and teleporter entrances, then calls
     * moveBouncing inside the current tile's bounds until remainingX/Y are both zero, applying
     * walls, slopes, hazards and friction, and finally makes the camera follow. A ball at rest
     * returns play to state 0; a hidden ball ends the hole in state 4.
     */
    public synchronized void moveBall()
    {
        // The ball was hidden on an earlier call when it dropped, so the cup sound and state 4
        // come one step later.
        if(ball.hidden)
        {
            cupSound.play2(1);
            ((Canvas)display).serviceRepaints();
            setState(4);
        }
        else if(ball.isMoving())
        {
            // The travel budget for this step starts equal to the full velocity.
            ball.remainingX = ball.velocityX;
            ball.remainingY = ball.velocityY;

            int tileX = ball.x / 4096, tileY = ball.y / 4096;
            short bottomTile = tileMap[layer][tileX][tileY];
            // Bit 7 on a type 1 tile marks a teleporter end or a hazard; only an entry whose
            // entrance cell matches counts here, so exits and hazards are passed over.
            boolean isTeleporterTop = ((bottomTile >>> 7) & 1) == 1 && (bottomTile & 3) == 1;
            boolean foundTeleporterBottom = false;
            int teleporterBottom = 0;
            if(isTeleporterTop)
            {
                for(int i = 0; i < teleporters[layer].length; ++i)
                {
                    if((teleporters[layer][i] & 127) == tileX && ((teleporters[layer][i] >>> 7) & 127) == tileY)
                    {
                        foundTeleporterBottom = true;
                        teleporterBottom = teleporters[layer][i];
                        break;
                    }
                }
            }

            if(tileX == holeCol && tileY == holeRow)
            {
                // The ball drops only if bounceOffCircle returns true; it is then snapped to the
                // tile centre with a repaint before and after, and hidden.
                if(ball.bounceOffCircle(tileX, tileY))
                {
                    ((Canvas)display).repaint(0, 0, 176, 208);
                    ((Canvas)display).serviceRepaints();
                    ball.x = tileX * 4096 + (4096 / 2);
                    ball.y = tileY * 4096 + (4096 / 2);
                    ((Canvas)display).repaint(0, 0, 176, 208);
                    ((Canvas)display).serviceRepaints();
                    ball.hidden = true;
                }
            }
            else if(foundTeleporterBottom && ball.bounceOffCircle(tileX, tileY))
            {
                // Teleporting snaps the ball to the entrance centre, repaints, then moves it
                // beside the exit centre on its facing side and pushes it with slideDx/slideDy
                // scaled by the height drop.
                int facing = (teleporterBottom >>> 14) & 3;
                int exitX = (teleporterBottom >>> 16) & 255, exitY = (teleporterBottom >>> 24) & 255;

                ((Canvas)display).repaint(0, 0, 176, 208);
                ((Canvas)display).serviceRepaints();
                ball.x = tileX * 4096 + (4096 / 2);
                ball.y = tileY * 4096 + (4096 / 2);

                ((Canvas)display).repaint(0, 0, 176, 208);
                ((Canvas)display).serviceRepaints();
                ball.x = exitX * 4096 + exitDx[facing];
                ball.y = exitY * 4096 + exitDy[facing];
                // Entrance height 4 and exit height 1 give force 3; equal heights or a climb give
                // 1.
                int force = ((tileMap[layer][tileX][tileY] >>> 2) & 7) - ((tileMap[layer][exitX][exitY] >>> 2) & 7);
                if(force <= 1)
                    force = 1;
                ball.velocityX = force * slideDx[facing];
                ball.velocityY = force * slideDy[facing];
                // Jitter from MathUtil.randomRange(-128, 128) goes only on the component the push
                // uses; the other stays 0.
                if(ball.velocityX != 0)
                    ball.velocityX += MathUtil.randomRange(-128, 128);
                if(ball.velocityY != 0)
                    ball.velocityY += MathUtil.randomRange(-128, 128);
                // Refresh the budget so the loop below moves the ball on from the exit.
                ball.remainingX = ball.velocityX;
                ball.remainingY = ball.velocityY;
                ball.rotate(MathUtil.randomRange(-16, 16));
                redraw = true;
            }

            // Each pass works in the tile the ball occupies at that moment, so travel that crosses
            // a tile edge carries on in the next tile on the following pass.
            for(int newX, newY; true; )
            {
                if(ball.remainingX == 0 && ball.remainingY == 0)
                    break;
                newX = ball.x / 4096;
                newY = ball.y / 4096;
                short tile = tileMap[layer][newX][newY];
                int type = tile & 3;

                // Bounds span the whole tile, widened by one unit on the low side, so tile 2 runs
                // from 8191 to 12288.
                int bounds1X = newX * 4096, bounds1Y = newY * 4096;
                int bounds2X = newX * 4096 + 4096, bounds2Y = newY * 4096 + 4096;
                bounds1X -= 1;
                bounds1Y -= 1;
                int heightTile = (tile >>> 2) & 7;
                int borders = 0;

                // Wall and corner bits pull the bounds inside the tile; every wall uses the same
                // inset of 1400 units, about a third of a tile.
                int convex = ((tile >>> 12) & 15);
                int concave = ((tile >>> 8) & 15);
                // Bounds correction
                if(concave > 0 || convex > 0)
                {
                    int diagonal = 0;
                    // On a corner tile that is not type 3, the ball's position picks a strip:
                    // within 1400 of the low y edge (diagonal 4), the high y edge (1), the low x
                    // edge (8) or the high x edge (2); in the centre square all four bounds move
                    // in by 1400.
                    if(type != 3 && convex > 0)
                    {
                        if(newY * 4096 + 1400 >= ball.y)
                        {
                            diagonal = 4;
                            bounds2Y = newY * 4096 + 1400 + 1;
                        }
                        else if(bounds2Y - 1 - 1400 <= ball.y)
                        {
                            diagonal = 1;
                            bounds1Y = bounds2Y - 1 - 1400 - 1;
                        }
                        else if(newX * 4096 + 1400 >= ball.x)
                        {
                            diagonal = 8;
                            bounds2X = newX * 4096 + 1400 + 1;
                        }
                        else if(bounds2X - 1 - 1400 <= ball.x)
                        {
                            diagonal = 2;
                            bounds1X = bounds2X - 1 - 1400 - 1;
                        }
                        else
                        {
                            bounds1Y = newY * 4096 + 1400;
                            bounds1X = newX * 4096 + 1400;
                            bounds2Y = bounds2Y - 1 - 1400;
                            bounds2X = bounds2X - 1 - 1400;
                        }
                    }

                    // Find the closest boundary we're headed for or already beyond
                    if(diagonal != 1 && ((concave & 4) == 4)
                       || diagonal == 8 && !((concave & 8) == 8) && ((convex & 8) == 8)
                       || diagonal == 2 && !((concave & 2) == 2) && ((convex & 4) == 4))
                    {
                        // Each wall bit moves its bound in by 1400: bit 4 (the -y side) raises
                        // bounds1Y unless the ball is in the high-y strip, and a corner bit also
                        // closes the ball's strip when the side it lies on has no wall. borders
                        // collects the walled sides for moveBouncing.
                        bounds1Y = newY * 4096 + 1400;
                        borders |= 4;
                    }
                    if(diagonal != 2 && ((concave & 8) == 8)
                       || diagonal == 1 && !((concave & 1) == 1) && ((convex & 1) == 1)
                       || diagonal == 4 && !((concave & 4) == 4) && ((convex & 8) == 8))
                    {
                        bounds1X = newX * 4096 + 1400;
                        borders |= 8;
                    }
                    if(diagonal != 4 && ((concave & 1) == 1)
                       || diagonal == 8 && !((concave & 8) == 8) && ((convex & 1) == 1)
                       || diagonal == 2 && !((concave & 2) == 2) && ((convex & 2) == 2))
                    {
                        // Bit 1 is the +y side, so bounds2Y drops to 4096 - 1 - 1400, which is
                        // 2695 above the tile's low edge.
                        bounds2Y = newY * 4096 + 4096 - 1 - 1400;
                        borders |= 1;
                    }
                    if(diagonal != 8 && ((concave & 2) == 2)
                       || diagonal == 1 && !((concave & 1) == 1) && ((convex & 2) == 2)
                       || diagonal == 4 && !((concave & 4) == 4) && ((convex & 4) == 4))
                    {
                        bounds2X = newX * 4096 + 4096 - 1 - 1400;
                        borders |= 2;
                    }
                }

                // A flagged type 1 tile found in this layer's hazard list is water: the ball
                // stops, a penalty stroke is added and the ball returns to the home position where
                // the shot began.
                if(((tile >>> 7) & 1) == 1
                   && (tile & 3) == 1)
                {
                    boolean foundTeleporter = false;
                    for(int i = 0; i < hazards[layer].length; ++i)
                    {
                        if((hazards[layer][i] & 255) == newX && ((hazards[layer][i] >>> 8) & 255) == newY)
                        {
                            foundTeleporter = true;
                            break;
                        }
                    }
                    if(foundTeleporter)
                    {
                        ball.velocityX = 0;
                        ball.velocityY = 0;
                        ball.remainingX = 0;
                        ball.remainingY = 0;
                        redraw = true;
                        waterHazard = true;
                        hitSound.play2(1);
                        ++strokes;
                        ((Canvas)display).repaint(0, 0, 176, 208);
                        ((Canvas)display).serviceRepaints();
                        ball.x = ball.homeX;
                        ball.y = ball.homeY;
                        ball.z = ball.homeZ;
                        // These are the same 72 and 88 pixel limits that clampCamera(16) enforces,
                        // so the camera only moves when the home position would be off them.
                        if(MathUtil.absLong((ball.x >> 8) + (ball.y >> 8) - cameraX) > 72
                           || MathUtil.absLong((ball.y >> 9) - (ball.x >> 9) - ball.z - cameraY) > 88)
                        {
                            clampCamera(16);
                            redraw = true;
                        }
                        ((Canvas)display).repaint(0, 0, 176, 208);
                        ((Canvas)display).serviceRepaints();
                        // Returning skips the rest of the step; the repaints above already show
                        // the reset ball.
                        return;
                    }
                }

                // Find the edge(s) we're approaching or hitting
                ball.moveBouncing(bounds1Y, bounds1X, bounds2Y, bounds2X, tile, borders);
                // Type 2 tiles push the ball towards their facing on every pass, adding 64 for
                // facings 0 and 1 and subtracting 96 for 2 and 3, and set z from the position in
                // the tile so it falls by 8 across one tile.
                if(type == 2)
                {
                    // Offsets in the tile are shifted by 256 (4096 / 16), so at the far edge,
                    // offset 3840, the value is 4096 and z has dropped a full 8.
                    int x = (ball.x - (newX * 4096)) + (4096 / 16), y = (ball.y - (newY * 4096)) + (4096 / 16);
                    switch((tile >>> 5) & 3)
                    {
                        case 0:
                            ball.velocityY += (4096 / (4 * 16));
                            // A velocity that cancels to zero is nudged to 1 in the push direction
                            // so the ball keeps sliding.
                            if(ball.velocityY == 0)
                                ball.velocityY = 1;
                            ball.z = ((heightTile) * 8) - (y * 8) / 4096;
                            // continue skips damping and the stop test, so a ball on a slope is
                            // never stopped here.
                            continue;
                        case 1:
                            ball.velocityX += (4096 / (4 * 16));
                            if(ball.velocityX == 0)
                                ball.velocityX = 1;
                            ball.z = ((heightTile) * 8) - (x * 8) / 4096;
                            continue;
                        case 2:
                            ball.velocityY -= 96;
                            if(ball.velocityY == 0)
                                ball.velocityY = -1;
                            ball.z = ((heightTile) * 8) - (8 - (y * 8) / 4096);
                            continue;
                        case 3:
                            ball.velocityX -= 96;
                            if(ball.velocityX == 0)
                                ball.velocityX = -1;
                            ball.z = ((heightTile) * 8) - (8 - (x * 8) / 4096);
                            continue;
                        default:
                            continue;
                    }
                }
                else
                {
                    // Flat tiles set z to 8 per height step.
                    ball.z = (heightTile) * 8;
                }

                // Damping only happens once this pass used up the travel budget.
                if(ball.remainingX == 0 && ball.remainingY == 0)
                    ball.dampen(5);

                // Stops the ball when its speed drops below 64: velocities 50 and 30 give 2500 +
                // 900 = 3400, under 4096.
                if((ball.velocityX < 64 || ball.velocityY < 64)
                   && ball.velocityX * ball.velocityX + ball.velocityY * ball.velocityY < 64 * 64)
                {
                    ball.velocityX = 0;
                    ball.velocityY = 0;
                }
            }

            // The camera re-centres on the ball when its projection is more than 72 pixels across
            // or 88 down from the view centre, 16 inside the view's half sizes of 88 and 104.
            if(MathUtil.absLong((ball.x >> 8) + (ball.y >> 8) - cameraX) > 72
               || MathUtil.absLong((ball.y >> 9) - (ball.x >> 9) - ball.z - cameraY) > 88)
            {
                int deltaX = (ball.x >> 8) + (ball.y >> 8) - cameraX,
                      deltaY = (ball.y >> 9) - (ball.x >> 9) - ball.z - cameraY;
                cameraX += deltaX;
                cameraY += deltaY;
                redraw = true;
            }
        }
        else
        {
            // At rest, play returns to camera mode with the camera kept within 24 pixels across
            // and 40 down of the ball (88 - 64 and 104 - 64).
            setState(0);
            clampCamera(64);
        }
        ((Canvas)display).repaint(0, 0, 176, 208);
        ((Canvas)display).serviceRepaints();
    }

    public int tileAt(int x, int y, int l)
    {
        // Neighbour tests at the map border need no range checks because they all go through here.
        if(x < 0 || x > (width - 1) || y < 0 || y > (height - 1))
            return outsideTile;
        return tileMap[(int)l][(int)x][(int)y];
    }

    public void keyPressed(int keyCode)
    {
        // Keys are routed in priority order: finished hole, first-hole overlay before any stroke,
        // save prompt, pause overlay, the pause keys -6 and -7, then play keys in states 0 to 2;
        // other keys during state 3 are dropped.
        int gameAction = ((Canvas)display).getGameAction(keyCode);
        if(state == 4)
        {
            // Leaving a finished hole unloads cached resources, records the strokes, reports the
            // next hole number and shows game.game.
            if(keyCode == -6 || gameAction == Canvas.FIRE)
            {
                ResourceCache.unloadAll();
                game.game.recordStroke(holeIndex, strokes);
                game.game.onHoleDone(holeIndex + 1);
                display.setScreen(game.game);
            }
            return;
        }
        else if(startScreen && holeIndex == 0 && strokes == 0)
        {
            // On the first hole before any stroke there is nothing to save, so -6 goes straight to
            // the main menu and any other key closes the overlay.
            if(keyCode == -6)
            {
                saveDialog = false;
                display.setScreen(game.mainMenu);
            }
            else
            {
                startScreen = false;
                redraw = true;
                ((Canvas)display).repaint(0, 0, 176, 208);
                ((Canvas)display).serviceRepaints();
            }
            return;
        }
        else if(saveDialog)
        {
            // Only -6 (Yes) and -7 (No) answer; Yes saves and relabels main menu item 0 before
            // both return to the main menu.
            if(keyCode == -6 || keyCode == -7)
            {
                if(keyCode == -6)
                {
                    game.saveGame(game.game);
                    game.mainMenu.setItem(0, "Saved Game", null, game.savedGameCommand);
                    game.mainMenu.setSelected(0);
                }
                saveDialog = false;
                display.setScreen(game.mainMenu);
            }
            return;
        }
        else if(startScreen)
        {
            // -6 (Exit) opens the save prompt, -7 (Continue) resumes play, and any other key only
            // repaints.
            if(keyCode == -6)
            {
                saveDialog = true;
            }
            else if(keyCode == -7)
            {
                startScreen = false;
            }
            redraw = true;
            ((Canvas)display).repaint(0, 0, 176, 208);
            ((Canvas)display).serviceRepaints();
        }
        else if(keyCode == -6 || keyCode == -7)
        {
            // During play, -6 or -7 opens the pause overlay.
            startScreen = true;
            redraw = true;
            ((Canvas)display).repaint(0, 0, 176, 208);
            ((Canvas)display).serviceRepaints();
        }
        else if(!(state == 3
                  || state == 4))
        {
            // The key is marked held and one update runs with cycles 0, so the first pan or turn
            // happens on the press itself.
            setKeyState(keyCode, 0);
            update(0);

            // # (slot 9) rotates the view; FIRE advances pan to aim to charge and charges in state
            // 2; key 0 steps back from charge to aim and from aim to pan.
            if(keyHeldTicks[9] == 0)
                rotateView();
            else if(gameAction == Canvas.FIRE)
            {
                switch(state)
                {
                case 0:
                    setState(1);
                    break;
                case 1:
                    setState(2);
                    break;
                case 2:
                    chargePower();
                    break;
                default:
                    break;
                }
            }
            else if(keyCode == Canvas.KEY_NUM0)
            {
                switch(state)
                {
                case 1:
                    setState(0);
                    break;
                case 2:
                    setState(1);
                    break;
                default:
                    break;
                }
            }
        }
    }

    private void setKeyState(int keyCode, int state)
    {
        // Writes state into every slot the key matches by raw code or by game action, so a
        // direction sets both its pan and aim slot. Slots with a zero code or action are never
        // matched, since zero is excluded on the key side.
        int ga = ((Canvas)display).getGameAction(keyCode);
        for(int i = 0; i < 16; ++i)
        {
            if(keyCode != 0 && keyCodes[i] == keyCode)
                keyHeldTicks[i] = state;
            else if(ga != 0 && gameActionKeys[i] == ga)
                keyHeldTicks[i] = state;
        }
    }

    public void keyReleased(int keyCode)
    {
        int gameAction = ((Canvas)display).getGameAction(keyCode);
        // Releasing FIRE after charging has begun in state 2 swings with the power built so far,
        // before the slot is cleared.
        if(power > 0 && state == 2 && (gameAction == Canvas.FIRE))
            swing();

        setKeyState(keyCode, -1);
    }

    public void clampCamera(int margin)
    {
        // Keeps the camera within a box centred on the ball's projection whose half sizes are the
        // view's (11*8 = 88 across, 13*8 = 104 down) minus margin, so margin 16 allows 72 and 88.
        // Each axis out of range moves only as far as the box edge.
        redraw = true;
        int columns = 11, rows = 13;
        int boundsCenterX = (ball.x >> 8) + (ball.y >> 8),
              boundsCenterY = ((ball.y >> 9) - (ball.x >> 9)) - ball.z;
        int boundsMinY = -(rows * 8) + margin, boundsMaxY = (rows * 8) - margin;
        int boundsMinX = -(columns * 8) + margin, boundsMaxX = (columns * 8) - margin;
        int moveDeltaX = 0, moveDeltaY = 0;
        if(cameraX > boundsCenterX + boundsMaxX)
        {
            moveDeltaX = boundsCenterX + boundsMaxX - cameraX;
        }
        else if(cameraX < boundsCenterX + boundsMinX)
        {
            moveDeltaX = boundsCenterX + boundsMinX - cameraX;
        }
        if(cameraY > boundsCenterY + boundsMaxY)
        {
            moveDeltaY = boundsCenterY + boundsMaxY - cameraY;
        }
        else if(cameraY < boundsCenterY + boundsMinY)
        {
            moveDeltaY = boundsCenterY + boundsMinY - cameraY;
        }
        cameraX += moveDeltaX;
        cameraY += moveDeltaY;
    }

    public void setState(int state)
    {
        // Switches mode and does its setup: aim (1) records the home position, computes the target
        // and pulls the camera near the ball; charge (2) zeroes power and places the reticle and
        // meter. Each change asks for a full repaint.
        this.state = state;
        viewMode = state == 2 ? 1 : 0;
        if(state == 1)
        {
            waterHazard = false;
            // The home position is where the ball rests now; a water hazard returns the ball here
            // and paintWorld draws the ballSprites frame here.
            ball.homeX = ball.x;
            ball.homeY = ball.y;
            ball.homeZ = ball.z;
            targetX = ball.x + (7400 * MathUtil.cosine(angle) / 128);
            targetY = ball.y + (7400 * MathUtil.sine(angle) / 128);
            clampCamera(16);
        }
        else if(state == 2)
        {
            power = 0;
            powerMeter.tile.width = 0;
            // The reticle is centred on the ball across and sits 2 pixels below it, clamped to
            // stay one pixel inside the 176x208 area around the camera.
            reticle.posX = MathUtil.clamp((ball.x >> 8) + (ball.y >> 8) - (reticle.width / 2), cameraX - (176 / 2) + 1, cameraX + (176 / 2) - reticle.width - 1);
            reticle.posY = MathUtil.clamp((ball.y >> 9) - (ball.x >> 9) - ball.z + 2, cameraY - (208 / 2) + 1, cameraY + (208 / 2) - reticle.height - 1);
            powerMeter.posX = reticle.posX + 1;
            powerMeter.posY = reticle.posY + 1;
        }
        redraw = true;
        ((Canvas)display).repaint(0, 0, 176, 208);
    }

    public void paint(Graphics g)
    {
        g.setClip(0, 0, 176, 208);
        // State 4 always redraws fully; the flag is cleared before drawing so a request made
        // meanwhile waits for the next paint.
        boolean redraw2 = redraw || state == 4;
        redraw = false;
        // Puts the camera point at the screen centre: camera (64, -8) gives a translation of (24,
        // 112) and a visible x range of -24 to 152.
        int translateX = 176 / 2 - cameraX, translateY = 208 / 2 - cameraY;
        int clipX = -translateX, clipY = -translateY;
        g.translate(translateX, translateY);
        paintWorld(g, redraw2, clipX, clipX + 176, clipY, clipY + 208);
    }

    public void paintWorld(Graphics g, boolean redraw, int left, int right, int top, int bottom)
    {
        // Draws the tiles back to front with walls, pieces and the ball interleaved, then
        // decorations, the home sprites, the aim line and the reticle, and after removing the
        // translation the overlays and HUD. With redraw false it limits itself to small clipped
        // areas around the ball and aim target.
        boolean ballDrawn = false;
        if(redraw || state != 2 || (power > 0 && viewMode == 0))
        {
            // The tile range comes from inverting the projection at the view corners: tileX is
            // smallest at left-bottom and largest at right-top, tileY smallest at left-top and
            // largest at right-bottom, padded by 1 and by maxHeight for raised tiles.
            int minX = (left - 2 * bottom) / 32 - maxHeight - 1, maxX = (right - 2 * top) / 32;
            int minY = (left + 2 * top) / 32 - 1, maxY = (right + 2 * bottom) / 32 + maxHeight;
            int ballTileX = ball.x / 4096, ballTileY = ball.y / 4096;
            if(!redraw)
            {
                // A partial redraw covers only tiles within 2 of the ball's current tile or its
                // prevX/prevY tile.
                minX = Math.min(ballTileX - 2, (ball.prevX / 4096) - 2);
                minY = Math.min(ballTileY - 2, (ball.prevY / 4096) - 2);
                maxX = Math.max(ballTileX + 2, (ball.prevX / 4096) + 2);
                maxY = Math.max(ballTileY + 2, (ball.prevY / 4096) + 2);
                if(state == 1 || state == 2)
                {
                    // When the aim sector changes the ballSprites frame changes as well, so the
                    // tile range and clip grow to cover the 24x40 frame around the home point.
                    int aIndex = ((angle + 32) / 64) & 7;
                    if(aIndex != angleIndex)
                    {
                        maxX += 4;
                        maxY += 2;
                        minY -= 4;
                        minX -= 2;
                    }
                    minX = Math.min(minX, (targetX / 4096) - 2);
                    minY = Math.min(minY, (targetY / 4096) - 2);
                    maxX = Math.max(maxX, (targetX / 4096) + 2);
                    maxY = Math.max(maxY, (targetY / 4096) + 2);

                    left = Math.min((ball.x >> 8) + (ball.y >> 8),
                                    (targetX >> 8) + (targetY >> 8)) - 5;
                    top = Math.min((ball.y >> 9) - (ball.x >> 9) - ball.z,
                                   ((targetY >> 9) - (targetX >> 9)) - ball.prevZ) - 5;
                    right = Math.max((ball.x >> 8) + (ball.y >> 8),
                                     (targetX >> 8) + (targetY >> 8)) + 5;
                    bottom = Math.max((ball.y >> 9) - (ball.x >> 9) - ball.z,
                                      ((targetY >> 9) - (targetX >> 9)) - ball.prevZ) + 5;
                    if(aIndex != angleIndex)
                    {
                        left = Math.min(left, (ball.x >> 8) + (ball.y >> 8) - 24 + 6);
                        top = Math.min(top, (ball.y >> 9) - (ball.x >> 9) - ball.z - 40);
                        right = Math.max(right, (ball.x >> 8) + (ball.y >> 8) + 24 - 6);
                        bottom = Math.max(bottom, (ball.y >> 9) - (ball.x >> 9) - ball.z + 7);
                    }
                    angleIndex = aIndex;
                    g.setClip(left, top, right - left, bottom - top);
                }
            }
            // In pan and rolling states the clip is the box around the ball's current and previous
            // projected points, 5 pixels wider each way.
            if(!redraw && (state == 3
                           || state == 0))
            {
                left = Math.min((ball.x >> 8) + (ball.y >> 8),
                                (ball.prevX >> 8) + (ball.prevY >> 8)) - 5;
                top = Math.min((ball.y >> 9) - (ball.x >> 9) - ball.z,
                               ((ball.prevY >> 9) - (ball.prevX >> 9)) - ball.prevZ) - 5;
                right = Math.max((ball.x >> 8) + (ball.y >> 8),
                                 (ball.prevX >> 8) + (ball.prevY >> 8)) + 5;
                bottom = Math.max((ball.y >> 9) - (ball.x >> 9) - ball.z,
                                  ((ball.prevY >> 9) - (ball.prevX >> 9)) - ball.prevZ) + 5;
                g.setClip(left, top, right - left, bottom - top);
            }

            if(redraw)
            {
                // A full redraw clears the visible area to white first.
                g.setColor(0xffffff);
                g.fillRect(left, top, right - left, bottom - top);
            }

            // j runs from high to low and i from low to high; screen y is 8 * (i - j), so tiles
            // higher on screen are drawn first and nearer tiles cover them.
            for(int baseHeight, tileHeight, facing, i, j = maxX; j >= minX; --j)
            {
                for(i = minY; i <= maxY; ++i)
                {
                    int tile = tileAt(j, i, layer);
                    tileHeight = (tile >>> 2) & 7;
                    facing = (tile >>> 5) & 3;
                    baseHeight = tileHeight;
                    // Tile (2, 3) at height 1 draws at x = 16 * 5 = 80 and y = 8 - 8 - 8 = -8.
                    int drawX = (j * 16) + (i * 16),
                          drawY = (i * 8) - (j * 8) - (baseHeight * 8) - 4 * 2;
                    // Culls tiles whose draw point lies more than 64 to the left of the area,
                    // beyond its right edge, or more than 32 above it; nothing is culled below.
                    if(drawX + 64 < left || drawX > right
                       || drawY + 32 < top)
                        continue;
                    // Draw surface
                    int type = tile & 3;
                    // For a flagged type 1 tile, find whether it is a teleporter entrance or exit
                    // and its facing; a hazard matches neither.
                    boolean isTeleporter = ((tile >>> 7) & 1) == 1
                            && (tile & 3) == 1;
                    boolean isEntrance = false;
                    boolean isExit = false;
                    int exitFacing = 0;
                    if(isTeleporter)
                    {
                        for(int t = 0; t < teleporters[layer].length; ++t)
                        {
                            if((teleporters[layer][t] & 127) == j && ((teleporters[layer][t] >>> 7) & 127) == i)
                            {
                                isEntrance = true;
                                exitFacing = ((teleporters[layer][t] >>> 14) & 3);
                                break;
                            }
                            else if(((teleporters[layer][t] >>> 16) & 255) == j && ((teleporters[layer][t] >>> 24) & 255) == i)
                            {
                                isExit = true;
                                exitFacing = ((teleporters[layer][t] >>> 14) & 3);
                                break;
                            }
                        }
                    }
                    int convex = ((tile >>> 12) & 15);
                    int concave = ((tile >>> 8) & 15);
                    // Type 0 tiles draw pieces under neighbouring walls, offset by the height
                    // difference d; on the +x and -y sides d pieces are stacked downwards from the
                    // top.
                    if(type == 0)
                    {
                        if((concave & 8) == 8)
                        {
                            int n = tileAt(j + dirDx[3], i + dirDy[3], layer);
                            int n2 = ((n >>> 2) & 7);
                            int d = (n2 - tileHeight);
                            if(((n >>> 5) & 7) == 1)
                                pipeSprites[3].draw(g, drawX, drawY - (d - 0) * 8);
                        }
                        if((concave & 1) == 1)
                        {
                            int n = tileAt(j + dirDx[0], i + dirDy[0], layer);
                            int n2 = ((n >>> 2) & 7);
                            int d = (n2 - tileHeight);
                            if(((n >>> 5) & 7) == 1)
                                pipeSprites[0].draw(g, drawX, drawY - (d - 0) * 8);
                        }
                        if((concave & 2) == 2)
                        {
                            int facing2 = ((tile >>> 5) & 7) & 7;
                            int n = tileAt(j + dirDx[1], i + dirDy[1], layer);
                            int n2 = ((n >>> 2) & 7);
                            int d = (n2 - tileHeight);
                            // Stacks d pieces from d*8 above the surface down to 8 above, so d = 2
                            // draws at drawY - 16 and drawY - 8; a neighbour that is not higher
                            // gives no pieces.
                            for(int m = 0; m < d; ++m)
                            {
                                ImageRegion pipe = pipeSprites[1];
                                // Bits 5-7 read the neighbour's facing together with its bit-7
                                // marker, so values 4-7 are marked neighbours with facing 0-3;
                                // layer 1 swaps 4 with 6 and 5 with 7 because its facings are
                                // turned by 2.
                                if(m == 0)
                                {
                                    int facing3 = (((n >>> 5) & 7)) & 7;
                                    if(layer == 0)
                                    {
                                        switch(facing3)
                                        {
                                        case 4: pipe = conveyorSprites[0]; break;
                                        case 6: pipe = conveyorSprites[2]; break;
                                        case 7: pipe = null; break;
                                        default: break;
                                        }
                                    }
                                    else
                                    {
                                        switch(facing3)
                                        {
                                        case 4: pipe = conveyorSprites[2]; break;
                                        case 5: pipe = null; break;
                                        case 6: pipe = conveyorSprites[0]; break;
                                        default: break;
                                        }
                                    }
                                }
                                if(pipe != null)
                                    pipe.draw(g, drawX, drawY - (d - m) * 8);
                            }
                        }
                        if((concave & 4) == 4)
                        {
                            int facing2 = ((tile >>> 5) & 7) & 7;
                            int n = tileAt(j + dirDx[2], i + dirDy[2], layer);
                            int n2 = ((n >>> 2) & 7);
                            int d = (n2 - tileHeight);
                            for(int m = 0; m < d; ++m)
                            {
                                ImageRegion pipe = pipeSprites[2];
                                if(m == 0)
                                {
                                    int facing3 = (((n >>> 5) & 7)) & 7;
                                    if(layer == 0)
                                    {
                                        switch(facing3)
                                        {
                                        case 4: pipe = null; break;
                                        case 5: pipe = conveyorSprites[1]; break;
                                        case 7: pipe = conveyorSprites[3]; break;
                                        default: break;
                                        }
                                    }
                                    else
                                    {
                                        switch(facing3)
                                        {
                                        case 5: pipe = conveyorSprites[3]; break;
                                        case 6: pipe = null; break;
                                        case 7: pipe = conveyorSprites[1]; break;
                                        default: break;
                                        }
                                    }
                                }
                                if(pipe != null)
                                    pipe.draw(g, drawX, drawY - (d - m) * 8);
                            }
                        }
                    }

                    ImageRegion sprite = null;
                    switch(type)
                    {
                    case 0:
                    {
                        int variant = ((tile >>> 5) & 7);
                        if(variant == 1)
                        {
                            // Variant 1 becomes 10 where noiseMask(cell, 15) is 0 and variant 2
                            // alternates between 8 and 9; the cell index is taken in layer-0
                            // coordinates so each cell looks the same from both views.
                            if(MathUtil.noiseMask(layer == 0 ? (j + i * height) : (width - 1 - j + (height - 1 - i) * height), 15) == 0)
                            {
                                variant = 10;
                            }
                        }
                        else if(variant == 2)
                        {
                            if(MathUtil.noiseMask(layer == 0 ? (j + i * height) : (width - 1 - j + (height - 1 - i) * height), 1) == 0)
                                variant = 8;
                            else
                                variant = 9;
                        }
                        if(sprite == null)
                            sprite = tileSprites[layer][variant];
                        break;
                    }
                    case 1:
                        if(isTeleporter)
                        {
                            // The hazard's neighbour flags (0-3) choose the water image; a
                            // teleporter end matches no hazard and falls back to floorSprite.
                            for(int l = 0; l < hazards[layer].length; ++l)
                                if((hazards[layer][l] & 255) == j && ((hazards[layer][l] >>> 8) & 255) == i)
                                {
                                    sprite = waterSprites[(hazards[layer][l] >>> 16) & 255];
                                }
                        }
                        if(sprite == null)
                            sprite = floorSprite;
                        break;
                    case 2:
                        sprite = sandSprites[facing];
                        break;
                    case 3:
                        if(((tile >>> 12) & 15) == 0)
                            sprite = grassSprites[facing];
                        else
                            sprite = floorSprite;
                        break;
                    default:
                        break;
                    }

                    if(sprite != null)
                        sprite.draw(g, drawX, drawY);

                    // Walls and pieces are drawn 4 pixels above the surface point.
                    int surfaceX = drawX, surfaceY = drawY - 4;
                    ImageRegion[] sides = null;
                    if(concave > 0 || convex > 0)
                    {
                        switch(type)
                        {
                        case 1:
                            sides = fenceSprites;
                            break;
                        case 2:
                            sides = rampSprites[facing];
                            break;
                        default:
                            break;
                        }
                    }
                    if(type == 1)
                    {
                        if((convex & 4) == 4)
                            bumperSprites[2].draw(g, surfaceX, surfaceY);
                    }
                    // Back sides (+x as side 1, -y as side 2) go before the ball and front sides
                    // after it, so walls nearer the viewer cover it; a teleporter exit shows a
                    // slope image instead of the wall on its facing side.
                    if(sides != null)
                    {
                        if(isExit && exitFacing == 1)
                            slopeSprites[1].draw(g, surfaceX, surfaceY - 4);
                        else if((concave & 2) == 2)
                            sides[1].draw(g, surfaceX, surfaceY);
                        if(isExit && exitFacing == 2)
                            slopeSprites[2].draw(g, surfaceX, surfaceY - 4);
                        else if((concave & 4) == 4)
                            sides[2].draw(g, surfaceX, surfaceY);
                        if((concave & 2) == 2
                           && (concave & 4) == 4)
                            wallCornerSprite.draw(g, surfaceX, surfaceY);
                    }
                    if(type == 3)
                    {
                        if(facing == 2)
                        {
                            if(((tile >>> 12) & 15) == 0)
                                pinSprites[facing].draw(g, surfaceX, surfaceY);
                            else
                                holeSprites[facing].draw(g, surfaceX, surfaceY);
                        }
                    }
                    if((j == holeCol && i == holeRow)
                       || isEntrance)
                    {
                        targetSprite.draw(g, drawX, drawY);
                    }
                    // On the ball's tile outside state 3, the ballSprites frame is drawn first
                    // when the home point is on this tile and projects no lower than the ball, so
                    // the ball lands on top; ballDrawn stops the later fallback from drawing the
                    // frame again.
                    if(j == ballTileX && i == ballTileY)
                    {
                        if(state != 3)
                            if(ballSprites[viewMode][angleIndex] != null)
                                if(ball.homeX / 4096 == j && ball.homeY / 4096 == i)
                                    if(((ball.homeY >> 9) - (ball.homeX >> 9)) - ball.homeZ
                                       <= ((ball.y >> 9) - (ball.x >> 9)) - ball.z)
                            {
                                ballDrawn = true;
                                ballSprites[viewMode][angleIndex].draw(g, (ball.homeX >> 8) + (ball.homeY >> 8) + spriteOffsetX[angleIndex] + (ballSprites[viewMode][angleIndex].originX % 24),
                                                               ((ball.homeY >> 9) - (ball.homeX >> 9)) - ball.homeZ + spriteOffsetY[angleIndex] + (ballSprites[viewMode][angleIndex].originY % 40));
                            }
                        ball.draw(g);
                    }
                    else if(type != 0 && j == ballTileX && i == ballTileY + 1)
                    {
                        // The ball is drawn again after the next tile in +y when it lies past the
                        // middle of its own tile in both x and y, since that tile's surface is
                        // painted after the ball's own tile.
                        int by = ball.y - i * 4096, bx = ball.x - j * 4096;
                        if(by > -(4096 / 2) && bx > 4096 / 2)
                        {
                            ball.draw(g);
                        }
                    }
                    else if(type != 0 && j == ballTileX - 1 && i == ballTileY)
                    {
                        // The ball is drawn again after the tile one step in -x, painted later in
                        // the scan, when it lies in the lower halves of its tile in both x and y.
                        int by = ball.y - i * 4096, bx = ball.x - j * 4096;
                        if(bx < (4096 + 2048) && by < (4096 / 2))
                        {
                            ball.draw(g);
                        }
                    }

                    if(convex > 0 && type == 1)
                    {
                        if((convex & (1 << 1)) == (1 << 1))
                        {
                            bumperSprites[1].draw(g, surfaceX, surfaceY);
                        }
                        if((convex & (1 << 3)) == (1 << 3))
                        {
                            bumperSprites[3].draw(g, surfaceX, surfaceY);
                        }
                    }
                    if(sides != null)
                    {
                        if(isExit && exitFacing == 3)
                            slopeSprites[3].draw(g, surfaceX, surfaceY - 4);
                        else if((concave & (1 << 3)) == (1 << 3))
                            sides[3].draw(g, surfaceX, surfaceY);
                        if(isExit && exitFacing == 0)
                            slopeSprites[0].draw(g, surfaceX, surfaceY - 4);
                        else if((concave & (1 << 0)) == (1 << 0))
                            sides[0].draw(g, surfaceX, surfaceY);
                    }
                    if(type == 1)
                    {
                        if(convex > 0 && (convex & (1 << 0)) == (1 << 0))
                        {
                            bumperSprites[0].draw(g, surfaceX, surfaceY);
                        }
                    }
                    if(type == 3)
                    {
                        if(facing == 0
                           || facing == 1
                           || facing == 3)
                        {
                            if(((tile >>> 12) & 15) == 0)
                                pinSprites[facing].draw(g, surfaceX, surfaceY);
                            else
                                holeSprites[facing].draw(g, surfaceX, surfaceY);
                        }
                    }
                    if(isExit && (exitFacing == 0 || exitFacing == 3))
                    {
                        slopeSprites[exitFacing].draw(g, surfaceX, surfaceY - 4);
                    }
                }
            }
        }

        // Decorations and the tee shadow and arrow are drawn only on full redraws or while aiming.
        if(redraw || state == 1)
        {
            for(int j, i = 0, hg = 0; i < decorations[layer].length; ++i)
            {
                j = decorations[layer][i] & 255;
                int y = (decorations[layer][i] >>> 8) & 255;
                int tile = tileAt(j, y, layer);
                hg = (tile >>> 2) & 7;
                // Each decoration sits 16 right and 8 below its tile's draw point, lifted by the
                // tile's height.
                treeSprites[layer][(decorations[layer][i] >>> 16) & 255].draw(g,
                        (j * 16) + (y * 16) + 16,
                        (y * 8) - ((j * 8)) - (hg * 8) - 4 * 2 + 8);
            }

            int tile = tileAt(teeCol, teeRow, layer);
            int h = ((tile >>> 2) & 7);
            shadowSprites[layer].draw(g,
                                      (teeCol * 16) + (teeRow * 16),
                                      (teeRow * 8) - ((teeCol * 8)) - (h * 8) - 8 * 1);
            // The arrow frame is picked by holeIndex, which must stay within 0..8.
            arrowSprites[layer][holeIndex].draw(g,
                                                (teeCol * 16) + (teeRow * 16),
                                                (teeRow * 8) - ((teeCol * 8)) - (h * 8) - 8 * 1);
        }

        // Outside state 2 the ballSprites frame is drawn here when the tile pass did not draw it,
        // so it lands over the ball.
        if(state != 2)
        {
            if(ballSprites[viewMode][angleIndex] != null)
                if(!ballDrawn)
                    ballSprites[viewMode][angleIndex].draw(g, (((ball.homeX >> 8) + (ball.homeY >> 8))) + spriteOffsetX[angleIndex] + (ballSprites[viewMode][angleIndex].originX % 24),
                                                   ((ball.homeY >> 9) - (ball.homeX >> 9)) - ball.homeZ + spriteOffsetY[angleIndex] + (ballSprites[viewMode][angleIndex].originY % 40));
        }

        // Every part of the obstacleSprites entry is drawn at the same home-based position on
        // every call.
        for(int i = 0; i < obstacleSprites[viewMode][angleIndex].length; ++i)
        {
            obstacleSprites[viewMode][angleIndex][i].draw(g, (((ball.homeX >> 8) + (ball.homeY >> 8))) + spriteOffsetX[angleIndex] + (obstacleSprites[viewMode][angleIndex][i].originX % 24),
                                                  ((ball.homeY >> 9) - (ball.homeX >> 9)) - ball.homeZ + spriteOffsetY[angleIndex] + (obstacleSprites[viewMode][angleIndex][i].originY % 40));
        }

        if(state == 1 || state == 2)
        {
            // The aim line can leave a partial clip, so the clip is reset to the whole view in
            // translated coordinates; both ends use ball.z for height.
            g.setClip(-g.getTranslateX(), -g.getTranslateY(), 176, 208);
            g.setStrokeStyle(Graphics.DOTTED);
            g.setColor(0xffffff);
            g.drawLine((ball.x >> 8) + (ball.y >> 8), (ball.y >> 9) - (ball.x >> 9) - ball.z,
                       (targetX >> 8) + (targetY >> 8), (targetY >> 9) - (targetX >> 9) - ball.z);
        }

        if(state == 2)
        {
            // The reticle is placed again only on full redraws, the same way setState(2) placed
            // it.
            if(redraw)
            {
                reticle.posX = MathUtil.clamp((ball.x >> 8) + (ball.y >> 8) - (reticle.width / 2), cameraX - (176 / 2) + 1, cameraX + (176 / 2) - reticle.width - 1);
                reticle.posY = MathUtil.clamp((ball.y >> 9) - (ball.x >> 9) - ball.z + 2, cameraY - (208 / 2) + 1, cameraY + (208 / 2) - reticle.height - 1);
                powerMeter.posX = reticle.posX + 1;
                powerMeter.posY = reticle.posY + 1;
            }
            reticle.paint(g);

            powerMeter.paint(g);
        }

        // Removing the translation lets the overlays draw in plain screen pixels.
        g.translate(-g.getTranslateX(), -g.getTranslateY());

        if(state == 4)
        {
            nextButton.paint(g);

            scoreLabel().paint(g);
        }
        else if(saveDialog)
        {
            for(int i = 0; i < saveMenu.length; ++i)
            {
                saveMenu[i].paint(g);
            }
        }
        else if(startScreen)
        {
            for(int i = 0; i < pauseMenu.length; ++i)
            {
                pauseMenu[i].paint(g);
            }
        }
        else
        {
            // The HUD shows the penalty message after a water hazard and the stroke count
            // otherwise.
            if(waterHazard)
            {
                new Label("Water Hazard +1", 4, 4, new TextStyle(MiniGolf.smallFont, 0, 0xfeefc7, 0, 3, 3, 3, 1)).paint(g);
            }
            else
            {
                new Label(String.valueOf(strokes), 4, 4, new TextStyle(MiniGolf.smallFont, 0, 0xfeefc7, 0, 3, 3, 3, 1)).paint(g);
            }
        }
    }

    public Widget scoreLabel()
    {
        // Names the result from strokes minus par, with one stroke always reading Hole in One: par
        // 3 with 5 strokes gives 2, Double Bogey, and 7 strokes gives 4, the Oh Dear text.
        int scoreDelta = strokes - par;
        String scoreString = "";
        if(strokes == 1)
        {
            scoreString = "Hole in One!";
        }
        else if(scoreDelta < -2)
        {
            scoreString = strokes + " Shots. Wow!";
        }
        else
        {
            switch(scoreDelta)
            {
            case -2:
                scoreString = "Eagle";
                break;
            case -1:
                scoreString = "Birdie";
                break;
            case 0:
                scoreString = "Par";
                break;
            case 1:
                scoreString = "Bogey";
                break;
            case 2:
                scoreString = "Double Bogey";
                break;
            case 3:
                scoreString = "Triple Bogey";
                break;
            default:
                scoreString = strokes + " Shots. Oh Dear!";
                break;
            }
        }

        return new Label(scoreString, 4, 4, new TextStyle(MiniGolf.smallFont, 0, 0xfeefc7, 0, 3, 3, 3, 1));
    }

    public GameScreen createHoleForm(ScorecardScreen scorecard)
    {
        // Builds a panel showing the hole number at (101, 84) and the par at (101, 93) over a
        // grass background, with the scorecard's title and hole labels and a Next label at the
        // bottom left.
        Label next = new Label("Next", 4, 208 - 16, new TextStyle(MiniGolf.largeFont, 0xffffff, 0x008c1c, 0xffffff, 3, 3, 3, 1));

        Sprite hole = new Sprite(1, 6, 69, 83, 0, 0, 37, 19);

        Sprite grass = new Sprite(1, 7, 47, 72, 0, 0, 81, 81);
        Sprite background = grass;
        ScrollPanel panel = new ScrollPanel(display, null, this,
                                            new Widget[]
                                            { background, scorecard.titleLabel, scorecard.holeLabel, hole, next,
                                            }, 0x00b11c, 0, 0, 176, 208,
                                               1, 1, Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL), 0xffffff,
                                               null, null);
        panel.addItems(ScorecardScreen.makeNumber(displayHole, 101, 84));
        panel.addItems(ScorecardScreen.makeNumber(par, 101, 93));

        return panel;
    }
}

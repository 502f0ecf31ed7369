/*
 * Draws one frame of the race view and advances the track state the next frame relies on. Every
 * method reads and writes fields of the canvas passed in, which holds all shared state.
 * updateTrack reads the event list, starts curves and hills, moves the stripe positions and spawns
 * objects. updateHills fills lineHeight, roadTop, firstVisibleLine and baseCurve. drawRoad paints
 * each depth line's edges from those values, records lineRoadY, rebuilds curveOffset and moves the
 * barrier ranges. drawTrackObjects places objects using lineRoadY and curveOffset and sets
 * lineFlags, which drawRoad reads and clears; drawScreen paints the overlays and handles result
 * and pause input.
 */
package AlveRix;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// ##########################################################################
// ###################   TRACK AND OBJECT RENDERING  ########################
// ##########################################################################
public class Ext
{
    /**
     * Each CODE_n constant holds the value n, from 2 to 36; CODE_25 is the only one declared
     * public.
     */
    static final int CODE_2 = 2;
    static final int CODE_3 = 3;
    static final int CODE_4 = 4;
    static final int CODE_5 = 5;
    static final int CODE_6 = 6;
    static final int CODE_7 = 7;
    static final int CODE_8 = 8;
    static final int CODE_9 = 9;
    static final int CODE_10 = 10;
    static final int CODE_11 = 11;
    static final int CODE_12 = 12;
    static final int CODE_13 = 13;
    static final int CODE_14 = 14;
    static final int CODE_15 = 15;
    static final int CODE_16 = 16;
    static final int CODE_17 = 17;
    static final int CODE_18 = 18;
    static final int CODE_19 = 19;
    static final int CODE_20 = 20;
    static final int CODE_21 = 21;
    static final int CODE_22 = 22;
    static final int CODE_23 = 23;
    static final int CODE_24 = 24;
    public static final int CODE_25 = 25;
    static final int CODE_26 = 26;
    static final int CODE_27 = 27;
    static final int CODE_28 = 28;
    static final int CODE_29 = 29;
    static final int CODE_30 = 30;
    static final int CODE_31 = 31;
    static final int CODE_32 = 32;
    static final int CODE_33 = 33;
    static final int CODE_34 = 34;
    static final int CODE_35 = 35;
    static final int CODE_36 = 36;
    /**
     * Scratch tables indexed by depth line: drawRoad writes the stripe pattern values at the depth
     * lines of the 16 stripe positions, reads them during its line walk, and zeros those same
     * entries before it returns.
     */
    int stripeYOffsets[] = new int[210];
    int stripeXOffsets[] = new int[210];
    // four shades per band, eight entries per track
    int bandColors[] = {
            0x400000, 0x800000, 0xc00000, 0x400000, 0x404040, 0x808080,
            0xc0c0c0, 0x404040, 0x400000, 0x800000, 0xc00000, 0x400000,
            0x404040, 0x808080, 0xc0c0c0, 0x404040, 0x000040, 0x000080,
            0x0000c0, 0x000040, 0x404040, 0x808080, 0xc0c0c0, 0x404040,
            0x101010, 0x202020, 0x303030, 0x202020, 0x101010, 0x202020,
            0x303030, 0x202020, 0x400000, 0x800000, 0xc00000, 0x400000,
            0x404000, 0x808000, 0xc0c000, 0x404000, 0x004040, 0x008080,
            0x00c0c0, 0x004040, 0x404040, 0x808080, 0xc0c0c0, 0x404040,
            0x400000, 0x800000, 0xc00000, 0x400000, 0x404040, 0x808080,
            0xc0c0c0, 0x404040, 0x004000, 0x008000, 0x00c000, 0x004000,
            0x404000, 0x808000, 0xc0c000, 0x404000, 0x004000, 0x008000,
            0x00c000, 0x004000, 0x404040, 0x808080, 0xc0c0c0, 0x404040};

// ##########################################################################
// #####################   DRAW TRACK OBJECTS  ##############################
// ##########################################################################
    public final void drawTrackObjects(MotoGP2Canvas canvas, Graphics gx, int bh, int bw)
    {
        // l walks the slots in draw order, j is the object index taken from rankIndex, and k is
        // that object's carGap.
        int j, k, l;

        // Objects are visited in the order rankIndex lists them, so an object drawn later paints
        // over any drawn earlier in the same frame.
        for(l = 0; l < canvas.carSlots; l++)
        {
            j = canvas.rankIndex[l];
            // An objectType of -1 marks an empty slot, which draws nothing and makes no collision
            // check.
            if(canvas.objectType[j] == -1)
            {
                continue;
            }
            k = canvas.carGap[j];

            int ktrackDepth = -1;

            // Indices 1 to 7 become visible once their gap is from 28 to 299; all other indices
            // need 40 to 299, except index 0, which is always mapped. For example, j = 3 with k =
            // 30 reads depthLine[439], while j = 9 with k = 30 is skipped.
            if(j < 8 && j != 0)
            {
                if(k >= 28 && k < 300)
                {
                    // The gap counts back from entry 469 of depthLine, so a larger gap reads a
                    // lower index and so a different depth line.
                    ktrackDepth = canvas.depthLine[469 - k];
                }
            } else
            {
                if(k >= 40 && k < 300 || j == 0)
                {
                    ktrackDepth = canvas.depthLine[469 - k];
                }
            }

            // A depth of -1 means the gap fell outside the visible window, so this object is
            // skipped for the frame.
            if(ktrackDepth == -1)
            {
                continue;
            }

            // lineRoadY holds the vertical road offset that drawRoad recorded for this depth line,
            // so objects sit on the hill-shifted road surface.
            int kScreenY = canvas.lineRoadY[ktrackDepth];
            switch(canvas.objectType[j])
            {
                // Type 0 is the player's bike: a normal steering frame, or the two crash images
                // while crashTimer runs.
                case 0: // '\0'
                {
                    // These two tables are indexed together by frameIndex: frameImages gives the
                    // bikeImages entry and frameX gives its left x before laneShift is subtracted.
                    int frameImages[] = {
                            10, 8, 0, 1, 3
                    };
                    int frameX[] = {
                            62, 73, 80, 82, 86
                    };
                    // The sprite rises as speed grows: a velocity of 320 lifts it by 320 >> 5 = 10
                    // pixels.
                    int carbot = canvas.horizonY - (canvas.carVelocity[0] >> 5) - 4;
                    // The addition binds before the shift, so frameIndex = (steerAngle + 16) / 8;
                    // steerAngle 0 gives 2, which is image 0 at x 80. Only steerAngle values from
                    // -16 to 23 stay within the five table entries.
                    int frameIndex = canvas.steerAngle + 16 >> 3;

                    // While crashTimer is nonzero, the bike is drawn as two pieces that drift
                    // apart, the player slows, and after 30 frames the crash state is cleared.
                    if(canvas.crashTimer > 0)
                    {
                        // crashOffset follows crashTimer only while the bike is still moving, so
                        // the pieces stop spreading once velocity reaches zero.
                        if(canvas.carVelocity[0] > 0)
                        {
                            canvas.crashOffset = canvas.crashTimer;
                        }

                        // The sign of carOffset[0] sets the drift direction: positive moves both
                        // pieces left and otherwise they move right. The second piece moves half
                        // as far sideways and also rises by crashOffset.
                        if(canvas.carOffset[0] > 0)
                        {
                            gx.drawImage(canvas.bikeImages[18], 50 - canvas.crashOffset, carbot + 72 + canvas.lineHeight[80] + canvas.bikeOffsetY - canvas.bikeImages[18].getHeight(), 0);
                            gx.drawImage(canvas.bikeImages[19], 100 - (canvas.crashOffset >> 1), (carbot - canvas.crashOffset) + 52 + canvas.lineHeight[80] + canvas.bikeOffsetY - canvas.bikeImages[19].getHeight(), 0);
                        } else
                        {
                            gx.drawImage(canvas.bikeImages[18], 50 + canvas.crashOffset, carbot + 72 + canvas.lineHeight[80] + canvas.bikeOffsetY - canvas.bikeImages[18].getHeight(), 0);
                            gx.drawImage(canvas.bikeImages[19], 100 + (canvas.crashOffset >> 1), (carbot - canvas.crashOffset) + 52 + canvas.lineHeight[80] + canvas.bikeOffsetY - canvas.bikeImages[19].getHeight(), 0);
                        }

                        // Speed drops by 10 each crash frame and is clamped at 0, so a velocity of
                        // 25 reaches 15, 5 and then 0 on the third frame.
                        if(canvas.carVelocity[0] > 0)
                        {
                            canvas.carVelocity[0] -= 10;
                        }

                        if(canvas.carVelocity[0] < 0)
                        {
                            canvas.carVelocity[0] = 0;
                        }

                        canvas.crashTimer++;
                        // On the 30th frame the crash ends: crashTimer, wallHit and collisionFlag
                        // are zeroed, the bike is stopped and carOffset[0] is clamped to
                        // -200..200, so 350 becomes 200.
                        if(canvas.crashTimer == 30)
                        {
                            canvas.crashTimer = 0;
                            canvas.wallHit = canvas.collisionFlag = 0;
                            canvas.carVelocity[0] = 0;

                            if(canvas.carOffset[0] < -200)
                            {
                                canvas.carOffset[0] = -200;
                            }

                            if(canvas.carOffset[0] > 200)
                            {
                                canvas.carOffset[0] = 200;
                            }
                        }
                    } else
                    {
                        // The image's height is subtracted so that its bottom edge lands at carbot
                        // + 72 + lineHeight[80] + bikeOffsetY whatever the frame's height.
                        gx.drawImage(canvas.bikeImages[frameImages[frameIndex]], frameX[frameIndex] - canvas.laneShift, carbot + 72 + canvas.lineHeight[80] + canvas.bikeOffsetY - canvas.bikeImages[frameImages[frameIndex]].getHeight(), 0);
                        // lastSpeed is updated only in the normal branch, so it keeps the speed
                        // from before the crash while the crash frames play.
                        canvas.lastSpeed = canvas.carVelocity[0];

                        carbot = carbot + 72 + canvas.lineHeight[80] + canvas.bikeOffsetY - canvas.bikeImages[frameImages[frameIndex]].getHeight();
                    }
                    break;
                }

                // Type 1 draws a rider sprite as four clipped quarters that separate at short
                // range and close up as spread approaches 30.
                case 1: // '\001'
                {
                    // The frame comes from the low two bits of the object index, so each rider
                    // object always uses the same riderImages entry, 0 to 3.
                    int frame = j & 3;
                    // The sprite is 28 by 60, so each quarter drawn below is a 14 by 30 clip.
                    int spriteWidth = 28;
                    int spriteHeight = 60;
                    int halfWidth = spriteWidth >> 1;
                    int imageOffsetX = halfWidth;
                    int halfHeight = spriteHeight >> 1;
                    int sway = 0;
                    int shrink = 20 - (canvas.laneX[7][ktrackDepth] - canvas.laneX[6][ktrackDepth] + 10) / 10;
                    int shrinkAlt = 20 - (canvas.laneX[7][ktrackDepth] - canvas.laneX[6][ktrackDepth] + 10) / 10;
                    int shrinkHalf = shrink >> 1;
                    int shrinkLeft = shrink;
                    int shrinkRight = shrink;
                    if(shrink < 0)
                    {
                        int clamped = 0;
                    }
                    if(shrinkHalf < 0)
                    {
                        int clamped = 0;
                    }
                    if(shrinkAlt < 0)
                    {
                        int clamped = 0;
                    }
                    if(shrinkLeft < 0)
                    {
                        int clamped = 0;
                    }
                    if(shrinkRight < 0)
                    {
                        int clamped = 0;
                    }
                    // the sprite is drawn as four quarters pushed apart by the spread
                    int spread = (canvas.laneX[7][ktrackDepth] - canvas.laneX[6][ktrackDepth] + 50) / 16;
                    // spread comes from the distance between laneX 7 and 6 at this depth: a
                    // distance of 190 gives (190 + 50) / 16 = 15. It is capped at 30, and a
                    // negative value skips the object.
                    if(spread > 30)
                    {
                        spread = 30;
                    } else
                    if(spread < 0)
                    {
                        break;
                    }
                    // Each quarter starts with x offset (30 - spread) >> 2 and y offset 30 -
                    // spread, so spread 15 gives 3 and 15, and spread 30 gives 0 and 0, which
                    // joins the quarters.
                    for(int piece = 0; piece < 4; piece++)
                    {
                        canvas.pieceOffsetX[piece] = 30 - spread >> 2;
                        canvas.pieceOffsetY[piece] = 30 - spread;
                    }
                    if(frame >= 4 && frame < 8)
                    {
                        canvas.pieceOffsetX[0] = 36 - spread >> 3;
                        canvas.pieceOffsetX[1] = 30 - spread >> 1;
                        canvas.pieceOffsetY[1] = (36 - spread >> 1) + (36 - spread >> 2);
                        canvas.pieceOffsetY[0] = 36 - spread >> 1;
                        canvas.pieceOffsetX[3] = 30 - spread >> 4;
                        canvas.pieceOffsetX[2] = 30 - spread >> 1;
                        sway = ktrackDepth >> 3;
                    } else
                    if(frame >= 8)
                    {
                        canvas.pieceOffsetX[1] = 36 - spread >> 3;
                        canvas.pieceOffsetX[0] = 30 - spread >> 1;
                        canvas.pieceOffsetY[0] = (36 - spread >> 1) + (36 - spread >> 2);
                        canvas.pieceOffsetY[1] = 36 - spread >> 1;
                        canvas.pieceOffsetX[2] = 30 - spread >> 4;
                        canvas.pieceOffsetX[3] = 30 - spread >> 1;
                        sway = -(ktrackDepth >> 3);
                    }
                    // The y term -(30 - pieceOffsetY[3]) reduces to -spread in the default layout,
                    // so pieceY, the split line between upper and lower quarters, sits spread
                    // pixels above the road line.
                    int pieceY = canvas.horizonY + ktrackDepth + canvas.roadY - (30 - canvas.pieceOffsetY[3]);
                    // pieceX, the split between left and right quarters, is the object's own
                    // carOffset plus sway; sway is 0 in the default layout.
                    int pieceX = canvas.carOffset[j] + sway;
                    // Each setClip exposes one 14 by 30 quarter around (pieceX, pieceY), and the
                    // whole image is drawn shifted by that quarter's offsets; this one is the
                    // lower right quarter, using offset slot 3.
                    gx.setClip(pieceX, pieceY, halfWidth, halfHeight);
                    gx.drawImage(canvas.riderImages[frame], pieceX - imageOffsetX - canvas.pieceOffsetX[3], pieceY - halfHeight - canvas.pieceOffsetY[3], 0);
                    // The lower left quarter uses offset slot 2 and moves the image right, the
                    // opposite way to slot 3.
                    gx.setClip(pieceX - halfWidth, pieceY, halfWidth, halfHeight);
                    gx.drawImage(canvas.riderImages[frame], pieceX - imageOffsetX + canvas.pieceOffsetX[2], pieceY - halfHeight - canvas.pieceOffsetY[2], 0);
                    // The upper quarters add their y offset instead of subtracting it, which
                    // pushes the top half down toward the split line.
                    gx.setClip(pieceX, pieceY - halfHeight, halfWidth, halfHeight);
                    gx.drawImage(canvas.riderImages[frame], pieceX - imageOffsetX - canvas.pieceOffsetX[1], pieceY - halfHeight + canvas.pieceOffsetY[1], 0);
                    gx.setClip(pieceX - halfWidth, pieceY - halfHeight, halfWidth, halfHeight);
                    gx.drawImage(canvas.riderImages[frame], pieceX - imageOffsetX + canvas.pieceOffsetX[0], pieceY - halfHeight + canvas.pieceOffsetY[0], 0);
                    // The full-screen clip is restored, otherwise later objects and the HUD would
                    // be cut to the last quarter.
                    gx.setClip(0, 0, MotoGP2Canvas.screenWidth, canvas.screenHeight);
                    break;
                }

                // Types 4 and 24 draw a sign gantry: two posts, a board across them and text on
                // the board.
                case 4: // '\004'
                case 24: // '\030'
                {
                    String bannerTexts[] = {
                            "ACME MOBILE", "DEVSTUDIO.EXAMPLE", "GAMEHOUSE.EXAMPLE", "ACME"
                    };
                    // The banner index is the low two bits of j, except that on track 0 index 1 is
                    // replaced by 2.
                    int banner = j & 3;
                    if(banner == 1 && canvas.trackIndex == 0)
                    {
                        banner = 2;
                    }
                    int boardColors[] = {
                            0xfffff0, 0x6080a0, 0xfffff0, 0xfffff0
                    };
                    int panelColors[] = {
                            0, 0xa0c0e0, 0, 0xff
                    };
                    int textColors[] = {
                            0xf8f8f8, 0x6080a0, 0xf8f8f8, 0xffff00
                    };
                    // The post spacing depends on j & 3 directly, not on the remapped banner:
                    // indices 0 and 1 use 750 and indices 2 and 3 use 650.
                    int spread = 650;
                    if((j & 3) < 2)
                    {
                        spread = 750;
                    }
                    // The post x values project an offset of plus or minus spread across the road.
                    // With depth 20 and spread 650, left = 175 - 130 + (-650 >> 5) = 175 - 130 -
                    // 21 = 24 and right = 175 + 130 + 20 = 325.
                    int leftPostX = 175 + (ktrackDepth * (-spread)) / 100 + ((-spread) >> 5);
                    int rightPostX = 175 + (ktrackDepth * spread) / 100 + (spread >> 5);

                    // Each post is a dark rectangle 2 + depth/8 wide with a lighter strip depth/8
                    // wide laid over it 2 pixels in. Height is 2 * depth + 10, measured up from
                    // the road line, so posts grow with depth.
                    gx.setColor(0x404040);
                    gx.fillRect((leftPostX + canvas.cameraX) + canvas.curveOffset[ktrackDepth], (canvas.horizonY + ktrackDepth + kScreenY) - (ktrackDepth << 1) - 10, 2 + (ktrackDepth >> 3), (ktrackDepth << 1) + 10);
                    gx.fillRect((rightPostX + canvas.cameraX) + canvas.curveOffset[ktrackDepth], (canvas.horizonY + ktrackDepth + kScreenY) - (ktrackDepth << 1) - 10, 2 + (ktrackDepth >> 3), (ktrackDepth << 1) + 10);

                    gx.setColor(0x808080);
                    gx.fillRect((leftPostX + canvas.cameraX) + canvas.curveOffset[ktrackDepth] + 2, (canvas.horizonY + ktrackDepth + kScreenY) - (ktrackDepth << 1) - 10, ktrackDepth >> 3, (ktrackDepth << 1) + 10);
                    gx.fillRect((rightPostX + canvas.cameraX) + canvas.curveOffset[ktrackDepth] + 2, (canvas.horizonY + ktrackDepth + kScreenY) - (ktrackDepth << 1) - 10, ktrackDepth >> 3, (ktrackDepth << 1) + 10);
                    // Type 24 draws a grey framed board with end caps in the track's trim colour
                    // and the track name; type 4 draws a board in the banner's colours with the
                    // banner text.
                    if(canvas.objectType[j] == 24)
                    {
                        gx.setColor(0xa0a0a0);
                        gx.fillRect((leftPostX + canvas.cameraX) + canvas.curveOffset[ktrackDepth] - 8, (((canvas.horizonY + ktrackDepth) + kScreenY) - (ktrackDepth << 1) - 10 - (ktrackDepth >> 1) - (ktrackDepth >> 1)) - 4, ((rightPostX - leftPostX) + 2 + (ktrackDepth >> 4)) + 16, ktrackDepth + 8);
                        gx.setColor(0xd0d0d0);
                        gx.fillRect((leftPostX + canvas.cameraX) + canvas.curveOffset[ktrackDepth] - 6, (((canvas.horizonY + ktrackDepth) + kScreenY) - (ktrackDepth << 1) - 8 - (ktrackDepth >> 1) - (ktrackDepth >> 1)) - 4, (rightPostX - leftPostX) + 2 + (ktrackDepth >> 4) + 12, ktrackDepth + 4);

                        gx.setColor(Table.trimColors[canvas.trackIndex]);
                        // Each end cap is a seventh of the board width: with posts at 24 and 325
                        // and depth 20 the width is 301 + 2 + 1 + 12 = 316, so the caps are 45
                        // wide.
                        int capWidth = (((rightPostX - leftPostX) + 2 + (ktrackDepth >> 4)) + 12) / 7;
                        gx.fillRect((leftPostX + canvas.cameraX) + canvas.curveOffset[ktrackDepth] - 6, (((canvas.horizonY + ktrackDepth) + kScreenY) - (ktrackDepth << 1) - 8 - (ktrackDepth >> 1) - (ktrackDepth >> 1)) - 4, capWidth, ktrackDepth + 4);
                        gx.fillRect((rightPostX + canvas.cameraX) + canvas.curveOffset[ktrackDepth] - 6 - capWidth + 16, (((canvas.horizonY + ktrackDepth) + kScreenY) - (ktrackDepth << 1) - 8 - (ktrackDepth >> 1) - (ktrackDepth >> 1)) - 4, capWidth, ktrackDepth + 4);

                        gx.setColor(0xe0e0e0);
                        // A light strip depth/8 + 1 high is drawn at the road line under the
                        // board's span.
                        gx.fillRect((leftPostX + canvas.cameraX) + canvas.curveOffset[ktrackDepth] - 6, canvas.horizonY + ktrackDepth + kScreenY, (rightPostX - leftPostX) + 2 + (ktrackDepth >> 4) + 12, (ktrackDepth >> 3) + 1);
                        // Track 7 passes 1 as the last argument to drawBlockText and every other
                        // track passes 0; the text is the track-name entry at tboxindex +
                        // trackIndex.
                        if(canvas.trackIndex == 7)
                        {
                            canvas.highScores.drawBlockText(canvas, gx, canvas.texts[MotoGP2Canvas.tboxindex + canvas.trackIndex], ktrackDepth, (rightPostX - leftPostX) + 2 + (ktrackDepth >> 4) + 12 >> 1, (leftPostX + canvas.cameraX) + canvas.curveOffset[ktrackDepth] - 6, ((canvas.horizonY + ktrackDepth) + kScreenY) - (ktrackDepth << 1) - 8 - (ktrackDepth >> 1) - (ktrackDepth >> 1) - 4, 0, 1);
                        } else
                        {
                            canvas.highScores.drawBlockText(canvas, gx, canvas.texts[MotoGP2Canvas.tboxindex + canvas.trackIndex], ktrackDepth, (rightPostX - leftPostX) + 2 + (ktrackDepth >> 4) + 12 >> 1, (leftPostX + canvas.cameraX) + canvas.curveOffset[ktrackDepth] - 6, ((canvas.horizonY + ktrackDepth) + kScreenY) - (ktrackDepth << 1) - 8 - (ktrackDepth >> 1) - (ktrackDepth >> 1) - 4, 0, 0);
                        }
                    } else
                    {
                        // The board, panel and text colours all come from the remapped banner
                        // index, so on track 0 index 1 also takes index 2's colours.
                        gx.setColor(boardColors[banner]);
                        gx.fillRect((leftPostX + canvas.cameraX) + canvas.curveOffset[ktrackDepth] - 8, (((canvas.horizonY + ktrackDepth) + kScreenY) - (ktrackDepth << 1) - 10 - (ktrackDepth >> 1) - (ktrackDepth >> 1)) - 4, ((rightPostX - leftPostX) + 2 + (ktrackDepth >> 4)) + 16, ktrackDepth + 8);

                        gx.setColor(panelColors[banner]);
                        gx.fillRect((leftPostX + canvas.cameraX) + canvas.curveOffset[ktrackDepth] - 6, (((canvas.horizonY + ktrackDepth) + kScreenY) - (ktrackDepth << 1) - 8 - (ktrackDepth >> 1) - (ktrackDepth >> 1)) - 4, (rightPostX - leftPostX) + 2 + (ktrackDepth >> 4) + 12, ktrackDepth + 4);

                        canvas.highScores.drawBlockText(canvas, gx, bannerTexts[banner], ktrackDepth, (rightPostX - leftPostX) + 2 + (ktrackDepth >> 4) + 12 >> 1, (leftPostX + canvas.cameraX) + canvas.curveOffset[ktrackDepth] - 6, ((canvas.horizonY + ktrackDepth) + kScreenY) - (ktrackDepth << 1) - 8 - (ktrackDepth >> 1) - (ktrackDepth >> 1) - 4, textColors[banner], 0);

                        // The board type draws a black strip at the road line where type 24 draws
                        // a light one.
                        gx.setColor(0);
                        gx.fillRect((leftPostX + canvas.cameraX) + canvas.curveOffset[ktrackDepth] - 6, canvas.horizonY + ktrackDepth + kScreenY, (rightPostX - leftPostX) + 2 + (ktrackDepth >> 4) + 12, (ktrackDepth >> 3) + 1);
                    }
                    break;
                }

                case 7: // '\007'
                case 8: // '\b'
                case 12: // '\f'
                case 30: // '\036'
                case 31: // '\037'
                {
                    int lineColor = 0;
                    // The far end is 100 gap units back, clamped at 10: a gap of 150 gives
                    // depthLine[419], and any gap of 110 or less reads depthLine[459].
                    int farDistance = canvas.carGap[j] - 100;
                    if(farDistance < 10)
                    {
                        farDistance = 10;
                    }
                    int farDepth = canvas.depthLine[469 - farDistance];
                    // Lines below firstVisibleLine, the line that updateHills found highest on
                    // screen, are skipped with no drawing and no collision check.
                    if(ktrackDepth < canvas.firstVisibleLine)
                    {
                        break;
                    }
                    int offsetX = canvas.objectX[j];
                    // The x projection is 175 + depth * offsetX / 100 + offsetX / 16; with offsetX
                    // 400 and depth 50 that is 175 + 200 + 25 = 400, before curveOffset and
                    // cameraX are added.
                    int kX1 = 175 + (ktrackDepth * offsetX) / 100 + (offsetX >> 4);
                    int kX2 = 175 + (farDepth * offsetX) / 100 + (offsetX >> 4);
                    canvas.quadX[0] = (kX1 + canvas.curveOffset[ktrackDepth]) + canvas.cameraX;
                    canvas.quadX[1] = (kX1 + canvas.curveOffset[ktrackDepth]) + canvas.cameraX;
                    canvas.quadX[2] = (kX2 + canvas.curveOffset[farDepth]) + canvas.cameraX;
                    canvas.quadX[3] = (kX2 + canvas.curveOffset[farDepth]) + canvas.cameraX;

                    // Corner 0 is the near base and corner 3 the far base; corners 1 and 2 sit
                    // depth/2 + 2 above them, so the box gets taller as it gets nearer.
                    canvas.quadY[0] = (canvas.horizonY + ktrackDepth + canvas.lineHeight[ktrackDepth + canvas.lineShift]);
                    canvas.quadY[3] = (canvas.horizonY + farDepth + canvas.lineHeight[farDepth + canvas.lineShift]);

                    canvas.quadY[1] = (canvas.quadY[0] - (ktrackDepth >> 1)) - 2;
                    canvas.quadY[2] = (canvas.quadY[3] - (farDepth >> 1)) - 2;
                    // When both the near and the far x lie off the same side of the screen the
                    // lines are not drawn, but the collision check below still runs.
                    if((canvas.quadX[0] < 0 && canvas.quadX[2] < 0) || (canvas.quadX[0] >= MotoGP2Canvas.screenWidth && canvas.quadX[2] >= MotoGP2Canvas.screenWidth))
                    {
                        ;
                    } else
                    {
                        int shade = ktrackDepth * 0x10101;
                        if(shade > 0x3f3f3f)
                        {
                            shade = 0x3f3f3f;
                        }
                        // Type 31 is grey, 7 uses the track's post colour, 8 and 30 the rail
                        // colour, and 12 the trim colour.
                        if(canvas.objectType[j] == 31)
                        {
                            gx.setColor(0x808080);
                        }
                        else if(canvas.objectType[j] == 7)
                        {
                            gx.setColor(Table.postColors[canvas.trackIndex]);
                        }
                        else if(canvas.objectType[j] == 8 || canvas.objectType[j] == 30)
                        {
                            gx.setColor(Table.railColors[canvas.trackIndex]);
                        } else
                        {
                            gx.setColor(Table.trimColors[canvas.trackIndex]);
                        }
                        // All six segments between the four corners are drawn, including both
                        // diagonals.
                        gx.drawLine(canvas.quadX[0], canvas.quadY[0], canvas.quadX[2], canvas.quadY[2]);
                        gx.drawLine(canvas.quadX[0], canvas.quadY[0], canvas.quadX[1], canvas.quadY[1]);
                        gx.drawLine(canvas.quadX[0], canvas.quadY[0], canvas.quadX[3], canvas.quadY[3]);
                        gx.drawLine(canvas.quadX[2], canvas.quadY[2], canvas.quadX[1], canvas.quadY[1]);
                        gx.drawLine(canvas.quadX[2], canvas.quadY[2], canvas.quadX[3], canvas.quadY[3]);
                        gx.drawLine(canvas.quadX[3], canvas.quadY[3], canvas.quadX[1], canvas.quadY[1]);
                    }

                    // Types 30 and 31 add three stacked lines above the box, each 1.5 times higher
                    // than the last: at depth 20 they sit 24, 36 and 54 above the top corner, in
                    // colours 0xfffff0, 0xdfdfd0 and 0xbfbfb0.
                    if(canvas.objectType[j] == 30 || canvas.objectType[j] == 31)
                    {
                        int postTop = ktrackDepth + 4;
                        int farPostTop = farDepth + 4;
                        for(int band = 0; band < 3; band++)
                        {
                            gx.setColor(0xfffff0 - band * 0x202020);
                            gx.drawLine(canvas.quadX[0], canvas.quadY[1] - postTop, canvas.quadX[2], canvas.quadY[2] - farPostTop);
                            postTop += postTop >> 1;
                            farPostTop += farPostTop >> 1;
                        }

                        int postBase = ktrackDepth + 4;
                        // On track 0 a black post joins the near base to the top band; postTop has
                        // grown to 81 at depth 20, so the post is (81 >> 5) + 1 = 3 pixels wide.
                        if(canvas.trackIndex == 0)
                        {
                            for(int px = 0; px < (postTop >> 5) + 1; px++)
                            {
                                gx.setColor(0);
                                gx.drawLine(canvas.quadX[0] + px, canvas.quadY[0], canvas.quadX[0] + px, canvas.quadY[1] - postTop);
                            }

                        }
                    }
                    // The near and far depth lines and the object's x are passed to the canvas's
                    // collision check, with the same x given twice and 30 as the last argument.
                    canvas.checkCollision(ktrackDepth, farDepth, canvas.objectX[j], canvas.objectX[j], 30);
                    break;
                }
                // These types draw nothing themselves; they mark the depth lines from the object
                // back to 100 gap units farther on, and drawRoad turns the marks into kerbs.
                case 10: // '\n'
                case 11: // '\013'
                case 23: // '\027'
                {
                    int farDistance = canvas.carGap[j] - 100;
                    if(farDistance < 10)
                    {
                        farDistance = 10;
                    }
                    int farDepth = canvas.depthLine[469 - farDistance];
                    // drawRoad tests bit 1 to place a kerb at lane 1 and bit 2 to place one at
                    // lane 2, so type 23's value 3 marks both. No line is marked when farDepth is
                    // not beyond ktrackDepth.
                    if(canvas.objectType[j] == 10)
                    {
                        for(int line = ktrackDepth; line < farDepth; line++)
                        {
                            canvas.lineFlags[line] = 1;
                        }

                    } else
                    if(canvas.objectType[j] == 11)
                    {
                        for(int line = ktrackDepth; line < farDepth; line++)
                        {
                            canvas.lineFlags[line] = 2;
                        }

                    } else
                    {
                        for(int line = ktrackDepth; line < farDepth; line++)
                        {
                            canvas.lineFlags[line] = 3;
                        }

                    }
                    break;
                }
                // Types 19 and 20 draw a wall face at lane 1 or lane 2, linked back to the near
                // point by a fan of lines.
                case 19: // '\023'
                case 20: // '\024'
                {
                    int wallColors[] = {
                            -6251392, -16192, -16727872, -8355712, -8339328, -16776961
                    };
                    int lane = 1;
                    if(canvas.objectType[j] == 20)
                    {
                        lane = 2;
                    }
                    // The wall's far end is only 50 gap units back, clamped at 10.
                    int farDistance = canvas.carGap[j] - 50;
                    if(farDistance < 10)
                    {
                        farDistance = 10;
                    }
                    int farDepth = canvas.depthLine[469 - farDistance];
                    int nearX = canvas.laneX[lane][ktrackDepth] + canvas.curveOffset[ktrackDepth] + canvas.cameraX;
                    // Wall height is three times the depth, and each step is an eighth of height +
                    // 16: at depth 20 the height is 60 and the step is 9.
                    int nearHeight = ktrackDepth * 3;
                    int farHeight = farDepth * 3;
                    int wallWidth = 2 + farDepth + 8;

                    int nearStep = (nearHeight + 16) / 8;
                    int farStep = (farHeight + 16) / 8;
                    int nearY = canvas.horizonY + ktrackDepth + canvas.lineHeight[ktrackDepth + canvas.lineShift];
                    int farY = canvas.horizonY + farDepth + canvas.lineHeight[farDepth + canvas.lineShift];
                    canvas.quadX[0] = nearX;
                    canvas.quadX[1] = nearX;
                    canvas.quadX[2] = (canvas.laneX[lane][farDepth] + canvas.curveOffset[farDepth]) + canvas.cameraX;
                    canvas.quadX[3] = canvas.quadX[2];

                    canvas.quadY[0] = nearY;
                    canvas.quadY[1] = (nearY - 16) - nearHeight;
                    canvas.quadY[3] = (canvas.horizonY + farDepth + canvas.lineHeight[farDepth + canvas.lineShift]);
                    canvas.quadY[2] = (canvas.quadY[3] - farHeight) - 16;
                    gx.setColor(237, 237, 218);
                    // Type 20 draws its face to the right of the far x and type 19 to the left.
                    // The face is light with a dark band over its lower quarter, and type 19
                    // negates the width so the line loop extends left.
                    if(canvas.objectType[j] == 20)
                    {
                        gx.fillRect(canvas.quadX[2], (farY - farHeight) - 16, wallWidth, (farHeight + 16));
                        gx.setColor(60, 60, 60);
                        gx.fillRect(canvas.quadX[2], farY - ((farHeight + 16) >> 2), wallWidth, (farHeight + 16) >> 2);
                        // When the far edge lies left of the near point the fan is not drawn, and
                        // continue moves straight on to the next object.
                        if(canvas.quadX[2] < nearX)
                        {
                            continue;
                        }
                    } else
                    {
                        gx.fillRect(canvas.quadX[2] - wallWidth, (farY - farHeight) - 16, wallWidth, (farHeight + 16));
                        gx.setColor(60, 60, 60);
                        gx.fillRect(canvas.quadX[2] - wallWidth, farY - ((farHeight + 16) >> 2), wallWidth, (farHeight + 16) >> 2);
                        wallWidth = -wallWidth;
                        if(canvas.quadX[2] > nearX)
                        {
                            continue;
                        }
                    }
                    // The fan colour darkens with depth: at depth 20 it is 0x808000 - 0x141400 +
                    // 0xff = 0x6c6cff.
                    gx.setColor(0x808000 + 255 - ktrackDepth * 0x010100);
                    // Each rung draws one horizontal line on the far face and one line from that
                    // face to the near point, which rises by nearStep per rung, so the near point
                    // climbs as the rungs do.
                    for(int lineY = farY; lineY > (farY - farHeight) - 16; lineY -= farStep)
                    {
                        gx.drawLine(canvas.quadX[2] + wallWidth, lineY, canvas.quadX[2], lineY);
                        gx.drawLine(canvas.quadX[2], lineY, nearX, nearY);
                        nearY -= nearStep;
                    }

                    break;
                }
                // Type 22 draws a tall structure: a row of vertical posts, a wire roof box at the
                // top and a filled side face.
                case 22: // '\026'
                {
                    int roofColors[] = {
                            -16744256, -1, -16744256, -1, -16744256, -6237984, -16744256, -1, -16744256, -1, -16744256, -1, -16744256, -522133280, -16744256, -1, -12558256, -4339758
                    };
                    int heightShifts[] = {
                            1, 1, 1, 1, 3, 1, 3, 1, 2
                    };
                    int farDistance = canvas.carGap[j] - 50;
                    if(farDistance < 10)
                    {
                        farDistance = 10;
                    }
                    int farDepth = canvas.depthLine[469 - farDistance];
                    // heightShifts is indexed by trackIndex and sets the height as depth << shift,
                    // so a shift of 3 makes the structure eight times the depth tall.
                    int heightShift = heightShifts[canvas.trackIndex];
                    int offsetX = canvas.objectX[j];
                    int nearX = 175 + (ktrackDepth * offsetX) / 100 + (offsetX >> 4);
                    int farX = 175 + (farDepth * offsetX) / 100 + (offsetX >> 4);
                    canvas.quadX[0] = (nearX + canvas.curveOffset[ktrackDepth]) + canvas.cameraX;
                    canvas.quadX[1] = (nearX + canvas.curveOffset[ktrackDepth]) + canvas.cameraX;
                    canvas.quadX[2] = (farX + canvas.curveOffset[farDepth]) + canvas.cameraX;
                    canvas.quadX[3] = (farX + canvas.curveOffset[farDepth]) + canvas.cameraX;

                    canvas.quadY[0] = (canvas.horizonY + ktrackDepth + canvas.lineHeight[ktrackDepth + canvas.lineShift]);
                    canvas.quadY[3] = (canvas.horizonY + farDepth + canvas.lineHeight[farDepth + canvas.lineShift]);
                    canvas.quadY[1] = (canvas.quadY[0] - (ktrackDepth << heightShift)) - 2;
                    canvas.quadY[2] = (canvas.quadY[3] - (farDepth << heightShift)) - 2;

                    if((canvas.quadX[0] < 0 && canvas.quadX[2] < 0) || (canvas.quadX[0] >= MotoGP2Canvas.screenWidth && canvas.quadX[2] >= MotoGP2Canvas.screenWidth))
                    {
                        ;
                    } else
                    {
                        gx.setColor(0xfffff0);
                        // Six posts are drawn at gaps k, k-10 up to k-50, each clamped at 10;
                        // after the loop farDepth holds the depth of the farthest post.
                        for(int step = 0; step < 60; step += 10)
                        {
                            int stepDistance = canvas.carGap[j] - step;
                            if(stepDistance < 10)
                            {
                                stepDistance = 10;
                            }
                            farDepth = canvas.depthLine[469 - stepDistance];
                            offsetX = canvas.objectX[j];
                            int stepX = 175 + (farDepth * offsetX) / 100 + (offsetX >> 4);
                            canvas.quadX[0] = (stepX + canvas.curveOffset[farDepth]) + canvas.cameraX;
                            canvas.quadY[0] = (canvas.horizonY + farDepth + canvas.lineHeight[farDepth + canvas.lineShift]);
                            canvas.quadY[1] = (canvas.quadY[0] - (farDepth << heightShift)) - 2;
                            gx.drawLine(canvas.quadX[0], canvas.quadY[0], canvas.quadX[0], canvas.quadY[1]);
                        }

                        // The roof box reuses the near x and far x: corners 0 and 3 are raised to
                        // the post tops, and corners 1 and 2 sit a further depth/2 + 2 above them.
                        canvas.quadX[0] = (nearX + canvas.curveOffset[ktrackDepth]) + canvas.cameraX;
                        canvas.quadY[0] = (canvas.horizonY + ktrackDepth + canvas.lineHeight[ktrackDepth + canvas.lineShift]);
                        canvas.quadY[3] = (canvas.horizonY + farDepth + canvas.lineHeight[farDepth + canvas.lineShift]);
                        canvas.quadY[1] = (canvas.quadY[0] - (ktrackDepth >> 1)) - 2;
                        canvas.quadY[2] = (canvas.quadY[3] - (farDepth >> 1)) - 2;
                        canvas.quadY[0] = (canvas.quadY[0] - (ktrackDepth << heightShift)) - 2;
                        canvas.quadY[3] = (canvas.quadY[3] - (farDepth << heightShift)) - 2;
                        canvas.quadY[1] = (canvas.quadY[0] - (ktrackDepth >> 1)) - 2;
                        canvas.quadY[2] = (canvas.quadY[3] - (farDepth >> 1)) - 2;
                        // The roof colour is the second entry of the track's pair in roofColors,
                        // at index (trackIndex << 1) + 1.
                        gx.setColor(roofColors[(canvas.trackIndex << 1) + 1]);
                        gx.drawLine(canvas.quadX[0], canvas.quadY[0], canvas.quadX[2], canvas.quadY[2]);
                        gx.drawLine(canvas.quadX[0], canvas.quadY[0], canvas.quadX[1], canvas.quadY[1]);
                        gx.drawLine(canvas.quadX[0], canvas.quadY[0], canvas.quadX[3], canvas.quadY[3]);
                        gx.drawLine(canvas.quadX[2], canvas.quadY[2], canvas.quadX[1], canvas.quadY[1]);
                        gx.drawLine(canvas.quadX[2], canvas.quadY[2], canvas.quadX[3], canvas.quadY[3]);
                        gx.drawLine(canvas.quadX[3], canvas.quadY[3], canvas.quadX[1], canvas.quadY[1]);

                        gx.setColor(0xc0c0c0);
                        // The side face is farDepth wide and runs from the roof corner down to the
                        // far road line; it extends left of the far corner for objects with
                        // negative x and right otherwise.
                        if(canvas.objectX[j] < 0)
                        {
                            gx.fillRect(canvas.quadX[3] - farDepth, canvas.quadY[2], farDepth, (canvas.horizonY + farDepth + canvas.lineHeight[farDepth + canvas.lineShift]) - canvas.quadY[2]);
                        } else
                        {
                            gx.fillRect(canvas.quadX[3], canvas.quadY[2], farDepth, (canvas.horizonY + farDepth + canvas.lineHeight[farDepth + canvas.lineShift]) - canvas.quadY[2]);
                        }
                    }
                    // The collision check runs even when the structure was off screen and skipped.
                    canvas.checkCollision(ktrackDepth, farDepth, canvas.objectX[j], canvas.objectX[j], 30);
                    break;
                }
                // Type 27 draws a flag: a pole depth/4 wide and 2 * depth + 4 high, a diagonal
                // line from its middle, a bar along the top and a coloured block beyond the bar.
                case 27: // '\033'
                {
                    int offsetX = canvas.objectX[j];
                    // This projection adds offsetX / 32 rather than the / 16 the other objects
                    // use.
                    int flagX = 175 + (ktrackDepth * offsetX) / 100 + (offsetX >> 5) + canvas.curveOffset[ktrackDepth] + canvas.cameraX;
                    gx.setColor(0xfffff0);

                    gx.fillRect(flagX, (canvas.horizonY + ktrackDepth + kScreenY) - ktrackDepth - ktrackDepth - 4, ktrackDepth >> 2, ktrackDepth + ktrackDepth + 4);
                    gx.drawLine(flagX, (canvas.horizonY + ktrackDepth + kScreenY) - ktrackDepth, flagX - ktrackDepth, (canvas.horizonY + ktrackDepth + kScreenY) - ktrackDepth - ktrackDepth);
                    gx.setColor(0xe0e0e0);
                    gx.fillRect(flagX - ktrackDepth - ktrackDepth, (canvas.horizonY + ktrackDepth + kScreenY) - ktrackDepth - ktrackDepth - 4, ktrackDepth + ktrackDepth, ktrackDepth >> 3);
                    gx.setColor(0xc000c0);
                    gx.fillRect(flagX - ktrackDepth - ktrackDepth - ktrackDepth, (canvas.horizonY + ktrackDepth + kScreenY) - ktrackDepth - ktrackDepth - 4, ktrackDepth, ktrackDepth >> 2);
                    break;
                }

                // Type 29 paints short 1-pixel-high dashes at lateral offsets -200, 0 and 200 for
                // gaps k down to k-3, each depth/2 wide.
                case 29: // '\035'
                {
                    gx.setColor(0xe0e0e0);
                    for(int offsetX = -200; offsetX < 400; offsetX += 200)
                    {
                        for(int step = 0; step < 4; step++)
                        {
                            int stepDistance = canvas.carGap[j] - step;
                            if(stepDistance < 10)
                            {
                                stepDistance = 10;
                            }
                            int stepDepth = canvas.depthLine[469 - stepDistance];
                            gx.fillRect(((175 + (stepDepth * offsetX) / 100) + (offsetX >> 5) + canvas.cameraX) + canvas.curveOffset[stepDepth], (canvas.horizonY + stepDepth + kScreenY), stepDepth >> 1, 1);
                        }

                    }

                    break;
                }

                // Types 32 and 36 draw a gantry: a dark base plate, paired posts at plus and minus
                // 600 for 20 steps 2 gap units apart, a beam across each pair, and a lit front on
                // the final step.
                case 32: // ' '
                case 36: // '$'
                {
                    // The base plate runs from the depth 38 gap units back to the object's line,
                    // so a gap of 40 reads the far depth at distance 10.
                    int distance = canvas.carGap[j] - 38;
                    if(distance < 10)
                    {
                        distance = 10;
                    }
                    int farDepth = canvas.depthLine[469 - distance];
                    int leftX = 175 + (farDepth * (-600)) / 100 - 38;
                    int rightX = 175 + (ktrackDepth * 600) / 100 + 37;
                    int postHeight = 0;
                    gx.setColor(0x202020);
                    gx.fillRect(leftX + canvas.cameraX + canvas.curveOffset[farDepth], canvas.horizonY + ktrackDepth + kScreenY, ((rightX - leftX) + farDepth * 3), ktrackDepth + 4);
                    // Steps 0 to 36 draw grey posts and a beam; step 38, the nearest, uses
                    // 0x808080 + 38 * 0x030303 = 0xf2f2f2. For type 36 that last step fills out to
                    // the screen edges instead of post width.
                    for(int step = 0; step < 40; step += 2)
                    {
                        distance = canvas.carGap[j] - step;
                        if(distance < 10)
                        {
                            distance = 10;
                        }
                        farDepth = canvas.depthLine[469 - distance];
                        postHeight = farDepth * 2 + 4;
                        int postWidth = farDepth + 4;
                        leftX = 175 + (farDepth * (-600)) / 100 - 38;
                        rightX = 175 + (farDepth * 600) / 100 + 37;
                        if(step < 38)
                        {
                            gx.setColor(0x808080);
                            gx.fillRect(leftX + canvas.cameraX + canvas.curveOffset[farDepth] - postWidth, (canvas.horizonY + farDepth + kScreenY) - postHeight - postHeight, postWidth, postHeight + postHeight);
                        } else
                        {
                            gx.setColor(0x808080 + step * 0x030303);
                            if(canvas.objectType[j] == 36)
                            {
                                gx.fillRect(0, (canvas.horizonY + farDepth + kScreenY) - postHeight - postHeight, leftX + canvas.cameraX + canvas.curveOffset[farDepth], postHeight + postHeight);
                            } else
                            {
                                gx.fillRect(leftX + canvas.cameraX + canvas.curveOffset[farDepth] - postWidth, (canvas.horizonY + farDepth + kScreenY) - postHeight - postHeight, postWidth, postHeight + postHeight);
                            }
                        }
                        if(step < 38)
                        {
                            gx.setColor(0x606060);
                            gx.fillRect(rightX + canvas.cameraX + canvas.curveOffset[farDepth], (canvas.horizonY + farDepth + kScreenY) - postHeight - postHeight, postWidth, postHeight + postHeight);
                        } else
                        {
                            gx.setColor(0x808080 + step * 0x030303);
                            if(canvas.objectType[j] == 36)
                            {
                                gx.fillRect(rightX + canvas.cameraX + canvas.curveOffset[farDepth], (canvas.horizonY + farDepth + kScreenY) - postHeight - postHeight, MotoGP2Canvas.screenWidth, postHeight + postHeight);
                            } else
                            {
                                gx.fillRect(rightX + canvas.cameraX + canvas.curveOffset[farDepth], (canvas.horizonY + farDepth + kScreenY) - postHeight - postHeight, postWidth, postHeight + postHeight);
                            }
                        }
                        if(step < 38)
                        {
                            gx.setColor(0x404040);
                            gx.fillRect(leftX + canvas.cameraX + canvas.curveOffset[farDepth], (canvas.horizonY + farDepth + kScreenY) - postHeight - postHeight, rightX - leftX, farDepth + 4);
                        } else
                        {
                            gx.setColor(0xe0e0e0);
                            if(canvas.objectType[j] == 36)
                            {
                                gx.fillRect(0, (canvas.horizonY + farDepth + kScreenY) - postHeight - postHeight, MotoGP2Canvas.screenWidth, farDepth + 4);
                            } else
                            {
                                gx.fillRect(leftX + canvas.cameraX + canvas.curveOffset[farDepth], (canvas.horizonY + farDepth + kScreenY) - postHeight - postHeight, rightX - leftX, farDepth + 4);
                            }
                        }
                    }

                    // The text uses the depth and x left by the last step, so it sits on the
                    // nearest beam.
                    canvas.highScores.drawBlockText(canvas, gx, "ACME", farDepth, (rightX - leftX) + 2 + (farDepth >> 4) + 12 >> 1, (leftX + canvas.cameraX) + canvas.curveOffset[farDepth] - 6 - (postHeight >> 2), (canvas.horizonY + farDepth + kScreenY) - postHeight - postHeight, 0xa0c0e0, 0);
                    // The collision check is called twice, once with -600 and once with 600 as the
                    // third argument, both with 600 as the width.
                    canvas.checkCollision(ktrackDepth, farDepth, -600, 600, 30);
                    canvas.checkCollision(ktrackDepth, farDepth, 600, 600, 30);
                    break;
                }

                // Types 33 and 34 draw a grandstand as up to three blocks at gaps k, k-15 and
                // k-30, each in four shades taken from bandColors.
                case 33: // '!'
                case 34: // '"'
                {
                    int colorBase = 0;
                    int farDepth = 0;
                    if(ktrackDepth < canvas.firstVisibleLine)
                    {
                        break;
                    }
                    // An x of 600 or more is written back as 650 in the canvas, so the change also
                    // holds on later frames.
                    if(canvas.objectX[j] >= 600)
                    {
                        canvas.objectX[j] = 650;
                    }
                    // Type 34 starts at the second group of four shades; the colour index is
                    // colorBase + shade + trackIndex * 8.
                    if(canvas.objectType[j] == 34)
                    {
                        colorBase = 4;
                    }
                    for(int step = 0; step < 45; step += 15)
                    {
                        int distance = canvas.carGap[j] - step;
                        if(distance < 10)
                        {
                            distance = 10;
                        }
                        farDepth = canvas.depthLine[469 - distance];
                        int offsetX = canvas.objectX[j];
                        int standX = 175 + (farDepth * offsetX) / 100 + (offsetX >> 4);
                        int standHeight = (farDepth >> 2) + 2;
                        int standWidth = (farDepth >> 1) + 2;
                        // A block is skipped when its left edge lies past the right of the screen
                        // or its inset edge lies left of 0, so partly visible blocks on the left
                        // are not drawn.
                        if(standX + canvas.cameraX + canvas.curveOffset[farDepth] - standWidth > MotoGP2Canvas.screenWidth || standX + canvas.cameraX + canvas.curveOffset[farDepth] - standWidth - (standWidth >> 3) < 0)
                        {
                            continue;
                        }
                        gx.setColor(bandColors[colorBase + 0 + (canvas.trackIndex << 3)]);
                        // The block is three standHeights tall. It is filled with shade 0,
                        // overlaid by shade 1 inset by width/8 and then shade 2 inset by width/4,
                        // and crossed by two lines in shade 3 one and two standHeights above the
                        // road.
                        gx.fillRect(standX + canvas.cameraX + canvas.curveOffset[farDepth] - standWidth, (canvas.horizonY + farDepth + kScreenY) - standHeight - standHeight - standHeight, standWidth, standHeight + standHeight + standHeight);

                        gx.setColor(bandColors[colorBase + 1 + (canvas.trackIndex << 3)]);
                        gx.fillRect((standX + canvas.cameraX + canvas.curveOffset[farDepth] - standWidth) + (standWidth >> 3), ((canvas.horizonY + farDepth + kScreenY) - standHeight - standHeight - standHeight) + 1, standWidth - (standWidth >> 2), standHeight + standHeight + standHeight);

                        gx.setColor(bandColors[colorBase + 2 + (canvas.trackIndex << 3)]);
                        gx.fillRect((standX + canvas.cameraX + canvas.curveOffset[farDepth] - standWidth) + (standWidth >> 2), ((canvas.horizonY + farDepth + kScreenY) - standHeight - standHeight - standHeight) + 2, standWidth - (standWidth >> 1), standHeight + standHeight + standHeight);

                        gx.setColor(bandColors[colorBase + 3 + (canvas.trackIndex << 3)]);
                        gx.drawLine(standX + canvas.cameraX + canvas.curveOffset[farDepth] - standWidth, (canvas.horizonY + farDepth + kScreenY) - standHeight - standHeight, standX + canvas.cameraX + canvas.curveOffset[farDepth], (canvas.horizonY + farDepth + kScreenY) - standHeight - standHeight);
                        gx.drawLine(standX + canvas.cameraX + canvas.curveOffset[farDepth] - standWidth, (canvas.horizonY + farDepth + kScreenY) - standHeight, standX + canvas.cameraX + canvas.curveOffset[farDepth], (canvas.horizonY + farDepth + kScreenY) - standHeight);
                    }

                    // The collision width is the absolute x minus 50: an x of -650 gives 600.
                    int collisionWidth = canvas.objectX[j];
                    if(collisionWidth < 0)
                    {
                        collisionWidth = -collisionWidth;
                    }
                    collisionWidth -= 50;
                    canvas.checkCollision(ktrackDepth, farDepth, canvas.objectX[j], collisionWidth, 30);
                    break;
                }
                case 35: // '#'
                {
                    int farDistance = canvas.carGap[j] - 100;
                    if(farDistance < 10)
                    {
                        farDistance = 10;
                    }
                    int farDepth = canvas.depthLine[469 - farDistance];
                    int offsetX = canvas.objectX[j];
                    int nearX = 175 + (ktrackDepth * offsetX) / 100 + (offsetX >> 4);
                    int farX = 175 + (farDepth * offsetX) / 100 + (offsetX >> 4);
                    int outerOffset;
                    if(offsetX < 0)
                    {
                        outerOffset = offsetX - 450;
                    } else
                    {
                        outerOffset = offsetX + 450;
                    }
                    int outerNearX = 175 + (ktrackDepth * outerOffset) / 100 + (outerOffset >> 4);
                    int outerFarX = 175 + (farDepth * outerOffset) / 100 + (outerOffset >> 4);
                    canvas.quadX[0] = (nearX + canvas.curveOffset[ktrackDepth]) + canvas.cameraX;
                    canvas.quadX[1] = (outerNearX + canvas.curveOffset[ktrackDepth]) + canvas.cameraX;
                    canvas.quadX[2] = (outerFarX + canvas.curveOffset[farDepth]) + canvas.cameraX;
                    canvas.quadX[3] = (farX + canvas.curveOffset[farDepth]) + canvas.cameraX;

                    canvas.quadY[0] = (canvas.horizonY + ktrackDepth + canvas.lineHeight[ktrackDepth + canvas.lineShift]);
                    canvas.quadY[3] = (canvas.horizonY + farDepth + canvas.lineHeight[farDepth + canvas.lineShift]);
                    canvas.quadY[1] = (canvas.quadY[0] - ((ktrackDepth + 2) << 1)) - 2;
                    canvas.quadY[2] = (canvas.quadY[3] - ((farDepth + 2) << 1)) - 2;
                    if(canvas.quadX[0] < 0 && canvas.quadX[3] < 0 || canvas.quadX[0] >= MotoGP2Canvas.screenWidth && canvas.quadX[3] >= MotoGP2Canvas.screenWidth)
                    {
                        break;
                    }
                    int shade = farDepth * 0x100;
                    break;
                }
            }
        }
    }

// ##########################################################################
// ##################    DRAW SCREEN OVERLAYS  ##############################
// ##########################################################################
    public final void drawScreen(MotoGP2Canvas canvas, Graphics gx)
    {
        // Headings use the small bold proportional font; the table rows below switch to plain.
        gx.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
        // The result screen appears once an event time is set and the player has stopped. It draws
        // a background, heading, track name, results table and softkey, handles the continue key,
        // and returns before any race HUD is drawn.
        if(canvas.eventTime > 0 && canvas.carVelocity[0] == 0)
        {
            gx.setClip(0, 0, MotoGP2Canvas.screenWidth, canvas.screenHeight);
            gx.drawImage(canvas.backgroundImage, 0, 0, 0);
            // Game mode 2 shows only the background on the result screen.
            if(canvas.gameMode == 2)
            {
                return;
            }
            // The heading shows standings once showStandings is set, with the final variant on
            // track 8; otherwise it shows the timed or the race result text.
            if(canvas.showStandings > 0)
            {
                if(canvas.trackIndex == 8)
                {
                    MotoGP2Canvas.drawHeading(gx, canvas.texts[MotoGP2Canvas.finalStandingsText], 10, 2, 0xffff00);
                } else
                {
                    MotoGP2Canvas.drawHeading(gx, canvas.texts[MotoGP2Canvas.standingsText], 10, 2, 0xffff00);
                }
            } else
            {
                if(canvas.gameMode == 1 && canvas.sessionType == 1)
                {
                    MotoGP2Canvas.drawHeading(gx, canvas.texts[MotoGP2Canvas.timedResultText], 10, 2, 0xffff00);
                } else
                {
                    MotoGP2Canvas.drawHeading(gx, canvas.texts[MotoGP2Canvas.raceResultText], 10, 2, 0xffff00);
                }
            }
            MotoGP2Canvas.drawText(gx, canvas.texts[MotoGP2Canvas.tboxindex + canvas.trackIndex], 10, 18, 0xffff80);
            Font font = gx.getFont();
            gx.setColor(0);
            // The softkey label is right-aligned 4 pixels from the screen edge on a black box 2
            // pixels wider on its left; race sessions in mode 1 show the next-race label and all
            // other cases show continue.
            if(canvas.gameMode == 1 && canvas.sessionType == 2)
            {
                gx.fillRect((MotoGP2Canvas.screenWidth - font.stringWidth(canvas.texts[MotoGP2Canvas.nextRaceSoftkeyText])) - 6, canvas.screenHeight - 16, 50, 14);
                MotoGP2Canvas.drawText(gx, canvas.texts[MotoGP2Canvas.nextRaceSoftkeyText], (MotoGP2Canvas.screenWidth - font.stringWidth(canvas.texts[MotoGP2Canvas.nextRaceSoftkeyText])) - 4, canvas.screenHeight - 14, 0xfffff0);
            } else
            {
                gx.fillRect((MotoGP2Canvas.screenWidth - font.stringWidth(canvas.texts[MotoGP2Canvas.continueSoftkeyText])) - 6, canvas.screenHeight - 16, 50, 14);
                MotoGP2Canvas.drawText(gx, canvas.texts[MotoGP2Canvas.continueSoftkeyText], (MotoGP2Canvas.screenWidth - font.stringWidth(canvas.texts[MotoGP2Canvas.continueSoftkeyText])) - 4, canvas.screenHeight - 14, 0xfffff0);
            }
            gx.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            // riderIndex walks riderNames for the rows that are not the player's, stepping past
            // the player's own entry once.
            int riderIndex = 0;

            gx.setColor(0x606060);
            gx.fillRect(0, 32, MotoGP2Canvas.screenWidth, 84);
            // There are eight rows, with row r at y 22 + 16r + tableY: row 1 at 38 + tableY and
            // row 8 at 150 + tableY.
            for(int row = 1; row < 9; row++)
            {
                gx.setColor(0x800000);
                gx.fillRect(0, 22 + row * 16 + canvas.tableY, 10, 14);
                MotoGP2Canvas.drawText(gx, "" + row, 1, 24 + row * 16 + canvas.tableY, 0xfffff0);
                gx.setColor(0);
                gx.fillRect(12, 22 + row * 16 + canvas.tableY, 114, 14);
                // The points column box is drawn only for standings or a mode 1 race session, the
                // cases that print points.
                if(canvas.showStandings > 0 || canvas.gameMode == 1 && canvas.sessionType == 2)
                {
                    gx.fillRect(137, 22 + row * 16 + canvas.tableY, 20, 14);
                }
                // In standings, rankOrder maps each row to a rider; rider 0 is the player, shown
                // with nameChars in yellow, and that row is stored in playerRow.
                if(canvas.showStandings > 0)
                {
                    if(canvas.rankOrder[row - 1] == 0)
                    {
                        MotoGP2Canvas.drawText(gx, String.valueOf(canvas.nameChars), 12, 24 + row * 16 + canvas.tableY, 0xffff00);
                        canvas.playerRow = row;
                    } else
                    {
                        MotoGP2Canvas.drawText(gx, HighScores.riderNames[canvas.rankOrder[row - 1]], 12, 24 + row * 16 + canvas.tableY, 0xfffff0);
                    }
                    MotoGP2Canvas.drawText(gx, "" + canvas.points[canvas.rankOrder[row - 1]], 137, 24 + row * 16 + canvas.tableY, 0xffff00);
                } else
                if(row == canvas.gridPosition)
                {
                    if(canvas.gameMode == 0)
                    {
                        MotoGP2Canvas.drawText(gx, HighScores.riderNames[canvas.riderIndex], 12, 24 + row * 16 + canvas.tableY, 0xffff00);
                    } else
                    {
                        MotoGP2Canvas.drawText(gx, String.valueOf(canvas.nameChars), 12, 24 + row * 16 + canvas.tableY, 0xffff00);
                    }

                    if(canvas.gameMode == 1 && canvas.sessionType == 2)
                    {
                        MotoGP2Canvas.drawText(gx, "" + Table.racePoints[canvas.gridPosition - 1], 137, 24 + row * 16 + canvas.tableY, 0xffff00);
                    }
                } else
                {
                    // The other rows take names in order, stepping past the player's own index,
                    // which is canvas.riderIndex in mode 0 and 0 in mode 1. With riderIndex 2 and
                    // the player first, rows 2 to 8 show names 0, 1, 3, 4, 5, 6 and 7.
                    if((canvas.riderIndex == riderIndex && canvas.gameMode == 0) || (canvas.gameMode == 1 && riderIndex == 0))
                    {
                        riderIndex++;
                    }
                    MotoGP2Canvas.drawText(gx, HighScores.riderNames[riderIndex], 12, 24 + row * 16 + canvas.tableY, 0xfffff0);
                    if(canvas.gameMode == 1 && canvas.sessionType == 2)
                    {
                        // In race sessions each row shows racePoints for its finishing place, row
                        // - 1.
                        MotoGP2Canvas.drawText(gx, "" + Table.racePoints[row - 1], 137, 24 + row * 16 + canvas.tableY, 0xffff00);
                    }
                    riderIndex++;
                }
            }

            // Key code 22 moves on from the result screen only while keyHandled is 0, so a held
            // key acts once.
            if(MotoGP2Canvas.lastKey == 22 && canvas.keyHandled == 0)
            {
                if(canvas.gameMode == 0)
                {
                    canvas.setScreen(5);
                } else
                if(canvas.gameMode == 1 && canvas.sessionType == 2)
                {
                    // In a race session the first press switches to standings and sets keyHandled;
                    // the second press awards points and moves to the next track.
                    if(canvas.showStandings == 0)
                    {
                        canvas.showStandings = 1;
                        canvas.keyHandled = 1;
                    } else
                    {
                        canvas.podiumReward = 0;
                        // Podium places earn 4 - position: first gets 3, second 2 and third 1,
                        // added to both freePoints and totalPoints.
                        if(canvas.gridPosition < 4)
                        {
                            canvas.podiumReward = 4 - canvas.gridPosition;
                        }
                        canvas.podiumRewardLeft = canvas.podiumReward;
                        canvas.freePoints += canvas.podiumReward;
                        canvas.totalPoints += canvas.podiumReward;
                        canvas.rewardStep = 0;
                        // With a reward, screen 15 opens with pointsEntryMode set; otherwise
                        // screen 17 opens.
                        if(canvas.podiumReward > 0)
                        {
                            canvas.pointsEntryMode = 1;
                            canvas.setScreen(15);
                        } else
                        {
                            canvas.setScreen(17);
                        }
                        canvas.trackIndex++;
                        canvas.unlockedTracks++;
                        // The next track's difficulty comes from quickLevels at the low two bits
                        // of frameNumber, and the session returns to type 0.
                        canvas.difficulty = canvas.quickLevels[MotoGP2Canvas.frameNumber & 3];
                        canvas.startPassed = 0;
                        canvas.sessionType = 0;
                        // Moving past track index 8 ends the season and opens screen 5 instead.
                        if(canvas.trackIndex > 8)
                        {
                            canvas.endSeason();
                            canvas.setScreen(5);
                        }
                        canvas.highScores.loadOrSaveTable(canvas, 1);
                    }
                } else
                if(canvas.gameMode == 1 && canvas.sessionType == 1)
                {
                    canvas.setScreen(17);
                }
            }
            return;
        }
        // Key code 22 toggles pause during the race, and pauseKeyHeld blocks a second toggle until
        // lastKey returns to 0.
        if(MotoGP2Canvas.lastKey == 22 && canvas.pauseKeyHeld == 0)
        {
            canvas.paused = 1 - canvas.paused;
            canvas.pauseKeyHeld = 1;
            if(canvas.paused == 1)
            {
                canvas.pauseRace();
            } else
            {
                canvas.resumeGame();
            }
        }
        if(MotoGP2Canvas.lastKey == 0)
        {
            canvas.pauseKeyHeld = 0;
        }
        // The pause panel slides in from the right at x 180 - pauseSlide, moving 20 pixels per
        // frame; the menu appears only after the nine frames it takes to reach 180.
        if(canvas.paused == 1)
        {
            gx.drawImage(canvas.backgroundImage, 180 - canvas.pauseSlide, 0, 0);
            gx.setColor(0);
            gx.fillRect(180 - canvas.pauseSlide, canvas.screenHeight - 17, MotoGP2Canvas.screenWidth, 17);
            gx.drawImage(canvas.backgroundImage, 180 - canvas.pauseSlide, canvas.screenHeight - 5, 0);
            gx.setColor(0xa0a0a0);
            gx.drawLine(180 - canvas.pauseSlide, canvas.screenHeight - 17, MotoGP2Canvas.screenWidth, canvas.screenHeight - 17);
            gx.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
            MotoGP2Canvas.drawText(gx, canvas.texts[MotoGP2Canvas.pauseTitleText], 190 - canvas.pauseSlide, 16, 0xfffff0);
            MotoGP2Canvas.drawText(gx, canvas.texts[MotoGP2Canvas.pauseSoftkeyText], 188 - canvas.pauseSlide, canvas.screenHeight - 14, 0xfffff0);
            if(canvas.pauseSlide < 180)
            {
                canvas.pauseSlide += 20;
                return;
            }
            gx.setColor(0);
            gx.fillRect(0, 36, MotoGP2Canvas.screenWidth, 84);
            // maxChoices caps downward movement: 1 for two-entry menus and 2 for the three-entry
            // race menu.
            int maxChoices = 1;
            // While a confirmation is open the menu is replaced: dialog 1 asks the quit question
            // and dialog 2 the retire question, each above a yes/no menu.
            if(canvas.confirmDialog > 0)
            {
                canvas.drawCentred(gx, canvas.texts[MotoGP2Canvas.confirmText], 44, 0xfffff0);
                if(canvas.confirmDialog == 1)
                {
                    if((MotoGP2Canvas.lastKey == 20 || MotoGP2Canvas.lastKey == 21) && canvas.keyHandled == 0)
                    {
                        // Choice 0 confirms. Mode 0 opens screen 6; a timed session finishes the
                        // race with eventTime 5000 past frameTime and unpauses; other sessions
                        // open screen 17. Any other choice closes the dialog.
                        if(canvas.confirmChoice == 0)
                        {
                            if(canvas.gameMode == 0)
                            {
                                canvas.setScreen(6);
                            } else
                            if(canvas.sessionType == 1)
                            {
                                canvas.eventTime = canvas.frameTime + 5000;
                                canvas.paused = 0;
                                canvas.finishRace();
                                canvas.confirmDialog = 0;
                            } else
                            {
                                canvas.setScreen(17);
                            }
                        } else
                        {
                            canvas.confirmDialog = 0;
                            canvas.keyHandled = 1;
                        }
                    }
                    // The question is drawn only if the dialog is still open after this frame's
                    // input.
                    if(canvas.confirmDialog > 0)
                    {
                        canvas.drawCentred(gx, canvas.texts[MotoGP2Canvas.quitQuestionText], 60, 0xfffff0);
                    }
                } else
                {
                    if((MotoGP2Canvas.lastKey == 20 || MotoGP2Canvas.lastKey == 21) && canvas.keyHandled == 0)
                    {
                        canvas.keyHandled = 1;
                        if(canvas.confirmChoice == 0)
                        {
                            // Confirming retirement places the player last, 8, in mode 0 and at
                            // savedPosition otherwise, then calls retireRace and returns before
                            // drawing the rest of the menu.
                            if(canvas.gameMode == 0)
                            {
                                canvas.gridPosition = 8;
                            } else
                            {
                                canvas.gridPosition = canvas.savedPosition;
                            }
                            canvas.retireRace(gx);
                            return;
                        }
                        canvas.confirmDialog = 0;
                        canvas.keyHandled = 1;
                    }
                    canvas.drawCentred(gx, canvas.texts[MotoGP2Canvas.retireQuestionText], 56, 0xfffff0);
                }
                if(canvas.confirmDialog > 0)
                {
                    canvas.confirmChoice = canvas.drawMenu(gx, canvas.confirmChoice, MotoGP2Canvas.textYesNo, 2, 2, 54, 78, 18);
                }
            } else
            if(canvas.gameMode == 1 && canvas.sessionType == 0)
            {
                canvas.pauseChoice = canvas.drawMenu(gx, canvas.pauseChoice, MotoGP2Canvas.practicePauseOptions, 2, 2, 6, 52, 18);
            } else
            if(canvas.gameMode == 1 && canvas.sessionType == 1)
            {
                canvas.pauseChoice = canvas.drawMenu(gx, canvas.pauseChoice, MotoGP2Canvas.timedPauseOptions, 2, 2, 6, 52, 18);
            } else
            if(canvas.gameMode == 1 && canvas.sessionType == 2 || canvas.gameMode == 0 || canvas.gameMode >= 2)
            {
                canvas.pauseChoice = canvas.drawMenu(gx, canvas.pauseChoice, MotoGP2Canvas.racePauseOptions, 3, 3, 6, 44, 18);
                maxChoices = 2;
            }
            if(canvas.keyHandled == 0)
            {
                // Input bit 4 moves the selection down and bit 8 moves it up, clamped to
                // 0..maxChoices; each sets keyHandled so one press moves one entry.
                if((MotoGP2Canvas.inputMask & 4) == 4)
                {
                    if(canvas.pauseChoice < maxChoices)
                    {
                        canvas.pauseChoice++;
                    }
                    canvas.keyHandled = 1;
                }
                if((MotoGP2Canvas.inputMask & 8) == 8)
                {
                    if(canvas.pauseChoice > 0)
                    {
                        canvas.pauseChoice--;
                    }
                    canvas.keyHandled = 1;
                }
                // Entry 0 resumes. In practice and timed sessions entry 1 opens the quit dialog;
                // in race menus entry 1 opens retire, dialog 2, and entry 2 opens quit, dialog 1.
                if(MotoGP2Canvas.lastKey == 20 || MotoGP2Canvas.lastKey == 21)
                {
                    if(canvas.pauseChoice == 0)
                    {
                        canvas.resumeGame();
                    }
                    if(canvas.pauseChoice == 1 && canvas.gameMode == 1 && canvas.sessionType < 2)
                    {
                        canvas.confirmDialog = 1;
                    }
                    if(canvas.pauseChoice == 2 && ((canvas.gameMode == 1 && canvas.sessionType == 2) || canvas.gameMode == 0 || canvas.gameMode >= 2))
                    {
                        canvas.confirmDialog = 1;
                    }
                    if(canvas.pauseChoice == 1 && ((canvas.gameMode == 1 && canvas.sessionType == 2) || canvas.gameMode == 0 || canvas.gameMode >= 2))
                    {
                        canvas.confirmDialog = 2;
                    }
                    canvas.keyHandled = 1;
                }
            }
            // When no key is down, keyHandled clears so the next press is accepted.
            if(MotoGP2Canvas.lastKey == 0)
            {
                canvas.keyHandled = 0;
                return;
            }
        } else
        {
            // After unpausing, the panel slides out 60 pixels per frame, so from 180 it takes
            // three frames, each returning before the HUD is drawn.
            if(canvas.pauseSlide > 0)
            {
                gx.drawImage(canvas.backgroundImage, 180 - canvas.pauseSlide, 0, 0);
                canvas.pauseSlide -= 60;
                return;
            }
            // A rival counts as ahead when its position plus this margin reaches the player's. The
            // margin is 0 only before the start is passed while the player is under 1000;
            // afterwards a rival must lead by 1000, so with the player at 5000 a rival at 6000
            // counts and one at 5500 does not.
            int distanceMargin = -1000;
            if(canvas.carPosition[0] < 1000 && canvas.startPassed == 0)
            {
                distanceMargin = 0;
            }
            if(canvas.countdown == 0)
            {
                // previousPosition keeps the place from before this frame's update.
                canvas.previousPosition = canvas.gridPosition;
                if(canvas.eventTime == 0)
                {
                    int place = 1;
                    for(int rider = 1; rider < 8; rider++)
                    {
                        if(canvas.carPosition[rider] + distanceMargin >= canvas.carPosition[0])
                        {
                            place++;
                        }
                    }

                    // While positionHold is above 0 the displayed place stays frozen, counting
                    // down by one per frame.
                    if(canvas.positionHold == 0)
                    {
                        canvas.gridPosition = place;
                    } else
                    {
                        canvas.positionHold--;
                    }
                }
                gx.drawImage(canvas.speedoImage, 142, 152, 0);
                // The speed digits show half the velocity, with leading zeros kept (type 1).
                drawDigits(canvas, gx, 147, 165, canvas.carVelocity[0] >> 1, 1);
                // The needle angle is 150 + velocity / 2. Past 360 it wraps and is capped at 30,
                // so a velocity of 500 gives 400, wrapped to 40, capped to 30; the table values
                // are scaled down by 32 for the needle length.
                int needleAngle = 150 + (canvas.carVelocity[0] >> 1);
                if(needleAngle >= 360)
                {
                    needleAngle -= 360;
                    if(needleAngle > 30)
                    {
                        needleAngle = 30;
                    }
                }
                gx.setColor(0xff4040);
                gx.drawLine(152, 162, 152 + (canvas.cosTable[needleAngle] >> 5), 162 + (canvas.sinTable[needleAngle] >> 5));
                // Practice sessions show neither the countdown timer nor the position display.
                if(canvas.gameMode != 1 || canvas.sessionType != 0)
                {
                    if(canvas.gameMode == 1 && canvas.sessionType == 1 || canvas.gameMode == 2)
                    {
                        gx.setColor(0);
                        gx.fillRect(1, 1, 45, 16);
                        // In timed sessions the clock counts down to warmupEnd. Once frameTime
                        // passes it, warmupEnd is pinned to frameTime so the display reads zero,
                        // and the race is finished once, guarded by eventTime still being 0.
                        if(canvas.gameMode != 2)
                        {
                            if(canvas.frameTime > canvas.warmupEnd)
                            {
                                canvas.warmupEnd = canvas.frameTime;
                                if(canvas.eventTime == 0)
                                {
                                    canvas.eventTime = canvas.frameTime + 5000;
                                    canvas.finishRace();
                                }
                            }
                            MotoGP2Canvas.drawText(gx, "" + canvas.formatTime(gx, canvas.warmupEnd - canvas.frameTime, 0, 3, 4), 3, 4, 0xff0000);
                        }
                    } else
                    if(canvas.gameMode != 3)
                    {
                        canvas.drawPositionHud(gx, 0);
                    }
                }
                if(canvas.gameMode != 2)
                {
                    // With frameTime & 0x1ff in 256..511 the lap time shows and in 0..255 it is
                    // hidden, so it blinks on a 512-tick cycle. After flashUntil passes it shows
                    // steadily in timed sessions, and flashUntil is reset to 0.
                    if(canvas.flashUntil > 0 || (canvas.gameMode == 1 && canvas.sessionType == 1))
                    {
                        // the lap time blinks while its display period lasts
                        if(canvas.flashUntil <= canvas.frameTime || (canvas.frameTime & 0x1ff) >= 256)
                        {
                            gx.setColor(0);
                            gx.fillRect(125, 1, 45, 16);
                            MotoGP2Canvas.drawText(gx, "" + canvas.formatTime(gx, canvas.lastLapTime, 0, 0, 0), 126, 4, 0xffff00);
                        }
                        if(canvas.flashUntil < canvas.frameTime)
                        {
                            canvas.flashUntil = 0L;
                        }
                    }

                    // The race clock is clipped to the area below hudClipTop and shows the time
                    // elapsed since raceStartTime.
                    gx.setClip(0, canvas.hudClipTop, MotoGP2Canvas.screenWidth, canvas.screenHeight - canvas.hudClipTop);
                    if(canvas.eventTime == 0)
                    {
                        gx.setColor(0);
                        gx.fillRect(3, 157, 46, 16);
                        if(canvas.countdown == 0)
                        {
                            MotoGP2Canvas.drawText(gx, "" + canvas.formatTime(gx, canvas.frameTime - canvas.raceStartTime, 0, 4, 160), 4, 160, 0xffff00);
                        } else
                        {
                            MotoGP2Canvas.drawText(gx, "" + canvas.formatTime(gx, 0L, 0, 4, 160), 4, 160, 0xffff00);
                        }
                    }
                }
            } else
            {
                // start lights
                gx.setColor(16777200);
                gx.fillRect(40, 20, 44, 50);
                gx.setColor(6316128);
                gx.fillRect(42, 22, 40, 48);
                gx.setColor(0);
                gx.fillRect(50, 22, 26, 46);
                // The top lamp uses one pair of colours while countdown is above 4 and another
                // from 4 down, and the bottom lamp switches the opposite way at the same point;
                // the middle lamp never changes.
                if(canvas.countdown > 4)
                {
                    gx.setColor(12582912);
                    gx.fillArc(58, 26, 10, 10, 0, 360);
                    gx.setColor(0xff0000);
                    gx.fillArc(61, 28, 4, 4, 0, 360);
                } else
                {
                    gx.setColor(6291456);
                    gx.fillArc(58, 26, 10, 10, 0, 360);
                    gx.setColor(10420224);
                    gx.fillArc(61, 28, 4, 4, 0, 360);
                }

                gx.setColor(6299648);
                gx.fillArc(58, 40, 10, 10, 0, 360);
                gx.setColor(8404992);
                gx.fillArc(61, 42, 4, 4, 0, 360);
                if(canvas.countdown <= 4)
                {
                    gx.setColor(49152);
                    gx.fillArc(58, 52, 10, 10, 0, 360);
                    gx.setColor(65280);
                    gx.fillArc(61, 54, 4, 4, 0, 360);
                } else
                {
                    gx.setColor(16384);
                    gx.fillArc(58, 52, 10, 10, 0, 360);
                    gx.setColor(32768);
                    gx.fillArc(61, 54, 4, 4, 0, 360);
                }

                // countdown drops by one per drawn frame; when it reaches 0, raceStartTime is set
                // to this frame's time and collisionFlag is cleared.
                canvas.countdown--;
                if(canvas.countdown == 0)
                {
                    canvas.raceStartTime = canvas.frameTime;
                    canvas.collisionFlag = 0;
                }
            }

            // rivalBoost accumulates each rider's velocity, and every 1500 units advance that
            // rider's lapCount; a velocity of 300 advances it once every five frames. lapCount
            // wraps to 0 at the track's length.
            for(int rider = 7; rider >= 0; rider--)
            {
                canvas.rivalBoost[rider] += canvas.carVelocity[rider];
                if(canvas.rivalBoost[rider] >= 1500)
                {
                    canvas.rivalBoost[rider] -= 1500;
                    canvas.lapCount[rider]++;
                    if(canvas.lapCount[rider] == canvas.trackLengths[canvas.trackIndex])
                    {
                        canvas.lapCount[rider] = 0;
                        // When the player's count wraps, the event, pattern and sign indices
                        // restart and the first pattern in patternList is spawned again.
                        if(rider == 0)
                        {
                            canvas.eventIndex = 0;
                            canvas.patternIndex = 0;
                            canvas.signIndex = 0;
                            // Pattern entries come in threes: object type, distance added to
                            // spawnBase (the sum shifted left 4 for spawnObject), and a third
                            // value passed through unchanged.
                            for(int entry = 0; entry < Table.objectPatterns[canvas.patternList[canvas.patternIndex]].length; entry += 3)
                            {
                                canvas.spawnObject(Table.objectPatterns[canvas.patternList[canvas.patternIndex]][entry], (canvas.spawnBase + Table.objectPatterns[canvas.patternList[canvas.patternIndex]][entry + 1]) << 4, Table.objectPatterns[canvas.patternList[canvas.patternIndex]][entry + 2]);
                            }

                        }
                    }
                }
            }

            // The turn sign's value picks one of six 12-pixel frames from a strip image: -100 or
            // less gives 0, up to -60 gives 1, other negatives give 2, and positives give 3, 4 or
            // 5 from the smallest to 100 and above.
            if(canvas.turnSign != 0)
            {
                gx.setColor(0);
                gx.fillRect(79, 67, 18, 22);
                gx.setColor(16777215);
                gx.fillRect(80, 68, 16, 20);
                int signFrame = 0;
                if(canvas.turnSign <= -100)
                {
                    signFrame = 0;
                } else
                if(canvas.turnSign <= -60)
                {
                    signFrame = 1;
                } else
                if(canvas.turnSign < 0)
                {
                    signFrame = 2;
                } else
                if(canvas.turnSign >= 100)
                {
                    signFrame = 5;
                } else
                if(canvas.turnSign >= 60)
                {
                    signFrame = 4;
                } else
                if(canvas.turnSign > 0)
                {
                    signFrame = 3;
                }
                gx.setClip(82, 70, 12, 16);
                // The strip is shifted left by 12 per frame under a 12 by 16 clip; for turnSign
                // -70, frame 1 is drawn at x 70, so pixels 12 to 23 of the strip show.
                gx.drawImage(canvas.signImages[0], 82 - signFrame * 12, 70, 0);
                gx.setClip(0, 0, MotoGP2Canvas.screenWidth, canvas.screenHeight);
            }
        }
    }

    public final void drawDigits(MotoGP2Canvas canvas, Graphics gx, int xpos, int ypos, int number, int type)
    {
        int skip = 0;
        int digits[] = new int[3];

        // The number is split into hundreds, tens and ones: 157 gives 1, 5, 7. Values of 1000 or
        // more leave a hundreds digit above 9.
        digits[0] = number / 100;
        number -= digits[0] * 100;
        digits[1] = number / 10;
        number -= digits[1] * 10;
        digits[2] = number / 1;
        // type 0 hides leading zeros
        if(type == 0)
        {
            // With type 0, a leading zero drops the first digit and two leading zeros drop the
            // first two, so 7 is drawn as a single digit; the ones digit always shows.
            if(digits[0] == 0)
            {
                skip = 1;
            }
            if(digits[0] == 0 && digits[1] == 0)
            {
                skip = 2;
            }
        }
        for(int d = skip; d < 3; d++)
        {
            // Digits are 3 by 5 with a 4-pixel pitch, and the strip image holds glyphs 3 pixels
            // apart. Subtracting skip * 4 starts the first shown digit at xpos, so the number
            // stays left-aligned.
            gx.setClip(xpos + d * 4 - skip * 4, ypos, 3, 5);
            gx.drawImage(canvas.digitsImage, (xpos + d * 4 - skip * 4) - digits[d] * 3, ypos, 0);
        }

        gx.setClip(0, 0, MotoGP2Canvas.screenWidth, canvas.screenHeight);

    }

// ##########################################################################
// ############################   DRAW ROAD   ###############################
// ##########################################################################
    public final void drawRoad(MotoGP2Canvas canvas, Graphics gx)
    {
        int lineBase = 0;
        int sideMode = 0;
        int pattern = canvas.stripePattern[0];
        int altPattern = canvas.stripeAltPattern[0];
        int vergeLeft = 0;
        int vergeRight = 0;
        int lastLine = 0;
        int minY = 1000000;
        canvas.roadY = canvas.lineHeight[0 + lineBase];
        int rowHeight = (canvas.screenHeight - canvas.roadTop) / 10;
        int edgeLeft = 0;
        int edgeRight = 0;
        int edgeTop = 0;
        int edgeBottom = 0;
        int startX = canvas.laneX[0][0] + canvas.curveOffset[0] + canvas.cameraX;
        int startY = canvas.horizonY + canvas.roadY;
        int stripeWidth = 4;
        int skipDraw = 0;
        // Each of the 16 stripes marks its current depth line, stripePosition >> 4 mapped through
        // depthLine, with the pattern value for even or odd stripes.
        for(int s = 0; s < 16; s++)
        {
            stripeYOffsets[canvas.depthLine[canvas.stripePosition[s] >> 4]] = canvas.stripePattern[s & 1];
            stripeXOffsets[canvas.depthLine[canvas.stripePosition[s] >> 4]] = canvas.stripeAltPattern[s & 1];
            if(s == 0)
            {
                int firstStripe = 0;
            }
        }

        // The area below roadTop is first filled with the base colour, and the edge images are
        // drawn over it.
        gx.setColor(0x404040);
        gx.fillRect(0, canvas.roadTop + 1, MotoGP2Canvas.screenWidth, canvas.screenHeight - canvas.roadTop);
        // Lines are walked from 0 up to 109, stopping early once a line's screen y reaches the
        // bottom of the screen.
        for(int line = 0; line < 110 && canvas.horizonY + line + canvas.roadY < canvas.screenHeight; line++)
        {
            // pattern changes only on lines that carry a stripe mark, so it holds until the next
            // mark; 255 selects one set of edge images and any other value the alternate set.
            if(stripeYOffsets[line] != 0)
            {
                pattern = stripeYOffsets[line];
            }
            if(stripeXOffsets[line] != 0)
            {
                int alt = stripeXOffsets[line];
            }
            // The offset at the start of the line is stored in lineRoadY, and drawTrackObjects
            // places objects on it.
            canvas.lineRoadY[line] = canvas.roadY;
            int done = 0;
            int rightStep = 0;
            int rightShift = 0;
            int leftStep = 0;
            int leftShift = 0;
            // When this line's height differs from roadY, the line is drawn once per pixel of the
            // jump. rightStep and leftStep are the per-row x change in 8.8 fixed point: an x
            // difference of 3 over a height change of 6 gives 768 / 6 = 128, half a pixel per row.
            if(canvas.roadY - canvas.lineHeight[line + lineBase] != 0)
            {
                rightStep = (canvas.laneX[0][line] + canvas.curveOffset[line] - (canvas.laneX[0][line + 1] + canvas.curveOffset[line + 1]) << 8) / (canvas.roadY - canvas.lineHeight[line + canvas.lineShift]);
                leftStep = (canvas.laneX[3][line] + canvas.curveOffset[line] - (canvas.laneX[3][line + 1] + canvas.curveOffset[line + 1]) << 8) / (canvas.roadY - canvas.lineHeight[line + canvas.lineShift]);
            }
            int vergeImage = Table.vergeImageIndex[canvas.trackIndex];
            int kerbImage = Table.kerbImageIndex[canvas.trackIndex];
            if(line > 0 && line >= canvas.firstVisibleLine)
            {
                // a line whose height jumps is drawn once per pixel of the jump
                while(done == 0)
                {
                    if(skipDraw == 0)
                    {
                        int rightX = canvas.laneX[0][line] + canvas.curveOffset[line] + canvas.cameraX + (rightShift >> 8);
                        int leftX = canvas.laneX[3][line] + canvas.curveOffset[line] + canvas.cameraX + (leftShift >> 8);
                        // The edge positions are clamped to 8 pixels past the screen on either
                        // side, which keeps the image positions bounded when the road bends far
                        // off.
                        if(rightX > MotoGP2Canvas.screenWidth + 8)
                        {
                            rightX = MotoGP2Canvas.screenWidth + 8;
                        }
                        if(leftX < -8)
                        {
                            leftX = -8;
                        }
                        if(pattern == 255)
                        {
                            if(leftX < MotoGP2Canvas.screenWidth)
                            {
                                // lineFlags bit 2, set by drawTrackObjects, adds a kerb image at
                                // lane 2 on the left; bit 1 adds one at lane 1 on the right.
                                if((canvas.lineFlags[line] & 2) == 2)
                                {
                                    int kerbX = canvas.laneX[2][line] + canvas.curveOffset[line] + canvas.cameraX + (rightShift >> 8);
                                    gx.drawImage(canvas.kerbImages[0 + kerbImage], kerbX, 91 - (104 - canvas.horizonY + line + canvas.roadY), 0);
                                }
                                // Inside the barrier range, lines below the depth of
                                // leftBarrierStart and above that of leftBarrierEnd, a barrier
                                // image replaces the verge; a start of 0 turns the range off.
                                if(canvas.leftBarrierStart > 0 && line < canvas.depthLine[canvas.leftBarrierStart] && line > canvas.depthLine[canvas.leftBarrierEnd])
                                {
                                    gx.drawImage(canvas.kerbImages[1], leftX, canvas.horizonY + line + canvas.roadY, 0);
                                } else
                                {
                                    gx.drawImage(canvas.vergeImages[0 + vergeImage], leftX, canvas.horizonY + line + canvas.roadY, 0);
                                }
                            }
                            if(rightX >= 0)
                            {
                                if((canvas.lineFlags[line] & 1) == 1)
                                {
                                    int kerbX = canvas.laneX[1][line] + canvas.curveOffset[line] + canvas.cameraX + (rightShift >> 8);
                                    // Right-side images are placed screenWidth + 8 to the left of
                                    // their x, so their right part covers the edge position.
                                    gx.drawImage(canvas.kerbImages[0 + kerbImage], kerbX - MotoGP2Canvas.screenWidth - 8, 90 - (104 - canvas.horizonY + line + canvas.roadY), 0);
                                }
                                if(canvas.rightBarrierStart > 0 && line < canvas.depthLine[canvas.rightBarrierStart] && line > canvas.depthLine[canvas.rightBarrierEnd])
                                {
                                    gx.drawImage(canvas.kerbImages[0], rightX - MotoGP2Canvas.screenWidth - 8, canvas.horizonY + line + canvas.roadY, 0);
                                } else
                                {
                                    gx.drawImage(canvas.vergeImages[2], rightX - MotoGP2Canvas.screenWidth - 8, canvas.horizonY + line + canvas.roadY, 0);
                                }
                            }
                        } else
                        {
                            if(rightX >= 0)
                            {
                                if((canvas.lineFlags[line] & 1) == 1)
                                {
                                    int kerbX = canvas.laneX[1][line] + canvas.curveOffset[line] + canvas.cameraX + (rightShift >> 8);
                                    gx.drawImage(canvas.kerbImages[1 + kerbImage], kerbX - MotoGP2Canvas.screenWidth - 8, 91 - (104 - canvas.horizonY + line + canvas.roadY), 0);
                                }
                                if(canvas.rightBarrierStart > 0 && line < canvas.depthLine[canvas.rightBarrierStart] && line > canvas.depthLine[canvas.rightBarrierEnd])
                                {
                                    gx.drawImage(canvas.kerbImages[2], rightX - MotoGP2Canvas.screenWidth - 8, canvas.horizonY + line + canvas.roadY, 0);
                                } else
                                {
                                    gx.drawImage(canvas.vergeImages[3], rightX - MotoGP2Canvas.screenWidth - 8, canvas.horizonY + line + canvas.roadY, 0);
                                }
                            }
                            if(leftX < MotoGP2Canvas.screenWidth)
                            {
                                if((canvas.lineFlags[line] & 2) == 2)
                                {
                                    int kerbX = canvas.laneX[2][line] + canvas.curveOffset[line] + canvas.cameraX + (rightShift >> 8);
                                    gx.drawImage(canvas.kerbImages[1 + kerbImage], kerbX, 91 - (104 - canvas.horizonY + line + canvas.roadY), 0);
                                }
                                if(canvas.leftBarrierStart > 0 && line < canvas.depthLine[canvas.leftBarrierStart] && line > canvas.depthLine[canvas.leftBarrierEnd])
                                {
                                    gx.drawImage(canvas.kerbImages[3], leftX, canvas.horizonY + line + canvas.roadY, 0);
                                } else
                                {
                                    gx.drawImage(canvas.vergeImages[1 + vergeImage], leftX, canvas.horizonY + line + canvas.roadY, 0);
                                }
                            }
                        }
                    }
                    // Each pass moves roadY one pixel toward this line's height and advances the
                    // fractional shifts, and the loop ends after the pass that finds them equal; a
                    // jump of 5 is drawn six times.
                    if(canvas.roadY - canvas.lineHeight[line + lineBase] == 0)
                    {
                        done = 1;
                    } else
                    {
                        if(canvas.roadY < canvas.lineHeight[line + lineBase])
                        {
                            canvas.roadY++;
                        } else
                        if(canvas.roadY > canvas.lineHeight[line + lineBase])
                        {
                            canvas.roadY--;
                        }
                        rightShift += rightStep;
                        leftShift += leftStep;
                    }
                    // The flag is cleared after use, so kerb marks set by drawTrackObjects last
                    // only for the frame that follows.
                    canvas.lineFlags[line] = 0;
                }
            }
            canvas.roadY = canvas.lineHeight[line + lineBase];
            if(canvas.difficulty == 0)
            {
                gx.setColor(0);
            } else
            {
                gx.setColor(0x606070);
            }
        }

        int shift = 0;
        for(int n = 0; n < 110; n++)
        {
            canvas.curveOffset[n] = canvas.baseCurve[n] + shift / 100;
            shift -= canvas.carOffset[0];
        }

        // The barrier ranges advance by velocity / 16, with a minimum of 1 while moving so that
        // slow speeds still make progress.
        int advance = canvas.carVelocity[0] >> 4;
        if(canvas.carVelocity[0] > 0 && advance == 0)
        {
            advance = 1;
        }
        // During a curve, the barrier start on the curve's side moves forward (left for positive
        // curveAmount, right for negative) until it passes 460, then parks at 470.
        if(canvas.curveAmount != 0)
        {
            if(canvas.curveAmount > 0)
            {
                if(canvas.leftBarrierStart < 460)
                {
                    canvas.leftBarrierStart += advance;
                } else
                {
                    canvas.leftBarrierStart = 470;
                }
            } else
            if(canvas.rightBarrierStart < 460)
            {
                canvas.rightBarrierStart += advance;
            } else
            {
                canvas.rightBarrierStart = 470;
            }
        } else
        {
            // Once curveAmount is 0, each range's end moves forward instead, and when it passes
            // 460 both values are zeroed, which turns that barrier off.
            if(canvas.leftBarrierEnd < 460)
            {
                canvas.leftBarrierEnd += advance;
            } else
            {
                canvas.leftBarrierStart = 0;
                canvas.leftBarrierEnd = 0;
            }
            if(canvas.rightBarrierEnd < 460)
            {
                canvas.rightBarrierEnd += advance;
            } else
            {
                canvas.rightBarrierStart = 0;
                canvas.rightBarrierEnd = 0;
            }
        }
        // While a curve is active and shallower than 90, its depth follows depthLine at
        // curveDistance / 16, jumping to 110 once that index reaches 440.
        if(canvas.curveActive == 1 && canvas.curveDepth < 90)
        {
            canvas.curveDepth = canvas.depthLine[canvas.curveDistance >> 4];
            if(canvas.curveDistance >> 4 >= 440)
            {
                canvas.curveDepth = 110;
            }
        } else
        if(canvas.curveActive == 0)
        {
            // After the curve ends, curveAmount eases toward 0 by velocity / 16 per frame without
            // crossing it: an amount of 60 at velocity 320 takes three frames.
            if(canvas.curveAmount > 0)
            {
                canvas.curveAmount -= canvas.carVelocity[0] >> 4;
                if(canvas.curveAmount < 0)
                {
                    canvas.curveAmount = 0;
                }
            } else
            if(canvas.curveAmount < 0)
            {
                canvas.curveAmount += canvas.carVelocity[0] >> 4;
                if(canvas.curveAmount > 0)
                {
                    canvas.curveAmount = 0;
                }
            }
        }
        // The stripe marks are cleared at the same indices they were written to, so the tables are
        // left zeroed for the next frame.
        for(int s = 0; s < 16; s++)
        {
            stripeYOffsets[canvas.depthLine[canvas.stripePosition[s] >> 4]] = 0;
            stripeXOffsets[canvas.depthLine[canvas.stripePosition[s] >> 4]] = 0;
        }
    }

// ##########################################################################
// ##########################   UPDATE HILLS   ##############################
// ##########################################################################
    public final void updateHills(MotoGP2Canvas canvas)
    {
        int direction = 1;
        int count = 0;
        int firstLine = -1;
        int total = 0;
        int base = canvas.horizonBase;
        int startLine = 232;
        int scale = canvas.hillScale;
        int lastLine = -999;
        int nearAngle = -1;
        int peak = 0;
        // Hill heights are rebuilt only while hillScale is positive; updateTrack sets it from an
        // event value of 200 or more.
        if(canvas.hillScale > 0)
        {
            for(int n = 0; n < 110; n++)
            {
                // All 110 heights are zeroed first, so lines outside the hill window stay flat.
                canvas.lineHeight[n] = 0;
            }
            // The hill moves at velocity / 64 per frame, at least 1 while moving.
            int advance = canvas.carVelocity[0] >> 6;
            if(advance == 0 && canvas.carVelocity[0] > 0)
            {
                advance = 1;
            }
            canvas.lineShift = 0;
            canvas.hillAngle -= advance;
            if(canvas.hillAngle < 0)
            {
                canvas.hillAngle += 360;
            }
            // hillProgress starts at 280 and falls by advance each frame; once it drops below -270
            // the hill ends and later frames skip this block.
            canvas.hillProgress -= advance;
            if(canvas.hillProgress < -270)
            {
                canvas.hillScale = 0;
            }
            // hillCounter starts at hillProgress and rises by one per distance step, so only steps
            // whose counter is within 0..330 get height; that window slides nearer as progress
            // falls.
            canvas.hillCounter = canvas.hillProgress;
            int angle = canvas.hillAngle;
            int d = 230;
            while(d < 470)
            {
                // Consecutive distances that map to the same depth line are handled once, through
                // lastLine.
                if(canvas.depthLine[d] != lastLine)
                {
                    // The angle is moved back by 90 and wrapped into 0..359 before it indexes
                    // sinTable.
                    int wrapped = angle - 90;
                    if(wrapped < 0)
                    {
                        wrapped += 360;
                    }
                    if(wrapped >= 360)
                    {
                        wrapped -= 360;
                    }
                    if(wrapped >= 360)
                    {
                        wrapped -= 360;
                    }
                    int target = canvas.depthLine[d] + canvas.lineShift;
                    if(target >= 510)
                    {
                        target -= 510;
                    }
                    if(target < 110)
                    {
                        if(canvas.hillCounter <= 330 && canvas.hillCounter >= 0)
                        {
                            // Height is -sin * 100 / scale - 25600 / scale, and negative heights
                            // raise a line on screen. At scale 200 the constant part is -128, so a
                            // table value s gives -s/2 - 128. Three consecutive lines get the same
                            // value.
                            canvas.lineHeight[target] = -canvas.sinTable[wrapped] * 100 / scale - 25600 / scale;
                            canvas.lineHeight[target + 1] = -canvas.sinTable[wrapped] * 100 / scale - 25600 / scale;
                            canvas.lineHeight[target + 2] = -canvas.sinTable[wrapped] * 100 / scale - 25600 / scale;
                            if(target == 3)
                            {
                                nearAngle = angle;
                            }
                        } else
                        {
                            canvas.lineHeight[target] = 0;
                            canvas.lineHeight[target + 1] = 0;
                            canvas.lineHeight[target + 2] = 0;
                        }
                    }
                    lastLine = canvas.depthLine[d];
                }
                d++;
                angle++;
                canvas.hillCounter++;
            }
            if(nearAngle != -1)
            {
                for(int n = 2; n >= 0; n--)
                {
                    nearAngle -= 5;
                    int wrapped = nearAngle - 90;
                    if(wrapped < 0)
                    {
                        wrapped += 360;
                    }
                    if(wrapped >= 360)
                    {
                        wrapped -= 360;
                    }
                    if(wrapped >= 360)
                    {
                        wrapped -= 360;
                    }
                    canvas.lineHeight[n] = -canvas.sinTable[wrapped] * 100 / scale - 25600 / scale;
                }
            }
        }
        // Without a hill, roadTop is the horizon and every line is visible; with one, roadTop
        // becomes the smallest screen y across lines and firstVisibleLine the line that reaches
        // it.
        canvas.roadTop = canvas.horizonY;
        canvas.firstVisibleLine = 0;
        if(canvas.hillScale > 0)
        {
            canvas.roadTop = 1000;
            for(int n = 0; n < 110; n++)
            {
                if(canvas.horizonY + canvas.lineHeight[n] + n < canvas.roadTop)
                {
                    canvas.roadTop = canvas.horizonY + canvas.lineHeight[n] + n;
                    canvas.firstVisibleLine = n;
                }
            }
        }
        // For n in 0..89 the curve's shape is written into baseCurve: bend scales sinTable by
        // curveAmount and reach scales cosTable by curveDepth. Two adjacent entries at curveDepth
        // - reach get bend - curveAmount, and entries not written keep their earlier values.
        for(int n = 0; n < 90; n++)
        {
            int bend = canvas.sinTable[n] * canvas.curveAmount >> 8;
            int reach = canvas.cosTable[n] * canvas.curveDepth >> 8;
            canvas.baseCurve[canvas.curveDepth - reach] = bend - canvas.curveAmount;
            canvas.baseCurve[canvas.curveDepth - reach + 1] = bend - canvas.curveAmount;
        }
    }

// ##########################################################################
// ##########################   UPDATE TRACK   ##############################
// ##########################################################################
    public final void updateTrack(MotoGP2Canvas canvas)
    {
        int speed = canvas.carVelocity[0];
        // Objects spawn 300 position units ahead of the player's position / 16.
        canvas.spawnBase = (canvas.carPosition[0] >> 4) + 300;
        // track events come in pairs: lap number, value
        if(canvas.signIndex < canvas.trackEvents.length && canvas.trackEvents[canvas.signIndex] == canvas.lapCount[0] + 1)
        {
            // Values under 200 are curves, and their sign is shown one count early, negated; hill
            // values, 200 and up, show no sign but still advance signIndex. lastTurnSign keeps the
            // most recent nonzero sign.
            if(canvas.trackEvents[canvas.signIndex + 1] < 200)
            {
                canvas.turnSign = -canvas.trackEvents[canvas.signIndex + 1];
                if(canvas.trackEvents[canvas.signIndex + 1] != 0)
                {
                    canvas.lastTurnSign = -canvas.trackEvents[canvas.signIndex + 1];
                }
            }
            canvas.signIndex += 2;
        }
        if(canvas.eventIndex < canvas.trackEvents.length && canvas.trackEvents[canvas.eventIndex] == canvas.lapCount[0])
        {
            // A value of 200 or more starts a hill with that scale. Other nonzero values start a
            // curve of that amount and reset both barrier ranges, and 0 ends the curve, so
            // drawRoad eases curveAmount back to zero.
            if(canvas.trackEvents[canvas.eventIndex + 1] != 0)
            {
                if(canvas.trackEvents[canvas.eventIndex + 1] >= 200)
                {
                    canvas.hillProgress = 280;
                    canvas.hillAngle = 290;
                    canvas.hillScale = canvas.trackEvents[canvas.eventIndex + 1];
                } else
                {
                    canvas.curveActive = 1;
                    canvas.curveAmount = canvas.trackEvents[canvas.eventIndex + 1];
                    canvas.curveDepth = 0;
                    canvas.curveDistance = 0;
                    canvas.leftBarrierStart = 100;
                    canvas.leftBarrierEnd = 270;
                    canvas.rightBarrierStart = 100;
                    canvas.rightBarrierEnd = 270;
                }
            } else
            {
                canvas.curveActive = 0;
            }
            canvas.eventIndex += 2;
            // After the last event both barrier ranges are reset.
            if(canvas.eventIndex >= canvas.trackEvents.length)
            {
                canvas.leftBarrierStart = 100;
                canvas.leftBarrierEnd = 270;
                canvas.rightBarrierStart = 100;
                canvas.rightBarrierEnd = 270;
            }
        }
        // curveDistance grows by the raw speed, and drawRoad reads it divided by 16.
        canvas.curveDistance += speed;
        for(int s = 0; s < 16; s++)
        {
            canvas.stripePosition[s] += speed;
            // A stripe that passes curveLength wraps back by curveLength * 16: with curveLength
            // 400, a position of 6410 becomes 10.
            if(canvas.stripePosition[s] >> 4 >= canvas.curveLength)
            {
                canvas.stripePosition[s] -= canvas.curveLength << 4;
                // When stripe 0 wraps, the next pattern in patternList is spawned, unless the list
                // is exhausted or the entry is 0.
                if(s == 0)
                {
                    canvas.patternIndex++;
                    if(canvas.patternIndex < canvas.patternList.length && canvas.patternList[canvas.patternIndex] != 0)
                    {
                        for(int entry = 0; entry < Table.objectPatterns[canvas.patternList[canvas.patternIndex]].length; entry += 3)
                        {
                            canvas.spawnObject(Table.objectPatterns[canvas.patternList[canvas.patternIndex]][entry], (canvas.spawnBase + Table.objectPatterns[canvas.patternList[canvas.patternIndex]][entry + 1]) << 4, Table.objectPatterns[canvas.patternList[canvas.patternIndex]][entry + 2]);
                        }
                    }
                }
            }
        }
    }
}

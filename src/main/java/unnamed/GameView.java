/*
 * Draws the game's on-screen interface layer: soft-key bars, numbers built from digit images, a
 * message panel that opens and closes over several frames, rising number effects and a full-screen
 * colour fade. It also saves the shared UnitData to record 1 of the controller's store and
 * restores it from there. The constructor allocates the effect arrays, creates gameData and loads
 * every image, all before any draw method runs. Each animated part keeps its state in fields and
 * advances one step each time its draw method runs, so drawPanel, drawFloatingTexts and drawFade
 * must be called once per frame to progress. saveGame and loadGame share one field order.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Renders HUD, menus, popups and manages UI state
public final class GameView {


    /**
     * Shared game state. showPanel and drawFade read it, and loadGame and saveGame fill it or
     * write it out.
     */
    public UnitData gameData;

    private Image[] sideImages;

    /**
     * Soft-key press feedback. drawSideBars draws only while this is above zero. It turns 1 into
     * 3, which keeps drawing, and 2 into 0, which stops after that frame.
     */
    public int pressStage;

    private Image[] commandImages;
    /**
     * Set once the panel has fully opened and cleared once it has fully closed; drawPanel draws
     * text only while it is true.
     */
    boolean textReady;
    /**
     * Message chosen by showPanel: an index into messages, or -1 or lower for a chapter hint.
     */
    int messageIndex;

    private String[] messages = new String[]{"无法建造", "现在按0键解散一个兵种吧", "请在光标指定位置建造", "战意不足", "现在请选择战鼓并点击确定键或数字键5进行建造。", "点击确定键或数字键5进行建造", "现在请选择弓箭手并点击确定键或数字键5进行建造。", "物品售空", "金币不足", "点击确定键或数字键5进行解散", "杀死每个敌兵有机率获得金币。它是进入铁匠铺进行升级的唯一需求。", "购买成功", "请选择一个兵种进行拆除", "请选择一个兵种进行添加可开始战斗", "请将兵种全部选择到我的选择内可开始战斗", "请按照导航进行游戏", "无进度"};

    private Random random;

    /**
     * Wrapped text of the current panel, as returned by StringUtils.wrapText.
     */
    private Vector lines;

    boolean panelVisible;
    /**
     * 0 while the panel is opening or open, 1 while it is closing; drawPanel widens or narrows the
     * box to match.
     */
    int panelState;

    /**
     * Half of the box's width beyond its 20-pixel minimum. At 150 the box spans x 0 to 320, the
     * full screen.
     */
    private int panelWidth;

    /**
     * Vertical shift of the whole panel: 0 for fixed messages, 5 for hints.
     */
    private int panelOffsetY;

    /**
     * Number of text rows the box is sized for.
     */
    private int lineCount;

    /**
     * Pixels added to each hint line's y; it counts down so the hint scrolls upward.
     */
    private int scrollOffset;

    /**
     * When true, drawPanel centres every line but the last two, then puts the last two on one row,
     * one left-aligned and one right-aligned.
     */
    boolean splitLines;

    /**
     * Next slot to fill in the five effect arrays. The arrays are indexed in parallel and used as
     * a ring of 30 entries.
     */
    private int effectHead;

    /**
     * Frames left for each effect; a slot is drawn only while its timer is above zero.
     */
    private int[] effectTimers;

    /**
     * Picks the image drawn beside the number: 0 uses small digit image 10, any other value image
     * 11.
     */
    private int[] effectKinds;

    private int[] effectX;

    private int[] effectY;

    private int[] effectValues;

    /**
     * Amounts already added to the red, green and blue channels of fadeFrom on the way to fadeTo.
     */
    private int fadeDeltaR;

    private int fadeDeltaG;

    private int fadeDeltaB;

    /**
     * Overlay alpha from 0 to 255, placed in the top byte of every pixel.
     */
    private int fadeAlpha;

    /**
     * Counts frames after a fade has finished.
     */
    private int fadeFrames;

    /**
     * Start and end colours, packed as 0xRRGGBB.
     */
    private int fadeFrom;

    private int fadeTo;

    /**
     * Divisor for each per-frame step. drawFade uses 3 when this is 0 or below.
     */
    private int fadeSpeed;

    public boolean fadeActive;

    /**
     * True once alpha has been set to 255 and is counting down.
     */
    private boolean fadingOut;

    private boolean fadeRequested;

    /**
     * Passed to drawRGB as processAlpha. When false, the alpha byte is ignored and the overlay is
     * opaque.
     */
    private boolean fadeBlend;

    private Image[] tipImages;

    private Image[] smallDigitImages;

    private Image[] bigDigitImages;

    private Image[] mediumDigitImages;


    /**
     * The 30-slot arrays fix how many floating numbers can be alive at once. Images are loaded
     * last, and every draw method uses them directly.
     */
    public GameView() {
        this.effectTimers = new int[30];
        this.effectKinds = new int[30];
        this.effectX = new int[30];
        this.effectY = new int[30];
        this.effectValues = new int[30];
        this.gameData = new UnitData();
        this.random = new Random();
        this.loadImages();
    }


    /**
     * Returns 0 to i - 1. The unsigned shift clears the sign bit, so the remainder is never
     * negative. i must be positive; 0 throws ArithmeticException.
     */
    public final int randomNumber(int i) {
        return (random.nextInt() >>> 1) % i;
    }


    /**
     * Side 0 draws the left bar anchored bottom-left at (0, 240), side 1 the right bar anchored
     * bottom-right at (320, 240). The command image is laid over the bar 3 pixels in and 2 up. Any
     * other side draws nothing but still advances pressStage.
     */
    public final void drawSideBars(Graphics gfx, int side, int command) {
        if (this.pressStage > 0) {
            if (side == 0) {
                gfx.drawImage(this.sideImages[0], 0, 240, 36);
                gfx.drawImage(this.commandImages[command], 3, 238, 36);
            } else if (side == 1) {
                gfx.drawImage(this.sideImages[1], 320, 240, 40);
                gfx.drawImage(this.commandImages[command], 317, 238, 40);
            }

            if (this.pressStage == 1) this.pressStage = 3;
            else if (this.pressStage == 2) this.pressStage = 0;
        }

    }


    /**
     * Draws the ones digit first, then moves 7 pixels left for each further digit, each anchored
     * top-right, so x is the number's right edge. For 305: 5 at x, 0 at x-7, 3 at x-14. Negative
     * numbers are drawn as 0.
     */
    public final void drawSmallNumberRight(Graphics g, int x, int y,
                                           int number) {
        if (number < 0) number = 0;

        int divisor = 1;
        String numStr = "" + number;

        // The string serves only to count the digits.
        for (int i = numStr.length(); i > 0; i--) {
            g.drawImage(this.smallDigitImages[number / divisor % 10], x, y, 24);
            divisor *= 10;
            x -= 7;
        }

    }


    /**
     * Left-aligned version: each digit is parsed from the decimal string and drawn top-left, with
     * x moving right 7 pixels. 42 draws 4 at x and 2 at x+7.
     */
    public final void drawSmallNumber(Graphics gfx, int x, int y, int number) {
        if (number < 0) number = 0;

        String numStr = number + "";

        for (int i = 0; i < numStr.length(); i++) {
            gfx.drawImage(this.smallDigitImages[Integer.parseInt(numStr.substring(i, i + 1))], x, y, 20);
            x += 7;
        }

    }


    /**
     * Same right-aligned scheme as drawSmallNumberRight, with the large digit set and a 10-pixel
     * step.
     */
    public final void drawBigNumber(Graphics g, int x, int y, int number) {
        if (number < 0) number = 0;

        int divisor = 1;
        String numStr = "" + number;

        for (int i = numStr.length(); i > 0; i--) {
            g.drawImage(this.bigDigitImages[number / divisor % 10], x, y, 24);
            divisor *= 10;
            x -= 10;
        }

    }


    /**
     * Same right-aligned scheme, with the medium digit set and a 9-pixel step.
     */
    public final void drawMediumNumber(Graphics g, int x, int y, int number) {
        if (number < 0) number = 0;

        int divisor = 1;
        String numStr = "" + number;

        for (int i = numStr.length(); i > 0; i--) {
            g.drawImage(this.mediumDigitImages[number / divisor % 10], x, y, 24);
            divisor *= 10;
            x -= 9;
        }

    }


    /**
     * A messageId of -1 or lower picks a hint by chapter and section and shows it as a
     * scrolling three-line window; otherwise the fixed message is wrapped to 260px.
     */
    public final void showPanel(int messageId, boolean instant) {
        // Each call restarts the opening animation from width 0, even if a panel is already
        // showing.
        this.panelVisible = true;
        this.splitLines = false;
        this.panelState = 0;
        this.panelWidth = 0;
        this.messageIndex = messageId;
        if (this.messageIndex > -1) {
            // messageId must be below messages.length. The 260-pixel wrap width fits text that
            // starts at x 30 inside the box's right border at 290.
            this.lines = StringUtils.wrapText(this.messages[this.messageIndex], Fonts.font, 260, "~");
            this.lineCount = lines.size();
            this.panelOffsetY = 0;
            this.scrollOffset = 0;
        } else {
            // Only six chapter and section pairs have a hint. For any other pair, lines keeps
            // whatever it held before.
            if (this.gameData.chapter == 1 && this.gameData.section == 1) {
                this.lines = StringUtils.wrapText(this.gameData.hints[2], Fonts.font, 260, "~");
            } else if (gameData.chapter == 1 && gameData.section == 2) {
                lines = StringUtils.wrapText(gameData.hints[5], Fonts.font, 260, "~");
            } else if (gameData.chapter == 1 && gameData.section == 3) {
                lines = StringUtils.wrapText(gameData.hints[7], Fonts.font, 260, "~");
            } else if (gameData.chapter == 2 && gameData.section == 1) {
                lines = StringUtils.wrapText(gameData.hints[8], Fonts.font, 260, "~");
            } else if (gameData.chapter == 2 && gameData.section == 2) {
                lines = StringUtils.wrapText(gameData.hints[10], Fonts.font, 260, "~");
            } else if (gameData.chapter == 3 && gameData.section == 1) {
                lines = StringUtils.wrapText(gameData.hints[3], Fonts.font, 260, "~");
            }
            // Hints always use a three-row window, and their full text scrolls through it.
            // scrollOffset starts one window height down, so the text enters from below.
            lineCount = 3;
            panelOffsetY = 5;
            scrollOffset = lineCount * Fonts.lineHeight;

        }

    }


    /**
     * Draws the panel, then advances its animation, so each step shows on the next frame. The box
     * spans x from 150 - panelWidth to 170 + panelWidth, and its top is 120 - (lineCount / 2) *
     * lineHeight + panelOffsetY, using integer division. Its height is lineCount * lineHeight +
     * 30. With three lines of 12 pixels, the top is at 108 and the height is 66.
     */
    public final void drawPanel(Graphics g) {
        if (!this.panelVisible) return;


        // Fills the body, then adds two darker and two lighter strips for the border. The strips
        // are inset from the corners, and the corner images drawn afterwards cover their ends.
        g.setColor(13137706);
        g.fillRect(150 - this.panelWidth, 120 - this.lineCount / 2 * Fonts.lineHeight + 2 + this.panelOffsetY, (this.panelWidth << 1) + 20, this.lineCount * Fonts.lineHeight + 30 - 2);


        g.setColor(8991542);
        g.fillRect(150 - this.panelWidth + 16, 120 - this.lineCount / 2 * Fonts.lineHeight + this.panelOffsetY, (this.panelWidth << 1) - 2, 5);
        g.fillRect(150 - this.panelWidth + 16, 120 - this.lineCount / 2 * Fonts.lineHeight + this.lineCount * Fonts.lineHeight + 30 - 5 + this.panelOffsetY, 2 + (this.panelWidth << 1), 5);
        g.fillRect(150 - this.panelWidth, 120 - this.lineCount / 2 * Fonts.lineHeight + 9 + this.panelOffsetY, 5, this.lineCount * Fonts.lineHeight + 30 - 18);
        g.fillRect(170 + this.panelWidth - 5, 120 - this.lineCount / 2 * Fonts.lineHeight + 9 + this.panelOffsetY, 5, this.lineCount * Fonts.lineHeight + 30 - 18);

        g.setColor(16768512);
        g.fillRect(150 - this.panelWidth + 9, 120 - this.lineCount / 2 * Fonts.lineHeight + 1 + this.panelOffsetY, 2 + (this.panelWidth << 1), 3);
        g.fillRect(150 - this.panelWidth + 9, 120 - this.lineCount / 2 * Fonts.lineHeight + this.lineCount * Fonts.lineHeight + 30 - 5 + 1 + this.panelOffsetY, 2 + (this.panelWidth << 1), 3);
        g.fillRect(150 - this.panelWidth + 1, 120 - this.lineCount / 2 * Fonts.lineHeight + 9 + this.panelOffsetY, 3, this.lineCount * Fonts.lineHeight + 30 - 18);
        g.fillRect(170 + this.panelWidth - 5 + 1, 120 - this.lineCount / 2 * Fonts.lineHeight + 9 + this.panelOffsetY, 3, this.lineCount * Fonts.lineHeight + 30 - 18);

        // The anchors make each corner image hug its own corner: top-left, top-right, bottom-left
        // and bottom-right.
        g.drawImage(this.tipImages[0], 150 - this.panelWidth, 120 - this.lineCount / 2 * Fonts.lineHeight + this.panelOffsetY, 20);
        g.drawImage(this.tipImages[1], 170 + this.panelWidth, 120 - this.lineCount / 2 * Fonts.lineHeight + this.panelOffsetY, 24);
        g.drawImage(this.tipImages[2], 150 - this.panelWidth, 120 - this.lineCount / 2 * Fonts.lineHeight + this.lineCount * Fonts.lineHeight + 30 + this.panelOffsetY, 36);
        g.drawImage(this.tipImages[3], 170 + this.panelWidth, 120 - this.lineCount / 2 * Fonts.lineHeight + this.lineCount * Fonts.lineHeight + 30 + this.panelOffsetY, 40);

        // Text waits until the box has fully opened once (textReady). It disappears again as soon
        // as the closing box is narrower than 90.
        if (this.panelWidth >= 90 && this.textReady) {
            g.setColor(16777215);
            if (this.messageIndex > -1) {
                int lineIndex;

                if (!this.splitLines) {
                    for (lineIndex = 0; lineIndex < this.lineCount; lineIndex++) {
                        // A single line is centred on x 160. Several lines are left-aligned at x
                        // 30, one lineHeight apart.
                        if (this.lineCount > 1) {
                            g.drawString((String) this.lines.elementAt(lineIndex), 30, 120 - this.lineCount / 2 * Fonts.lineHeight + lineIndex * Fonts.lineHeight + 15, 20);
                        } else {
                            g.drawString((String) this.lines.elementAt(lineIndex), 160, 120 - this.lineCount / 2 * Fonts.lineHeight + 15, 17);
                        }
                    }
                } else {
                    // Needs at least two lines. The last two always share row index 2, whatever
                    // lineCount is.
                    for (lineIndex = 0; lineIndex < this.lineCount - 2; lineIndex++) {
                        g.drawString((String) this.lines.elementAt(lineIndex), 160, 120 - this.lineCount / 2 * Fonts.lineHeight + lineIndex * Fonts.lineHeight + 15, 17);
                    }

                    g.drawString((String) this.lines.elementAt(this.lineCount - 2), 30, 120 - this.lineCount / 2 * Fonts.lineHeight + 2 * Fonts.lineHeight + 15, 20);
                    g.drawString((String) this.lines.elementAt(this.lineCount - 1), 290, 120 - this.lineCount / 2 * Fonts.lineHeight + 2 * Fonts.lineHeight + 15, 24);
                }
            } else {
                // Clips drawing to the window's rows so scrolled lines outside it stay hidden. The
                // clip is reset to the full 320x240 screen afterwards.
                g.setClip(0, 120 - this.lineCount / 2 * Fonts.lineHeight + 15 + this.panelOffsetY, 320, Fonts.lineHeight * this.lineCount);


                for (int lineIndex = 0; lineIndex < this.lines.size(); lineIndex++) {
                    g.drawString((String) this.lines.elementAt(lineIndex), 30, 120 - this.lineCount / 2 * Fonts.lineHeight + lineIndex * Fonts.lineHeight + 15 + this.panelOffsetY + this.scrollOffset, 20);
                }

                g.setClip(0, 0, 320, 240);


                // Scrolls one pixel per frame. When the text has risen one window height above its
                // start, the offset jumps back to one window height below. With 3 lines of 12
                // pixels, it runs from 36 down to -36, then restarts at 36.
                if (this.scrollOffset + this.lineCount * Fonts.lineHeight > 0) {
                    this.scrollOffset--;
                } else {
                    this.scrollOffset = this.lineCount * Fonts.lineHeight;
                }
            }
        }


        // Opening steps go 0, 20, ... 140; the next step, 160, is clamped to 150, and only that
        // clamp sets textReady. Closing subtracts 20 until the width reaches 0 or below, then
        // hides the panel.
        if (this.panelState == 0) {
            if (this.panelWidth < 150) {
                this.panelWidth += 20;
                if (this.panelWidth > 150) {
                    this.panelWidth = 150;
                    this.textReady = true;
                }
            }
        } else if (this.panelState == 1 && this.panelWidth > 0) {
            this.panelWidth -= 20;
            if (this.panelWidth <= 0) {
                this.panelWidth = 0;
                this.panelVisible = false;
                this.textReady = false;
            }
        }

    }


    /**
     * Fills the slot at effectHead and advances the head, wrapping from 29 to 0. The 31st call
     * therefore reuses the first slot, even if it is still showing. x is shifted 10 pixels left,
     * the kind is set to 1, and the effect lasts 20 frames.
     */
    public final void addFloatingText(int x, int y, int value, int type) {
        this.effectKinds[this.effectHead] = 1;
        this.effectX[this.effectHead] = x - 10;
        this.effectY[this.effectHead] = y;
        this.effectValues[this.effectHead] = value;
        this.effectTimers[this.effectHead] = 20;
        if (this.effectHead < this.effectKinds.length - 1) {
            this.effectHead++;
        } else {
            this.effectHead = 0;
        }

    }


    /**
     * Each live entry draws its value left-aligned at x, with the suffix image anchored top-right
     * at the same x so it sits just left of the number. The entry then rises 2 pixels and loses a
     * frame, so a 20-frame entry climbs 40 pixels in all.
     */
    public final void drawFloatingTexts(Graphics g) {
        for (int i = 0; i < this.effectKinds.length; i++) {
            if (this.effectTimers[i] > 0) {
                if (this.effectKinds[i] == 0) {
                    drawSmallNumber(g, this.effectX[i], this.effectY[i], this.effectValues[i]);
                    g.drawImage(this.smallDigitImages[10], this.effectX[i], this.effectY[i] + 1, 24);
                } else {
                    drawSmallNumber(g, this.effectX[i], this.effectY[i], this.effectValues[i]);
                    g.drawImage(this.smallDigitImages[11], this.effectX[i], this.effectY[i] + 2, 24);
                }

                this.effectY[i] -= 2;
                this.effectTimers[i]--;
            }
        }

    }


    /**
     * One step of a full-screen fade per call. Each call fills the screen with one ARGB colour:
     * its RGB moves from fadeFrom toward fadeTo, and its alpha rises or falls.
     */
    public final void drawFade(Graphics g) {
        if (!this.fadeActive) return;

        boolean running = true;
        int speed = this.fadeSpeed;
        int fromR = this.fadeFrom >> 16 & 255;
        int fromG = this.fadeFrom >> 8 & 255;
        int fromB = this.fadeFrom & 255;
        int toR = this.fadeTo >> 16 & 255;
        int toG = this.fadeTo >> 8 & 255;
        int toB = this.fadeTo & 255;
        int deltaR = toR - fromR;
        int deltaG = toG - fromG;
        int deltaB = toB - fromB;
        int[] buffer = new int[320];


        // Keeps the divisions below from dividing by zero.
        if (this.fadeSpeed <= 0) speed = 3;


        // Comparing the packed colours sets one direction for all three channels. Each channel
        // then steps by its full difference divided by speed and is clamped to its target when it
        // overshoots. With speed 10, red going from 0 to 255 moves 25 per frame and is clamped to
        // 255 on the eleventh step.
        if (this.fadeFrom < this.fadeTo) {
            if (this.fadeDeltaR + fromR < toR) {
                this.fadeDeltaR = this.fadeDeltaR + deltaR / speed;
                if (this.fadeDeltaR + fromR > toR) this.fadeDeltaR = deltaR;
            }

            if (this.fadeDeltaG + fromG < toG) {
                this.fadeDeltaG = this.fadeDeltaG + deltaG / speed;
                if (this.fadeDeltaG + fromG > toG) this.fadeDeltaG = deltaG;
            }

            if (this.fadeDeltaB + fromB < toB) {
                this.fadeDeltaB = this.fadeDeltaB + deltaB / speed;
                if (this.fadeDeltaB + fromB > toB) this.fadeDeltaB = deltaB;
            }

            if (this.fadeDeltaR == deltaR && this.fadeDeltaG == deltaG && this.fadeDeltaB == deltaB) {
                running = false;
            }
        } else if (this.fadeFrom > this.fadeTo) {
            if (this.fadeDeltaR + fromR > toR) {
                this.fadeDeltaR = this.fadeDeltaR + deltaR / speed;
                if (this.fadeDeltaR + fromR < toR) this.fadeDeltaR = deltaR;
            }

            if (this.fadeDeltaG + fromG > toG) {
                this.fadeDeltaG = this.fadeDeltaG + deltaG / speed;
                if (this.fadeDeltaG + fromG < toG) this.fadeDeltaG = deltaG;
            }

            if (this.fadeDeltaB + fromB > toB) {
                this.fadeDeltaB = this.fadeDeltaB + deltaB / speed;
                if (this.fadeDeltaB + fromB < toB) this.fadeDeltaB = deltaB;
            }

            if (this.fadeDeltaR == deltaR && this.fadeDeltaG == deltaG && this.fadeDeltaB == deltaB) {
                running = false;
            }
        } else {
            // Equal colours leave every channel unchanged. Without blending, the fade ends on this
            // frame.
            this.fadeDeltaR = this.fadeDeltaG = this.fadeDeltaB = 0;
            if (!this.fadeBlend) running = false;
        }


        // A requested fade starts at full alpha and counts down; any other fade counts up.
        if (this.fadeRequested && !this.fadingOut) {
            this.fadeAlpha = 255;
            this.fadingOut = true;
        }

        if (this.fadingOut) {
            // With speed 10, alpha falls 25 per frame: 255, 230, ... 5. The next step gives -20,
            // which is clamped to 0, and the fade counts as finished.
            this.fadeAlpha -= 255 / speed;
            if (this.fadeAlpha < 0) {
                this.fadeAlpha = 0;
                running = false;
            }
        } else {
            this.fadeAlpha += 255 / speed;
            if (this.fadeAlpha > 255) {
                this.fadeAlpha = 255;
                running = false;
            }
        }

        // Masks each channel into place. The alpha is then ORed into the top byte of every pixel
        // in one shared row buffer.
        int color = (fromR + this.fadeDeltaR << 16 & 16711680) | (fromG + this.fadeDeltaG << 8 & '\uff00') | fromB + this.fadeDeltaB & 255;

        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = color | this.fadeAlpha << 24;
        }

        // The same 320-pixel row is drawn 240 times, covering the screen with a single colour.
        for (int y = 0; y < 240; y++) {
            g.drawRGB(buffer, 0, 320, 0, y, 320, 1, this.fadeBlend);
        }

        // Once finished, the state resets only on frames where fadeFrames is a multiple of speed;
        // when progress equals 112 the overlay stays active.
        if (!running) {
            this.fadeFrames++;
            if (this.fadeFrames % speed == 0) {
                if (this.gameData.progress != 112) this.fadeActive = false;

                this.fadeAlpha = 0;
                this.fadeDeltaR = this.fadeDeltaG = this.fadeDeltaB = 0;
                this.fadingOut = false;
            }
        }

    }


    /**
     * Fades both from and to colour 0 at speed 10, with blending and a count-down alpha, and turns
     * drawFade on. Because the colours are equal, only alpha changes: the overlay goes from opaque
     * black to clear over 11 frames.
     */
    public final void startFade(int r, int g, int b, boolean blend, boolean custom) {
        this.fadeFrom = 0;
        this.fadeTo = 0;
        this.fadeSpeed = 10;
        this.fadeBlend = true;
        this.fadeRequested = true;
        this.fadeActive = true;
    }

    /**
     * Reads record 1 of the controller's save store. A record whose bytes read as the string "0"
     * means no save, and every field is left unchanged. Otherwise the fields are read in
     * saveGame's order. Any exception is printed and dropped, so a short record updates the fields
     * read before the failure and leaves the rest unchanged.
     */
    public final void loadGame(int slotIndex) {
        try {

            byte[] data = GameController.instance.saveStore.read(1);
            String savedValue = new String(data, 0, data.length);
            if (!savedValue.equals("0")) {

                // 读取 int 这些数据。

                ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
                DataInputStream stream = new DataInputStream(byteStream);


                gameData.progress = stream.readInt();
                gameData.chapter = stream.readInt();
                gameData.section = stream.readInt();
                gameData.score = stream.readInt();
                gameData.gridColumns = stream.readInt();
                gameData.gridRows = stream.readInt();
                gameData.maxUnits = stream.readInt();


                int i = 0;

                // Row counts come from UnitData, not from the record. A record only reads back
                // correctly if these lengths match those used when it was saved.
                for (i = 0; i < this.gameData.unitLayout.length; i++) {
                    this.gameData.unitLayout[i][0] = stream.readInt();
                    this.gameData.unitLayout[i][1] = stream.readInt();
                }

                for (i = 0; i < this.gameData.upgradeTable.length; i++) {
                    this.gameData.upgradeTable[i][0] = stream.readInt();
                    this.gameData.upgradeTable[i][1] = stream.readInt();
                }

                for (i = 0; i < this.gameData.unitLevels.length; i++) {
                    this.gameData.unitLevels[i] = stream.readInt();
                }

                this.gameData.started = stream.readBoolean();
                stream.close();
                byteStream.close();
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }


    /**
     * Writes record 1 in exactly the order loadGame reads it.
     */
    public final void saveGame() {
        try {
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            DataOutputStream stream = new DataOutputStream(byteStream);
            // Writes seven header ints, then two ints per unitLayout row, two per upgradeTable
            // row, one per unitLevels entry, and a final boolean. No lengths are written.
            stream.writeInt(gameData.progress);
            stream.writeInt(gameData.chapter);
            stream.writeInt(gameData.section);
            stream.writeInt(gameData.score);
            stream.writeInt(gameData.gridColumns);
            stream.writeInt(gameData.gridRows);
            stream.writeInt(gameData.maxUnits);

            int i;

            for (i = 0; i < this.gameData.unitLayout.length; i++) {
                stream.writeInt(this.gameData.unitLayout[i][0]);
                stream.writeInt(this.gameData.unitLayout[i][1]);
            }

            for (i = 0; i < this.gameData.upgradeTable.length; i++) {
                stream.writeInt(this.gameData.upgradeTable[i][0]);
                stream.writeInt(this.gameData.upgradeTable[i][1]);
            }

            for (i = 0; i < this.gameData.unitLevels.length; i++) {
                stream.writeInt(this.gameData.unitLevels[i]);
            }

            stream.writeBoolean(this.gameData.started);
            stream.close();
            byte[] data = byteStream.toByteArray();
            // The rebuilt bytes replace the whole of record 1 in one call.
            GameController.instance.saveStore.replace(1, data, 0, data.length);
        } catch (IOException exception) {
            exception.printStackTrace();
        }

    }


    /**
     * A failing file ends loading at that point: the exception is printed, and that image and
     * every later one stay null.
     */
    private void loadImages() {
        try {
            this.sideImages = new Image[2];
            this.sideImages[0] = Image.createImage("/menu/zuoruanjian.png");
            this.sideImages[1] = Image.createImage("/menu/youruanjian.png");


            this.commandImages = new Image[5];
            for (int i = 0; i < this.commandImages.length; i++) {
                this.commandImages[i] = Image.createImage("/menu/command" + i + ".png");
            }


            this.tipImages = new Image[4];
            for (int i = 0; i < this.tipImages.length; i++) {
                this.tipImages[i] = Image.createImage("/game1/tishikuang" + i + ".png");
            }


            // Twelve small images: digits 0 to 9 at their own indices, plus 10 and 11, which
            // drawFloatingTexts draws beside numbers.
            this.smallDigitImages = new Image[12];
            for (int i = 0; i < this.smallDigitImages.length; i++) {
                this.smallDigitImages[i] = Image.createImage("/shuzi/shuzi" + i + ".png");
            }


            // The large and medium sets share one loop, so both need exactly ten files.
            this.bigDigitImages = new Image[10];
            this.mediumDigitImages = new Image[10];
            for (int i = 0; i < this.bigDigitImages.length; i++) {
                this.bigDigitImages[i] = Image.createImage("/shuzi/da" + i + ".png");
                this.mediumDigitImages[i] = Image.createImage("/shuzi/zhong" + i + ".png");
            }

        } catch (IOException exception) {
            exception.printStackTrace();
        }

    }
}

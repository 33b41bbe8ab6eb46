/*
 * Shows one scripted dialog as a series of lines. load reads a text resource and splits it into
 * lines, and prepareLine pops the next one into currentText. paint runs every frame: it first
 * shows an optional portrait for a fixed number of frames, then grows a bubble over several
 * frames. After that it either types the text in character by character beside a sliding avatar or
 * prints it at once. prepareLine clears most per-line state (typed counts, wrapped rows, bubble
 * width, avatar), so the bubble and typing animations restart for each line.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DialogBox {
    private ResourceText reader;

    /**
     * -1 means nothing has been loaded yet. load compares against it, so asking for the same id
     * again neither reloads nor restarts the dialog.
     */
    int dialogId = -1;

    /**
     * Index into wrappedLines of the first of the two wrapped rows on screen; prepareLine sets it
     * back to 0.
     */
    int lineIndex;

    /**
     * Raw dialog lines still to be shown. load creates the vector on first use, and prepareLine
     * consumes it from the front.
     */
    private Vector lines;

    /**
     * -2 when the line has no header, and -1 once the portrait has been shown. Only values of 0
     * and up start the portrait phase in paint.
     */
    private int portraitId;

    /**
     * -2 selects drawPlainText, while -1 and above select drawAvatarText. Only values of 0 and up
     * load an avatar image.
     */
    private int speakerId;

    /**
     * Number of wrapped rows of currentText, set at the moment wrappedLines is built.
     */
    int lineCount;

    /**
     * Built lazily from currentText in paint. reset clears it, so the next line is wrapped again.
     */
    private Vector wrappedLines;

    /**
     * null when no lines remain, in which case paint draws nothing.
     */
    String currentText;

    private int portraitX, portraitY;

    private Image[] portraitImages;

    /**
     * Counts portrait frames; the portrait phase ends once the count passes 30.
     */
    private int portraitFrame;

    private Image[] bubbleImages;

    /**
     * Half-width of the bubble in pixels, grown by drawBubble from 0 to 159.
     */
    private int bubbleWidth;

    private boolean bubbleOpen;

    // 两行已显示的字数
    private int[] charCounts = new int[2/* 2条线 */];

    // 已完成一行
    private boolean lineDone;

    private Sprite arrowSprite;

    // 快速说话
    boolean instantText;

    /**
     * drawBubble steps bobIndex through this table's indexes and wraps it at the end.
     */
    private int[] bobTable;

    public DialogBox() {
        this.bobTable = new int[] { 0, 0, 1, 1, 0, 0, 1, 1, 0, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1 };
    }

    // 加载资源
    public final void load(int id) {
        // Nothing happens for the id already loaded, so the remaining lines and typing progress
        // are kept.
        if (this.dialogId != id) {
            this.dialogId = id;
            this.reader = new ResourceText("/dialog/" + this.dialogId + ".bin"//$NON-NLS-1$
            );
            // The dialog text is stored under key d. A missing key falls back to a placeholder
            // line so the box still opens.
            String text = this.reader.getValue("d");//$NON-NLS-1$
            if (text == null) {
                text = "无对话！"; //$NON-NLS-1$
            }

            // Raw lines are separated by ~. Blank or whitespace-only parts are dropped, and new
            // parts are appended after any lines still left in the vector.
            String[] parts = StringUtils.split(text, "~");//$NON-NLS-1$
            for (int i = 0; i < parts.length; i++) {
                String part = parts[i];
                if (this.lines == null) {
                    this.lines = new Vector();
                }
                if (part != null && part.trim().length() > 0) {
                    this.lines.addElement(part);
                }
            }
            // Takes the first line straight away so paint has text on the next frame.
            this.prepareLine();
        }
    }

    /**
     * Clears only the typing state. prepareLine calls this and also clears the portrait, avatar
     * and bubble.
     */
    public final void reset() {
        this.lineDone = false;
        this.charCounts = new int[2];
        this.wrappedLines = null;
        this.instantText = false;
    }

    public final void prepareLine() {
        this.reset();

        this.lineIndex = 0;
        String thisLine = null;
        this.bobIndex = 0;
        this.avatar = null;
        this.portraitImages = null;
        this.bubbleOpen = false;
        this.bubbleWidth = 0;

        if (this.lines != null && this.lines.size() > 0) {
            thisLine = (String) this.lines.elementAt(0);
            // A line with at least three ^-separated parts carries a header: for 1^3^Hi, speakerId
            // is 1, portraitId is 3 and the text is Hi. With fewer parts the whole line is kept
            // and both ids stay at -2. A non-numeric header part makes parseInt throw
            // NumberFormatException.
            String[] lineParts = StringUtils.split(thisLine, "^");//$NON-NLS-1$
            this.portraitId = -2;
            this.speakerId = -2;
            if (lineParts.length > 2) {
                this.speakerId = Integer.parseInt(lineParts[0]);
                this.portraitId = Integer.parseInt(lineParts[1]);
                thisLine = lineParts[2];
            }
            // The line is consumed here, so each call advances the dialog by one line. With no
            // lines left, currentText becomes null.
            this.lines.removeElementAt(0);
        }
        this.currentText = thisLine;
    }

    public final void paint(Graphics g) {
        if (this.currentText != null) {
            // 显示
            if (this.portraitId >= 0) {
                // Portrait phase: the frame image and the portrait are drawn for 31 frames before
                // any text. Any exception while loading or drawing just ends that frame's paint.
                try {
                    if (this.portraitImages == null) {
                        this.portraitImages = new Image[2];
                        this.portraitImages[0] = Image
                                .createImage("/dia/fuhao.png");//$NON-NLS-1$
                        this.portraitImages[1] = Image
                                .createImage("/dia/fuhao" + this.portraitId + ".png");//$NON-NLS-1$//$NON-NLS-2$
                        this.portraitX = 50;
                        this.portraitY = 50;
                        this.portraitFrame = 0;
                    }

                    g.drawImage(this.portraitImages[0], this.portraitX,
                            this.portraitY, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(this.portraitImages[1], this.portraitX + 12,
                            this.portraitY + 8, Graphics.TOP | Graphics.HCENTER);

                    // The count runs 1 to 31. At 31, portraitId becomes -1, so later frames fall
                    // through to the text.
                    this.portraitFrame++;
                    if (this.portraitFrame > 30) {
                        this.portraitFrame = 0;
                        this.portraitId = -1;
                    }
                } catch (Exception e) {
                    return;
                }
                // Returning here keeps the bubble and text from being drawn during the portrait
                // phase.
                return;
            }

            if (this.wrappedLines == null) {
                // Wraps the text to 280 pixels with the current font, passing ~ to wrapText as the
                // marker string.
                this.wrappedLines = StringUtils.wrapText(this.currentText, Fonts.font, 280, "~");//$NON-NLS-1$
                this.lineCount = this.wrappedLines.size();
            }

            g.setClip(0, 0, 320, 240);

            if (this.speakerId >= -1) {
                // 说话人的对话
                this.drawAvatarText(g);
            } else {
                // 普通文本对话
                this.drawPlainText(g);
            }
        }
    }

    // 对话气泡
    private void drawBubble(Graphics g, int y) {
        // 初始化气泡图像
        if (this.bubbleImages == null) {
            // Loaded once, on first use. An IOException is swallowed, which leaves the remaining
            // images and the arrow sprite null.
            try {
                this.bubbleImages = new Image[3];
                this.bubbleImages[0] = Image.createImage("/duihua/0.png");//$NON-NLS-1$
                this.bubbleImages[1] = Image.createImage("/duihua/1.png");//$NON-NLS-1$
                this.bubbleImages[2] = Image.createImage("/duihua/2.png");//$NON-NLS-1$
                this.arrowSprite = new Sprite("/spx/duihuaanjian.sprite",
                        "/spx/duihuaanjian.png");//$NON-NLS-1$//$NON-NLS-2$
            } catch (IOException ex) {
            }
        }

        // 气泡展开
        g.setClip(179 - this.bubbleWidth, 0, (this.bubbleWidth << 1) - 38,
                240);
        // Tiles the middle image every 4 pixels across the clipped span. At the full half-width of
        // 159 that is (318 - 30) / 4 + 1 = 73 tiles.
        for (int i = 0; i < (((this.bubbleWidth << 1) - 30) / 4) + 1; ++i) {
            g.drawImage(this.bubbleImages[2], 179 - this.bubbleWidth + (i << 2),
                    y - 5, Graphics.LEFT | Graphics.BOTTOM);
        }
        g.setClip(0, 0, 320, 240);

        // The end caps sit at 160 minus and plus the half-width, so at 159 they reach x 1 and x
        // 319.
        g.drawImage(this.bubbleImages[0], 160 - this.bubbleWidth, y,
                Graphics.LEFT | Graphics.BOTTOM);
        g.drawImage(this.bubbleImages[1], 160 + this.bubbleWidth, y,
                Graphics.RIGHT | Graphics.BOTTOM);

        // The widths drawn are 0, 20, ..., 140. The eighth call pushes the value to 160, which is
        // snapped to 159 and marks the bubble open. From then on it stays at 159.
        this.bubbleWidth += 20;
        if (this.bubbleWidth >= 141) {
            this.bubbleWidth = 159;
            this.bubbleOpen = true;
        }

        // 箭头
        this.bobIndex++;
        // Keeps bobIndex within bobTable's indexes.
        if (this.bobIndex > this.bobTable.length - 1) {
            this.bobIndex = 0;
        }

        // The arrow appears only once the bubble is fully open. It is placed at x 305, 15 pixels
        // above y, and steps one sprite frame per paint.
        if (this.bubbleOpen) {
            this.arrowSprite.setX(305);
            this.arrowSprite.setY(y - 15);
            this.arrowSprite.draw(g);
            this.arrowSprite.nextFrame();
        }
    }

    private Image avatar;

    private int avatarX;

    private int avatarWidth;

    private void drawAvatarText(Graphics g) {
        // The avatar slides in only after the bubble is open. It is loaded once per line, because
        // prepareLine nulls it.
        if (this.speakerId >= 0 && this.bubbleOpen) {
            if (this.avatar == null) {
                try {
                    this.avatar = Image
                            .createImage("/touxiang/touxiang"//$NON-NLS-1$
                                    + this.speakerId + ".png");//$NON-NLS-1$
                    this.avatarWidth = this.avatar.getWidth();
                    this.avatarX = 0;
                } catch (IOException ex) {
                }
            }
            // 说话人的头像
            if (GameController.instance.level.paused == false) {
                // The avatar is not drawn while the level is paused or in phase 4, but avatarX
                // keeps advancing regardless.
                if (GameController.instance.level.phase != 4) {
                    // 绘制位置
                    if (this.speakerId == 2) {
                        // Speaker 2 is right-anchored at avatarX, so it slides in from the left
                        // edge. Other speakers are left-anchored at 320 - avatarX and slide in
                        // from the right.
                        g.drawImage(this.avatar, this.avatarX, 179,
                                Graphics.BOTTOM | Graphics.RIGHT);
                    } else {
                        g.drawImage(this.avatar, 320 - this.avatarX, 179,
                                Graphics.LEFT | Graphics.BOTTOM);
                    }
                }
            }
            // avatarX grows 20 pixels per frame, up to the image width. For example, a 70-pixel
            // avatar is drawn at offsets 0, 20, 40, 60 and then 70.
            this.avatarX += 20;
            if (this.avatarX > this.avatarWidth) {
                this.avatarX = this.avatarWidth;
            }
        }
        // 对话气泡
        this.drawBubble(g, 240);

        // 显示文本
        if (this.bubbleOpen) {
            // 文本颜色
            g.setColor(0xFFFFFF);

            // 显示的线
            for (int i = this.lineIndex; i < this.lineIndex + 2; i++) {
                // Rows beyond lineCount are skipped. The first visible row sits on baseline 206,
                // and the second starts at 208.
                if (i < this.lineCount) {
                    String s = this.wrappedLines.elementAt(i) + "";
                    if ((i - this.lineIndex) == 0) {
                        // Shows only the characters typed so far, unless instantText is set. The
                        // count is raised after drawing, so the visible text lags the counter by
                        // one frame.
                        g.drawString(this.instantText ? s : s.substring(0,
                                this.charCounts[i - this.lineIndex]), 20, 206,
                                Graphics.BOTTOM | Graphics.LEFT);
                    } else {
                        // 显示
                        g.drawString(this.instantText ? s : s.substring(0,
                                this.charCounts[i - this.lineIndex]), 20, 208,
                                Graphics.LEFT | Graphics.TOP);
                    }

                    // 第一行“：”之前的人物名字
                    if (i == 0) {
                        // The name before the full-width colon is redrawn in green over the white
                        // text. It is cut to the typed length so it appears in step. A colon at
                        // index 0 draws no name.
                        int endIndex = s.indexOf("：");//$NON-NLS-1$
                        if (endIndex > 0) {
                            g.setColor(0x00FF00);
                            g.drawString(s.substring(0, endIndex).substring(0, (this.charCounts[i
                                    - this.lineIndex] < endIndex)
                                    && !this.instantText ? this.charCounts[i
                                    - this.lineIndex]
                                    : endIndex), 20, 206, Graphics.BOTTOM
                                    | Graphics.LEFT);
                            g.setColor(0xFFFFFF);
                        }
                    }

                    // The first row types one character per frame and then sets lineDone. Only
                    // then does the second row start, and when it is complete instantText is set,
                    // marking the pair as fully shown.
                    if (i == this.lineIndex) {
                        if (this.charCounts[0] < s.length()) {
                            this.charCounts[0]++;
                        } else {
                            this.lineDone = true;
                        }
                    } else {
                        if (this.lineDone) {
                            if (this.charCounts[1] < s.length()) {
                                this.charCounts[1]++;
                            } else {
                                this.instantText = true;
                            }
                        }
                    }
                } else if (this.lineDone) {
                    // With a single remaining row, the missing second row sets instantText as soon
                    // as the first row is done.
                    if (i == this.lineIndex + 1) {
                        this.instantText = true;
                    }
                }
            }
        }
    }

    private int bobIndex;

    // 普通文本对话
    private void drawPlainText(Graphics g) {
        // 对话气泡
        this.drawBubble(g, 143);
        // 直接显示文本
        this.instantText = true;

        // Plain text skips typing, because instantText is forced on every frame. Its rows sit in
        // the bubble drawn at y 143, at y 97 and 120, 23 pixels apart.
        if (this.bubbleOpen) {
            g.setColor(0xFFFFFF);

            for (int i = this.lineIndex; i < this.lineIndex + 2; i++) {
                if (i < this.lineCount) {
                    g.drawString(this.wrappedLines.elementAt(i) + "",
                            20, 97 + (23 * (i - this.lineIndex)),
                            Graphics.LEFT | Graphics.TOP);
                }
            }
        }
    }
}

/*
 * Shows an about image above a contact line that scrolls upward through a clipped band, with a
 * slide-in before it and a slide-out after it. state runs 0, 1, 2, -1 on entry and 3, 4, -1 on
 * close. draw advances these states and sets panelOffset, while update moves panelY by that
 * offset. Keys act only in state -1, and once the closing slide returns to -1, update switches to
 * the menu screen.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import J2ME.Screen;

public final class AboutScreen implements Screen {
    private Vector lines;
    private String contactLine = "客服电话：000-12345678";
    private Image aboutImage;
    /**
     * Pixels that scrollY drops per draw: 1 normally, 6 after key -2 until the next release.
     */
    private int scrollSpeed = 1;
    private boolean closing;
    /**
     * Top of the text block; the text is visible only inside the clip band from y 30 to 200.
     */
    private int scrollY = 170;
    private int state;
    private int panelY = 210;
    private int panelOffset = 20;

    public AboutScreen() {
        GameController.instance.renderer.pressStage = 1;
        // Wrapped once to 310 px, so the lines fit when drawn 5 px in from the left.
        this.lines = StringUtils.wrapText(this.contactLine, Fonts.font, 310, "~");

        try {
            // A load failure is ignored, which leaves aboutImage null for draw.
            this.aboutImage = Image.createImage("/menu/guanyu.png");
        } catch (Exception e) {

        }

    }

    public final void onKey(int key) {
        // Keys act only after the slide-in has finished and before closing starts.
        if (this.state == -1) {
            switch (key) {
                case -7:
                    this.state = 3;
                    GameController.instance.renderer.pressStage = 2;
                    this.closing = true;
                    break;
                case -2:
                    this.scrollSpeed = 6;
                    break;
                // 1000 is the code GameCanvas sends on any key release, so it restores normal
                // speed.
                case 1000:
                    this.scrollSpeed = 1;
            }
        }

    }

    public final void update() {
        if (this.state > -1) {
            // Move the panel one pixel per unit of the current offset
            int steps = Math.abs(this.panelOffset);

            // Net effect: panelY drops by panelOffset, so offset 15 moves it from 190 to 175. For
            // offset 0 the do-while body still runs once but changes nothing.
            do {
                if (this.panelOffset < 0 && steps > 0) {
                    ++this.panelY;
                } else if (this.panelOffset > 0 && steps > 0) {
                    --this.panelY;
                }

                if (steps > 0) {
                    --steps;
                }
            } while (steps > 0);
        }

        // Closing returns to the menu and resets the slide fields once the slide-out is over.
        if (this.closing && this.state == -1) {
            GameController.instance.renderer.pressStage = 1;
            GameController.instance.showScreen(3);
            this.state = 0;
            this.panelY = 210;
            this.panelOffset = 20;
        }

    }

    public final void draw(Graphics graphics) {
        graphics.setColor(200, 119, 41);
        graphics.fillRect(0, 0, 320, 240);
        graphics.drawImage(this.aboutImage, 146, 0, 20);
        int i;
        if (this.state == -1) {
            graphics.setClip(0, 30, 320, 170);
            graphics.setColor(0xffffff);

            for (i = 0; i < this.lines.size(); ++i) {
                graphics.drawString((String) this.lines.elementAt(i), 5, this.scrollY + i * Fonts.lineHeight, 20);
            }

            // When the bottom of the last line passes y 0, the block restarts at 170. With 3 lines
            // of height 20, that happens once scrollY reaches -60.
            if (this.scrollY + this.lines.size() * Fonts.lineHeight > 0) {
                this.scrollY -= this.scrollSpeed;
            } else {
                this.scrollY = 170;
            }

            graphics.setClip(0, 0, 320, 240);
        }

        // State changes happen in draw, once per painted frame, so the slides only advance while
        // the canvas is being repainted.
        if (this.state == 0) {
            this.state = 1;
        }

        // From the entry value of 20, the offset goes 15, 10, 5, 0 over four draws, then state 2
        // begins.
        if (this.state == 1 && this.panelOffset > 0) {
            this.panelOffset -= 5;
            if (this.panelOffset <= 0) {
                this.state = 2;
            }
        }

        if (this.state == 2) {
            if (this.panelOffset > -5) {
                --this.panelOffset;
            }

            // With the entry values, update has already brought panelY to 160 (210-20-15-10-5), so
            // state 2 ends on its first draw and the panel stops.
            if (this.panelY >= 20) {
                this.panelOffset = 0;
                this.state = -1;
            }
        }

        // Closing raises the offset by 1 per draw up to 6, moving panelY up. State 4 then lowers
        // it by 2 per draw toward -20 until panelY is back at 200 or more.
        if (this.state == 3 && this.panelOffset < 6) {
            ++this.panelOffset;
            if (this.panelOffset >= 6) {
                this.state = 4;
            }
        }

        if (this.state == 4) {
            if (this.panelOffset > -20) {
                this.panelOffset -= 2;
            }

            // Returning to -1 while closing is set is what lets update switch to the menu.
            if (this.panelY >= 200) {
                this.state = -1;
            }
        }

        GameController.instance.renderer.drawSideBars(graphics, 1, 1);
    }
}

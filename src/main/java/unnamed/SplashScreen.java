/*
 * Shows two logos in turn on a timer driven by update, then moves to screen 1. While logoPhase is
 * false it draws a disclaimer page with two soft-key labels instead. On that page key -6 returns
 * to the logos, and key -7 clears the canvas screen and ends the MIDlet.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import J2ME.Screen;

public final class SplashScreen implements Screen {
    private Image[] logos;
    /**
     * Logo being shown. It reaches 2 at the end, which triggers the screen switch.
     */
    private int logoIndex;
    private boolean logoPhase = true;
    private long elapsed;
    private String disclaimerText = "您好，该版本为演示版，所有版权归示例工作室所有，该版本仅对合作伙伴演示之用，不得用作各种渠道的申报评审，不得转发第三方！";
    private Vector disclaimerLines;

    public SplashScreen() {
        try {
            this.logos = new Image[2];
            this.logos[0] = Image.createImage("/logo/logo0.png");
            this.logos[1] = Image.createImage("/logo/logo1.png");
        } catch (Exception e) {

        }

    }

    public final void onKey(int key) {
        if (!this.logoPhase) {
            if (key == -6) {
                this.logoPhase = true;
            } else if (key == -7) {
                GameController.instance.canvas.setScreen(null);
                GameController.instance.midlet.notifyDestroyed();
            }
        }

    }

    public final void update() {
        if (this.logoPhase) {
            // Fonts.framePeriod is in milliseconds, so elapsed adds up to about real milliseconds.
            this.elapsed += Fonts.framePeriod;
            // Each logo stays for 1000 ms of summed frame periods; with a 50 ms period that is 20
            // updates.
            if (this.elapsed >= 1000L) {
                this.elapsed = 0L;
                ++this.logoIndex;
                if (this.logoIndex >= this.logos.length) {
                    // Reached after both logos. Screen 1 drops the controller's reference to this
                    // splash.
                    GameController.instance.showScreen(1);
                }
            }
        }

    }

    public final void draw(Graphics graphics) {
        if (!this.logoPhase) {
            graphics.setColor(66, 51, 49);
            graphics.fillRect(0, 0, 320, 240);
            graphics.setColor(0xff0000);
            graphics.drawString("声明", 160, 20, 33);
            graphics.setColor(0xffffff);
            if (this.disclaimerLines == null) {
                // Wrapped lazily on the first disclaimer draw, to a width of 200 px.
                this.disclaimerLines = StringUtils.wrapText(this.disclaimerText, Fonts.font, 200, "~");
            }

            for (int i = 0; i < this.disclaimerLines.size(); ++i) {
                graphics.drawString((String) this.disclaimerLines.elementAt(i), 20, 40 + Fonts.lineHeight * i, 20);
            }

            // Anchors 36 and 40 place the two labels by the bottom-left and bottom-right screen
            // corners.
            graphics.drawString("同意", 0, 240, 36);
            graphics.drawString("不同意", 320, 240, 40);
        } else {
            if (this.logoIndex < 1) {
                // The first logo gets its own fill colour; later ones sit on the colour GameCanvas
                // paints behind every screen.
                graphics.setColor(0xFF9000);
            } else {
                graphics.setColor(66, 51, 49);
            }

            graphics.fillRect(0, 0, 320, 240);
            // The index is clamped because update raises it to 2 before the switch, and a paint
            // may still reach this screen after that.
            graphics.drawImage(this.logos[this.logoIndex > this.logos.length - 1 ? this.logos.length - 1 : this.logoIndex], 160, 120, 3);
        }
    }
}

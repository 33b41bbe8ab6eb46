/*
 * Title screen. It starts music track 0, slides the title image down onto a background over five
 * frames and blinks a prompt until a key is pressed. It then flashes white, shows the prompt on
 * alternate frames and finally asks the controller for screen 3. draw renders the screen and
 * advances every counter; update only performs the switch once draw has set exitRequested.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import J2ME.Screen;

public final class TitleScreen implements Screen {
    private Image backgroundImage;
    private Image promptImage;
    private int tickCount;
    /**
     * -2 before the first frame and -1 while waiting for a key. After the key it counts frames
     * from 0.
     */
    private int stage = -2;
    private boolean exitRequested;
    /**
     * Pixels the title still sits above its resting y of 5. It drops 20 per frame and reaches 0 on
     * the fifth frame.
     */
    private int slideOffset = 100;
    private Image titleImage;


    public TitleScreen() {
        GameController.instance.music.play(0);
        try {
            this.backgroundImage = Image.createImage("/start.png");
            this.titleImage = Image.createImage("/menu/biaoti.png");
            this.promptImage = Image.createImage("/renyijian.png");
        } catch (Exception e) {

        }
    }

    @Override
    public final void onKey(int key) {
        // Keys are ignored until the title has stopped sliding and the prompt is waiting; key code
        // 1000 never starts the exit.
        if (key != 1000 && this.stage == -1 && this.slideOffset <= 0) {
            this.stage = 0;
        }
    }

    @Override
    public final void update() {
        if (this.exitRequested) {
            GameController.instance.showScreen(3);
        }
    }

    @Override
    public final void draw(Graphics graphics) {
        graphics.drawImage(this.backgroundImage, 0, 0, 20);
        graphics.drawImage(this.titleImage, 12, 0 - this.slideOffset + 5, 20);

        if (!this.exitRequested && this.slideOffset > 0) {
            this.slideOffset -= 20;
        }

        if (this.tickCount == 1) {
            this.stage = -1;
        }

        if (this.tickCount >= 1) {
            if (this.stage < 0) {
                // Before the key, the prompt is visible for 5 frames out of every 10.
                if (this.tickCount % 10 < 5) {
                    graphics.drawImage(this.promptImage, 160, 213, 17);
                }
            } else if (this.stage % 2 == 0) {
                if (this.stage < 2) {
                    graphics.setColor(16777215);
                    graphics.fillRect(0, 0, 320, 240);
                }

                graphics.drawImage(this.promptImage, 160, 213, 17);

                if (this.stage >= 20) {
                    this.exitRequested = true;
                }
            }
        }

        if (this.stage > -1) {
            this.stage++;
        }

        this.tickCount++;
    }
}

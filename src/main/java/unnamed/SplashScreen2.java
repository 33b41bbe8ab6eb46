/*
 * Draws a four-image screen and waits for one of two keys. Key -6 sets MusicPlayer.volume to 60
 * and -7 sets it to 0; either key installs the MusicPlayer instance and marks the screen finished.
 * update then shows screen 2 on its next call. draw centres two images near y 150 and bobs two
 * more in the bottom corners in opposite directions.
 */
package unnamed;

import J2ME.Screen;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen2 implements Screen {
    private Image[] images;
    private int frame;
    /**
     * Offsets of 0 to 3 pixels, each held for two frames, for a 12-frame bob cycle.
     */
    private int[] bobTable = new int[] { 0, 0, 1, 1, 2, 2, 3, 3, 2, 2, 1, 1 };
    private boolean finished;

    public SplashScreen2() {
        try {
            this.images = new Image[4];
            this.images[0] = Image.createImage("/shengyin0.png"); //$NON-NLS-1$
            this.images[1] = Image.createImage("/shengyin1.png"); //$NON-NLS-1$
            this.images[2] = Image.createImage("/shengyin2.png"); //$NON-NLS-1$
            this.images[3] = Image.createImage("/shengyin3.png"); //$NON-NLS-1$
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void onKey(int key) {
        // Keys pressed after the first choice are ignored.
        if (!this.finished) {
            switch (key) {
                case -6:
                    // Both choices install the MusicPlayer singleton as the music before leaving.
                    GameController.instance.music = MusicPlayer.getInstance();
                    MusicPlayer.volume = 60;
                    this.finished = true;
                    break;

                case -7:
                    GameController.instance.music = MusicPlayer.getInstance();
                    MusicPlayer.volume = 0;
                    this.finished = true;
                    break;
            }
        }
    }

    public final void update() {
        if (this.finished) {
            GameController.instance.showScreen(2);
        }
    }

    public final void draw(Graphics g) {
        g.drawImage(this.images[0], 160, 150, Graphics.BOTTOM
                | Graphics.HCENTER);
        g.drawImage(this.images[1], 160, 153, Graphics.TOP
                | Graphics.HCENTER);
        // The left image is pushed down and the right one lifted by the same offset, so they move
        // in opposite directions.
        g.drawImage(this.images[2], 1, 239 + this.bobTable[this.frame],
                Graphics.LEFT | Graphics.BOTTOM);
        g.drawImage(this.images[3], 319, 239 - this.bobTable[this.frame],
                Graphics.RIGHT | Graphics.BOTTOM);

        this.frame++;
        if (this.frame >= this.bobTable.length) {
            this.frame = 0;
        }
    }
}

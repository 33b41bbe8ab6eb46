package J2ME;

import javax.microedition.lcdui.Graphics;

/**
 * One screen shown by GameCanvas: keys (1000 is a key release), one update and one draw a frame.
 */
public interface Screen {
    /**
     * Key codes are the canvas's: negative for soft and arrow keys, 48 to 57 for the digit keys.
     */
    void onKey(int key);

    void update();

    void draw(Graphics g);
}

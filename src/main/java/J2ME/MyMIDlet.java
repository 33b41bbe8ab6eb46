/*
 * Entry point. The first startApp gets the Display and builds GameController, which sets up the
 * canvas and the game; later calls re-show that canvas, and pauseApp forwards to its hideNotify.
 */
package J2ME;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameController;

public class MyMIDlet extends MIDlet {
    public Display m_display;

    protected void startApp() {
        try {
            if (m_display == null) {
                m_display = Display.getDisplay(this);
                new GameController(this);
            } else {
                GameController.instance.canvas.showNotify();
                m_display.setCurrent(GameController.instance.canvas);
            }
        } catch (Exception e) {
            // Any startup failure ends the MIDlet.
            destroyApp(false);
            notifyDestroyed();
        }
    }

    protected void pauseApp() {
        if (GameController.instance.canvas != null) {
            GameController.instance.canvas.hideNotify();
        }
    }

    protected void destroyApp(boolean b) {
    }
}

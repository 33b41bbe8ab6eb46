/*
 * Hosts one active Screen on a full-screen canvas and drives it from its own thread. run calls the
 * screen's update and then repaint once per frame, paint calls draw, and key events go to onKey.
 * setScreen swaps the screen, and a null screen switches off drawing, input and updates.
 * hideNotify pauses the loop, stops music and raises a prompt overlay. showNotify only unpauses,
 * so the game stays frozen behind the overlay until a key press clears it and restarts the
 * requested music track.
 */
package J2ME;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import unnamed.Fonts;
import unnamed.GameController;
import unnamed.MusicPlayer;

/**
 * Canvas wrapper class with threading
 */
public final class GameCanvas extends Canvas implements Runnable {
    /**
     * No method here clears it, so the frame loop runs for as long as the canvas lives.
     */
    private boolean running = true;  // Thread control flag
    /**
     * While set, run skips the whole frame body. hideNotify sets it; showNotify or a key press
     * during the overlay clears it.
     */
    private boolean paused = false;  // Pause flag
    private long lastStart = 0;
    private long lastEnd = 0;
    private long elapsed = 0;
    private long delay = 0;
    /**
     * Set by hideNotify. While set, paint covers the screen with the prompt, run skips update, and
     * keys only serve to resume.
     */
    private boolean waitingForInput;
    private Screen currentScreen;
    /**
     * False until the first non-null setScreen and again after setScreen(null). paint, the key
     * handlers and run all check it before touching currentScreen.
     */
    private boolean screenReady;

    public GameCanvas() {
        setFullScreenMode(true);
    }

    /**
     * A null argument keeps the previous currentScreen but stops drawing, input and updates for
     * it.
     */
    public final synchronized void setScreen(Screen screen) {
        if (screen != null) {
            currentScreen = screen;
            screenReady = true;
        } else {
            screenReady = false;
        }
    }

    protected final void paint(Graphics g) {
        if (screenReady) {
            g.setColor(66, 51, 49);
            g.fillRect(0, 0, 320, 240);
            g.setFont(Fonts.font);
            currentScreen.draw(g);
            if (waitingForInput) {
                // The screen's draw may leave a narrowed clip, so the clip is reset to the full
                // 320x240 area before the overlay covers everything.
                g.setClip(0, 0, 320, 240);
                g.setColor(0);
                g.fillRect(0, 0, 320, 240);
                g.setColor(0xffffff);
                g.drawString("按任意键继续游戏", 160, 90, Graphics.HCENTER | Graphics.TOP);
            }
        }
    }

    protected final void keyPressed(int key) {
        if (screenReady) {
            if (waitingForInput) {
                // A key code of 0 does not resume the game.
                if (key != 0) {
                    paused = false;
                    waitingForInput = false;
                    // The player is fetched again from MusicPlayer.getInstance before replaying
                    // requestedTrack, which hideNotify stopped.
                    GameController.instance.music = MusicPlayer.getInstance();
                    GameController.instance.music.play(GameController.instance.music.requestedTrack);
                }
            } else {
                currentScreen.onKey(key);
            }
        }
    }

    protected final void keyReleased(int key) {
        if (screenReady) {
            // Every release is passed on as the code 1000, which screens such as AboutScreen read
            // as a key release; the released key itself is not forwarded.
            currentScreen.onKey(1000);
        }
    }

    public final void pointerPressed(int x, int y) {

    }

    public final void pointerReleased(int x, int y) {

    }

    /**
     * One frame per pass: update, repaint, then sleep out the rest of Fonts.framePeriod ms. For
     * example, with a base of 50 and 12 ms of work it sleeps 38 ms.
     */
    public final void run() {
        while (running) {
            try {
                if (!this.paused) {
                    lastStart = System.currentTimeMillis();
                    if (this.screenReady && !this.waitingForInput) {
                        this.currentScreen.update();
                    }
                    if (this.running && this.isShown()) {
                        this.repaint();
                    }
                    lastEnd = System.currentTimeMillis();
                    elapsed = lastEnd - lastStart;
                    delay = Fonts.framePeriod - elapsed;
                    // The sleep has a floor of 3 ms, so an overrun frame still yields. For
                    // example, 60 ms of work against a 50 ms period gives -10, which becomes 3.
                    if (delay < 3L) {
                        delay = 3L;
                    }
                    Thread.sleep(delay);
                }
            } catch (Exception e) {
                // An exception thrown from a screen is printed, and the loop carries on with the
                // next frame.
                System.out.println(this.getClass().getName());
                e.printStackTrace();
            }
        }
    }

    protected final void hideNotify() {
        waitingForInput = true;
        repaint();
        // paint does not check paused, so the queued repaint still shows the overlay even though
        // run has stopped updating.
        paused = true;
        if (GameController.instance.music != null) {
            GameController.instance.music.stop();
        }
    }

    protected final void showNotify() {
        // Only the pause is lifted: waitingForInput stays set, so run keeps repainting the overlay
        // and skipping update until a key is pressed.
        this.paused = false;
    }
}

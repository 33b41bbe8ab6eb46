package J2ME;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import unnamed.GameController;

/**
 * Starts the MIDlet in MicroEmulator without a window, stops the canvas thread and then plays
 * the game itself: one frame is the canvas loop's update and paint, keys go through keyPressed and
 * keyReleased as the host sends them.
 */
public final class GameDriver {
    public static MyMIDlet midlet;
    public static GameCanvas canvas;
    public static Image image;
    private static Graphics graphics;

    public static synchronized void start() throws Exception {
        if (midlet == null) {
            // An in-memory RMS keeps saves only for this JVM. The 320 by 240 device matches the
            // game's screen.
            Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "--resizableDevice", "320", "240", "J2ME.MyMIDlet"});
            // Polls every 10 ms, at most 3000 times. The earlier tests keep get() from reading a
            // canvas that does not exist yet.
            for (int i = 0; i < 3000 && (GameController.instance == null || GameController.instance.canvas == null || !(Boolean) get("screenReady")); i++) {
                Thread.sleep(10);
            }
            midlet = (MyMIDlet) MIDletBridge.getCurrentMIDlet();
            // Frames are painted into this offscreen image of the same size.
            image = Image.createImage(320, 240);
            graphics = image.getGraphics();
            takeOver();
        }
    }

    /**
     * Starts the MIDlet anew in the same JVM, as after closing it: the memory record store stays.
     */
    public static void restart() throws Exception {
        midlet.m_display = null;
        midlet.startApp();
        // takeOver picks up GameController's canvas again and stops its loop.
        takeOver();
    }

    /**
     * The host pauses the MIDlet and then starts it again.
     */
    public static void pauseAndResume() {
        midlet.pauseApp();
        midlet.startApp();
    }

    private static void takeOver() throws Exception {
        canvas = GameController.instance.canvas;
        // Once running is false the canvas loop ends, so only frames() calls update and paint, and
        // every test step repeats exactly.
        Field running = GameCanvas.class.getDeclaredField("running");
        running.setAccessible(true);
        running.setBoolean(canvas, false);
        // The loop sleeps at most one frame before it sees the flag.
        Thread.sleep(200);
    }

    public static Object get(String name) throws Exception {
        return field(GameController.instance.canvas, name);
    }

    public static Screen screen() throws Exception {
        return (Boolean) get("screenReady") ? (Screen) get("currentScreen") : null;
    }

    public static void frames(int count) throws Exception {
        for (int i = 0; i < count; i++) {
            // Mirrors the loop: no update while the screen is not ready or waits for input, but
            // paint on every frame.
            if ((Boolean) get("screenReady") && !(Boolean) get("waitingForInput")) {
                ((Screen) get("currentScreen")).update();
            }
            canvas.paint(graphics);
        }
    }

    /**
     * A key press and its release, then the given number of frames.
     */
    public static void key(int key, int frames) throws Exception {
        // Both the press and the release reach the canvas before any frame runs.
        canvas.keyPressed(key);
        canvas.keyReleased(key);
        frames(frames);
    }

    /**
     * Holds a key down for the given number of frames, then releases it.
     */
    public static void hold(int key, int frames) throws Exception {
        canvas.keyPressed(key);
        frames(frames);
        canvas.keyReleased(key);
    }

    public static Object field(Object owner, String name) throws Exception {
        // getDeclaredField searches only the object's own class, not its superclasses.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    public static void set(Object owner, String name, int value) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.setInt(owner, value);
    }

    /**
     * From the sound screen, as at the start: music on, then through the title to the menu.
     */
    public static void toMenu() throws Exception {
        GameController.instance.showScreen(1);
        key(-6, 2);
        frames(3);
        key(-5, 30);
    }

    /**
     * Steps the menu right to the item and selects it.
     */
    public static void openMenuItem(int item) throws Exception {
        frames(10);
        Screen menu = screen();
        // An index the menu never selects loops for ever.
        while ((Integer) field(menu, "selectedIndex") != item) {
            key(-4, 10);
        }
        key(-5, 10);
    }
}

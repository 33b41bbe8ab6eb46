/*
 * Central object, created once by the MIDlet. The constructor publishes itself in instance,
 * creates the canvas and starts its frame thread, opens or seeds the save store, builds the
 * GameView renderer, loads saved progress and shows screen 1. showScreen(id) then swaps the
 * canvas's active Screen, building screens on demand and dropping references it no longer needs.
 * Other classes reach the canvas, level, music, save store and renderer through instance.
 */
package unnamed;

import J2ME.GameCanvas;
import J2ME.MyMIDlet;

import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Main game controller class
 */
public final class GameController {
    public static GameController instance = null;
    private SplashScreen splash;
    private SplashScreen2 sound;
    private TitleScreen title;
    private MenuScreen mainMenu;
    private SettingsScreen settings;
    private HelpScreen help;
    private AboutScreen about;
    public Level level;
    private EmptyScreen empty;
    private ExitScreen exit;
    public GameCanvas canvas;
    private Display display;
    MyMIDlet midlet;
    public MusicPlayer music;
    public SaveStore saveStore;
    public GameView renderer;
    public int fromBattle;

    public GameController(MyMIDlet midlet) {
        this.midlet = midlet;
        // Published before anything else is built, because screens and actors such as AboutScreen
        // and Actor read GameController.instance in their constructors.
        instance = this;
        if (this.display == null) {
            this.display = midlet.m_display;
        }

        if (this.canvas == null) {
            this.canvas = new GameCanvas();
            this.display.setCurrent(this.canvas);
            // The frame thread starts before any screen is set. Until showScreen(1) below,
            // screenReady is false, so paint draws nothing and update is skipped.
            new Thread(this.canvas).start();
        }

        // saveExists also reports true when opening fails for any reason other than a missing
        // store.
        if (saveExists("FHSG2")) {
            this.saveStore = new SaveStore("FHSG2");
        } else {
            try {
                // Any leftover store of that name is deleted before seeding; a failure here,
                // including a missing store, is ignored.
                RecordStore.deleteRecordStore("FHSG2");
            } catch (RecordStoreException e) {
            }

            // Seed a fresh store with six "0" records
            this.saveStore = new SaveStore("FHSG2");
            byte[] bytes = "0".getBytes();
            this.saveStore.write(bytes, 0, bytes.length);
            this.saveStore.write(bytes, 0, bytes.length);
            this.saveStore.write(bytes, 0, bytes.length);
            this.saveStore.write(bytes, 0, bytes.length);
            this.saveStore.write(bytes, 0, bytes.length);
            this.saveStore.write(bytes, 0, bytes.length);
        }

        // RMS record ids start at 1, so these read the first three seeded records.
        byte[] record = this.saveStore.read(1);
        new String(record, 0, record.length).equals("0");
        record = this.saveStore.read(2);
        new String(record, 0, record.length).equals("0");
        record = this.saveStore.read(3);
        new String(record, 0, record.length).equals("0");

        // Actors read renderer.gameData when they are built, so the renderer must exist before any
        // level screen starts.
        this.renderer = new GameView();
        // The saved progress is in gameData before the main menu reads it.
        this.renderer.loadGame(1);
        // Startup begins at screen 1, so SplashScreen (0) is not shown here.
        this.showScreen(1);
    }

    /**
     * Switches screens by id. Some branches drop references to unrelated screens. Only the menu
     * (3), level (7) and empty (8) screens are reused if present; the others are built anew.
     */
    public final void showScreen(int screenId) {
        // Going from the level to the menu (3) drops level, and starting play (7) drops mainMenu,
        // so each switch between them builds a fresh Level or MenuScreen. An unknown id leaves the
        // current screen in place.
        switch (screenId) {
            case 0:
                this.splash = new SplashScreen();
                this.canvas.setScreen(this.splash);
                break;
            case 1:
                this.splash = null;
                this.sound = new SplashScreen2();
                this.canvas.setScreen(this.sound);
                break;
            case 2:
                this.sound = null;
                this.title = new TitleScreen();
                this.canvas.setScreen(this.title);
                break;
            case 3:
                this.splash = null;
                this.sound = null;
                this.title = null;
                this.settings = null;
                this.help = null;
                this.about = null;
                this.level = null;
                this.exit = null;
                if (this.mainMenu == null) {
                    this.mainMenu = new MenuScreen();
                }

                this.canvas.setScreen(this.mainMenu);
                break;
            case 4:
                this.help = new HelpScreen();
                this.canvas.setScreen(this.help);
                break;
            case 5:
                this.about = new AboutScreen();
                this.canvas.setScreen(this.about);
                break;
            case 6:
                this.settings = new SettingsScreen();
                this.canvas.setScreen(this.settings);
                break;
            case 7:
                this.mainMenu = null;
                this.settings = null;
                this.help = null;
                this.about = null;
                this.exit = null;
                if (this.level == null) {
                    this.level = new Level();
                }

                this.canvas.setScreen(this.level);
                break;
            case 8:
                this.mainMenu = null;
                this.settings = null;
                this.help = null;
                this.about = null;
                // No case clears empty, so one EmptyScreen serves every visit.
                if (this.empty == null) {
                    this.empty = new EmptyScreen();
                }

                this.canvas.setScreen(this.empty);
                break;
            case 9:
                this.exit = new ExitScreen();
                this.canvas.setScreen(this.exit);
        }

    }

    /**
     * Tests for the store by opening it without creating it. A missing store gives false; a
     * successful open closes the store and gives true; any other exception also gives true.
     */
    private static boolean saveExists(String name) {
        boolean exists = false;
        Object closeTarget = null;

        boolean result;
        RecordStore store;
        try {
            store = RecordStore.openRecordStore(name, false);
        } catch (RecordStoreNotFoundException e) {
            result = false;

            try {
                ((RecordStore) closeTarget).closeRecordStore();
            } catch (Exception e2) {
            }

            return result;
        } catch (Exception e) {
            exists = true;
            return exists;
        } finally {
            try {
                ((RecordStore) closeTarget).closeRecordStore();
            } catch (Exception e2) {
            }

        }

        try {
            store.closeRecordStore();
        } catch (Exception e) {
        }

        result = true;
        return result;
    }
}

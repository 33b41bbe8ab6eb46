/*
 * Runs the game's front screens through GameDriver, which sends key codes, advances frames and
 * reads private fields by name. The tests cover the sound choice, the title, the six-item menu,
 * the settings volume bar, help, about, and the overlay shown after a pause. All tests share one
 * game started in the class setup, and most return to the menu with toMenu() before acting. The
 * screen and the driver's image are checked after each step.
 */
package unnamed;

import static J2ME.GameDriver.field;
import static J2ME.GameDriver.frames;
import static J2ME.GameDriver.hold;
import static J2ME.GameDriver.key;
import static J2ME.GameDriver.openMenuItem;
import static J2ME.GameDriver.screen;
import static J2ME.GameDriver.toMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import J2ME.GameDriver;
import J2ME.Screen;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest {
    /**
     * Taken once, straight after start, so the first screen can be checked whatever the order in
     * which tests run.
     */
    private static Screen firstScreen;

    @BeforeClass
    public static void start() throws Exception {
        GameDriver.start();
        firstScreen = screen();
    }

    private static int pixel(int x, int y) {
        int[] rgb = new int[1];
        // One pixel is read from the driver's off-screen image into a one-element array.
        GameDriver.image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // getRGB returns ARGB, so masking off the alpha byte lets colours be compared as plain RGB
        // values such as 0xf6c827.
        return rgb[0] & 0xffffff;
    }

    @Test
    public void startShowsTheSoundScreen() {
        assertTrue(firstScreen instanceof SplashScreen2);
    }

    @Test
    public void soundChoiceSetsTheVolumeThenOpensTheTitle() throws Exception {
        // The sound choice is reopened before each key. One choice key sets volume 60 and the
        // other sets 0, and both then open the title.
        GameController.instance.showScreen(1);
        key(-6, 2);
        assertEquals(60, MusicPlayer.volume);
        assertTrue(screen() instanceof TitleScreen);

        GameController.instance.showScreen(1);
        // Key 50 is neither choice key, so the screen must not change.
        key(50, 2);
        assertTrue("other keys wait", screen() instanceof SplashScreen2);
        key(-7, 2);
        assertEquals(0, MusicPlayer.volume);
        assertTrue(screen() instanceof TitleScreen);
    }

    @Test
    public void titleOpensTheMenuOnAKeyOnceSlidIn() throws Exception {
        GameController.instance.showScreen(2);
        // Only two frames pass, so the title is still sliding in when the first key arrives.
        frames(2);
        key(-5, 30);
        assertTrue("a key while the title slides in is ignored", screen() instanceof TitleScreen);
        key(-5, 30);
        assertTrue(screen() instanceof MenuScreen);
    }

    @Test
    public void menuCyclesAndOpensEachItem() throws Exception {
        toMenu();
        Screen menu = screen();
        frames(10);
        int start = (Integer) field(menu, "selectedIndex");
        // Six presses of -4 on six items wrap back to the starting index. One press of -3 then
        // steps back once, so a start of 0 gives (0 + 5) % 6 = 5.
        for (int i = 0; i < 6; i++) {
            key(-4, 10);
        }
        assertEquals(start, field(menu, "selectedIndex"));
        key(-3, 10);
        assertEquals((start + 5) % 6, field(menu, "selectedIndex"));

        // Screen classes are indexed by menu item. Item 1 holds null and the loop skips it. Each
        // other item is reopened from the menu before its class is checked.
        Class[] opened = {Level.class, null, SettingsScreen.class, HelpScreen.class, AboutScreen.class, ExitScreen.class};
        for (int item = 5; item >= 0; item--) {
            if (item != 1) {
                toMenu();
                openMenuItem(item);
                assertSame(opened[item], screen().getClass());
            }
        }
    }

    @Test
    public void settingsChangeTheVolumeWithinBoundsAndGoBack() throws Exception {
        toMenu();
        openMenuItem(2);
        // The volume is set directly so the change is known. Holding -4 takes it from 60 to 70,
        // and frames(1) redraws the bar before its pixels are read.
        MusicPlayer.volume = 60;
        hold(-4, 5);
        frames(1);
        assertEquals(70, MusicPlayer.volume);
        // At volume 70 the bar colour reaches column 179 but not 181, which ties the filled width
        // to the volume counted from x 110.
        assertEquals(0xf6c827, pixel(110 + 69, 122));
        assertFalse(pixel(110 + 71, 122) == 0xf6c827);
        // Longer holds stop at the bounds: 100 going up and 0 going down.
        hold(-4, 30);
        assertEquals(100, MusicPlayer.volume);
        hold(-3, 60);
        assertEquals(0, MusicPlayer.volume);
        key(-7, 2);
        assertTrue(screen() instanceof MenuScreen);
    }

    @Test
    public void helpOpensScrollsAndClosesATopic() throws Exception {
        toMenu();
        openMenuItem(3);
        Screen help = screen();
        frames(20);
        // Two steps down and one up make a net step of one, which leaves topic 1 selected.
        key(-2, 1);
        key(-2, 1);
        key(-1, 1);
        assertEquals(1, field(help, "selectedIndex"));
        key(-5, 10);
        // Opening the topic puts the panel at offset 56. A falling textScroll over five frames
        // shows the text scrolling, and a second key closes the panel, setting state 0.
        assertEquals(56, field(help, "panelOffset"));
        int scroll = (Integer) field(help, "textScroll");
        frames(5);
        assertTrue((Integer) field(help, "textScroll") < scroll);
        key(-5, 10);
        assertEquals(0, field(help, "panelState"));
        key(-7, 40);
        assertTrue(screen() instanceof MenuScreen);
    }

    @Test
    public void aboutScrollsAndGoesBack() throws Exception {
        toMenu();
        openMenuItem(4);
        Screen about = screen();
        frames(30);
        // scrollY must fall between two samples taken five frames apart.
        int scroll = (Integer) field(about, "scrollY");
        frames(5);
        assertTrue((Integer) field(about, "scrollY") < scroll);
        key(-7, 40);
        assertTrue(screen() instanceof MenuScreen);
    }

    @Test
    public void hiddenCanvasShowsTheOverlayUntilAKey() throws Exception {
        toMenu();
        Screen menu = screen();
        // Pausing and resuming leaves the canvas waiting for input. Its top-left pixel is black,
        // and some non-black pixel lies in one text line's rows from y 90, between x 60 and 259.
        GameDriver.pauseAndResume();
        frames(3);
        assertEquals(0, pixel(0, 0));
        boolean text = false;
        for (int y = 90; y < 90 + Fonts.lineHeight; y++) {
            for (int x = 60; x < 260; x++) {
                text |= pixel(x, y) != 0;
            }
        }
        assertTrue(text);
        // Any key clears waitingForInput and brings back the same menu instance rather than a new
        // one.
        key(-3, 10);
        assertSame(menu, screen());
        assertFalse((Boolean) GameDriver.get("waitingForInput"));
        assertFalse(pixel(0, 0) == 0);
    }
}

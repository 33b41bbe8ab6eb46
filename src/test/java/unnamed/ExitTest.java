package unnamed;

import static J2ME.GameDriver.key;
import static J2ME.GameDriver.openMenuItem;
import static J2ME.GameDriver.screen;
import static J2ME.GameDriver.toMenu;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import J2ME.GameDriver;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Ending the MIDlet hands the display to the host's launcher, so it runs alone in its JVM.
 */
public class ExitTest {
    @Test
    public void exitGoesBackOrEndsTheMidlet() throws Exception {
        GameDriver.start();
        toMenu();
        // Item 5 opens the exit screen, as MenuTest checks.
        openMenuItem(5);
        // This key backs out to the menu without ending anything.
        key(-7, 2);
        assertTrue(screen() instanceof MenuScreen);

        toMenu();
        openMenuItem(5);
        // This key ends the MIDlet, so no game screen stays ready and the bridge no longer reports
        // this MIDlet.
        key(-6, 2);
        assertFalse((Boolean) GameDriver.get("screenReady"));
        assertNotSame(GameDriver.midlet, MIDletBridge.getCurrentMIDlet());
    }
}

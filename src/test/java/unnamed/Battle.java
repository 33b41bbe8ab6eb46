package unnamed;

import static J2ME.GameDriver.field;
import static J2ME.GameDriver.frames;
import static J2ME.GameDriver.key;
import static J2ME.GameDriver.openMenuItem;
import static J2ME.GameDriver.set;
import static J2ME.GameDriver.toMenu;

/**
 * Plays the battle screen as a player does: menu, dialog, hint, then builds with the bar and the
 * cursor.
 */
final class Battle {
    /**
     * The Level last opened; the helpers below act on it.
     */
    static Level level;

    /**
     * Opens a menu item (0 new game, 1 continue) and selects through the dialog and the hint.
     */
    static Level open(int item) throws Exception {
        toMenu();
        openMenuItem(item);
        level = GameController.instance.level;
        skipIntro();
        return level;
    }

    static void skipIntro() throws Exception {
        // At most 60 selects, 10 frames apart, stopping once the battle runs.
        for (int i = 0; i < 60 && !level.canFire; i++) {
            key(-5, 10);
        }
    }

    /**
     * A new game whose waves never come, with war spirit for anything.
     */
    static Level quiet() throws Exception {
        // Then spawnTimer goes to -1000000. Counting one a frame, it needs about a million frames
        // to reach 50 and spawn.
        open(0);
        set(level, "spawnTimer", -1000000);
        // 9999 is the cap that addSpirit keeps.
        level.spirit = 9999;
        return level;
    }

    static Actor build(int type, int row, int column) throws Exception {
        // The bar wraps, so stepping right always reaches the type.
        while ((Integer) field(level, "barIndex") != type) {
            key(-4, 0);
        }
        // Select puts the cursor at row 1, column 3. The last select builds and runs one frame.
        key(-5, 0);
        moveCursor(row, column);
        key(-5, 1);
        // A refused build returns the unit built before it.
        return (Actor) level.actors.lastElement();
    }

    static void moveCursor(int row, int column) throws Exception {
        while ((Integer) field(level, "cursorRow") != row) {
            key(row < (Integer) field(level, "cursorRow") ? -1 : -2, 0);
        }
        while ((Integer) field(level, "cursorColumn") != column) {
            key(column < (Integer) field(level, "cursorColumn") ? -3 : -4, 0);
        }
    }

    static Tower2 enemy(int type, int x, int row) {
        level.spawnMonster(x, 104 + 39 * row, type, 0);
        return (Tower2) level.enemies.lastElement();
    }

    /**
     * Runs frames, striking down every enemy that walks in, until the stage is left.
     */
    static void winStage() throws Exception {
        Level stage = level;
        for (int i = 0; i < 5000 && stage.lockTimer == 0; i++) {
            for (int e = 0; e < stage.enemies.size(); e++) {
                ((Tower2) stage.enemies.elementAt(e)).takeDamage(99999);
            }
            frames(1);
        }
        frames(stage.lockTimer);
    }
}

/*
 * Plays stages through GameDriver keys and frames, using the Battle helpers to open, build, place
 * enemies, skip intros and win. The tests check the stage dialog and hint, the music track, the
 * saved progress and its reload, continue after a restart, a full run to the ending, and a loss.
 * gameData points at the renderer's shared UnitData and is reread after GameDriver.restart().
 * hint() rebuilds the shown hint from the renderer's wrapped lines.
 */
package unnamed;

import static J2ME.GameDriver.field;
import static J2ME.GameDriver.frames;
import static J2ME.GameDriver.key;
import static J2ME.GameDriver.openMenuItem;
import static J2ME.GameDriver.screen;
import static J2ME.GameDriver.toMenu;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.Battle.build;
import static unnamed.Battle.enemy;
import static unnamed.Battle.open;
import static unnamed.Battle.skipIntro;
import static unnamed.Battle.winStage;

import java.util.Vector;

import J2ME.GameDriver;

import org.junit.BeforeClass;
import org.junit.Test;

public class StageTest {
    /**
     * Points at the renderer's UnitData, so resets and loads through it change the state the game
     * reads.
     */
    private static UnitData gameData;

    @BeforeClass
    public static void start() throws Exception {
        GameDriver.start();
        gameData = GameController.instance.renderer.gameData;
    }

    private static String hint() throws Exception {
        Vector lines = (Vector) field(GameController.instance.renderer, "lines");
        String text = "";
        for (int i = 0; i < lines.size(); i++) {
            // The wrapped lines are joined with no separator so the result can be compared with a
            // whole hint string.
            text += lines.elementAt(i);
        }
        return text;
    }

    @Test
    public void newGameShowsItsDialogPageByPageThenItsHintThenTheBattle() throws Exception {
        toMenu();
        openMenuItem(0);
        // Battle.level is set so the static helpers act on this level.
        Level level = Battle.level = GameController.instance.level;
        DialogBox dialog = (DialogBox) field(level, "dialog");
        assertTrue(level.dialogOpen);
        assertEquals(1, MusicPlayer.getInstance().requestedTrack);
        // An enemy at x 300 shows whether anything moves while the dialog is open.
        Tower2 enemy = enemy(0, 300, 0);

        // Forty frames do not finish typing the first page.
        frames(40);
        assertFalse("the first page is still being typed", dialog.instantText);
        Vector texts = new Vector();
        // At most 40 presses are sent while the dialog stays open, and each distinct text is
        // recorded; three are expected.
        for (int i = 0; i < 40 && level.dialogOpen; i++) {
            if (!texts.contains(dialog.currentText)) {
                texts.addElement(dialog.currentText);
            }
            // A shown page with more wrapped lines after it turns to the next two; how many there
            // are depends on the font.
            String text = dialog.currentText;
            int line = dialog.lineIndex;
            // A page turns rather than advancing only when its text is fully shown and at least
            // two wrapped lines follow the current index. For example, lineIndex 2 of 6 moves to
            // 4.
            boolean pageLeft = dialog.instantText && line + 2 < dialog.lineCount;
            key(-5, 20);
            if (pageLeft) {
                assertSame(text, dialog.currentText);
                assertEquals(line + 2, dialog.lineIndex);
            }
        }
        assertEquals(3, texts.size());
        assertTrue(((String) texts.elementAt(0)).startsWith("守将"));
        assertEquals(300, enemy.x);

        frames(10);
        assertTrue(level.cutscene);
        // During the hint no message is active (index -1) and stage 1 shows hints[2]. A key then
        // enables firing, switches from track 1 to 2, and lets the enemy advance.
        assertEquals(-1, GameController.instance.renderer.messageIndex);
        assertEquals(gameData.hints[2], hint());
        key(-5, 20);
        assertTrue(level.canFire);
        assertEquals(2, MusicPlayer.getInstance().requestedTrack);
        frames(10);
        assertTrue(enemy.x < 300);
    }

    @Test
    public void wonStageIsSavedAndTheNextOpensWithItsDialogAndHint() throws Exception {
        Level level = open(0);
        // Winning the first stage stores progress 32 at chapter 1, section 2, and opens difficulty
        // 1 with its own dialog.
        winStage();
        assertEquals(32, gameData.progress);
        assertEquals(1, gameData.chapter);
        assertEquals(2, gameData.section);
        assertEquals(1, level.difficulty);
        assertTrue(level.dialogOpen);
        assertTrue(((DialogBox) field(level, "dialog")).currentText.startsWith("军师"));

        // Clearing the data and then loading slot 1 shows that the win was written to the save.
        gameData.reset();
        GameController.instance.renderer.loadGame(1);
        assertEquals(32, gameData.progress);
        assertEquals(2, gameData.section);

        skipIntro();
        assertEquals(gameData.hints[5], hint());
    }

    @Test
    public void continueOpensTheSavedStageAlsoAfterARestart() throws Exception {
        gameData.reset();
        toMenu();
        openMenuItem(1);
        // After a reset, continue stays on the menu and shows message 16. The key that follows
        // dismisses it.
        assertTrue(screen() instanceof MenuScreen);
        assertEquals(16, GameController.instance.renderer.messageIndex);
        frames(10);
        key(-5, 20);

        open(0);
        winStage();
        GameDriver.restart();
        // Reread because the static copy came from the game as it was before the restart.
        gameData = GameController.instance.renderer.gameData;
        toMenu();
        openMenuItem(1);
        assertEquals(1, GameController.instance.level.difficulty);
    }

    /**
     * Plays from a new game with the keys alone: drums on the two back columns of every row, then
     * archers in front of them, the first empty cell of that plan built next whenever war spirit
     * allows, so a fallen unit is built again.
     */
    @Test
    public void everyStageIsWonByPlayThenTheEndingShowsAlsoOnContinue() throws Exception {
        Level level = open(0);
        for (int stage = 0; stage < 6; stage++) {
            assertEquals(stage, level.difficulty);
            skipIntro();
            // Play continues for at most 10000 frames, until lockTimer becomes nonzero at the
            // stage's end.
            for (int i = 0; i < 10000 && level.lockTimer == 0; i++) {
                int cell = 0;
                // The 16 cells are scanned in order, with cell % 4 as the first index and cell / 4
                // as the second. Cell 9, for example, is [1][2].
                while (cell < 16 && level.tileLayers[0][cell % 4][cell / 4] != 0) {
                    cell++;
                }
                // Cells 0 to 7 get type 0 and cells 8 to 15 get type 4. A unit is built only when
                // the level's spirit covers that type's cost, so a refilled cell is rebuilt later.
                int type = cell < 8 ? 0 : 4;
                if (cell < 16 && level.spirit >= gameData.unitCosts[type]) {
                    build(type, cell % 4, cell / 4);
                }
                frames(1);
            }
            assertTrue("stage " + (stage + 1), level.finished);
            // Waiting out the lock lets the next stage open before its difficulty is checked.
            frames(level.lockTimer);
        }
        // After all six stages, progress is 112 and the level is in phase 4. A fade then runs, and
        // a key returns to the menu.
        assertEquals(112, gameData.progress);
        assertEquals(4, level.phase);
        frames(30);
        assertTrue(GameController.instance.renderer.fadeActive);
        key(-5, 2);
        assertTrue(screen() instanceof MenuScreen);

        // The finished game continues into the ending, not into the last stage.
        openMenuItem(1);
        // Read again because continue opens a level; here it shows the ending with no dialog and
        // no firing.
        level = GameController.instance.level;
        assertEquals(4, level.phase);
        assertFalse(level.dialogOpen);
        assertFalse(level.canFire);
        key(-5, 2);
        assertTrue(screen() instanceof MenuScreen);
    }

    @Test
    public void lostStageGoesToTheMenuWithTheSaveUnchanged() throws Exception {
        Level level = open(0);
        // The save is copied before the loss so it can be compared byte for byte afterwards.
        byte[] save = GameController.instance.saveStore.read(1);
        // An enemy at x 10 is meant to end the stage quickly; up to 200 frames pass until the
        // screen changes.
        enemy(2, 10, 0);
        for (int i = 0; i < 200 && screen() == level; i++) {
            frames(1);
        }
        assertTrue(level.gameOver);
        assertTrue(screen() instanceof MenuScreen);
        assertNull(GameController.instance.level);
        // Losing clears the current level but leaves slot 1 exactly as it was.
        assertArrayEquals(save, GameController.instance.saveStore.read(1));
    }
}

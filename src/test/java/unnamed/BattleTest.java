/*
 * Plays the battle screen through the GameDriver and Battle helpers. Most tests start with
 * quiet(), which opens a new game, skips the dialog and hint, pushes the spawn timer far back and
 * sets war spirit to 9999. A test then builds units with the bar and cursor keys, places enemies
 * directly with spawnMonster, and runs frames by hand. The assertions check health, state, spirit,
 * gold, panels and the current screen. One emulated MIDlet serves every test, so each test depends
 * on quiet() or the menu to reset the battle.
 */
package unnamed;

import static J2ME.GameDriver.field;
import static J2ME.GameDriver.frames;
import static J2ME.GameDriver.key;
import static J2ME.GameDriver.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.Battle.build;
import static unnamed.Battle.enemy;
import static unnamed.Battle.moveCursor;
import static unnamed.Battle.quiet;

import J2ME.GameDriver;

import org.junit.BeforeClass;
import org.junit.Test;

public class BattleTest {
    /**
     * GameDriver.start launches the emulator only while no MIDlet exists yet, and it stops the
     * canvas thread, so frames advance only when a test calls frames or key.
     */
    @BeforeClass
    public static void start() throws Exception {
        GameDriver.start();
    }

    /**
     * Runs frames until every enemy has lost health, at most limit frames.
     */
    private static void untilHit(Tower2[] enemies, int limit) throws Exception {
        // Returns as soon as every enemy is hurt; after limit frames it returns without failing
        // and leaves the check to the caller.
        for (int i = 0; i < limit; i++) {
            boolean all = true;
            for (int e = 0; e < enemies.length; e++) {
                // Once an untouched enemy clears all, the &= keeps it false for that frame.
                all &= enemies[e].health < enemies[e].maxHealth;
            }
            if (all) {
                return;
            }
            frames(1);
        }
    }

    /**
     * Asserts that no free slot of a shooter keeps the boost of the advisor's cell.
     */
    private static void assertNoBoostOnAFreeSlot(Actor shooter, String slots, String boosts) throws Exception {
        // The two arrays are read by field name and compared index by index; a slot counts as free
        // when its entry in slots is not 1.
        int[] active = (int[]) field(shooter, slots);
        int[] boost = (int[]) field(shooter, boosts);
        for (int i = 0; i < active.length; i++) {
            assertTrue("slot " + i, active[i] == 1 || boost[i] == 0);
        }
    }

    @Test
    public void drumsMakeWarSpirit() throws Exception {
        Level level = quiet();
        build(0, 0, 0);
        build(1, 1, 0);
        // With spawnTimer at -1000000, no wave spawns within these frames, so only the two drums
        // change war spirit. Together they must add exactly 75 in 150 frames.
        int spirit = level.spirit;
        frames(150);
        assertEquals(spirit + 25 + 50, level.spirit);
    }

    @Test
    public void shootersHitAnEnemyInTheirRowAndTheSorcererSlows() throws Exception {
        quiet();
        build(4, 0, 0);
        build(5, 1, 0);
        build(7, 2, 0);
        build(6, 3, 0);
        // Each enemy stands in its own row at y = 104 + 39 * row, so each can only be hit by the
        // shooter built in that row.
        Tower2[] enemies = {enemy(0, 300, 0), enemy(0, 300, 1), enemy(0, 300, 2), enemy(0, 300, 3)};
        untilHit(enemies, 400);
        for (int e = 0; e < 4; e++) {
            assertTrue("row " + e, enemies[e].health < enemies[e].maxHealth);
        }
        // Only row 2 holds bar type 7, so only that enemy may carry a slow timer, and the row 0
        // enemy must not.
        assertTrue(enemies[2].slowTimer > 0);
        assertEquals(0, enemies[0].slowTimer);
    }

    @Test
    public void meleeUnitsStrikeAndCatapultShotsLandAndShake() throws Exception {
        Level level = quiet();
        build(2, 0, 3);
        build(3, 1, 3);
        build(10, 2, 0);
        build(11, 3, 0);
        Tower2[] enemies = {enemy(0, 200, 0), enemy(0, 200, 1), enemy(0, 250, 2), enemy(0, 250, 3)};
        int shake = 0;
        // Stops at the first frame with a nonzero shake offset; any catapult landing is enough.
        for (int i = 0; i < 800 && shake == 0; i++) {
            frames(1);
            shake = GameController.instance.renderer.gameData.shakeOffset;
        }
        assertTrue(shake != 0);
        untilHit(enemies, 800);
        for (int e = 0; e < 4; e++) {
            assertTrue("row " + e, enemies[e].health < enemies[e].maxHealth);
        }
    }

    @Test
    public void wizardTurnsAnEnemyToStone() throws Exception {
        quiet();
        Actor wizard = build(9, 2, 0);
        // Raising both health values keeps the wizard and its target alive for the whole loop.
        wizard.hp = wizard.maxHp = 100000;
        Tower2 enemy = enemy(0, 300, 2);
        enemy.health = enemy.maxHealth = 100000;
        for (int i = 0; i < 3000 && enemy.state != 4; i++) {
            frames(1);
        }
        assertEquals(4, enemy.state);

        // The stone enemy comes first in the list, yet the wizard strikes the one that moves.
        int stoneHealth = enemy.health;
        Tower2 other = enemy(0, 300, 2);
        other.health = other.maxHealth = 100000;
        // The loop ends as soon as either enemy's health moves, so a strike on the stone enemy
        // would show up before one on the other.
        for (int i = 0; i < 3000 && other.health == other.maxHealth && enemy.health == stoneHealth; i++) {
            frames(1);
        }
        assertEquals(stoneHealth, enemy.health);
        assertTrue(other.health < other.maxHealth);
    }

    @Test
    public void shotCrossingTheAdvisorBurnsForDoubleDamage() throws Exception {
        quiet();
        build(4, 3, 0);
        Tower2 enemy = enemy(0, 300, 3);
        untilHit(new Tower2[] {enemy}, 400);
        // An archer hit on a type 0 enemy is 100 - 20 = 80.
        assertEquals(80, enemy.health);

        // With the advisor in column 1 of row 0, the shot crosses its cell, and the expected 60 is
        // 100 - 2 * 20.
        build(8, 0, 1);
        build(4, 0, 0);
        Tower2 burnt = enemy(0, 300, 0);
        untilHit(new Tower2[] {burnt}, 400);
        assertEquals(60, burnt.health);

        // A shot that hits while over the advisor's cell frees its slot with no boost left on it.
        quiet();
        build(8, 0, 1);
        build(8, 3, 1);
        Actor archer = build(4, 0, 0);
        Actor spreader = build(6, 3, 0);
        // At x = 50 both enemies stand in column 1 (x 40 to 79), the advisor's cell, so the shots
        // land while over it.
        Tower2[] onAdvisor = {enemy(0, 50, 0), enemy(0, 50, 3)};
        untilHit(onAdvisor, 400);
        assertEquals(60, onAdvisor[0].health);
        assertNoBoostOnAFreeSlot(archer, "active", "hitFlags");
        assertNoBoostOnAFreeSlot(spreader, "playfx", "hitFlag");
    }

    @Test
    public void enemiesWalkInStopAtAUnitAndAttack() throws Exception {
        int[] types = {0, 1, 3, 4, 5, 6};
        for (int t = 0; t < types.length; t++) {
            quiet();
            Actor front = build(8, 1, 2);
            Actor behind = build(8, 1, 1);
            front.hp = front.maxHp = behind.hp = behind.maxHp = 100000;
            Tower2 enemy = enemy(types[t], 200, 1);
            for (int i = 0; i < 2000 && front.hp == front.maxHp; i++) {
                frames(1);
            }
            // The front unit in column 2 stands at x = 100, and every listed type must stop at
            // 139.
            assertEquals("type " + types[t], 139, enemy.x);
            assertTrue("type " + types[t], front.hp < front.maxHp);
            // 长枪兵 reaches two units.
            frames(200);
            // The equality checks both ways: only type 3 may hurt the second unit in the row.
            assertEquals("type " + types[t], types[t] == 3, behind.hp < behind.maxHp);
        }
    }

    @Test
    public void assassinHopsTheFirstUnitInItsWay() throws Exception {
        quiet();
        Actor first = build(8, 1, 4);
        Actor second = build(8, 1, 1);
        Tower2 enemy = enemy(2, 260, 1);
        for (int i = 0; i < 1500 && second.hp == second.maxHp; i++) {
            frames(1);
        }
        // The first unit stands at x = 180 (column 4); the assassin must pass it unhurt and strike
        // the unit in column 1.
        assertTrue(enemy.x < first.x);
        assertTrue(second.hp < second.maxHp);
        assertEquals(first.maxHp, first.hp);
    }

    @Test
    public void generalBelowHalfHealthCallsFourSwordsmen() throws Exception {
        // Hit while it walks, then while it still stands where it came in.
        for (int walked = 20; walked >= 0; walked -= 20) {
            Level level = quiet();
            Tower2 general = enemy(5, 300, 1);
            frames(walked);
            // For the 1000-health general, 1000 / 2 + 100 = 600 damage leaves 400, below half.
            general.takeDamage(general.maxHealth / 2 + 100);
            frames(30);
            int swordsmen = 0;
            for (int e = 0; e < level.enemies.size(); e++) {
                // No wave spawns in a quiet stage, so every type 1 enemy in the list came from the
                // general.
                swordsmen += ((Tower2) level.enemies.elementAt(e)).type == 1 ? 1 : 0;
            }
            assertEquals("after " + walked + " frames", 4, swordsmen);
        }
    }

    @Test
    public void deadEnemyDropsGold() throws Exception {
        Level level = quiet();
        int gold = GameController.instance.renderer.gameData.gold;
        enemy(6, 300, 0).takeDamage(99999);
        assertTrue(GameController.instance.renderer.gameData.gold == gold + 100 || GameController.instance.renderer.gameData.gold == gold + 25);
    }

    @Test
    public void buildingNeedsAFreeCellAndWarSpiritAndKeyZeroRemoves() throws Exception {
        Level level = quiet();
        build(0, 2, 5);
        int spirit = level.spirit;
        // Cell (2,5) is taken, so panel 0 opens and nothing is spent. build returns before
        // clearing placing, so the cursor stays on the grid.
        build(4, 2, 5);
        assertTrue(GameController.instance.renderer.panelVisible);
        assertEquals(0, GameController.instance.renderer.messageIndex);
        assertEquals(1, level.actors.size());
        assertEquals(spirit, level.spirit);
        frames(10);
        // The panel takes its close key only once its text is ready, hence the frames first.
        key(-5, 20);
        assertFalse(GameController.instance.renderer.panelVisible);

        level.spirit = 10;
        moveCursor(0, 0);
        // Bar type 4 is still chosen, and 10 war spirit falls short of its cost, which gives panel
        // 3.
        key(-5, 1);
        assertEquals(3, GameController.instance.renderer.messageIndex);
        assertEquals(1, level.actors.size());
        frames(10);
        key(-5, 20);

        moveCursor(2, 5);
        // Key 0 marks the unit with state 4. The frame's paint removes it and clears its tile.
        key(48, 1);
        assertEquals(0, level.actors.size());
        assertEquals(0, level.tileLayers[0][2][5]);
    }

    @Test
    public void pauseMenuResumesOpensSettingsAndHelpAndLeaves() throws Exception {
        Level level = quiet();
        Tower2 enemy = enemy(0, 300, 0);
        frames(20);
        // No unit is being placed, so the right soft key pauses, and enemies must not move while
        // paused.
        key(-7, 1);
        int x = enemy.x;
        frames(20);
        assertEquals(x, enemy.x);

        // One step down from item 0 selects settings.
        key(-2, 1);
        key(-5, 1);
        assertTrue(screen() instanceof SettingsScreen);
        key(-7, 2);
        assertSame(level, screen());
        // The level keeps its pause index, so one more step down selects help.
        key(-2, 1);
        key(-5, 1);
        assertTrue(screen() instanceof HelpScreen);
        frames(20);
        key(-7, 40);
        assertSame(level, screen());
        assertTrue(level.paused);

        // Two steps up return to item 0, which resumes the battle.
        key(-1, 1);
        key(-1, 1);
        key(-5, 20);
        assertFalse(level.paused);
        assertTrue(enemy.x < x);

        key(-7, 1);
        // Pausing resets the index to 0, and one step up wraps to item 3, the main menu.
        key(-1, 1);
        key(-5, 2);
        assertTrue(screen() instanceof MenuScreen);
        assertNull(GameController.instance.level);
    }
}

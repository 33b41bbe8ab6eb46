package unnamed;

import J2ME.Screen;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The battle screen. The player builds units (Actor) on a grid of four rows and eight columns, and
 * waves of enemies (Tower2) walk in from the right. Each stage opens with its story dialog, then
 * its hint, then the battle.
 */
public final class Level implements Screen {
    /**
     * The six stages as (chapter, section) pairs, in order; difficulty is the index.
     */
    private static final int[][] stages = {{1, 1}, {1, 2}, {1, 3}, {2, 1}, {2, 2}, {3, 1}};

    /**
     * One string per stage: waves separated by ",", one digit per enemy type in the order it
     * walks in.
     */
    private static final String[] stageWaves = {"000,0000,0011", "001,0111,1122", "112,1222,2233",
            "1223,2334,3344", "2334,3445,4455", "3445,4556,5566"};

    // 兵种属性（12个，与 UnitData 的兵种同序）
    private static final int[] unitHp = {100, 100, 400, 800, 100, 100, 100, 100, 150, 100, 150, 150};
    /**
     * Types 0, 1 and 8 deal no damage and have cooldown 0. All four unit tables are indexed by the
     * build bar's type.
     */
    private static final int[] unitDamage = {0, 0, 10, 10, 20, 25, 25, 10, 0, 10, 60, 100};
    private static final int[] unitCooldown = {0, 0, 20, 20, 30, 30, 40, 40, 0, 40, 80, 80};
    private static final String[] unitBodies = {"gu", "gu", "jinzhan", "jinzhan", "gongjian", "gongjian",
            "gongjian", "fashi", "fashi", "fashi", "toushiche", "toushiche"};

    // 敌军属性（7个）：步卒 刀兵 刺客 长枪兵 铁锤兵 武将 南蛮象
    private static final int[] enemyHealth = {100, 150, 80, 250, 500, 1000, 2000};
    /**
     * Every enemy table is indexed by the digit a wave string holds, so wave digits must stay
     * within 0 to 6.
     */
    private static final int[] enemyAttack = {10, 15, 15, 20, 40, 40, 100};
    /**
     * Pixels a walking step covers, and the frames waited between steps (Tower2.stepDelay).
     */
    private static final int[] enemyPace = {1, 1, 2, 1, 1, 1, 1};
    /**
     * Copied to Tower2.stepDelay. Type 2 is the only one with 0 here and the only one with a pace
     * of 2.
     */
    private static final int[] enemyThrottle = {1, 1, 0, 1, 3, 2, 3};
    private static final String[] enemyBodies = {"bubing", "daobing", "cike", "changqiang", "tiechui",
            "wujiang", "daxiang"};

    /**
     * Select on index 0 resumes, 1 opens settings (screen 6), 2 opens help (screen 4) and 3 the
     * main menu (screen 3).
     */
    private static final String[] pauseItems = {"继续游戏", "游戏设置", "游戏帮助", "主菜单"};

    private GameView renderer;
    private UnitData gameData;

    /**
     * The player's units.
     */
    public Vector actors = new Vector();

    /**
     * The enemies of the current wave, finished ones included until the next wave.
     */
    public Vector enemies = new Vector();

    /**
     * [layer][row][column]; the last layer holds 0 for an empty cell and unit type + 10 where a
     * unit stands.
     */
    public int[][][] tileLayers;

    /**
     * Rows stand at y = 104, 143, 182 and 221, so (y - gridTop) / 39 is the row of an enemy and
     * (y - 10 - gridTop) / 39 the row of a shot.
     */
    public int gridTop = 80;

    /**
     * If a load fails, this image and every one loaded after it stay null.
     */
    public Image baseImage;
    public Image barIcon;
    public Image shadowImage;
    /**
     * The same Image object as barIcon.
     */
    public Image healthIcon;

    /**
     * The pause menu is open: units and enemies stand still.
     */
    public boolean paused;

    /**
     * The stage's story dialog shows.
     */
    public boolean dialogOpen;

    /**
     * The stage's hint shows, after the dialog and before the battle.
     */
    public boolean cutscene;

    /**
     * The battle runs: from the closing of the hint until the stage is won or lost.
     */
    public boolean canFire;

    /**
     * Enemies that entered the city; the first one loses the stage.
     */
    public int enemyCount;

    /**
     * Set once an enemy has entered the city; startStage clears it.
     */
    public boolean gameOver;

    /**
     * Every wave has been sent and no enemy is left.
     */
    public boolean finished;

    /**
     * Frames left before a won or lost stage moves on.
     */
    public int lockTimer;

    /**
     * 0 while a stage is played, 4 once the last stage is won and the ending shows.
     */
    public int phase;

    /**
     * The stage's index in stages, 0 to 5.
     */
    public int difficulty;

    /**
     * 战意, at most 9999; it pays for building.
     */
    public int spirit;

    private DialogBox dialog;
    private String[] waves;
    /**
     * waveIndex reaches waves.length only after the last wave's field is clear; that frame
     * finishes the stage.
     */
    private int waveIndex;
    private int spawnIndex;
    /**
     * Counts to 50 between spawns and to 100 between waves. A large negative value holds spawning
     * back.
     */
    private int spawnTimer;
    private Vector effects = new Vector();

    /**
     * Indexes unitCosts and the unit tables above, so unitCosts must not be longer than their 12
     * entries.
     */
    private int barIndex;
    /**
     * True while the cursor is on the grid; a refused build leaves it true.
     */
    private boolean placing;
    private int cursorRow;
    private int cursorColumn;
    private int pauseIndex;

    public Level() {
        // GameController.instance.renderer must exist before a Level is made.
        this.renderer = GameController.instance.renderer;
        this.gameData = this.renderer.gameData;

        try {
            this.baseImage = Image.createImage("/game1/dizuo.png");
            this.shadowImage = Image.createImage("/game1/yingzi.png");
            this.barIcon = Image.createImage("/game1/xuetiao.png");
            this.healthIcon = this.barIcon;
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.startStage();
    }

    /**
     * Clears the field and opens the stage that gameData names with its dialog, or the ending once
     * every stage is won.
     */
    private void startStage() {
        this.actors.removeAllElements();
        this.enemies.removeAllElements();
        this.effects.removeAllElements();
        // One layer of 4 rows by 8 columns, all 0, so every cell is empty.
        this.tileLayers = new int[1][4][8];

        // An unknown pair plays the last stage.
        this.difficulty = 0;
        while (this.difficulty < stages.length - 1 && (stages[this.difficulty][0] != this.gameData.chapter
                || stages[this.difficulty][1] != this.gameData.section)) {
            this.difficulty++;
        }

        // Stage 0 splits into waves of 3, 4 and 4 enemies.
        this.waves = StringUtils.split(stageWaves[this.difficulty], ",");
        this.waveIndex = 0;
        this.spawnIndex = 0;
        this.spawnTimer = 0;
        // Enough for drums on two columns of every row before a fast first wave comes in.
        this.spirit = 400;
        this.enemyCount = 0;
        this.finished = false;
        this.gameOver = false;
        this.canFire = false;
        this.placing = false;

        // 112 is 16 + 16 * 6, the progress after the sixth win. The field is already reset above,
        // so the ending shows an empty grid.
        if (this.gameData.progress == 112) {
            this.phase = 4;
            this.renderer.startFade(0, 0, 0, true, true);
            return;
        }

        this.dialog = new DialogBox();
        this.dialog.load(this.difficulty);
        this.dialogOpen = true;
        GameController.instance.music.play(1);
    }

    public final void onKey(int key) {
        // Releases are dropped, and so is every key during the 50-frame wait after a win or loss.
        if (key == 1000 || this.lockTimer > 0) {
            return;
        }

        // The ending waits for any key, then goes back to the menu.
        if (this.phase == 4) {
            GameController.instance.showScreen(3);
            return;
        }

        if (this.paused) {
            this.onPauseKey(key);
            return;
        }

        // -7 is the right soft key: it leaves the cursor, otherwise it pauses.
        if (key == -7) {
            if (this.placing) {
                this.placing = false;
            } else {
                this.paused = true;
                this.pauseIndex = 0;
                // pressStage is 1 as the menu opens and 2 as it closes; draw turns a 0 back into
                // 1.
                this.renderer.pressStage = 1;
            }
            return;
        }

        // -5 or the 5 key. Below, the arrows -1 to -4 pair with the 2, 8, 4 and 6 keys (50, 56,
        // 52, 54).
        boolean select = key == -5 || key == 53;

        if (this.dialogOpen) {
            if (select) {
                this.turnDialog();
            }
            return;
        }

        // A panel (the hint or a message) takes only its close key, once its text shows.
        if (this.renderer.panelVisible) {
            if (select && this.renderer.textReady) {
                this.renderer.panelState = 1;
            }
            return;
        }

        // Before the hint closes, and after the stage is won or lost, keys do nothing.
        if (!this.canFire) {
            return;
        }

        if (!this.placing) {
            // The build bar: left/right choose a unit type, select moves to the grid.
            if (key == -3 || key == 52) {
                // Adding the length before subtracting keeps the index non-negative: with 12
                // types, 0 steps to 11.
                this.barIndex = (this.barIndex + this.gameData.unitCosts.length - 1) % this.gameData.unitCosts.length;
            } else if (key == -4 || key == 54) {
                this.barIndex = (this.barIndex + 1) % this.gameData.unitCosts.length;
            } else if (select) {
                this.placing = true;
                // The cursor always opens at row 1, column 3.
                this.cursorRow = 1;
                this.cursorColumn = 3;
            }
            return;
        }

        switch (key) {
            case -1:
            case 50:
                // Rows clamp to 0..3 and columns to 0..7, without wrapping.
                this.cursorRow = Math.max(this.cursorRow - 1, 0);
                break;
            case -2:
            case 56:
                this.cursorRow = Math.min(this.cursorRow + 1, 3);
                break;
            case -3:
            case 52:
                this.cursorColumn = Math.max(this.cursorColumn - 1, 0);
                break;
            case -4:
            case 54:
                this.cursorColumn = Math.min(this.cursorColumn + 1, 7);
                break;
            case -5:
            case 53:
                this.build();
                break;
            // Key 0 removes the unit under the cursor.
            case 48:
                for (int i = 0; i < this.actors.size(); i++) {
                    Actor actor = (Actor) this.actors.elementAt(i);
                    // Units are found by the centre that build gives them: column 3, row 1 is x
                    // 140, y 143. A unit in state 4 is taken off, and its cell cleared, by the
                    // next draw.
                    if (actor.state != 3 && actor.x == this.cursorColumn * 40 + 20 && actor.y == 104 + this.cursorRow * 39) {
                        actor.state = 4;
                    }
                }
                break;
            default:
                break;
        }
    }

    private void onPauseKey(int key) {
        switch (key) {
            case -1:
            case 50:
                this.pauseIndex = (this.pauseIndex + pauseItems.length - 1) % pauseItems.length;
                break;
            case -2:
            case 56:
                this.pauseIndex = (this.pauseIndex + 1) % pauseItems.length;
                break;
            case -7:
                this.paused = false;
                this.renderer.pressStage = 2;
                break;
            case -6:
            case -5:
            case 53:
                if (this.pauseIndex == 0) {
                    this.paused = false;
                    this.renderer.pressStage = 2;
                } else if (this.pauseIndex == 3) {
                    GameController.instance.showScreen(3);
                } else {
                    // A non-zero fromBattle sends settings and help back to this battle.
                    GameController.instance.fromBattle = 1;
                    // pauseIndex is kept, so coming back the menu shows the same item.
                    GameController.instance.showScreen(this.pauseIndex == 1 ? 6 : 4);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Select first completes the page, then turns to the next two lines, then to the next dialog
     * line; after the last one the stage hint shows.
     */
    private void turnDialog() {
        if (!this.dialog.instantText) {
            this.dialog.instantText = true;
        } else if (this.dialog.lineIndex + 2 < this.dialog.lineCount) {
            this.dialog.lineIndex += 2;
            this.dialog.reset();
        } else {
            this.dialog.prepareLine();
            // A null line ends the dialog. showPanel(-1, false) brings up the hint, and update
            // starts the battle once the hint closes.
            if (this.dialog.currentText == null) {
                this.dialogOpen = false;
                this.cutscene = true;
                this.renderer.showPanel(-1, false);
            }
        }
    }

    private void build() {
        int type = this.barIndex;
        // The occupied check comes first, so a full cell shows message 0 even without war spirit.
        // A refusal pays nothing and keeps the cursor on the grid.
        if (this.tileLayers[0][this.cursorRow][this.cursorColumn] != 0) {
            this.renderer.showPanel(0, false);
            return;
        }
        if (this.spirit < this.gameData.unitCosts[type]) {
            this.renderer.showPanel(3, false);
            return;
        }

        Actor unit;
        switch (type) {
            case 0:
                unit = new ShooterA();
                break;
            case 1:
                unit = new ShooterB();
                break;
            case 2:
                unit = new ProximityTrigger();
                break;
            case 3:
                unit = new SpreadAttack();
                break;
            case 4:
                unit = new Missile();
                break;
            case 5:
                unit = new TrackAttack();
                break;
            case 6:
                unit = new WaveAttack();
                break;
            case 7:
                unit = new ArrowTower();
                break;
            case 8:
                unit = new StandbyUnit();
                break;
            case 9:
                unit = new Tower();
                break;
            case 10:
                unit = new ArcShotB();
                break;
            // Type 11, and any index past it, builds ArcShotA.
            default:
                unit = new ArcShotA();
                break;
        }

        // The drums (0 and 1) blow up when they fall.
        unit.type = type;
        // Centre x of a 40-pixel column: column 3 is 140. Rows are 39 apart from 104; draw inverts
        // both to clear the cell.
        unit.x = this.cursorColumn * 40 + 20;
        unit.y = 104 + this.cursorRow * 39;
        unit.hp = unit.maxHp = unitHp[type];
        unit.damage = unitDamage[type];
        unit.cooldown = unitCooldown[type];
        unit.body = sprite(unitBodies[type]);
        unit.intro = sprite("chuxian");
        unit.hitFx = sprite("shouji");
        unit.dieFx = sprite("siwang");
        unit.blastFx = sprite("zibao");
        // Only these types get shot, spell or stone sprites; the others leave those fields unset.
        if (type >= 4 && type <= 7) {
            unit.shotFx = sprite("jian");
        } else if (type == 9) {
            unit.spellFx = sprite("shihua");
        } else if (type >= 10) {
            unit.stoneFx = sprite("shitou");
            unit.attackFx = sprite("baozha");
        }

        // War spirit is paid only once the unit is fully set up.
        this.spirit -= this.gameData.unitCosts[type];
        this.actors.addElement(unit);
        // The +10 keeps type 0 from reading as an empty cell: a type 0 drum marks 10.
        this.tileLayers[0][this.cursorRow][this.cursorColumn] = type + 10;
        this.placing = false;
    }

    private static Sprite sprite(String name) {
        // Each call loads a new Sprite object from the pair of files under /spx/.
        return new Sprite("/spx/" + name + ".sprite", "/spx/" + name + ".png");
    }

    /**
     * Adds an enemy of the given type; appear 1 first plays the appear effect.
     */
    public final void spawnMonster(int x, int y, int type, int appear) {
        Tower2 enemy;
        // Types 0 and 1 are Creature, 2 is BounceSprite, 5 is SpawnerMonster, and 3, 4 and 6 are
        // StompSprite. type must be 0 to 6 for the tables.
        if (type < 2) {
            enemy = new Creature();
        } else if (type == 2) {
            enemy = new BounceSprite();
        } else if (type == 5) {
            enemy = new SpawnerMonster();
        } else {
            enemy = new StompSprite();
        }

        // type is the row of its drop table.
        enemy.type = type;
        enemy.x = x;
        enemy.y = y;
        enemy.health = enemy.maxHealth = enemyHealth[type];
        enemy.attack = enemyAttack[type];
        enemy.pace = enemyPace[type];
        enemy.stepDelay = enemyThrottle[type];
        enemy.waitLimit = 20;
        enemy.body = sprite(enemyBodies[type]);
        enemy.deathAnim = sprite("dirensiwang");
        enemy.hitAnim = sprite("shouji");
        enemy.appearAnim = sprite("chuxian");
        enemy.castAnim = sprite("shifa");
        enemy.slowAnim = sprite("jiansu");
        enemy.appearing = appear == 1;
        this.enemies.addElement(enemy);
    }

    /**
     * A one-shot effect where a unit fell.
     */
    public final void addEffect(int x, int y, int kind) {
        Sprite effect = sprite("texiao");
        effect.setSequence(kind);
        effect.setX(x);
        // Field y sits 68 pixels below screen y, as with the cursor drawn at gridTop - 68.
        effect.setY(y - 68);
        this.effects.addElement(effect);
    }

    /**
     * An enemy's drop: kind 1 to 3 is its effect, value the gold it gives.
     */
    public final void dropGold(int x, int y, int kind, int value) {
        // Gold is capped at 99999.
        this.gameData.gold = Math.min(this.gameData.gold + value, 99999);
        this.addEffect(x, y, kind);
    }

    /**
     * War spirit from a drum, shown as a rising number.
     */
    public final void addSpirit(int x, int y, int kind, int value) {
        this.spirit = Math.min(this.spirit + value, 9999);
        this.renderer.addFloatingText(x, y - 68, value, kind);
    }

    public final void update() {
        // The shake asked for in shakeFrames swings the field and dies away.
        this.gameData.shakeOffset = (this.gameData.shakeFrames & 1) == 0 ? this.gameData.shakeFrames : -this.gameData.shakeFrames;
        if (this.gameData.shakeFrames > 0) {
            this.gameData.shakeFrames--;
        }

        // This countdown runs ahead of the pause and hint checks, and keys are ignored while it
        // lasts.
        if (this.lockTimer > 0) {
            if (--this.lockTimer == 0) {
                if (this.finished) {
                    this.nextStage();
                } else {
                    // A lost stage keeps the save as it was; gameData goes back to it.
                    this.renderer.loadGame(1);
                    GameController.instance.showScreen(3);
                }
            }
            return;
        }

        // The battle starts on the first frame after the hint panel closes.
        if (this.cutscene && !this.renderer.panelVisible) {
            this.cutscene = false;
            this.canFire = true;
            // Tracks 2 to 5 cycle by stage: stage 0 plays 2, stage 4 plays 2 again, stage 5 plays
            // 3.
            GameController.instance.music.play(2 + this.difficulty % 4);
        }

        if (!this.canFire || this.paused) {
            return;
        }

        int left = 0;
        for (int i = 0; i < this.enemies.size(); i++) {
            Tower2 enemy = (Tower2) this.enemies.elementAt(i);
            // An enemy past x 0 that is not in state 3 has entered the city. left counts the
            // unfinished enemies still in play.
            if (enemy.state != 3 && enemy.x < 0) {
                enemy.finished = true;
                this.enemyCount++;
            } else if (!enemy.finished) {
                left++;
            }
        }

        // A single entry loses the stage, after a 50-frame wait.
        if (this.enemyCount > 0) {
            this.gameOver = true;
            this.canFire = false;
            this.lockTimer = 50;
            return;
        }

        if (this.waveIndex < this.waves.length) {
            // Between waves, && skips the increment while enemies are left, so all 100 frames pass
            // on a clear field.
            if (this.spawnIndex < this.waves[this.waveIndex].length()) {
                if (++this.spawnTimer >= 50) {
                    this.spawnTimer = 0;
                    // The first enemy of a wave comes 50 frames in, at x 340, right of the
                    // 320-pixel screen. Its digit minus '0' is its type.
                    this.spawnMonster(340, 104 + 39 * this.renderer.randomNumber(4), this.waves[this.waveIndex].charAt(this.spawnIndex++) - '0', 0);
                }
            } else if (left == 0 && ++this.spawnTimer >= 100) {
                // The next wave comes once the field is clear. Finished enemies leave the list
                // only here, since Tower keeps an index into it while it strikes.
                this.enemies.removeAllElements();
                this.waveIndex++;
                this.spawnIndex = 0;
                this.spawnTimer = 0;
            }
        } else {
            // Reached on the frame after the last wave's delay ends.
            this.finished = true;
            this.canFire = false;
            this.lockTimer = 50;
        }
    }

    /**
     * Saves the won stage and opens the next one, or the ending after the last.
     */
    private void nextStage() {
        // progress is 0 for a new game and 16 + 16 * stages won after that, so the first
        // win gives 32 and the sixth 112.
        this.gameData.progress = 16 + 16 * (this.difficulty + 1);
        // After the last stage, chapter and section stay as they are; startStage then sees
        // progress 112 and shows the ending.
        if (this.difficulty + 1 < stages.length) {
            this.gameData.chapter = stages[this.difficulty + 1][0];
            this.gameData.section = stages[this.difficulty + 1][1];
        }
        // Saved before startStage, so a loss in the next stage goes back to this save.
        this.renderer.saveGame();
        this.startStage();
    }

    public final void draw(Graphics g) {
        int i;
        // Walks backwards so that removeElementAt never skips a unit.
        for (i = this.actors.size() - 1; i >= 0; i--) {
            Actor actor = (Actor) this.actors.elementAt(i);
            if (actor.state == 4) {
                this.actors.removeElementAt(i);
                // (y - 104) / 39 and x / 40 turn a unit's centre back into its cell: y 143, x 140
                // is row 1, column 3.
                this.tileLayers[0][(actor.y - 104) / 39][actor.x / 40] = 0;
            } else {
                actor.render(g);
            }
        }

        for (i = 0; i < this.enemies.size(); i++) {
            ((Tower2) this.enemies.elementAt(i)).paint(g);
        }

        // Walks backwards for removal. Each effect shows its last frame once before it goes.
        for (i = this.effects.size() - 1; i >= 0; i--) {
            Sprite effect = (Sprite) this.effects.elementAt(i);
            effect.draw(g);
            if (effect.getFrame() == effect.getFrameCount() - 1) {
                this.effects.removeElementAt(i);
            } else {
                effect.nextFrame();
            }
        }

        this.renderer.drawFloatingTexts(g);

        // Wave progress along the top; war spirit, gold and the build bar along the bottom.
        g.setColor(0x8c6d36);
        g.fillRect(60, 2, 200, 6);
        g.setColor(0xffd400);
        // Multiplying first matters: with three waves the bar is 0, 66, 133, then 200 pixels.
        g.fillRect(60, 2, 200 * this.waveIndex / this.waves.length, 6);
        g.setColor(0x421d10);
        g.fillRect(0, 190, 320, 50);
        g.setColor(0xffffff);
        // Anchor 20 is TOP | LEFT and 17 is TOP | HCENTER.
        g.drawString("战意", 4, 194, 20);
        this.renderer.drawSmallNumber(g, 36, 197, this.spirit);
        g.drawString("金币", 240, 194, 20);
        this.renderer.drawSmallNumberRight(g, 312, 197, this.gameData.gold);
        g.drawString("< " + this.gameData.unitNames[this.barIndex] + " >", 160, 194, 17);
        this.renderer.drawSmallNumber(g, 150, 214, this.gameData.unitCosts[this.barIndex]);

        if (this.placing) {
            g.setColor(0xffff00);
            // drawRect spans width + 1 pixels, so 39 by 38 outlines a 40 by 39 cell. gridTop - 68
            // puts row 0 at screen y 12.
            g.drawRect(this.cursorColumn * 40, this.gridTop - 68 + this.cursorRow * 39, 39, 38);
        }

        if (this.dialogOpen) {
            this.dialog.paint(g);
        }

        this.renderer.drawPanel(g);

        if (this.paused) {
            g.setColor(0x421d10);
            g.fillRect(100, 60, 120, 100);
            for (i = 0; i < pauseItems.length; i++) {
                g.setColor(i == this.pauseIndex ? 0xffd400 : 0xffffff);
                g.drawString(pauseItems[i], 160, 70 + i * 22, 17);
            }
            // Back from settings or help the bars show again.
            if (this.renderer.pressStage == 0) {
                this.renderer.pressStage = 1;
            }
            this.renderer.drawSideBars(g, 0, 0);
            this.renderer.drawSideBars(g, 1, 1);
        }

        // The fade goes over everything else, the pause menu included.
        this.renderer.drawFade(g);
    }
}

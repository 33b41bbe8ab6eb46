/*
 * Fires bursts of three shots that climb, fly level and descend. update() waits out the cooldown
 * and for an enemy within 39 pixels of its row, then, once the attack animation finishes, spawns
 * three shots into a ring of 12 slots. draw() renders and advances each active shot 8 pixels right
 * and steers climbing and descending shots for a few steps before they level off. It damages the
 * first enemy within 10 pixels horizontally and 15 vertically, and doubles damage for shots that
 * have passed over tile 18. A shot is freed when it hits or once it reaches x 340.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class WaveAttack extends Actor {
    private Level mLevel;
    private int[] hitFlag = new int[12];
    /**
     * Per-slot direction: 0 climbs, 1 flies level, 2 descends.
     */
    private int[] dir = new int[12];
    private int[] playfx = new int[12];
    private int[] fx_x = new int[12];
    private int[] fx_y = new int[12];
    private int currentIndex;
    private int speed = 8;
    /**
     * Step counters shared by all climbing shots (ndy_slope) and all descending shots (ndx_slope)
     * rather than kept per slot; they start at 4 and reset to 5 whenever a shot levels off.
     */
    private int ndy_slope = 4;
    private int ndx_slope = 4;
    private int tile;

    public WaveAttack() {
        mLevel = GameController.instance.level;
    }

    public final void update() {
        switch (this.state) {
            case 0:
                this.setAnimState(4);
                if (this.tick < this.cooldown) {
                    ++this.tick;
                    return;
                }

                int index = 0;

                while (true) {
                    if (index < mLevel.enemies.size()) {
                        Tower2 enemy;
                        enemy = (Tower2) mLevel.enemies.elementAt(index);
                        // && binds tighter than ||, so an enemy is skipped when it is in state 3,
                        // when its y differs from this.y by more than 39, or when its x is not
                        // strictly between this.x and 340. With y 100, an enemy at y 139 qualifies
                        // and one at y 140 does not.
                        if (enemy.state == 3
                                || enemy.y != this.y
                                && (enemy.y < this.y - 39 || enemy.y > this.y + 39)
                                || enemy.x <= this.x || enemy.x >= 340) {
                            ++index;
                            continue;
                        }

                        break;
                    }

                    return;
                }

                this.state = 1;
                this.tick = 0;
                return;
            case 1:
                this.setAnimState(5);
                // Shots spawn on the same update that returns to state 0, so each pass through
                // state 1 spawns one burst.
                if (this.isAnimDone()) {
                    this.state = 0;

                    // Fills three consecutive slots with dir 0, 1 and 2, wrapping from 11 to 0 and
                    // overwriting the oldest shots.
                    for (int direction = 0; direction < 3; ++direction) {
                        this.dir[this.currentIndex] = direction;
                        this.playfx[this.currentIndex] = 1;
                        this.hitFlag[this.currentIndex] = 0;
                        this.fx_x[this.currentIndex] = this.x + 15;
                        this.fx_y[currentIndex] = this.y - 10;
                        if (this.currentIndex < this.playfx.length - 1) {
                            ++this.currentIndex;
                        } else {
                            this.currentIndex = 0;
                        }
                    }
                }
        }

    }

    public final void draw(Graphics graphics) {
        int index;
        for (index = 0; index < this.playfx.length; ++index) {
            if (this.playfx[index] == 1) {
                this.shotFx.setSequence(this.hitFlag[index]);
                this.shotFx.setX(this.fx_x[index]);
                this.shotFx.setY(this.fx_y[index] - 72);
                this.shotFx.draw(graphics);
                this.shotFx.nextFrame();

                if (this.fx_x[index] < 340) {
                    int enemyIndex;
                    Tower2 enemy;
                    for (enemyIndex = 0; enemyIndex < mLevel.enemies.size(); ++enemyIndex) {
                        enemy = (Tower2) mLevel.enemies.elementAt(enemyIndex);
                        // Unlike the row check in update, the hit test uses the shot's own y,
                        // within 15 pixels of the enemy's y.
                        if (enemy.state != 3
                                && this.fx_x[index] > enemy.x - 10
                                && this.fx_x[index] < enemy.x + 10
                                && this.fx_y[index] > enemy.y - 15
                                && this.fx_y[index] < enemy.y + 15) {
                            if (this.hitFlag[index] == 0) {
                                enemy.takeDamage(this.damage);
                            } else {
                                enemy.takeDamage(this.damage << 1);
                            }

                            this.playfx[index] = 0;
                            this.hitFlag[index] = 0;
                            break;
                        }
                    }

                    // A climbing shot rises speed pixels per call until ndy_slope runs out, so
                    // with the starting value 4 it climbs 4 calls, 32 pixels, then flies level.
                    // Several climbing shots alive at once all decrement the same counter.
                    if (this.dir[index] == 0) {
                        this.fx_y[index] -= this.speed;
                        --this.ndy_slope;
                        if (this.ndy_slope <= 0) {
                            this.dir[index] = 1;
                            this.ndy_slope = 5;
                        }
                    } else if (this.dir[index] == 2) {
                        // Descending shots mirror this with ndx_slope.
                        this.fx_y[index] += this.speed;
                        --this.ndx_slope;
                        if (this.ndx_slope <= 0) {
                            this.dir[index] = 1;
                            this.ndx_slope = 5;
                        }
                    }

                    // The shot moves even on the call that freed it; the tile check below then
                    // sees playfx 0 and leaves hitFlag at 0.
                    this.fx_x[index] += this.speed;
                    // tile under the projectile in the top layer
                    int tileValue = 0;
                    int tileX = this.fx_x[index] + 15;
                    if (tileX > 0) {
                        Level level = GameController.instance.level;
                        // Uses the shot's current y, so a climbing or descending shot checks the
                        // 39-pixel row it has moved into.
                        int row = (this.fx_y[index] - level.gridTop) / 39;
                        int column = tileX / 40;
                        if (level.tileLayers != null && row >= 0 && row < level.tileLayers[0].length
                                && column >= 0 && column < level.tileLayers[0][0].length) {
                            tileValue = level.tileLayers[level.tileLayers.length - 1][row][column];
                        }
                    }

                    tile = tileValue;
                    if (tile == 18 && this.playfx[index] == 1) {
                        this.hitFlag[index] = 1;
                    }
                } else {
                    this.playfx[index] = 0;
                    this.hitFlag[index] = 0;
                }
            }
        }

    }
}

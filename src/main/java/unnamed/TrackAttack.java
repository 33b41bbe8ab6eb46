/*
 * Fires straight shots along this actor's row. update() waits out the cooldown and for an enemy in
 * the row ahead, then plays the attack animation and spawns shots into a ring of 10 slots. draw()
 * both renders and advances every active shot: it moves each shot 8 pixels, damages the first
 * enemy it overlaps, and doubles the damage of shots that have passed over tile 18. A shot is
 * freed when it hits or once it reaches x 340.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TrackAttack extends Actor {
    private Level mLevel;
    /**
     * Parallel per-slot arrays: playfx 1 marks an active shot, hitFlag 1 doubles its damage and
     * selects shotFx sequence 1, and fx_x and fx_y hold its position.
     */
    private int[] hitFlag = new int[10];
    private int[] playfx = new int[10];
    private int[] fx_x = new int[10];
    private int[] fx_y = new int[10];
    private int currentIndex;
    private int speed = 8;
    private int tile;

    public TrackAttack() {
        mLevel = GameController.instance.level;
    }

    public final void update() {
        switch (this.state) {
            case 0:
                this.setAnimState(2);
                if (this.tick < this.cooldown) {
                    ++this.tick;
                    return;
                }

                int index = 0;

                while (true) {
                    if (index < this.mLevel.enemies.size()) {
                        Tower2 enemy;
                        enemy = (Tower2) this.mLevel.enemies.elementAt(index);
                        // Only an enemy with the same y, not in state 3, and with x strictly
                        // between this.x and 340 starts an attack.
                        if (enemy.state == 3
                                || enemy.y != this.y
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
                this.setAnimState(3);
                // A shot is spawned on every update where the body is on frame 4 or the animation
                // is done.
                if (this.body.getFrame() != 4 && !this.isAnimDone()) {
                    return;
                }

                this.playfx[this.currentIndex] = 1;
                this.hitFlag[this.currentIndex] = 0;
                this.fx_x[this.currentIndex] = this.x + 15;
                this.fx_y[this.currentIndex] = this.y - 10;
                // currentIndex cycles from 0 to 9, so an eleventh live shot overwrites the oldest
                // slot.
                if (this.currentIndex < this.playfx.length - 1) {
                    ++this.currentIndex;
                } else {
                    this.currentIndex = 0;
                }

                if (this.isAnimDone()) {
                    this.state = 0;
                    return;
                }
        }

    }

    /**
     * Hit tests, movement and tile checks run inside draw, so shots advance once per draw call.
     */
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
                    for (enemyIndex = 0; enemyIndex < this.mLevel.enemies.size(); ++enemyIndex) {
                        enemy = (Tower2) this.mLevel.enemies.elementAt(enemyIndex);
                        // Matches on the actor's own y rather than the shot's, within 10 pixels of
                        // the enemy's x. Only the first match is hit, and then the slot is freed.
                        if (enemy.y == this.y
                                && enemy.state != 3
                                && this.fx_x[index] > enemy.x - 10
                                && this.fx_x[index] < enemy.x + 10) {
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

                    // The shot moves even on the call that freed it; the tile check below then
                    // sees playfx 0 and leaves hitFlag at 0.
                    this.fx_x[index] += this.speed;
                    // tile under the projectile in the top layer
                    int tileValue = 0;
                    int tileX = this.fx_x[index] + 15;
                    if (tileX > 0) {
                        Level level = GameController.instance.level;
                        // Rows are 39 pixels tall from gridTop and columns 40 pixels wide, so
                        // tileX 115 is column 2. Java division truncates toward zero, so any
                        // offset from -38 to 38 pixels gives row 0.
                        int row = (this.fx_y[index] - level.gridTop) / 39;
                        int column = tileX / 40;
                        // Bounds are checked against layer 0 while the value is read from the last
                        // layer.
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

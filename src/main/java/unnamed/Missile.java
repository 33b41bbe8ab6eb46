/*
 * Shooter unit that fires up to ten projectiles held in parallel arrays. update waits out its
 * cooldown and starts the attack animation when a live enemy is ahead on its row. When that
 * animation ends, update puts a shot into the next slot of a ring. draw, called each frame from
 * Actor.render, moves every active shot, damages the first enemy it overlaps, and powers the shot
 * up when it passes a cell whose last-layer tile value is 18.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Missile extends Actor {
    /**
     * Per shot: 0 for normal, 1 for powered. The value picks the shotFx sequence and, when 1,
     * doubles the damage.
     */
    private int[] hitFlags = new int[10];
    private Level level;
    /**
     * 1 while the slot holds a flying shot, 0 when free.
     */
    private int[] active = new int[10];
    private int[] xPos = new int[10];
    private int[] yPos = new int[10];
    /**
     * Next slot to fill. It wraps from 9 to 0 and reuses the slot even if that shot is still
     * flying.
     */
    private int index;
    /**
     * Distance in px each shot moves per draw.
     */
    private int speed = 8;
    private int tile;

    public Missile() {
        this.level = GameController.instance.level;
    }

    public final void update() {
        switch (this.state) {
            case 0:
                this.setAnimState(0);
                // Counts one tick per update up to cooldown, then scans for a live enemy on the
                // same row, to the right and with x under 340.
                if (this.tick < this.cooldown) {
                    ++this.tick;
                    return;
                } else {
                    for (int i = 0; i < this.level.enemies.size(); ++i) {
                        Tower2 target;
                        if ((target = (Tower2) this.level.enemies.elementAt(i)).state != 3 && target.y == this.y && target.x > this.x && target.x < 340) {
                            this.state = 1;
                            this.tick = 0;
                            return;
                        }
                    }
                    return;
                }
            case 1:
                this.setAnimState(1);
                // The shot spawns when the attack animation ends, 15 px right of and 10 px above
                // the unit.
                if (this.isAnimDone()) {
                    this.state = 0;
                    this.active[this.index] = 1;
                    this.hitFlags[this.index] = 0;
                    this.xPos[this.index] = this.x + 15;
                    this.yPos[this.index] = this.y - 10;
                    if (this.index < this.active.length - 1) {
                        ++this.index;
                        return;
                    }

                    this.index = 0;
                }
            default:
        }
    }

    public final void draw(Graphics graphics) {
        for (int i = 0; i < this.active.length; ++i) {
            if (this.active[i] == 1) {
                this.shotFx.setSequence(this.hitFlags[i]);
                this.shotFx.setX(this.xPos[i]);
                this.shotFx.setY(this.yPos[i] - 72);
                this.shotFx.draw(graphics);
                this.shotFx.nextFrame();
                if (this.xPos[i] < 340) {
                    int unitIndex = 0;

                    while (unitIndex < this.level.enemies.size()) {
                        Tower2 target;
                        // A hit needs the same row and a centre gap under 10 px, so an enemy at x
                        // 100 is hit by shots at 91 to 109.
                        if ((target = (Tower2) this.level.enemies.elementAt(unitIndex)).y != this.y || target.state == 3 || this.xPos[i] <= target.x - 10 || this.xPos[i] >= target.x + 10) {
                            ++unitIndex;
                            continue;
                        }

                        if (this.hitFlags[i] == 0) {
                            target.takeDamage(this.damage);
                        } else {
                            // A powered shot deals double damage, so 20 becomes 40.
                            target.takeDamage(this.damage << 1);
                        }

                        this.active[i] = 0;
                        this.hitFlags[i] = 0;
                        // Each shot hits at most one enemy and is then used up.
                        break;
                    }

                    this.xPos[i] += this.speed;
                    // Look up the map tile under the missile's front edge
                    int frontX = this.xPos[i] + 15;
                    int tileValue = 0;
                    if (frontX > 0) {
                        // Tiles are 40 px wide and 39 px tall, counted from level.gridTop. Only
                        // the last layer of tileLayers is read. Out-of-range cells give 0.
                        int tileRow = (this.yPos[i] - GameController.instance.level.gridTop) / 39;
                        // For example, yPos 139 with gridTop 100 gives row 1, and frontX 95 gives
                        // column 2.
                        int tileColumn = frontX / 40;
                        if (GameController.instance.level.tileLayers != null && tileRow >= 0 && tileRow < GameController.instance.level.tileLayers[0].length && tileColumn >= 0 && tileColumn < GameController.instance.level.tileLayers[0][0].length) {
                            tileValue = GameController.instance.level.tileLayers[GameController.instance.level.tileLayers.length - 1][tileRow][tileColumn];
                        }
                    }

                    this.tile = tileValue;
                    // A shot that hit this frame is already inactive and is not powered. Once set,
                    // the flag stays until the shot hits or leaves.
                    if (this.tile == 18 && this.active[i] == 1) {
                        this.hitFlags[i] = 1;
                    }
                } else {
                    // A shot at x 340 or more has left the play area, so its slot is freed.
                    this.active[i] = 0;
                    this.hitFlags[i] = 0;
                }
            }
        }

    }
}

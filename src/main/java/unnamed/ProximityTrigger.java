/*
 * Runs a defender that waits cooldown frames and then scans its own row for an enemy up to 40
 * pixels to its right. When one is found, it plays an attack that damages every enemy in that
 * range, then returns to waiting.
 */
package unnamed;

public final class ProximityTrigger extends Actor {
    public final void update() {
        switch (this.state) {
            // 准备
            case 0:
                this.setAnimState(0);
                // The cooldown runs again before every attack, because tick is cleared when an
                // attack starts.
                if (this.tick < this.cooldown) {
                    ++this.tick;
                    return;
                } else {
                    int i = 0;
                    while (i < this.map.enemies.size()) {
                        Tower2 tower = (Tower2) this.map.enemies.elementAt(i);

                        // The scan skips enemies in state 3. The hit loop below does not check
                        // state.
                        if (tower.state != 3
                                // 同一行且处于攻击范围
                                && tower.y == this.y && tower.x > this.x && tower.x <= this.x + 40) {
                            this.state = 1;
                            this.tick = 0;
                            return;
                        } else {
                            ++i;
                        }
                    }
                }
                break;

            // 攻击
            case 1:
                this.setAnimState(1);
                // On animation frame 4, every enemy in range is damaged, not just the first one
                // found.
                if (this.body.getFrame() == 4) {
                    // 打人
                    for (int i = 0; i < this.map.enemies.size(); i++) {
                        Tower2 tower = (Tower2) this.map.enemies.elementAt(i);
                        if ( // 同一行的生物
                                tower.y == this.y
                                        // 攻击范围之内
                                        && tower.x > this.x && tower.x <= this.x + 40) {
                            tower.takeDamage(this.damage);
                        }
                    }
                }
                if (this.isAnimDone()) {
                    this.state = 0;
                }
                break;
            default:
                break;
        }
    }

    private Level map;

    public ProximityTrigger() {
        this.map = GameController.instance.level;
    }
}

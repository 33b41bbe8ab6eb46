/*
 * Runs a short-range attacker as a two-state machine driven by update(): in state 0 it waits out
 * its cooldown and then looks for a target, and in state 1 it plays the attack animation and
 * applies damage. Targets come from the enemies vector of the level taken at construction. An
 * enemy is in range when it shares this actor's y and its x lies in (x, x + 40].
 */
package unnamed;

public final class SpreadAttack extends Actor {
    private Level mLevel;

    public SpreadAttack() {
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

                // Looks for the first enemy in range that is not in state 3. Finding none returns
                // with tick already at cooldown, so the search repeats on every later update. For
                // example, with x 100 an enemy at x 140 qualifies but ones at 100 or 141 do not.
                int index = 0;

                while (true) {
                    if (index < this.mLevel.enemies.size()) {
                        Tower2 enemy;
                        enemy = (Tower2) mLevel.enemies.elementAt(index);
                        if (enemy.state != 3
                                && enemy.y == this.y
                                && enemy.x > this.x && enemy.x <= this.x + 40) {
                            break;
                        }

                        ++index;
                        continue;
                    }

                    return;
                }

                this.state = 1;
                this.tick = 0;
                return;
            case 1:
                this.setAnimState(3);
                // Damage lands on each update during which the body shows frame 6. It reaches
                // every enemy in the range, without the state 3 test used when targeting.
                if (this.body.getFrame() == 6) {
                    int hitIndex = 0;

                    while (true) {
                        if (hitIndex >= this.mLevel.enemies.size()) {
                            break;
                        }

                        Tower2 target;
                        target = (Tower2) mLevel.enemies.elementAt(hitIndex);
                        if (target.y == this.y
                                && target.x > this.x && target.x <= this.x + 40) {
                            target.takeDamage(this.damage);
                        }

                        ++hitIndex;
                    }
                }

                if (this.isAnimDone()) {
                    this.state = 0;
                    return;
                }
        }

    }
}

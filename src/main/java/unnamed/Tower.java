/*
 * Attacks enemies from the level's list that share its row. update alternates two states: state 0
 * waits out the cooldown and scans for a target ahead, and state 1 plays the attack animation,
 * strikes and returns to 0. A strike records the target's position, and drawOverlay, run from
 * Actor.render each frame, plays spellFx there once.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Wizard. It picks a target on its row, then strikes when its attack animation reaches frame
 * 10.
 */
public final class Tower extends Actor {
    private Level level;
    private int targetIndex;
    /**
     * Fallback enemy index from the latest scan, or -1 when there is none.
     */
    private int targetSlot = -1;
    private boolean showingHit;
    private int hitX;
    private int hitY;

    public Tower() {
        this.level = GameController.instance.level;
    }

    public final void update() {
        switch (this.state) {
            case 0:
                this.setAnimState(3);
                if (this.tick < this.cooldown) {
                    ++this.tick;
                } else {
                    this.targetSlot = -1;

                    for (int i = 0; i < this.level.enemies.size(); ++i) {
                        Tower2 candidate;
                        if ((candidate = (Tower2) this.level.enemies.elementAt(i)).state != 3 && candidate.y == this.y && candidate.x > this.x && candidate.x < 340) {
                            // An enemy in state 4 is only remembered as a fallback; the first
                            // eligible enemy in any other state is taken at once.
                            if (candidate.state != 4) {
                                this.state = 1;
                                this.targetIndex = i;
                                this.tick = 0;
                                break;
                            }

                            this.targetSlot = i;
                        }
                    }

                    // When there is no better target, the last state-4 enemy met in the scan is
                    // used.
                    if (this.state == 0 && this.targetSlot > -1) {
                        this.state = 1;
                        this.targetIndex = this.targetSlot;
                        this.tick = 0;
                    }
                }
                break;
            case 1:
                this.setAnimState(4);
                Tower2 target;
                // targetIndex is an index into level.enemies, so that list must not shrink between
                // the choice of target and the strike. The row is checked again before damage is
                // dealt.
                if (this.body.getFrame() == 10 && (target = (Tower2) this.level.enemies.elementAt(this.targetIndex)).y == this.y) {
                    target.takeDamage(this.damage);
                    this.hitX = target.x;
                    this.hitY = target.y - 10;
                    this.showingHit = true;
                    // A target that is not dying after the hit is set to state 4 when
                    // randomNumber(100) is below 30, which is 30 of its 100 values.
                    if (target.state != 3 && GameController.instance.renderer.randomNumber(100) < 30) {
                        target.state = 4;
                    }
                }

                // Returns to state 0 with tick already at 0, so the full cooldown runs before the
                // next scan.
                if (this.isAnimDone()) {
                    this.state = 0;
                }
        }

    }

    public final void drawOverlay(Graphics graphics) {
        if (this.showingHit) {
            this.spellFx.setX(this.hitX);
            this.spellFx.setY(this.hitY - 68);
            this.spellFx.draw(graphics);
            this.spellFx.nextFrame();
            // The spell effect plays through once, then is rewound for the next hit.
            if (this.spellFx.getFrame() == this.spellFx.getFrameCount() - 1) {
                this.showingHit = false;
                this.spellFx.restartFrames(0);
            }
        }

    }
}

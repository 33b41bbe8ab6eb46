/*
 * Base for placed units. render draws the intro and then the body; unless the level is locked,
 * paused, over or finished, it also advances the body animation and calls the subclass update. It
 * then draws the hp bar and any hit flash. Subclasses hook in through update, draw and
 * drawOverlay. takeDamage lowers hp and shows floating numbers. On a fall it switches to a dying
 * or exploding animation, which render plays to its last frame before marking the actor gone.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Base unit. States: 3 dying, 4 gone, 5 exploding; other states are defined by the subclasses. All
 * screen y values are shifted up by 68 and by gameData.shakeOffset.
 */
public class Actor {
    public Sprite body;
    public Sprite intro;
    public Sprite hitFx;
    public Sprite dieFx;
    public Sprite attackFx;
    public Sprite stoneFx;
    public Sprite blastFx;
    public Sprite spellFx;
    public Sprite shotFx;
    public Sprite repairFx;
    public int hp;
    public int maxHp;
    public int x;
    public int y;
    public int type;
    public int tick;
    public int cooldown;
    public int damage;
    /**
     * Height in px of the hp bar and floating damage text above y; 40 unless a subclass changes
     * it.
     */
    public int hpBarOffset;
    UnitData gameData;
    Level level;
    /**
     * Until the intro sequence reaches its last frame, only the intro is drawn: no base image, hp
     * bar, animation step or update.
     */
    private boolean introDone;
    /**
     * Set by a hit the actor survives; render then plays hitFx once and rewinds it.
     */
    private boolean hitPending;
    public int state;

    public Actor() {
        this.damage = 20;
        this.hpBarOffset = 40;
        this.state = 0;
        // Both are read from GameController at construction, so the renderer and the current level
        // must exist before any actor is created.
        this.gameData = GameController.instance.renderer.gameData;
        this.level = GameController.instance.level;
    }

    public void update() {
    }

    public final void render(Graphics graphics) {
        // States 3, 4 and 5 skip normal drawing. A null body in any other state draws nothing.
        if (this.body != null && this.state != 3 && this.state != 5 && this.state != 4) {
            if (!this.introDone) {
                this.intro.setX(this.x);
                this.intro.setY(this.y - this.gameData.shakeOffset - 68);
                this.intro.draw(graphics);
                this.intro.nextFrame();
                if (this.intro.getFrame() == this.intro.getFrameCount() - 1) {
                    this.introDone = true;
                }
            } else {
                graphics.drawImage(this.level.baseImage, this.x, this.y - this.gameData.shakeOffset - 68, 3);
                this.body.setX(this.x);
                this.body.setY(this.y - this.gameData.shakeOffset - 68);
                this.body.draw(graphics);
                // The draw and drawOverlay hooks run before update, so changes made in update show
                // from the next frame.
                this.draw(graphics);
                this.drawOverlay(graphics);
                // While the level is locked, paused, over or finished, animation and logic freeze
                // but drawing continues.
                if (this.level.lockTimer == 0 && !this.level.paused && !this.level.gameOver && !this.level.finished) {
                    if (this.body != null) {
                        this.body.nextFrame();
                    }

                    this.update();
                }

                graphics.drawImage(this.level.barIcon, this.x - 11, this.y - this.gameData.shakeOffset - this.hpBarOffset - 68, 20);
                graphics.setColor(0x12E702);
                // The bar width scales hp to 20 px, so hp 30 of maxHp 120 gives 5 px. maxHp must
                // be nonzero.
                graphics.fillRect(this.x - 10, this.y - this.gameData.shakeOffset - this.hpBarOffset + 1 - 68, this.hp * 20 / this.maxHp, 2);
                if (this.hitPending) {
                    this.hitFx.setX(this.x);
                    this.hitFx.setY(this.y - this.gameData.shakeOffset - 8 - 68);
                    this.hitFx.draw(graphics);
                    this.hitFx.nextFrame();
                    if (this.hitFx.getFrame() == this.hitFx.getFrameCount() - 1) {
                        this.hitPending = false;
                        this.hitFx.restartFrames(0);
                    }
                }
            }
        } else if (this.state == 5) {
            this.blastFx.setX(this.x);
            this.blastFx.setY(this.y - this.gameData.shakeOffset - 68);
            this.blastFx.draw(graphics);
            this.blastFx.nextFrame();
            // Explosion and death both finish in state 4 once their animation reaches its last frame.
            if (this.blastFx.getFrame() == this.blastFx.getFrameCount() - 1) {
                this.state = 4;
            }
        } else if (this.state == 3) {
            this.dieFx.setX(this.x);
            this.dieFx.setY(this.y - this.gameData.shakeOffset - 68);
            this.dieFx.draw(graphics);
            this.dieFx.nextFrame();
            if (this.dieFx.getFrame() == this.dieFx.getFrameCount() - 1) {
                this.state = 4;
            }
        }

    }

    public final void setAnimState(int anim) {
        // Switches only when the sequence differs, so calling it on every update leaves the
        // current sequence alone.
        if (this.body != null && this.body.getSequence() != anim) {
            this.body.setSequence(anim);
        }
    }

    public final boolean isAnimDone() {
        // True only on the last frame; body must be non-null.
        if (this.body.getFrame() == this.body.getFrameCount() - 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Damage to a dying actor is ignored. Amounts of 10000 or more skip the floating text and
     * cannot trigger an explosion.
     */
    public final void takeDamage(int amount) {
        if (this.state != 3) {
            // hp may go below zero here; once the actor falls it is clamped to 0 below.
            this.hp -= amount;
            if (amount < 10000) {
                GameController.instance.renderer.addFloatingText(this.x, this.y - 68 - this.hpBarOffset, amount, 1);
            }

            if (this.hp <= 0) {
                // A fallen drum (type 0 or 1) explodes instead. It deals 9999 to live enemies on
                // the same row within 40 px; an enemy's takeDamage starts no explosion of its own.
                if (this.type <= 1 && amount < 10000) {
                    this.state = 5;

                    for (int i = 0; i < this.level.enemies.size(); ++i) {
                        Tower2 unit;
                        if ((unit = (Tower2) this.level.enemies.elementAt(i)).state != 3 && unit.y == this.y && unit.x >= this.x - 40 && unit.x <= this.x + 40) {
                            unit.takeDamage(9999);
                        }
                    }

                    this.gameData.shakeFrames = 8;
                } else {
                    this.state = 3;
                }

                // Every fall, whether dying or exploding, also adds level effect 0 placed 20 px up
                // and left of the actor.
                this.level.addEffect(this.x - 20, this.y - 20, 0);
                this.hp = 0;
            } else {
                // The hit flash plays only for hits the actor survives.
                this.hitPending = true;
            }
        }

    }

    public void draw(Graphics graphics) {
    }

    public void drawOverlay(Graphics graphics) {
    }
}

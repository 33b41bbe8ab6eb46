package unnamed;

public final class StompSprite extends Tower2
{
    private Level level;
    private int stepCounter;
    
    public StompSprite() {
        this.level = GameController.instance.level;
        this.stepCounter = 0;
    }
    
    @Override
    public final void onUpdate() {
        switch (this.state) {
            case 0: {
                this.setAnimFrame(0);
                // A nonzero tile ahead means something blocks the way; the sprite waits range
                // ticks before switching to attack, otherwise it starts walking.
                if (this.attackCooldown != 0) {
                    if (this.armor < this.range) {
                        ++this.armor;
                        break;
                    }
                    this.state = 2;
                    this.armor = 0;
                    break;
                }
                else {
                    this.state = 1;
                    break;
                }
            }
            case 1: {
                this.setAnimFrame(1);
                if (this.attackCooldown != 0) {
                    this.state = 2;
                    break;
                }
                break;
            }
            case 2: {
                this.setAnimFrame(2);
                // Damage lands only on animation frame 4; type 3 reaches 80 pixels ahead and hits
                // every actor in that reach, other types reach 40 and hit only the first.
                if (this.idleAnim.getFrame() == 4) {
                    for (int i = 0; i < this.level.actors.size(); ++i) {
                        final Actor actor = (Actor)this.level.actors.elementAt(i);
                        if (actor.y == this.y) {
                            // Actors in states 3 and 4 are skipped.
                            if (actor.state != 3 && actor.state != 4) {
                                if (super.level == 3) {
                                    if (actor.x < this.x && actor.x >= this.x - 80) {
                                        actor.takeDamage(this.barWidth);
                                    }
                                }
                                else if (actor.x < this.x && actor.x >= this.x - 40) {
                                    actor.takeDamage(this.barWidth);
                                    break;
                                }
                            }
                        }
                    }
                }
                if (this.isFinished()) {
                    this.state = 0;
                    break;
                }
                break;
            }
            case 4: {
                this.setAnimFrame(3);
                ++this.slowLevel;
                // After more than 120 ticks in state 4 the sprite returns to idle.
                if (this.slowLevel > 120) {
                    this.slowLevel = 0;
                    this.state = 0;
                    break;
                }
                break;
            }
            case 6: {
                this.setAnimFrame(0);
                break;
            }
        }
    } // end onUpdate()
    
    @Override
    public final void onDie() {
        switch (this.state) {
            case 1: {
                // Only the walking state gets a nonzero step count; every other state stands
                // still.
                this.speed = -this.cost;
                this.attackRange = 0;
                break;
            }
            default: {
                this.speed = 0;
                this.attackRange = 0;
                break;
            }
        }
        int n = Math.abs(this.speed);
        int n2 = Math.abs(this.attackRange);
        if (this.buffTimer > 0) {
            --this.buffTimer;
        }
        // stepCounter cycles from 0 to damage, and the sprite moves only on the tick where it
        // reaches damage, so a larger damage means slower walking.
        if (this.stepCounter < this.damage) {
            ++this.stepCounter;
        }
        else {
            this.stepCounter = 0;
        }
        // Runs once per unit of speed or attackRange, rechecking the tile each step so movement
        // halts at a blocker; the body always runs at least once.
        do {
            // tile of the top layer just ahead of the sprite
            final int n3 = this.x - 20;
            final int y = this.y;
            int tile = 0;
            if (n3 > 0) {
                // Rows are 39 pixels tall from gridTop and columns 40 wide; the point 20 pixels
                // left of x at x=100 lands in column 2.
                final int n4 = (y - GameController.instance.level.gridTop) / 39;
                final int n5 = n3 / 40;
                if (GameController.instance.level.tileLayers != null) {
                    // Out-of-grid positions read as tile 0, which counts as clear.
                    if (n4 >= 0 && n4 < GameController.instance.level.tileLayers[0].length && n5 >= 0 && n5 < GameController.instance.level.tileLayers[0][0].length) {
                        tile = GameController.instance.level.tileLayers[GameController.instance.level.tileLayers.length - 1][n4][n5];
                    }
                }
            }
            this.attackCooldown = tile;
            if (this.speed < 0) {
                if (n > 0) {
                    if (this.stepCounter >= this.damage) {
                        if (this.attackCooldown == 0) {
                            // Odd buffTimer values skip the step, halving speed while the timer
                            // counts down.
                            if (this.buffTimer % 2 == 0) {
                                --this.x;
                            }
                        }
                    }
                }
            }
            if (n > 0) {
                --n;
            }
            if (n2 > 0) {
                --n2;
            }
        } while (n > 0 || n2 > 0);
        return;
    }
}

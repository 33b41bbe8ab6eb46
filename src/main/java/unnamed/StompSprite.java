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
                this.setAnimState(0);
                // A nonzero tile ahead means something blocks the way; the sprite waits waitLimit
                // ticks before switching to attack, otherwise it starts walking.
                if (this.tileAhead != 0) {
                    if (this.waitTicks < this.waitLimit) {
                        ++this.waitTicks;
                        break;
                    }
                    this.state = 2;
                    this.waitTicks = 0;
                    break;
                }
                else {
                    this.state = 1;
                    break;
                }
            }
            case 1: {
                this.setAnimState(1);
                if (this.tileAhead != 0) {
                    this.state = 2;
                    break;
                }
                break;
            }
            case 2: {
                this.setAnimState(2);
                // Damage lands only on animation frame 4; type 3 reaches 80 pixels ahead and hits
                // every actor in that reach, other types reach 40 and hit only the first.
                if (this.body.getFrame() == 4) {
                    for (int i = 0; i < this.level.actors.size(); ++i) {
                        final Actor actor = (Actor)this.level.actors.elementAt(i);
                        if (actor.y == this.y) {
                            // Actors in states 3 and 4 are skipped.
                            if (actor.state != 3 && actor.state != 4) {
                                if (this.type == 3) {
                                    if (actor.x < this.x && actor.x >= this.x - 80) {
                                        actor.takeDamage(this.attack);
                                    }
                                }
                                else if (actor.x < this.x && actor.x >= this.x - 40) {
                                    actor.takeDamage(this.attack);
                                    break;
                                }
                            }
                        }
                    }
                }
                if (this.isAnimDone()) {
                    this.state = 0;
                    break;
                }
                break;
            }
            case 4: {
                this.setAnimState(3);
                ++this.stoneTicks;
                // After more than 120 ticks in state 4 the sprite returns to idle.
                if (this.stoneTicks > 120) {
                    this.stoneTicks = 0;
                    this.state = 0;
                    break;
                }
                break;
            }
            case 6: {
                this.setAnimState(0);
                break;
            }
        }
    } // end onUpdate()
    
    @Override
    public final void move() {
        switch (this.state) {
            case 1: {
                // Only the walking state gets a nonzero step count; every other state stands
                // still.
                this.stepsX = -this.pace;
                this.stepsY = 0;
                break;
            }
            default: {
                this.stepsX = 0;
                this.stepsY = 0;
                break;
            }
        }
        int i = Math.abs(this.stepsX);
        int j = Math.abs(this.stepsY);
        if (this.slowTimer > 0) {
            --this.slowTimer;
        }
        // stepCounter cycles from 0 to stepDelay, and the sprite moves only on the tick where it
        // reaches stepDelay, so a larger stepDelay means slower walking.
        if (this.stepCounter < this.stepDelay) {
            ++this.stepCounter;
        }
        else {
            this.stepCounter = 0;
        }
        // Runs once per unit of stepsX or stepsY, rechecking the tile each step so movement
        // halts at a blocker; the body always runs at least once.
        do {
            // tile of the top layer just ahead of the sprite
            final int tileX = this.x - 20;
            int tile = 0;
            if (tileX > 0) {
                // Rows are 39 pixels tall from gridTop and columns 40 wide; the point 20 pixels
                // left of x at x=100 lands in column 2.
                final int row = (this.y - GameController.instance.level.gridTop) / 39;
                final int column = tileX / 40;
                if (GameController.instance.level.tileLayers != null) {
                    // Out-of-grid positions read as tile 0, which counts as clear.
                    if (row >= 0 && row < GameController.instance.level.tileLayers[0].length && column >= 0 && column < GameController.instance.level.tileLayers[0][0].length) {
                        tile = GameController.instance.level.tileLayers[GameController.instance.level.tileLayers.length - 1][row][column];
                    }
                }
            }
            this.tileAhead = tile;
            if (this.stepsX < 0) {
                if (i > 0) {
                    if (this.stepCounter >= this.stepDelay) {
                        if (this.tileAhead == 0) {
                            // Odd slowTimer values skip the step, halving speed while the timer
                            // counts down.
                            if (this.slowTimer % 2 == 0) {
                                --this.x;
                            }
                        }
                    }
                }
            }
            if (i > 0) {
                --i;
            }
            if (j > 0) {
                --j;
            }
        } while (i > 0 || j > 0);
        return;
    }
}

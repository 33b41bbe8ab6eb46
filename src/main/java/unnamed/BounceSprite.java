/*
 * Drives a sprite that walks left and reacts to the top-layer tile just ahead of it. onUpdate
 * picks the state and animation, and move turns that state into steps and refreshes tileAhead,
 * which onUpdate reads on its next call. An idle sprite facing a blocker waits waitLimit ticks and
 * then attacks. A walking sprite hops (state 5) over the first blocker it meets and attacks later
 * ones. Both methods share hopTimer: onUpdate counts it up to 10, then move carries it from 10 to
 * 36 and returns the sprite to state 0.
 */
package unnamed;

public final class BounceSprite extends Tower2
{
    /**
     * Captured once at construction, so GameController.instance.level must already be set when a
     * sprite is created.
     */
    private Level level;
    private int hopTimer;
    /**
     * Set on the first hop and never cleared here, so each sprite hops at most once; a later
     * blocker met while walking leads straight to an attack.
     */
    private boolean hopped;
    private int stepCounter;
    
    public BounceSprite() {
        this.level = GameController.instance.level;
        this.hopTimer = 0;
    }
    
    @Override
    public final void onUpdate() {
        switch (this.state) {
            case 0: {
                this.setAnimState(0);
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
                    if (!this.hopped) {
                        this.state = 5;
                        this.hopped = true;
                        break;
                    }
                    this.state = 2;
                    break;
                }
                break;
            }
            case 2: {
                this.setAnimState(2);
                // Damage lands only on animation frame 2 and hits only the first actor in the same
                // row, not in state 3 or 4, from 1 to 40 pixels to the left; at x 200 that is x
                // 160 to 199.
                if (this.body.getFrame() == 2) {
                    for (int i = 0; i < this.level.actors.size(); ++i) {
                        final Actor actor = (Actor)this.level.actors.elementAt(i);
                        if (actor.y == this.y && actor.state != 3 && actor.state != 4 && actor.x < this.x && actor.x >= this.x - 40) {
                            actor.takeDamage(this.attack);
                            break;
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
                this.setAnimState(4);
                ++this.stoneTicks;
                if (this.stoneTicks > 120) {
                    this.stoneTicks = 0;
                    this.state = 0;
                    break;
                }
                break;
            }
            case 5: {
                // For its first ten ticks in state 5 the sprite shows the idle animation while
                // onUpdate counts hopTimer up to 10, which is where move begins the rise.
                if (this.hopTimer < 10) {
                    ++this.hopTimer;
                    this.setAnimState(0);
                    break;
                }
                this.setAnimState(3);
                break;
            }
        }
    } // end onUpdate()
    
    @Override
    public final void move() {
        switch (this.state) {
            case 1: {
                this.stepsX = -this.pace;
                this.stepsY = 0;
                break;
            }
            case 5: {
                // rise first, then fall back down
                if (this.hopTimer > 9 && this.hopTimer < 23) {
                    ++this.hopTimer;
                    this.stepsX = -1;
                    // The sign of stepsY chooses the vertical direction in the movement loop;
                    // its size, pace, sets how many steps run each tick.
                    this.stepsY = -this.pace;
                    break;
                }
                if (this.hopTimer > 22 && this.hopTimer < 36) {
                    ++this.hopTimer;
                    this.stepsX = -1;
                    this.stepsY = this.pace;
                    break;
                }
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
        // stepCounter cycles from 0 to stepDelay, and only plain walking waits for it to reach
        // stepDelay; hop steps ignore it and tileAhead.
        if (this.stepCounter < this.stepDelay) {
            ++this.stepCounter;
        }
        else {
            this.stepCounter = 0;
        }
        do {
            // tile of the top layer just ahead of the sprite
            final int tileX = this.x - 20;
            int tile = 0;
            if (tileX > 0) {
                // Rows are 39 pixels tall from gridTop and columns 40 wide, so x 100 reads column
                // 2; with x at 20 or less, or outside the grid, the tile counts as 0.
                final int row = (this.y - GameController.instance.level.gridTop) / 39;
                final int column = tileX / 40;
                if (GameController.instance.level.tileLayers != null) {
                    if (row >= 0 && row < GameController.instance.level.tileLayers[0].length && column >= 0 && column < GameController.instance.level.tileLayers[0][0].length) {
                        tile = GameController.instance.level.tileLayers[GameController.instance.level.tileLayers.length - 1][row][column];
                    }
                }
            }
            this.tileAhead = tile;
            // Each hop step moves 2 pixels left and 5 up or down; with pace 2 a tick covers 4
            // pixels left and 10 vertically.
            if (this.stepsX < 0 && i > 0 && this.stepsY < 0 && j > 0) {
                this.x -= 2;
                this.y -= 5;
            }
            else if (this.stepsX < 0 && i > 0 && this.stepsY > 0 && j > 0) {
                this.x -= 2;
                this.y += 5;
            }
            else if (this.stepsX < 0 && i > 0 && this.stepCounter >= this.stepDelay && this.tileAhead == 0 && this.slowTimer % 2 == 0) {
                --this.x;
            }
            if (i > 0) {
                --i;
                // During a hop stepsX is -1, so i is 1 and this check runs on the loop's first
                // pass; once move has raised hopTimer to 36 it ends the hop and clears the timer.
                if (this.hopTimer == 36) {
                    this.state = 0;
                    this.hopTimer = 0;
                }
            }
            if (j > 0) {
                --j;
            }
        } while (i > 0 || j > 0);
        return;
    }
}

package unnamed;

/**
 * Adds war spirit on a frame-counted timer while idle; its number rises from hpBarOffset above
 * the actor's y, with parameters 1 and 25.
 */
public final class ShooterA extends Actor {
    public final void update() {
        switch (this.state) {
            case 0:
                this.setAnimState(0);
                // Progress 9 to 11 never fires or advances the timer, whatever the level
                // flags say.
                if (this.gameData.progress > 8 && this.gameData.progress < 12) {
                    return;
                }
                if (this.level.canFire && this.level.enemyCount == 0 && !this.level.paused) {
                    if (this.level.difficulty < 2) {
                        if (++this.shootTimer >= 130) {
                            this.level.addSpirit(this.x, this.y - this.hpBarOffset, 1, 25);
                            this.shootTimer = 0;
                        }
                    } else if (++this.shootTimer >= 130 + 130 * this.level.difficulty / 10 * 3) {
                        this.level.addSpirit(this.x, this.y - this.hpBarOffset, 1, 25);
                        this.shootTimer = 0;
                    }
                } else {
                    // Outside the normal firing conditions it still shoots, but only up to progress
                    // 20 and never while paused.
                    if (this.gameData.progress > 20 || this.level.paused) {
                        return;
                    }
                    if (this.level.difficulty < 2) {
                        if (++this.shootTimer >= 130) {
                            this.level.addSpirit(this.x, this.y - this.hpBarOffset, 1, 25);
                            this.shootTimer = 0;
                        }
                    } else if (++this.shootTimer >= 130 + 130 * this.level.difficulty / 10 * 3) {
                        this.level.addSpirit(this.x, this.y - this.hpBarOffset, 1, 25);
                        this.shootTimer = 0;
                    }
                }
                break;
            default:
                break;
        }
    }

    private int shootTimer;
}

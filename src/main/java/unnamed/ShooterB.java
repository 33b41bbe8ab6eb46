/*
 * While the level allows firing, has no enemies and is not paused, the idle actor periodically
 * calls level.addSpirit at its x and hpBarOffset above its y, with arguments 1 and 50.
 */
package unnamed;

public final class ShooterB extends Actor {
    public final void update() {
        switch (this.state) {
            case 0:
                this.setAnimState(1);
                if (this.level.canFire && this.level.enemyCount == 0 && !this.level.paused) {
                    if (this.level.difficulty < 2) {
                        // Below difficulty 2 the period is 130 frames. From difficulty 2 up it is
                        // 130 + 130 * difficulty / 10 * 3 in integer order; for example,
                        // difficulty 5 gives 650 / 10 = 65, times 3 = 195, so 325 frames. The
                        // timer keeps its count while firing is blocked.
                        if (++this.shootTimer >= 130) {
                            this.level.addSpirit(this.x, this.y - this.hpBarOffset, 1, 50);
                            this.shootTimer = 0;
                        }
                    } else if (++this.shootTimer >= 130 + 130 * this.level.difficulty / 10 * 3) {
                        this.level.addSpirit(this.x, this.y - this.hpBarOffset, 1, 50);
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

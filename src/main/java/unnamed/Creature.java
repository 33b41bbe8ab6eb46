package unnamed;

public final class Creature extends Tower2 {
    private Level map;

    private int moveCounter;

    public Creature() {
        this.map = GameController.instance.level;
    }

    public final void onUpdate() {
		int i = 0;
		switch (this.state) {
		// 待机
		case 0:
			// 更新动画
			this.setAnimState(0);
			// tileAhead holds the tile value read in move; zero means the tile ahead is
			// empty, so the creature walks.
			if (this.tileAhead == 0) {
				this.state = 1;
				return;
			}
			// waitTicks counts idle frames; once it reaches waitLimit the creature attacks and the count
			// restarts.
			if (this.waitTicks < this.waitLimit) {
				this.waitTicks += 1;
			} else {
				this.state = 2;
				this.waitTicks = 0;
			}
			break;

		// 行走
		case 1:
			this.setAnimState(1);

			if (this.tileAhead != 0) {
				this.state = 2;
				return;
			}
			break;

		// 攻击
		case 2:
			// 更新动画
			this.setAnimState(2);
			// 打人
			if (this.body.getFrame() == 7) {
				// The break stops after the first matching actor, so one strike hurts at most one
				// target.
				for (i = 0; i < this.map.actors.size(); i++) {
					Actor actor;
					if (( // 同一行的
					(actor = (Actor) this.map.actors.elementAt(i)).y == this.y)
							&& actor.state != 3
							&& actor.state != 4
							// 攻击范围之内的生物
							&& actor.x < this.x
							&& actor.x >= this.x - 40) {
						// 造成伤害
						actor.takeDamage(this.attack);
						break;
					}
				}
			}
			// 更新状态为待机
			if (this.isAnimDone()) {
				this.state = 0;
				return;
			}
			break;

		case 4:
			this.setAnimState(3);
			// State 4 lasts 121 frames before returning to idle.
			++this.stoneTicks;
			if (this.stoneTicks > 120) {
				this.stoneTicks = 0;
				this.state = 0;
				return;
			}
		}
	}

	public final void move() {
		switch (this.state) {
		// 行走
		case 1:
			this.stepsY = 0;
			// Only walking sets a negative stepsX, which is what lets the loop below move x.
			this.stepsX = -this.pace;
			break;
		// 其他状态
		default:
			this.stepsY = 0;
			this.stepsX = 0;
		}

        int i = Math.abs(this.stepsX);
        int j = Math.abs(this.stepsY);
        if (this.slowTimer > 0) {
            this.slowTimer--;
        }

        if (this.moveCounter < this.stepDelay)
            ++this.moveCounter;
        else
            this.moveCounter = 0;

        // Runs at least once even when both counts are zero, so the tile ahead is always
        // refreshed.
        do {
            // 读取前方地块
            int tileValue = 0;
            int tileX = this.x - 20;
            if (tileX > 0) {
                // Rows are 39 pixels high from gridTop and columns 40 wide; x 100 gives tileX 80,
                // column 2.
                int row = (this.y - GameController.instance.level.gridTop) / 39;
                int column = tileX / 40;
                if (GameController.instance.level.tileLayers != null && row >= 0
                        && row < GameController.instance.level.tileLayers[0].length && column >= 0
                        && column < GameController.instance.level.tileLayers[0][0].length) {
                    // Reads from the last layer of tiles; anything out of bounds or with tileX at
                    // or below 0 counts as empty.
                    tileValue = GameController.instance.level.tileLayers[GameController.instance.level.tileLayers.length
                            - 1][row][column];
                }
            }
            this.tileAhead = tileValue;

            // Moves only when moveCounter has reached stepDelay, and only on even slowTimer, so speed
            // is throttled twice.
            if (this.stepsX < 0 && i > 0 && this.moveCounter >= this.stepDelay && this.tileAhead == 0
                    && this.slowTimer % 2 == 0)
                this.x--;

            if (i > 0)
                --i;
            if (j > 0)
                --j;
        } while (i > 0 || j > 0);

    }

}

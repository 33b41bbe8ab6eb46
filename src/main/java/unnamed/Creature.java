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
			this.setAnimFrame(0);
			// attackCooldown holds the tile value read in onDie; zero means the tile ahead is
			// empty, so the creature walks.
			if (this.attackCooldown == 0) {
				this.state = 1;
				return;
			}
			// armor counts idle frames; once it reaches range the creature attacks and the count
			// restarts.
			if (this.armor < this.range) {
				this.armor += 1;
			} else {
				this.state = 2;
				this.armor = 0;
			}
			break;

		// 行走
		case 1:
			this.setAnimFrame(1);

			if (this.attackCooldown != 0) {
				this.state = 2;
				return;
			}
			break;

		// 攻击
		case 2:
			// 更新动画
			this.setAnimFrame(2);
			// 打人
			if (this.idleAnim.getFrame() == 7) {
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
						actor.takeDamage(this.barWidth);
						break;
					}
				}
			}
			// 更新状态为待机
			if (this.isFinished()) {
				this.state = 0;
				return;
			}
			break;

		case 4:
			this.setAnimFrame(3);
			// State 4 lasts 121 frames before returning to idle.
			++this.slowLevel;
			if (this.slowLevel > 120) {
				this.slowLevel = 0;
				this.state = 0;
				return;
			}
		}
	}

	public final void onDie() {
		switch (this.state) {
		// 行走
		case 1:
			this.attackRange = 0;
			// Only walking sets a negative speed, which is what lets the loop below move x.
			this.speed = -this.cost;
			break;
		// 其他状态
		default:
			this.attackRange = 0;
			this.speed = 0;
		}

        int i = Math.abs(this.speed);
        int j = Math.abs(this.attackRange);
        if (this.buffTimer > 0) {
            this.buffTimer--;
        }

        if (this.moveCounter < this.damage)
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
            this.attackCooldown = tileValue;

            // Moves only when moveCounter has reached damage, and only on even buffTimer, so speed
            // is throttled twice.
            if (this.speed < 0 && i > 0 && this.moveCounter >= this.damage && this.attackCooldown == 0
                    && this.buffTimer % 2 == 0)
                this.x--;

            if (i > 0)
                --i;
            if (j > 0)
                --j;
        } while (i > 0 || j > 0);

    }

}

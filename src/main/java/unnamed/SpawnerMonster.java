/*
 * Runs an enemy that idles, walks left and attacks the first actor in its row within 40 pixels.
 * Once in its life, when health drops below half, it summons up to four monsters around itself. In
 * states 0 to 2 the summon check comes first; while it holds, the summon animation plays and the
 * normal behaviour is skipped until it ends. move reads the tile 20 pixels ahead into tileAhead,
 * which onUpdate uses to choose between walking and attacking.
 */
package unnamed;

public final class SpawnerMonster extends Tower2 {
	private Level map;

	public SpawnerMonster() {
		this.map = GameController.instance.level;
	}

	public final void onUpdate() {
		switch (this.state) {
		// 待机
		case 0:
			// 血量小于一半, 召唤怪物
			if (this.health < this.maxHealth / 10 * 5 && this.spawned == 0) {
				// The threshold uses integer division: maxHealth 95 gives 95 / 10 * 5 = 45. The
				// state is held here until the summon animation is done.
				this.setAnimState(3);
				if (this.isAnimDone()) {
					// 上下左右
					if (this.spawnX == null) {
						// Offsets are built once per summon and dropped afterwards, so they use
						// the current position. Up and down are one 39-pixel row away at x + 5;
						// left and right are 30 pixels away.
						this.spawnX = new int[] { this.x + 5, this.x + 5,
								this.x - 30, this.x + 30 };
						this.spawnY = new int[] { this.y - 39, this.y + 39,
								this.y, this.y };
					}
					int i = 0;
					// Only y is range-checked. Up or down spawns outside 104 to 221 are skipped,
					// while left and right spawns are always made.
					for (i = 0; i < 4; ++i) {
						// 在地图内生成
						if (this.spawnY[i] <= 221
								&& this.spawnY[i] >= 104) {
							this.map.spawnMonster(this.spawnX[i], this.spawnY[i], 1, 1);
						}
					}
					// spawned stays 1 from now on, so the summon runs at most once. The monster
					// then returns to idle.
					this.state = 0;
					// 变量重置
					this.spawned = 1;
					this.spawnX = null;
					this.spawnY = null;
					return;
				}
				break;
			}

			// 更新动画
			this.setAnimState(0);
			// With something ahead, idle counts waitTicks up to waitLimit and then attacks. With
			// nothing ahead, it walks.
			if (this.tileAhead != 0) {
				if (this.waitTicks < this.waitLimit) {
					this.waitTicks += 1;
				} else {
					this.state = 2;
					this.waitTicks = 0;
				}
			} else {
				this.state = 1;
			}
			break;

		// 行走
		case 1:
			// 血量小于一半, 召唤怪物
			if (this.health < this.maxHealth / 10 * 5 && this.spawned == 0) {
				// The same summon check as in idle, so walking is interrupted as well.
				this.setAnimState(3);
				if (this.isAnimDone()) {
					// 上下左右
					if (this.spawnX == null) {
						this.spawnX = new int[] { this.x + 5, this.x + 5,
								this.x - 30, this.x + 30 };
						this.spawnY = new int[] { this.y - 39, this.y + 39,
								this.y, this.y };
					}
					for (int i = 0; i < 4; ++i) {
						// 在地图内生成
						if (this.spawnY[i] <= 221 && this.spawnY[i] >= 104) {
							this.map.spawnMonster(this.spawnX[i], this.spawnY[i], 1, 1);
						}
					}
					this.state = 0;
					// 变量重置
					this.spawned = 1;
					this.spawnX = null;
					this.spawnY = null;
					return;
				}
				break;
			}

			this.setAnimState(1);

			if (this.tileAhead != 0) {
				this.state = 2;
				return;
			}
			break;

		// 攻击
		case 2:
			// 血量小于一半, 召唤怪物
			if (this.health < this.maxHealth / 10 * 5 && this.spawned == 0) {
				// The summon also interrupts an attack, abandoning its animation.
				this.setAnimState(3);
				if (this.isAnimDone()) {
					// 上下左右
					if (this.spawnX == null) {
						this.spawnX = new int[] { this.x + 5, this.x + 5,
								this.x - 30, this.x + 30 };
						this.spawnY = new int[] { this.y - 39, this.y + 39,
								this.y, this.y };
					}
					for (int i = 0; i < 4; ++i) {
						// 在地图内生成
						if (this.spawnY[i] <= 221 && this.spawnY[i] >= 104) {
							this.map.spawnMonster(this.spawnX[i], this.spawnY[i], 1, 1);
						}
					}
					this.state = 0;
					// 变量重置
					this.spawned = 1;
					this.spawnX = null;
					this.spawnY = null;
					return;
				}
				break;
			}

			// 更新动画
			this.setAnimState(2);
			// 打人
			if (this.body.getFrame() == 2) {
				// On attack frame 2, only the first actor found in the row within 40 pixels to the
				// left, and not in state 3 or 4, takes damage.
				int i;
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
				// After the attack animation it goes back to idle, where waitTicks paces the next
				// attack.
				this.state = 0;
				return;
			}
			break;

		case 4:
			// State 4 plays animation 4 for 121 updates and then returns to idle.
			this.setAnimState(4);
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
			// Only walking gives a negative stepsX, allowing the step below.
			this.stepsX = -this.pace;
			break;
		// 其他状态
		default:
			this.stepsY = 0;
			this.stepsX = 0;
		}

		// Number of steps this call. With pace 2 the loop runs twice, so x can drop by up to 2.
		// tileAhead is re-read before each step, so the monster stops at a filled tile.
		int i = Math.abs(this.stepsX);
		int j = Math.abs(this.stepsY);
		if (this.slowTimer > 0) {
			--this.slowTimer;
		}

		// moveCounter cycles from 0 to stepDelay. With stepDelay 2 it goes 1, 2, 0, 1, 2, 0, so
		// only one call in three lets x change.
		if (this.moveCounter < this.stepDelay) {
			++this.moveCounter;
		} else {
			this.moveCounter = 0;
		}

		// Always runs once, refreshing tileAhead from the tile 20 pixels ahead.
		do {
			// 读取前方地块
			int tileValue = 0;
			int tileX = this.x - 20;
			// At x 20 or less, tileX is not positive and the tile reads as 0, so the monster keeps
			// walking at the left edge.
			if (tileX > 0) {
				// 39-pixel rows from gridTop, 40-pixel columns; out-of-range cells read as 0.
				int row = (this.y - GameController.instance.level.gridTop) / 39;
				int column = tileX / 40;
				if (GameController.instance.level.tileLayers != null && row >= 0
						&& row < GameController.instance.level.tileLayers[0].length && column >= 0
						&& column < GameController.instance.level.tileLayers[0][0].length) {
					// Reads the last tile layer, while the bounds are taken from layer 0.
					tileValue = GameController.instance.level.tileLayers[GameController.instance.level.tileLayers.length
							- 1][row][column];
				}
			}
			this.tileAhead = tileValue;

			// Steps left only when throttled by moveCounter and on even slowTimer.
			if (this.stepsX < 0 && i > 0 && this.moveCounter >= this.stepDelay
					&& this.tileAhead == 0 && this.slowTimer % 2 == 0) {
				--this.x;
			}
			if (i > 0) {
				--i;
			}
			if (j > 0) {
				--j;
			}
		} while (i > 0 || j > 0);

	}

	/**
	 * 0 正常 1 生成
	 */
	private int spawned = 0;

	/**
	 * 四个方向 上 下 左 右
	 */
	private int[] spawnX;
	/**
	 * Paired index by index with spawnX.
	 */
	private int[] spawnY;

	/**
	 * Step throttle counter for this monster, used only by move.
	 */
	private int moveCounter;
}

package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A stone thrower that waits out its cooldown, picks the first standing enemy on its own row to its
 * right, fits a parabola through launch, control and target points, then flies it across frames in
 * draw().
 */
final public class ArcShotA extends Actor {
	private Level level;
	private boolean fired;
	private int launchOffsetX;
	private int launchOffsetY;
	private int hitX;
	private int hitY;
	private boolean flying;
	private long curveA;
	private long curveB;
	private long curveC;
	/**
	 * Fixed-point scale for the curve coefficients; curveA, curveB and curveC are stored
	 * multiplied by 100000 and a Y is divided back down when drawn.
	 */
	private long precision = 100000;
	private int currentX;
	private int currentY;
	private int stepSize = 3;
	private int launchX = 100;
	private int launchY = 200;
	private int targetX = 180;
	private int targetY = 300;
	private int offsetX;
	private int offsetY;
	private boolean landed;

	public ArcShotA() {
		level = GameController.instance.level;
	}

	public final void update() {
		switch (state) {

		case 0://idle
			setAnimState(2);

			if (tick < cooldown) {
				tick++;
				return;
			}

			// Go through towers and find first one to hit
			if (fired == false) {
				Tower2 temp;

				// Only the first matching tower is taken; a tower in state 3 is skipped, and
				// towers at x 340 or beyond are out of range.
				for (int i = 0; i < level.enemies.size(); i++) {
					temp = (Tower2) level.enemies.elementAt(i);

					if ((temp.state != 3) && (temp.y == y) && (temp.x > x) && (temp.x
							< 340)) {
						state = 1;
						tick = 0;
						hitX = temp.x;
						hitY = temp.y;

						launchOffsetX = x - 10;
						launchOffsetY = y - 20;

						targetX = hitX;
						targetY = hitY;
						launchX = launchOffsetX;
						launchY = launchOffsetY;

						// Draw offsets of the projectile
						offsetX = 0;
						offsetY = 0;

						currentX = launchX;

						// Curve - for quadratic formula the a parameter can't be 0, adjust to make it work
						if (targetY == launchY) {
							targetY += 5;
						}

						// Height of the arc above the higher endpoint, at least 70
						int curveYOffset = Math.abs(targetY - launchY) / 2;
						if (curveYOffset < 70) {
							curveYOffset = 70;
						}

						// Calculate the control X point
						int controlX;
						if (targetX > launchX) {
							// Example: launch 100, target 180, offset 70 gives controlX 140 +
							// 80*10/70 = 151, slightly past the midpoint toward the target.
							controlX = (launchX + targetX) / 2 + Math.abs(targetX - launchX) * 10 / curveYOffset;
						} else {
							controlX = (launchX + targetX) / 2 - Math.abs(targetX - launchX) * 10 / curveYOffset;
						}
						if (controlX == launchX) {
							controlX += 5;
						}
						// avoid a zero denominator when launch and target share an x
						if (targetX == launchX) {
							targetX += 4;
						}

						// Calculate the control Y point above the higher endpoint
						int controlY = 0;
						if (targetY < launchY) {
							controlY = targetY - curveYOffset;
						} else {
							controlY = launchY - curveYOffset;
						}

						// Any arithmetic failure here is swallowed and the previous coefficients
						// stay in effect.
						try {
							//figure out the parabola of the curved trajectory
							curveB = ((launchY - targetY) * (launchX * launchX - controlX * controlX) - (launchY - controlY) * (launchX * launchX - targetX * targetX)) * precision / ((launchX - targetX) * (launchX * launchX - controlX * controlX) - (launchX - controlX) * (launchX * launchX - targetX * targetX));
							curveA = ((launchY - controlY) * precision - curveB * (launchX - controlX)) / (launchX * launchX - controlX * controlX);
							curveC = launchY * precision - curveA * launchX * launchX - curveB * launchX;
						} catch (Exception e) {
						}

						// About twenty steps cover the horizontal distance; an 80 pixel span gives
						// a step of 4, and a span under 20 still moves 1 per frame.
						stepSize = (Math.abs(targetX - launchX) / 20);
						if (stepSize == 0) {
							stepSize = 1;
						}

						break;
					}
				}
			}
			break;
		   
		case 1://attack
			setAnimState(3);

			// The projectile is released only once the body animation reaches state 2, not when
			// state 1 is entered.
			if (body.getFrame() == 2) {
				flying = true;
				fired = true;
			}

			if (isAnimDone()) {
				state = 0;
				tick = 0;
			}

			break;

		default:
			break;
		}

	}

	public final void draw(Graphics g) {
		if (flying) {
			if (!landed) {
				//figure out the projectile draw position
				currentY = (int) ((curveA * currentX * currentX + curveB * currentX + curveC) / precision);

				if (targetX > launchX) {
					currentX += stepSize;

					// Check to see if this has hit a unit
					if (currentX >= targetX) {
						Tower2 temp;

						for (int i = 0; i < level.enemies.size(); i++) {
							temp = (Tower2) level.enemies.elementAt(i);

							// Splash damage: every tower within 40 pixels horizontally and under
							// 39 vertically of the landing point is hit, not only the chosen
							// target.
							if ((temp.x >= currentX - 40) && (temp.x <= currentX + 40) && (temp.y > currentY - 39) && (temp.y < currentY + 39)) {
								temp.takeDamage(damage);
							}
						}

						landed = true;
						gameData.shakeFrames = 6;
					}
				}
				// else shooting backwards
				else {
					currentX -= stepSize;

					// Check to see if this has hit a unit
					if (currentX <= targetX) {
						Tower2 temp;

						for (int i = 0; i < level.enemies.size(); i++) {
							temp = (Tower2) level.enemies.elementAt(i);

							if ((temp.x >= currentX - 40) && (temp.x <= currentX + 40) && (temp.y > currentY - 39) && (temp.y < currentY + 39)) {
								temp.takeDamage(damage);
							}
						}

						landed = true;
						gameData.shakeFrames = 6;
					}
				}


				stoneFx.setSequence(1);
				stoneFx.setX(currentX + offsetX);
				stoneFx.setY(currentY + offsetY + 20 - 68);
				stoneFx.draw(g);
				stoneFx.nextFrame();

			} else {
				//Draw explosion that's already started
				attackFx.setX(currentX + offsetX);
				attackFx.setY(currentY + offsetY + 20 - 68);
				attackFx.draw(g);
				attackFx.nextFrame();

				//Is this done animating?
				if (attackFx.getFrame() == (attackFx.getFrameCount() - 1)) {
					landed = false;
					flying = false;
					fired = false;
					attackFx.restartFrames(0);
				}
			}
		}
	}

}

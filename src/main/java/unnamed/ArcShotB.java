package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Same arc-firing behaviour as its sibling, using body animation states 0 and 1 and projectile
 * animation index 0.
 */
public final class ArcShotB extends Actor {
  private boolean fired;
  private int launchOffsetX;
  private int launchOffsetY;

  private int hitX;
  private int hitY;

  private boolean flying;

  private long curveA;
  private long curveB;
  private long curveC;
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

  private Level level;

  public ArcShotB() {
    level = GameController.instance.level;
  }

  public final void update() {
    switch (state) {

      case 0://idle
        setAnimState(0);

        if (tick < cooldown) {
          tick++;
          return;
        }

        // Go through towers and find first one to hit
        if (fired == false) {
          Tower2 temp;

          for (int i = 0; i < level.enemies.size(); i++) {
            temp = (Tower2) level.enemies.elementAt(i);

            // A tower qualifies only if it is not in state 3, sits on exactly the same Y, lies to
            // the right and stands below x 340; the loop breaks on the first match.
            if ((temp.state != 3) && (temp.y == y) && (temp.x > x) && (temp.x < 340)) {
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
              offsetX = 0;
              offsetY = 0;
              currentX = launchX;

              // Curve - for quadratic formula the a parameter can't be 0, adjust to make it work
              if (targetY == launchY) {
                targetY += 5;
              }

              // Height of the arc above the higher endpoint, at least 70
              int curveYOffset = Math.abs(targetY - launchY) / 2;
              // A minimum height of 70 keeps short or level shots visibly arched and keeps the
              // divisor in the controlX formula from being zero.
              if (curveYOffset < 70) {
                curveYOffset = 70;
              }

              // Calculate the control X point
              int controlX;
              if (targetX > launchX) {
                controlX = (launchX + targetX) / 2 + Math.abs(targetX - launchX) * 10 / curveYOffset;
              } else {
                controlX = (launchX + targetX) / 2 - Math.abs(targetX - launchX) * 10 / curveYOffset;
              }

              // If the control X coincided with launch X, the denominators below would be zero.
              if (controlX == launchX) {
                controlX += 5;
              }

              if (targetX == launchX) //avoid a zero denominator when launch and target share an x
              {
                targetX += 4;
              }

              // Calculate the control Y point above the higher endpoint
              int controlY = 0;
              if (targetY < launchY) {
                controlY = targetY - curveYOffset;
              } else {
                controlY = launchY - curveYOffset;
              }

              try {
                //figure out the parabola of the curved trajectory
                curveB = ((launchY - targetY) * (launchX * launchX - controlX * controlX) - (launchY - controlY) * (launchX * launchX - targetX * targetX)) * precision / ((launchX - targetX) * (launchX * launchX - controlX * controlX) - (launchX - controlX) * (launchX * launchX - targetX * targetX));
                curveA = ((launchY - controlY) * precision - curveB * (launchX - controlX)) / (launchX * launchX - controlX * controlX);
                curveC = launchY * precision - curveA * launchX * launchX - curveB * launchX;
              } catch (Exception e) {
              }


              // Roughly twenty frames of flight; a span of 60 gives step 3, and a minimum of 1
              // guarantees the projectile keeps moving.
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
        setAnimState(1);

        // Firing is tied to body state 2 so the projectile leaves at the right frame of the attack
        // animation; fired blocks retargeting until the explosion ends.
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

              // Damage lands on every tower inside the 80 by 78 box around the impact point, so
              // neighbours of the target can also be hit.
              if ((temp.x >= currentX - 40) && (temp.x <= currentX + 40) && (temp.y > currentY - 39) && (temp.y < currentY + 39)) {
                temp.takeDamage(damage);
              }
            }

            landed = true;
            // Each landing shakes the field for 6 frames, whether or not any tower was in range.
            gameData.shakeFrames = 6;
          }
        }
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
        stoneFx.setSequence(0);
        stoneFx.setX(currentX + offsetX);
        // The sprite is drawn 48 pixels above the curve point, and the explosion below uses the
        // same offset so it appears where the projectile was.
        stoneFx.setY(currentY + offsetY + 20 - 68);
        stoneFx.draw(g);
        stoneFx.nextFrame();
      }
      else {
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

/*
 * Waits out a cooldown, then plays an attack animation whenever a live enemy stands in the tower's
 * row to its right, launching an arrow on frame 9. Ten arrows are kept in three parallel arrays
 * used as a ring. update fills the ring, and draw moves, hits and retires the arrows, so arrows
 * only travel while draw is called.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ArrowTower extends Actor
{
    private Level world;
    /**
     * Index i of all three arrays is one arrow; 1 means in flight and 0 means free.
     */
    private int[] projectileActive = new int[10];
    private int[] projectileX = new int[10];
    private int[] projectileY = new int[10];
    /**
     * After slot 9 this wraps to 0, so an eleventh arrow reuses slot 0 whether or not that arrow
     * is still flying.
     */
    private int nextSlot;
    private int projectileSpeed = 8;

    public ArrowTower()
    {
        this.world = GameController.instance.level;
    }

    public final void update()
    {
        switch (state)
        {
            case 0:
                setAnimState(0);

                // Targets are sought only once tick reaches cooldown, and tick stays there until
                // one is found.
                if (tick < cooldown)
                {
                    ++tick;
                }
                else
                {
                    for (int i = 0; i < world.enemies.size(); i++)
                    {
                        Tower2 target = (Tower2)world.enemies.elementAt(i);

                        // State 3 enemies are skipped here and in draw. A target must share the
                        // tower's y exactly and stand between the tower and x 340, where arrows
                        // also stop.
                        if (target.state != 3 && target.y == y)
                        {
                            if (target.x > x && target.x < 340)
                            {
                                state = 1;
                                // Resetting tick here makes a full cooldown run after the attack
                                // before the next search.
                                tick = 0;
                                break;
                            }
                        }
                    }
                }

                break;
            case 1:
                setAnimState(1);

                // The arrow is released on frame 9 of the attack animation
                if (body.getFrame() == 9)
                {
                    projectileActive[nextSlot] = 1;
                    projectileX[nextSlot] = x + 15;
                    projectileY[nextSlot] = y - 10;

                    if (nextSlot < projectileActive.length - 1)
                    {
                        ++nextSlot;
                    }
                    else
                    {
                        nextSlot = 0;
                    }
                }

                if (isAnimDone())
                {
                    state = 0;
                }

                break;
        }
    }

    public final void draw(Graphics graphics)
    {
        for (int i = 0; i < projectileActive.length; i++)
        {
            if (projectileActive[i] == 1)
            {
                shotFx.setSequence(0);
                shotFx.setX(projectileX[i]);
                shotFx.setY(projectileY[i] - 72);
                shotFx.draw(graphics);
                shotFx.nextFrame();

                // With the tower at x 100, an arrow starts at 115, moves 8 per draw and is retired
                // on the 30th draw, at 347.
                if (projectileX[i] >= 340)
                {
                    projectileActive[i] = 0;
                }
                else
                {
                    for (int j = 0; j < world.enemies.size(); j++)
                    {
                        Tower2 target = (Tower2)world.enemies.elementAt(j);

                        // Hits test the tower's row rather than the arrow's y, and only the first
                        // enemy within 10 pixels either side is damaged.
                        if (target.y == y && target.state != 3)
                        {
                            if (projectileX[i] > target.x - 10 && projectileX[i] < target.x + 10)
                            {
                                projectileActive[i] = 0;
                                target.takeDamage(damage);
                                // Sets the target's slowTimer to 120 on every hit.
                                target.slowTimer = 120;
                                break;
                            }
                        }
                    }

                    projectileX[i] += projectileSpeed;
                }
            }
        }
    }
}

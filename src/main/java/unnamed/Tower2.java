/*
 * Draws and updates one enemy on the battle map on each paint call; subclasses supply movement and
 * behaviour through the empty move and onUpdate hooks. takeDamage lowers health and posts floating
 * damage text. Once health reaches 0 it switches to state 3 and rolls a gold drop from the
 * per-type threshold table. paint is the per-frame entry: while the enemy is alive it plays the
 * appear animation, then the body, cast, slow and hit animations and the health bar. Frames
 * advance and the hooks run only while the level is in phase 0 with no pause, dialog or cutscene.
 * Once dead, the enemy plays a two-sequence death animation and then sets finished.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Enemy with health, death animation and a random drop roll on death; state 3 means
 * dead.
 */
public class Tower2 {
   /**
    * These references are read from GameController at construction, so the renderer and level must
    * exist before any enemy is built, and later replacements are not seen through these fields.
    */
   private UnitData gameData;
   private Level gameLevel;
   public boolean finished;
   public Sprite body;
   public Sprite deathAnim;
   public Sprite hitAnim;
   public Sprite appearAnim;
   public Sprite castAnim;
   public Sprite slowAnim;
   public int type;
   public int health;
   public int maxHealth;
   public int x;
   public int y;
   public int tileAhead;
   public int stepsX;
   public int stepsY;
   public int pace;
   public int stepDelay;
   /**
    * Height in pixels at which the corpse starts above its final spot; paint lowers it by 10 per
    * frame.
    */
   private int deathOffset = 40;
   public int waitTicks;
   public int waitLimit;
   private boolean damaged;
   public int attack = 200;
   /**
    * Height of the health bar above the sprite; the floating text and the gold drop position also
    * use it.
    */
   public int barOffset = 40;
   public int stoneTicks;
   public int slowTimer;
   public boolean appearing;
   public int state = 0;
   // cumulative percent thresholds per level, checked against a random roll on death
   private int[][] thresholds;

   public Tower2() {
      this.thresholds = new int[][]{{5, 15, 35}, {10, 30, 60}, {10, 30, 60}, {20, 50, 90}, {20, 50, 90}, {50, 80, 100}, {80, 100, 0}};
      this.gameData = GameController.instance.renderer.gameData;
      this.gameLevel = GameController.instance.level;
   }

   public void onUpdate() {
   }

   public void move() {
   }

   public final void takeDamage(int damage) {
      if (this.state != 3) {
         this.health -= damage;
         GameController.instance.renderer.addFloatingText(this.x, this.y - 68 - this.barOffset, damage, 1);
         if (this.health <= 0) {
            this.state = 3;
            this.health = 0;
            int rand = GameController.instance.renderer.randomNumber(100);

            // Example for type 0 with thresholds {5, 15, 35}: a roll of 10 fails the 5 check and
            // passes 15, so i is 1 and dropGold receives 2 and 25; a roll of 40 passes none, so
            // nothing drops. The table has seven rows, so type must be 0 to 6.
            for(int i = 0; i < this.thresholds[this.type].length; ++i) {
               if (rand < this.thresholds[this.type][i]) {
                  switch(i) {
                  case 0:
                     this.gameLevel.dropGold(this.x, this.y - this.barOffset, 1, 100);
                     return;
                  case 1:
                     this.gameLevel.dropGold(this.x, this.y - this.barOffset, 2, 25);
                     return;
                  case 2:
                     this.gameLevel.dropGold(this.x, this.y - this.barOffset, 3, 5);
                     return;
                  default:
                     return;
                  }
               }
            }

         } else {
            this.damaged = true;
         }
      }
   }

   public final void paint(Graphics g) {
      if (this.body != null && this.state != 3 && !this.finished) {
         if (this.appearing) {
            this.appearAnim.setX(this.x);
            this.appearAnim.setY(this.y - this.gameData.shakeOffset - 68);
            this.appearAnim.draw(g);
            this.appearAnim.nextFrame();
            // On the last appear frame the flag clears and the method returns, so the body is
            // first drawn on the next paint.
            if (this.appearAnim.getFrame() == this.appearAnim.getFrameCount() - 1) {
               this.appearing = false;
               return;
            }
         } else {
            // Every sprite is drawn 68 pixels above y and is lifted further by the shared
            // shakeOffset.
            g.drawImage(GameController.instance.level.shadowImage, this.x, this.y - this.gameData.shakeOffset - 68, 3);
            this.body.setX(this.x);
            this.body.setY(this.y - this.gameData.shakeOffset - 68);
            this.body.draw(g);
            if (this.state == 1) {
               this.castAnim.setX(this.x + 15);
               this.castAnim.setY(this.y - this.gameData.shakeOffset - 68);
               this.castAnim.draw(g);
            }

            if (this.slowTimer > 0) {
               this.slowAnim.setX(this.x);
               this.slowAnim.setY(this.y - this.gameData.shakeOffset - this.barOffset - 68 - 5);
               this.slowAnim.draw(g);
            }

            // Frames and hooks advance only here, so while the level is paused or in another phase
            // the enemy is still drawn but frozen.
            if (this.gameLevel.phase == 0 && !this.gameLevel.paused && !this.gameLevel.dialogOpen && !this.gameLevel.cutscene) {
               if (this.body != null) {
                  this.body.nextFrame();
                  if (this.state == 1) {
                     this.castAnim.nextFrame();
                  }

                  if (this.slowTimer > 0) {
                     this.slowAnim.nextFrame();
                  }
               }

               this.move();
               this.onUpdate();
            }

            g.drawImage(GameController.instance.level.healthIcon, this.x - 11, this.y - this.gameData.shakeOffset - this.barOffset - 68, 20);
            g.setColor(1238786);
            // The bar width scales health to 20 pixels, e.g. 50 of 200 gives 5; maxHealth must be
            // non-zero.
            g.fillRect(this.x - 10, this.y - this.gameData.shakeOffset - this.barOffset + 1 - 68, this.health * 20 / this.maxHealth, 2);
            if (this.damaged) {
               this.hitAnim.setX(this.x);
               this.hitAnim.setY(this.y - this.gameData.shakeOffset - 8 - 68);
               this.hitAnim.draw(g);
               this.hitAnim.nextFrame();
               if (this.hitAnim.getFrame() == this.hitAnim.getFrameCount() - 1) {
                  this.damaged = false;
                  this.hitAnim.restartFrames(0);
                  return;
               }
            }
         }
      } else if (this.state == 3 && !this.finished) {
         // Trace: over four paints in sequence 0 the offset becomes 30, 20, 10 and 0, and each
         // paint draws at the new offset; from the fifth paint, sequence 1 plays until its last
         // frame sets finished.
         if (this.deathOffset > 0) {
            this.deathAnim.setSequence(0);
            this.deathOffset -= 10;
         } else {
            this.deathAnim.setSequence(1);
         }

         this.deathAnim.setX(this.x);
         this.deathAnim.setY(this.y - this.deathOffset - this.gameData.shakeOffset - 68);
         this.deathAnim.draw(g);
         this.deathAnim.nextFrame();
         if (this.deathAnim.getSequence() == 1 && this.deathAnim.getFrame() == this.deathAnim.getFrameCount() - 1) {
            this.finished = true;
         }
      }

   }

   public final void setAnimState(int anim) {
      // Unlike isAnimDone, this method tolerates a null body.
      if (this.body != null && this.body.getSequence() != anim) {
         this.body.setSequence(anim);
      }

   }

   public final boolean isAnimDone() {
      // Requires body to be non-null.
      return this.body.getFrame() == this.body.getFrameCount() - 1;
   }
}

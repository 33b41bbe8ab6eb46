/*
 * Runs a quit confirmation screen on a fixed 320x240 canvas through the Screen interface's onKey,
 * update and draw calls. Key presses on page 0 either end the MIDlet at once or defer the return
 * to the menu: onKey marks exitPending and the next update switches to screen 3. The renderer's
 * shared pressStage is set to 1 on entry, to 2 while the back key is handled, and to 1 again on
 * leaving. The page field picks between an image page (0) and a text page (1) that can also make a
 * platform request before quitting.
 */
package unnamed;

import J2ME.Screen;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ExitScreen implements Screen {
   private int screenHeight;
   private int screenWidth;
   /**
    * Selects the layout: 0 is the image page and 1 is the text page; both onKey and draw branch on
    * it.
    */
   private int page;
   private boolean exitPending;
   private Image exitImage;

   public ExitScreen() {
      GameController.instance.renderer.pressStage = 1;
      this.screenWidth = 320;
      this.screenHeight = 240;

      try {
         this.exitImage = Image.createImage("/menu/tuichu.png");
      } catch (Exception e) {
      }

   }

   public final void onKey(int key) {
      switch(key) {
      case -7:
         if (this.page == 0) {
            GameController.instance.renderer.pressStage = 2;
            this.exitPending = true;
            return;
         }

         if (this.page == 1) {
            GameController.instance.music.stop();
            GameController.instance.canvas.setScreen(null);
            GameController.instance.midlet.notifyDestroyed();
            return;
         }
         break;
      case -6:
         if (this.page == 0) {
            GameController.instance.music.stop();
            GameController.instance.canvas.setScreen(null);
            GameController.instance.midlet.notifyDestroyed();
            return;
         }

         if (this.page == 1) {
            try {
               // If platformRequest throws, the catch also skips the stop and destroy steps, so
               // the MIDlet keeps running on this page.
               GameController.instance.midlet.platformRequest("http://portal.example/gamecms/go/jpgd");
               GameController.instance.music.stop();
               GameController.instance.canvas.setScreen(null);
               GameController.instance.midlet.notifyDestroyed();
            } catch (Exception e) {
            }

            return;
         }
      }

   }

   public final void update() {
      if (this.exitPending) {
         GameController.instance.renderer.pressStage = 1;
         GameController.instance.showScreen(3);
      }

   }

   public final void draw(Graphics g) {
      g.setColor(0);
      g.fillRect(0, 0, this.screenWidth, this.screenHeight);
      if (this.page == 0) {
         g.setColor(200, 119, 41);
         g.fillRect(0, 0, 320, 240);
         // Anchor 33 is BOTTOM|HCENTER, so the image's bottom edge sits at the screen's vertical
         // centre.
         g.drawImage(this.exitImage, 160, 120, 33);
         g.setColor(16777215);
         GameController.instance.renderer.drawSideBars(g, 0, 0);
         GameController.instance.renderer.drawSideBars(g, 1, 1);
      } else {
         g.drawString("\u66f4\u591a\u7cbe\u5f69\u6e38\u620f", this.screenWidth / 2, this.screenHeight / 4, 17);
         g.drawString("\u5c3d\u5728\u6e38\u620f\u9891\u9053", this.screenWidth / 2, this.screenHeight / 4 + 20, 17);
         g.drawString("wap.games.example", this.screenWidth / 2, this.screenHeight / 4 + 40, 17);
         // Anchors 36 and 40 are BOTTOM|LEFT and BOTTOM|RIGHT, which put the two labels in the
         // lower corners, 2 pixels in from the edges.
         g.drawString("\u786e\u8ba4", 2, this.screenHeight - 2, 36);
         g.drawString("\u9000\u51fa", this.screenWidth - 2, this.screenHeight - 2, 40);
      }

   }
}

/*
 * Shows the volume setting screen and changes MusicPlayer.volume while a direction key is in
 * effect. onKey only records intent, in volumeDirection or backRequested. update applies that
 * intent once per tick: it steps volume by 2 within 0 to 100, stops or restarts the music at the
 * edges, and routes back to screen 3 or screen 7. draw renders a bar whose width equals the volume
 * in pixels, and animates two arrows that bob by up to 3 pixels.
 */
package unnamed;

import J2ME.Screen;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SettingsScreen implements Screen {
   private Image menuImage;
   private Image soundBarImage;
   private Image volumeLabelImage;
   private Image arrowLeftImage;
   private Image arrowRightImage;
   /**
    * 0 holds the volume still, 1 lowers it and 2 raises it; the change repeats on every update
    * until key 1000 sets this back to 0.
    */
   private int volumeDirection;
   private int arrowPhase;
   private int arrowOffset;
   private boolean backRequested;

   public SettingsScreen() {
      GameController.instance.renderer.pressStage = 1;

      try {
         this.menuImage      = Image.createImage("/menu/shezhi.png");
         this.soundBarImage  = Image.createImage("/menu/shengyinkuang.png");
         this.volumeLabelImage = Image.createImage("/menu/yinliangdaxiao.png");
         this.arrowLeftImage  = Image.createImage("/menu/jiantou1.png");
         this.arrowRightImage = Image.createImage("/menu/jiantou2.png");
      } catch (Exception e) {
      }

   }

   public final void onKey(int key) {
      switch(key) {
      case -7:
         GameController.instance.renderer.pressStage = 2;
         this.backRequested = true;
      // Key -7 falls through into the default break after setting its flags.
      default:
         break;
      case -4:
      case 104:
         this.volumeDirection = 2;
         break;
      case -3:
      case 102:
         this.volumeDirection = 1;
         break;
      case 1000:
         this.volumeDirection = 0;
      }

   }

   public final void update() {
      if (this.backRequested) {
         // A fromBattle of zero routes back to screen 3, otherwise to screen 7.
         if (GameController.instance.fromBattle == 0) {
            GameController.instance.renderer.pressStage = 1;
            GameController.instance.showScreen(3);
         } else {
            GameController.instance.showScreen(7);
         }
      }

      if (this.volumeDirection == 1) {
         if (MusicPlayer.volume > 0) {
            // If volume starts even, steps of 2 land exactly on 0 and 100; from 0 it takes 50
            // updates to reach 100.
            MusicPlayer.volume -= 2;
            GameController.instance.music.applyVolume();
            if (MusicPlayer.volume == 0) {
               // Stopping also drops the cached VolumeControl, and play will not start again until
               // volume rises above 0.
               GameController.instance.music.stop();
            }
         }
      } else if (this.volumeDirection == 2 && MusicPlayer.volume < 100) {
         MusicPlayer.volume += 2;
         // music was silent until now, so restart the current track
         if (MusicPlayer.volume == 2) {
            GameController.instance.music.play(MusicPlayer.currentTrack);
         }

         GameController.instance.music.applyVolume();
      }

   }

   public final void draw(Graphics g) {
      g.setColor(200, 119, 41);
      g.fillRect(0, 0, 320, 240);
      g.drawImage(this.menuImage, 160, 0, 17);
      g.drawImage(this.volumeLabelImage, 160, 83, 17);
      g.drawImage(this.soundBarImage, 160, 108, 17);
      g.drawImage(this.arrowLeftImage, 100 + this.arrowOffset, 118, 17);
      g.drawImage(this.arrowRightImage, 220 - this.arrowOffset, 118, 17);
      g.setColor(16173095);
      // The bar starts at x=110 and is volume pixels wide, so a volume of 100 fills it to x=210,
      // between the arrows.
      g.fillRect(110, 120, MusicPlayer.volume, 6);
      GameController.instance.renderer.drawSideBars(g, 1, 1);
      // One cycle takes 8 draws: the offset rises to 1, 2 and 3, holds for one draw while the
      // phase flips, falls to 2, 1 and 0, then holds again.
      if (this.arrowPhase == 0) {
         if (this.arrowOffset < 3) {
            ++this.arrowOffset;
         } else {
            this.arrowPhase = 1;
         }
      } else if (this.arrowPhase == 1) {
         if (this.arrowOffset > 0) {
            --this.arrowOffset;
         } else {
            this.arrowPhase = 0;
         }
      }

   }
}

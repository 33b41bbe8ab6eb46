/*
 * Plays one MIDI track at a time from seven resource paths, with a single volume shared through
 * the static volume field. play releases any current player, then loads and starts the requested
 * track, but does nothing while volume is 0; this is why SettingsScreen restarts the track when
 * volume first rises to 2. The VolumeControl is cached in a static field on the first applyVolume
 * and dropped by stop, because it belongs to the player that was just closed. getInstance lazily
 * creates one shared instance.
 */
package unnamed;

import java.io.IOException;
import java.util.Random;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class MusicPlayer {
   public static byte volume = 0;
   private Player player;
   private static MusicPlayer instance;
   /**
    * Index of the last loaded track; it starts at 2 so a restart from the volume screen has a
    * track even before any play call.
    */
   public static int currentTrack;
   public int requestedTrack;
   private String[] trackPaths;
   private static VolumeControl volumeControl;

   public MusicPlayer() {
      this.player = null;
      this.trackPaths = new String[]{"/music/menu.mid", "/music/cg.mid", "/music/zd1.mid", "/music/zd2.mid", "/music/zd3.mid", "/music/zd4.mid", "/music/logo.mid"};
      new Random();
      currentTrack = 2;
   }

   private void loadTrack(int trackIndex) {
      try {
         this.player = Manager.createPlayer(this.getClass().getResourceAsStream(this.trackPaths[trackIndex]), "audio/midi");
         this.player.prefetch();
         // every track except the logo jingle loops
         if (trackIndex != 6) {
            // A loop count of -1 makes the player repeat indefinitely.
            this.player.setLoopCount(-1);
         }

         this.applyVolume();
         this.requestedTrack = 0;
         currentTrack = trackIndex;
      } catch (IOException e) {
      } catch (MediaException e) {
      }

   }

   public static MusicPlayer getInstance() {
      if (instance == null) {
         instance = new MusicPlayer();
      }

      return instance;
   }

   public final void play(int trackIndex) {
      if (volume > 0) {
         try {
            if (this.player == null) {
               this.loadTrack(trackIndex);
               this.requestedTrack = trackIndex;
            } else {
               this.stop();
               this.loadTrack(trackIndex);
               this.requestedTrack = trackIndex;
            }

            // Any failure while loading or starting is swallowed by the catch, so play returns
            // quietly.
            this.player.start();
         } catch (Exception e) {
         }
      }

   }

   public final void stop() {
      try {
         if (this.player != null) {
            this.player.stop();
            this.player.deallocate();
            this.player.close();
            this.player = null;
            volumeControl = null;
         }
      } catch (Exception e) {
      }

   }

   public final void applyVolume() {
      if (this.player != null) {
         if (volumeControl == null) {
            volumeControl = (VolumeControl)this.player.getControl("VolumeControl");
            volumeControl.setLevel(volume);
         } else {
            volumeControl.setLevel(volume);
         }
      }

   }
}

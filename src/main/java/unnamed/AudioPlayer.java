/*
 * Manages a bank of MIDI players, one per sound slot, and plays at most one of them at a time.
 * setSounds must run first: it builds the players and resets the current slot before playSound,
 * setVolume or closePlayers can be used. playSound, stopMIDI and the listener callback
 * playerUpdate all change the shared currentIndex while holding this object's monitor. The
 * callback rewinds players that have stopped and rebuilds any player that reports an error or has
 * closed itself at its end. Each load attempt also adds a trace line to the static log string.
 */
package unnamed;

import com.sorrent.game.GameMIDletZUMA;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class AudioPlayer implements PlayerListener {
    private final GameMIDletZUMA midlet;
    /**
     * When false, playSound returns before touching any player, so every sound is muted; the intro
     * painter also reads this flag before it pauses.
     */
    public boolean soundEnabled;
    private Player[] players;
    private int[] resourceIds;
    /**
     * Slot of the player last started, or -1 when nothing is known to be playing; a value of -1
     * lets playSound skip stopping a previous player.
     */
    private int currentIndex;
    private int[] priorities;
    /**
     * Cleared for good after the first MediaException from setMediaTime, after which stopped
     * players are no longer rewound.
     */
    private boolean mediaTimeResettable;
    /**
     * Counts ignored requests for the same or a lower-priority sound; reset to 0 only after a
     * start succeeds.
     */
    private int retryCount;
    public final String[] mimeTypes;
    public final String[] fileExtensions;
    public static String log = "";
    private boolean stopRequested;

    public AudioPlayer(GameMIDletZUMA gameMIDlet, SoundData soundData) {
        this.soundEnabled = true;
        this.mediaTimeResettable = true;
        this.mimeTypes = new String[]{"audio/x-wav", "audio/midi", "audio/mpeg"};
        this.fileExtensions = new String[]{".wav", ".mid", ".mp3"};
        this.stopRequested = false;
        midlet = gameMIDlet;
    }

    /**
     * Each entry of the first array is a resource number, and a negative entry leaves that slot
     * without a player; priorities is indexed the same way. Players are built in order, so the
     * call blocks while the canvas is paused.
     */
    public final void setSounds(int[] resourceIds, int[] priorities) {
        if (this.players != null) {
            this.closePlayers();
        }
        this.resourceIds = resourceIds;
        this.priorities = priorities;
        this.players = new Player[resourceIds.length];
        for (int i = 0; i < resourceIds.length; ++i) {
            this.players[i] = this.createPlayer(i);
        }
        this.currentIndex = -1;
    }

    /**
     * Applies one level to every slot that has a player exposing a VolumeControl; other slots are
     * skipped.
     */
    public final void setVolume(int level) {
        for (int i = 0; i < this.resourceIds.length; ++i) {
            if (this.players[i] == null) continue;
            VolumeControl volctrl = (VolumeControl)this.players[i].getControl("VolumeControl");
            if (volctrl == null) continue;
            volctrl.setLevel(level);
        }
    }

    /**
     * Returns a realized player with this object as listener, or null when the slot's resource
     * number is negative, the resource is missing or creation throws.
     */
    private Player createPlayer(int index) {
        int resourceId = this.resourceIds[index];
        if (resourceId < 0) {
            return null;
        }
        Player player = null;
        // wait until the canvas allows loading sounds
        while (GameCanvas.paused) {
            synchronized (this) {
                try {
                    this.wait(100L);
                } catch (Exception e) {}
            }
        }
        // Only the MIDI entry (index 1) of the type tables is used, so resource number 7 loads
        // "/7.mid" as "audio/midi".
        String path = "/" + resourceId + this.fileExtensions[1];
        InputStream stream = null;
        try {
            log += "[l : " + path;
            stream = this.getClass().getResourceAsStream(path);
            if (stream != null) {
                player = Manager.createPlayer(stream, this.mimeTypes[1]);
                log += "-ok ]\n";
                player.realize();
                player.addPlayerListener(this);
            }
            if (player != null) {
                return player;
            }
            log += "- null ]\n";
        } catch (Exception exception) {
            // release what was opened before the failure
            try {
                player.close();
            } catch (Exception e) {
            }
            try {
                stream.close();
            } catch (Exception e) {
            }
            player = null;
        }
        return player;
    }

    /**
     * Closes every player; a null slot throws inside the try and is passed over, so the loop
     * always reaches the end.
     */
    public final void closePlayers() {
        for (int i = 0; i < this.players.length; ++i) {
            try {
                this.players[i].close();
            } catch (Exception e) {
            }
        }
        this.currentIndex = -1;
    }

    /**
     * A repeat of the playing slot, or a lower-priority request, is dropped on its first two
     * tries. The third try in a row gets through: retryCount goes 1, 2, then reaching 3 stops the
     * early return.
     */
    public final void playSound(int idx, int loops) {
        if (this.players[idx] == null) {
            return;
        }
        // A pending requestStop makes the same slot restart at once instead of being ignored.
        if (this.currentIndex == idx && !this.stopRequested && ++this.retryCount < 3) {
            return;
        }
        this.stopRequested = false;
        if (!this.soundEnabled) {
            return;
        }
        synchronized (this) {
            try {
                if (this.currentIndex > -1) {
                    // A lower priority number loses to the sound now playing, until it has been
                    // retried enough.
                    if (this.priorities[idx] < this.priorities[this.currentIndex] && ++this.retryCount < 3) {
                        return;
                    }
                    this.players[this.currentIndex].stop();
                }
                this.players[idx].prefetch();
                this.players[idx].start();
                // The slot becomes current only after start returns and the 100 ms pause ends; any
                // exception before that leaves no slot current.
                Thread.sleep(100L);
                this.currentIndex = idx;
                this.retryCount = 0;
            } catch (Exception e) {
                this.currentIndex = -1;
            }
        }
    }

    /**
     * Events are matched by reference against the standard PlayerListener event strings. A stopped
     * or finished player is rewound to 0 so that its next start plays from the beginning. Only
     * end-of-media clears the current slot, because playSound and stopMIDI already handle
     * explicit stops.
     */
    public final void playerUpdate(Player player, String event, Object data) {
        synchronized (this) {
            if (event == "stopped" || event == "stoppedAtTime" || event == "endOfMedia") {
                try {
                    if (this.mediaTimeResettable) {
                        player.setMediaTime(0L);
                    }
                } catch (MediaException e) {
                    this.mediaTimeResettable = false;
                } catch (Exception ex) {
                }
                if (event == "endOfMedia") {
                    this.currentIndex = -1;
                }
            }
            // MicroEmulator closes a MIDI player at its end; such a player is rebuilt like a broken one.
            if (event == "error" || event == "endOfMedia" && player.getState() == Player.CLOSED) {
                // The current slot is checked first; if it does not own the failing player,
                // every slot is searched. The result stays -1 when no slot matches.
                int failed = this.currentIndex;
                if (failed == -1 || player != this.players[failed]) {
                    failed = -1;
                    for (int i = 0; i < this.players.length; ++i) {
                        if (player != this.players[i]) continue;
                        failed = i;
                        break;
                    }
                }
                this.currentIndex = -1;
                // close the broken player and replace it with a fresh one
                if (failed > -1) {
                    player.close();
                    this.players[failed] = this.createPlayer(failed);
                }
                // Wakes any thread waiting on this object, such as createPlayer's polling
                // wait.
                this.notifyAll();
            }
        }
    }

    /**
     * Only flags the request; the next playSound call reads and clears it.
     */
    public final void requestStop() {
        this.stopRequested = true;
    }

    /**
     * Stops the current player and clears the slot; if stop throws, the slot stays current.
     */
    public final void stopMIDI() {
        System.out.println("stopMIDI()");
        synchronized (this) {
            if (this.currentIndex > -1) {
                try {
                    this.players[this.currentIndex].stop();
                    this.currentIndex = -1;
                } catch (Exception e) {
                }
            }
        }
    }
}

/*
 * Exercises the audio bank through GameMIDletZUMA.playSound and reads its private fields through
 * Phone.audio. It checks the mute toggle, refused and retried starts, and the slot being freed
 * when a sound ends. It also checks pausing, closing with the MIDlet, and rebuilding a player
 * after an error. After each test the paused flag is cleared and the bank is rebuilt from fresh
 * SoundData, because the tests close or replace players.
 */
package unnamed;

import static org.junit.Assert.*;

import com.sorrent.game.GameMIDletZUMA;

import javax.microedition.media.Player;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MIDletAccess;

public class SoundTest {
    AudioPlayer audio;
    /**
     * Its sounds array decides which slots get a player: a negative entry gives none.
     */
    SoundData data = new SoundData();

    @Before
    public void start() throws Exception {
        Phone.start();
        audio = GameMIDletZUMA.audio;
        // Stopping first leaves currentIndex at -1, so each test starts from silence.
        audio.stopMIDI();
    }

    @After
    public void rebuild() {
        GameCanvas.paused = false;
        audio.setSounds(data.sounds, data.priorities);
    }

    int current() throws Exception {
        return (Integer) Phone.audio("currentIndex");
    }

    @Test
    public void theBankPlaysMutesPausesAndClosesWithTheMidlet() throws Exception {
        Player[] players = (Player[]) Phone.audio("players");
        for (int i = 0; i < players.length; ++i) {
            // A slot has a player exactly when its sound entry is not negative.
            assertEquals(data.sounds[i] >= 0, players[i] != null);
        }
        GameMIDletZUMA.playSound(21);
        assertEquals(Player.STARTED, players[21].getState());
        // The first command mutes, so sound 25 does not start. The second command unmutes, and
        // sound 25 plays.
        Phone.midlet().canvas.commandAction(null, null);
        assertEquals(-1, current());
        GameMIDletZUMA.playSound(25);
        assertEquals(-1, current());
        Phone.midlet().canvas.commandAction(null, null);
        GameMIDletZUMA.playSound(25);
        assertEquals(25, current());
        MIDletAccess midlet = MIDletBridge.getMIDletAccess(Phone.midlet());
        midlet.pauseApp();
        assertTrue(GameCanvas.paused);
        midlet.startApp();
        // Paused is only checked as cleared after a short wait.
        Thread.sleep(200);
        assertFalse(GameCanvas.paused);
        midlet.destroyApp(true);
        assertEquals(Player.CLOSED, players[25].getState());
    }

    @Test
    public void aLowerPriorityOrARepeatGetsThroughOnItsThirdTry() throws Exception {
        // While 25 plays, two requests for 4 are refused and the third gets through.
        GameMIDletZUMA.playSound(25);
        GameMIDletZUMA.playSound(4);
        GameMIDletZUMA.playSound(4);
        assertEquals(25, current());
        GameMIDletZUMA.playSound(4);
        assertEquals(4, current());
        GameMIDletZUMA.playSound(4);
        GameMIDletZUMA.playSound(4);
        // The same holds for repeats of 4 while 4 plays: retryCount reaches 2, and the third try
        // resets it.
        assertEquals(2, Phone.audio("retryCount"));
        GameMIDletZUMA.playSound(4);
        assertEquals(0, Phone.audio("retryCount"));
        GameMIDletZUMA.playSound(4);
        // After a stop request, a repeat no longer counts as a refused try.
        audio.requestStop();
        GameMIDletZUMA.playSound(4);
        assertEquals(0, Phone.audio("retryCount"));
    }

    @Test
    public void theEndOfASoundFreesItsSlotForItsNextStartAndAnErrorRebuildsItsPlayer() throws Exception {
        Player[] players = (Player[]) Phone.audio("players");
        for (int play = 0; play < 2; ++play) {
            GameMIDletZUMA.playSound(5);
            assertEquals(5, current());
            // Waits up to five seconds for sound 5 to end, which must reset currentIndex so that
            // the second pass can start it again.
            for (int i = 0; i < 50 && current() == 5; ++i) {
                Thread.sleep(100);
            }
            assertEquals(-1, current());
        }
        Player player = players[5];
        // An error event closes that player and puts a new one in its slot.
        audio.playerUpdate(player, "error", null);
        assertNotNull(players[5]);
        assertNotSame(player, players[5]);
        assertEquals(Player.CLOSED, player.getState());
    }
}

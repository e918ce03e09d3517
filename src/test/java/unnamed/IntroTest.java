/*
 * Checks that a new game opens on level 1 in phase 1 with intro letters and particles, and that it
 * reaches phase 0 once the timer and the effect list are empty. It also checks that fire skips the
 * intro, that the effect pool runs dry and frees a node when a letter expires, and that the sound
 * cues on the intro timer play once.
 */
package unnamed;

import static org.junit.Assert.*;

import com.sorrent.game.GameMIDletZUMA;

import org.junit.Before;
import org.junit.Test;

public class IntroTest {
    Game game;

    @Before
    public void start() throws Exception {
        game = Phone.start();
    }

    @Test
    public void newGameShowsTheIntroThenPlays() {
        assertEquals(3, game.level.lives);
        assertEquals(0, game.level.score);
        assertEquals(1, game.scene.phase);
        assertEquals("LEVEL 1", game.title);
        assertNotNull(game.scene.effectList.head);
        assertTrue(game.level.particleSystem.count > 0);
        assertTrue(Phone.runUntilPhase(0, 10));
        assertTrue(game.scene.timer == 0 && game.scene.effectList.head == null);
    }

    @Test
    public void fireSkipsTheIntro() {
        // Key 16 is the fire key that the Phone helpers also press; one update is needed to act on
        // it.
        game.keyPressed(16, 0);
        game.keyReleased(16);
        game.update(1);
        assertEquals(0, game.scene.phase);
    }

    @Test
    public void effectPoolRunsOutAndALetterExpires() {
        game.scene.clearEffects();
        for (int i = 0; i < game.effectNodes.length; ++i) {
            // The last argument is i + 2, so each letter lives one step longer than the one before
            // and only the first expires after two advances.
            game.scene.addChar('A', 0, 0, 0, 0, 0, i + 2);
        }
        assertNull(game.obtainEffect());
        game.scene.advanceEffects(1);
        game.scene.addChar('B', 0, 0, 0, 0, 0, 0);
        // After one advance nothing has expired, so the head still holds an 'A'. After the second
        // advance the next 'B' takes the freed node.
        assertEquals('A', game.effectChars[game.scene.effectList.head.data[5]]);
        game.scene.advanceEffects(1);
        game.scene.addChar('B', 0, 0, 0, 0, 0, 0);
        assertEquals('B', game.effectChars[game.scene.effectList.head.data[5]]);
    }

    @Test
    public void sweepCuesPlayOnceWhenTheTimerCrossesThem() throws Exception {
        GameMIDletZUMA.audio.stopMIDI();
        // Starting 5 ticks before the cue, one 5-tick update reaches it and plays sound 4. The
        // next update passes no cue, so nothing plays after the stop.
        game.scene.timer = game.scene.levelStartTimes[0] - 5;
        game.update(5);
        assertEquals(4, Phone.audio("currentIndex"));
        GameMIDletZUMA.audio.stopMIDI();
        game.update(5);
        assertEquals(-1, Phone.audio("currentIndex"));
        game.scene.timer = game.scene.levelEndTimes[0] - 1;
        game.update(1);
        assertEquals(20, Phone.audio("currentIndex"));
    }
}

/*
 * Plays on the first path after skipping the intro. It checks that a matching shot removes a run
 * while any other shot joins the chain, that the chain reaching the hole costs a life and replays
 * the level, that insert removes runs and tests again the ends that meet, and that losing the last
 * life starts a new game.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class PlayTest {
    Game game;
    Path path;

    @Before
    public void start() throws Exception {
        game = Phone.start();
        Phone.skipIntro();
        path = game.level.paths[0];
    }

    @Test
    public void shotsMatchOrJoinAndTheHoleStartsTheSpinAndTheReplay() {
        // Chain 1,1,2 hit with a 1 at its rear loses three balls for 30 points. The 0 shot next
        // only joins, giving two balls and no points.
        Phone.chain(path, 1, 1, 2);
        Phone.shoot(path, 1);
        assertEquals(1, path.count);
        assertEquals(30, game.level.score);
        Phone.shoot(path, 0);
        assertEquals(2, path.count);
        assertEquals(30, game.level.score);
        // Putting the rear at the path length sends the chain into the hole.
        path.tail = path.length;
        game.update(1);
        assertEquals(6, game.scene.phase);
        assertEquals(5, game.level.state);
        assertTrue(Phone.runUntilPhase(1, 10));
        assertEquals(2, game.level.lives);
        assertEquals(0, game.level.levelIndex);
        assertEquals(0, game.level.state);
    }

    @Test
    public void runsOfThreeVanishAndTheEndsThatMeetAreTestedAgain() {
        Phone.chain(path, 0, 1, 1, 2);
        // insert takes an index and a colour. A 0 at index 1 makes 0,0,1,1,2 with no run of three,
        // so nothing is removed.
        assertEquals(0, path.insert(1, 0));
        assertEquals(5, path.count);
        Phone.chain(path, 0, 0, 1, 1, 0);
        // A 1 at index 2 gives 0,0,1,1,1,0. The three 1s vanish, the 0s that meet make a second
        // run, and all six go for 60 points.
        assertEquals(6, path.insert(2, 1));
        assertTrue(path.cleared);
        assertEquals(60, game.level.score);
    }

    @Test
    public void theLastLifeEndsTheGameAndANewOneStarts() {
        game.level.lives = 1;
        game.level.score = 500;
        // With one life, two updates reach the hole and take the last life; phase 7 and state 4
        // follow before a fresh game.
        path.tail = path.length;
        game.update(1);
        game.update(1);
        assertEquals(0, game.level.lives);
        assertTrue(Phone.runUntilPhase(7, 10));
        assertEquals(4, game.level.state);
        assertTrue(Phone.runUntilPhase(1, 10));
        assertEquals(3, game.level.lives);
        assertEquals(0, game.level.score);
    }
}

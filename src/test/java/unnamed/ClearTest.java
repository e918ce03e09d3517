/*
 * Drives the shared game through cleared levels and checks the scoring phases, the lives and score
 * that carry over, the next level's title, which levels offer a bonus and where the bonus leads.
 * goToLevel sets up a level and clearByShooting finishes it with one matching shot; both rely on
 * Phone.start having restarted the game.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class ClearTest {
    Game game;

    @Before
    public void start() throws Exception {
        game = Phone.start();
    }

    /**
     * Takes a one-based level number. The index is set two below it and levelDone is raised, so
     * the restart is expected to move on by one; for example, 3 gives index 1 before the restart.
     */
    void goToLevel(int number) {
        game.level.levelIndex = number - 2;
        game.levelDone = true;
        game.level.restart(false, false);
        Phone.skipIntro();
    }

    /**
     * Marks every path but the first cleared, then gives the first path two colour-2 balls and
     * shoots a third at them, so the run of three empties it.
     */
    void clearByShooting() {
        for (int i = 1; i < game.level.pathCount; ++i) {
            game.level.paths[i].cleared = true;
        }
        Phone.chain(game.level.paths[0], 2, 2);
        Phone.shoot(game.level.paths[0], 2);
    }

    @Test
    public void aClearedLevelIsCountedLetteredAndTheNextOneKeepsLivesAndScore() {
        // Two lives rather than a new game's three, so the last checks show that lives are carried
        // over.
        game.level.lives = 2;
        Phone.skipIntro();
        clearByShooting();
        assertEquals(2, game.scene.phase);
        // This is more than the 30 that one run of three earns.
        assertTrue(game.level.score > 30);
        int score = game.level.score;
        assertTrue(Phone.runUntilPhase(3, 10));
        assertEquals(score, game.level.shownScore);
        assertTrue(game.level.particleSystem.count > 100);
        assertTrue(Phone.runUntilPhase(1, 10));
        assertEquals(1, game.level.levelIndex);
        assertEquals("LEVEL 2", game.title);
        assertEquals(2, game.level.lives);
        assertEquals(score, game.level.score);
    }

    @Test
    public void theBonusFollowsEveryThirdPlainLevelAndTheLast() {
        String bonus = "";
        for (int number = 1; number <= 13; ++number) {
            goToLevel(number);
            // On a one-path level the first and last paths are the same path.
            game.level.paths[0].cleared = true;
            game.level.paths[game.level.pathCount - 1].cleared = true;
            game.scene.startScoring();
            bonus += game.scene.bonusAvailable ? number + " " : "";
        }
        assertEquals("3 9 13 ", bonus);
        // The loop ends on level 13, so this shows its bonus depends on path 0 being cleared.
        game.level.paths[0].cleared = false;
        game.scene.startScoring();
        assertFalse(game.scene.bonusAvailable);
    }

    @Test
    public void theBonusLeadsToTheNextLevelOrAfterTheLastToANewGame() {
        goToLevel(3);
        clearByShooting();
        assertTrue(Phone.runUntilPhase(4, 10));
        assertTrue(Phone.runUntilPhase(1, 10));
        // Level 3 had the bonus, so phase 4 comes between the clear and the next level at index 3.
        assertEquals(3, game.level.levelIndex);
        goToLevel(13);
        clearByShooting();
        assertTrue(Phone.runUntilPhase(4, 10));
        assertTrue(Phone.runUntilPhase(1, 10));
        assertEquals(0, game.level.levelIndex);
        assertEquals(0, game.level.score);
    }

    @Test
    public void aChainThatRolledIntoTheHoleIsNotCleared() {
        Phone.skipIntro();
        // State 5 is the state PlayTest sees once a chain has reached the hole.
        game.level.state = 5;
        Path path = game.level.paths[0];
        // Moves the rear of the chain 1000 ball spacings past the end, so a single advance
        // finishes it.
        path.tail = path.length + 1000 * Path.SPACING;
        path.advance(1);
        assertTrue(path.isDone());
        assertFalse(game.level.isCompleted());
    }
}

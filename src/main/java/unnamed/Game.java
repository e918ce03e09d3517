/*
 * Owns the scene and the level, the pool of effect slots the scene's floating letters use, and the
 * key state. The canvas hands it every frame's update and paint and every key.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

public final class Game {
    private static final Random RANDOM = new Random();
    public char[] effectChars;
    public Node[] effectNodes;
    private int[][] effects;
    private boolean[] effectUsed;
    /**
     * The intro's lower line, under the level name.
     */
    public String title;
    /**
     * Set when a level's completion lettering ends; the level's restart then moves on.
     */
    public boolean levelDone;
    public GameScene scene;
    public Level level;
    /**
     * Key-state bits of the keys held: 1 UP, 2 DOWN, 4 LEFT, 8 RIGHT, 16 FIRE, 512 GAME_A.
     */
    public int keys;

    public Game(int width, int height) {
        this.effectChars = new char[40];
        this.effectNodes = new Node[40];
        this.effects = new int[40][6];
        this.effectUsed = new boolean[40];
        for (int i = 0; i < 40; ++i) {
            this.effectNodes[i] = new Node();
            this.effects[i][5] = i;
        }
        this.scene = new GameScene(this);
        this.level = new Level(this, width, height);
        this.scene.level = this.level;
    }

    public static int random(int n) {
        return RANDOM.nextInt(n);
    }

    /**
     * A free slot, whose [5] is its pool index, or null when every slot is in use.
     */
    public final int[] obtainEffect() {
        for (int i = 0; i < this.effects.length; ++i) {
            if (!this.effectUsed[i]) {
                this.effectUsed[i] = true;
                return this.effects[i];
            }
        }
        return null;
    }

    /**
     * Unlinks the slot's node from the scene's list and frees the slot.
     */
    public final void releaseEffect(int[] slot) {
        Node node = this.effectNodes[slot[5]];
        Node list = this.scene.effectList;
        if (list.head == node) {
            list.head = node.next;
        } else {
            for (Node n = list.head; n != null; n = n.next) {
                if (n.next == node) {
                    n.next = node.next;
                    break;
                }
            }
        }
        this.effectUsed[slot[5]] = false;
    }

    /**
     * The scene runs its phase, play runs in phase 0, particles move in every phase and the
     * shown score climbs toward the score. After the last bonus (state 3) a new game starts.
     */
    public final synchronized void update(int delta) {
        this.scene.update(delta);
        if (this.scene.phase == 0) {
            this.level.play(delta, this.keys);
        }
        this.level.particleSystem.update(delta);
        this.level.shownScore += Math.min(this.level.score - this.level.shownScore, 5 * delta);
        if (this.level.state == 3) {
            this.level.restart(true, false);
        }
    }

    public final synchronized void paint(Graphics graphics) {
        graphics.setFont(GameScene.font);
        this.scene.paintPhase(graphics);
    }

    /**
     * A pressed key goes to the scene (FIRE or GAME_A skip), and FIRE shoots in play.
     */
    public final synchronized void keyPressed(int bit, int keyCode) {
        this.keys |= bit;
        this.scene.handleInput(this.keys, keyCode, 0, 0);
        if (bit == 16 && this.scene.phase == 0) {
            this.level.fire();
        }
    }

    public final synchronized void keyReleased(int bit) {
        this.keys &= ~bit;
    }
}

/*
 * The level being played: its data from "/levels.txt", its paths with their chains, the shooter,
 * the particles, and the lives and score of the game. Positions are fixed point with 10 bits
 * unless said otherwise. state is 0 in play, 5 while dying, 1 or 4 once finished (lives left or
 * not), 2 in the bonus and 3 after the last bonus.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

public final class Level {
    private static String data;
    private final Game game;
    public int lives;
    public int score;
    public int shownScore;
    public int levelIndex;
    /**
     * Index into Text.stageNames, or -1 for a level that is not a named stage.
     */
    public int stageIndex;
    public String name;
    public int state;
    public int width;
    public int height;
    /**
     * Origin and size of the play area in pixels.
     */
    public int[][] viewport;
    /**
     * [2] and [3] are the shooter's place in pixels.
     */
    public int[] spawnPoint;
    public int[] flags;
    public int pathCount;
    public Path[] paths;
    public Ball ball;
    public ParticleSystem particleSystem;
    public int brightness;
    /**
     * Distance the chains roll each tick, fixed point; colours is how many ball colours are used.
     */
    public int speed;
    public int colours;
    private int cursor;

    public Level(Game game, int width, int height) {
        this.game = game;
        this.viewport = new int[][]{{0, 0}, {width, height}};
        this.width = width << 10;
        this.height = height << 10;
        this.spawnPoint = new int[4];
        this.flags = new int[32];
        this.paths = new Path[2];
        this.ball = new Ball();
        this.particleSystem = new ParticleSystem(this.viewport);
        this.brightness = 255;
    }

    /**
     * The next comma-separated field of the level data, from the cursor on.
     */
    private String field() {
        int end = data.indexOf(',', this.cursor);
        String value = data.substring(this.cursor, end).trim();
        this.cursor = end + 1;
        return value;
    }

    private int number() {
        return Integer.parseInt(this.field());
    }

    /**
     * Reads line levelIndex of the data: name, named stage (-1 for none), flag 28, the shooter's
     * place, colours, balls, speed, the number of paths and for each its point count and points.
     */
    private void load() {
        if (data == null) {
            try {
                InputStream in = this.getClass().getResourceAsStream("/levels.txt");
                StringBuffer buffer = new StringBuffer();
                int c;
                while ((c = in.read()) != -1) {
                    buffer.append((char) c);
                }
                in.close();
                data = buffer.toString();
            } catch (Exception e) {
                throw new RuntimeException("no level data");
            }
        }
        this.cursor = 0;
        for (int i = 0; i < this.levelIndex; ++i) {
            this.cursor = data.indexOf('\n', this.cursor) + 1;
        }
        this.name = this.field();
        this.stageIndex = this.number();
        this.flags[28] = this.number();
        this.spawnPoint[2] = this.number();
        this.spawnPoint[3] = this.number();
        this.colours = this.number();
        int balls = this.number();
        this.speed = this.number();
        this.pathCount = this.number();
        for (int i = 0; i < this.pathCount; ++i) {
            int[] xs = new int[this.number()];
            int[] ys = new int[xs.length];
            for (int j = 0; j < xs.length; ++j) {
                xs[j] = this.number();
                ys[j] = this.number();
            }
            this.paths[i] = new Path(this, xs, ys);
            this.paths[i].reset(balls, this.colours);
        }
    }

    /**
     * A new game (also when no life is left) starts level 1 with 3 lives and no score; a finished
     * level moves on to the next; a retry replays the level with an intro that is not announced.
     */
    public final void restart(boolean newGame, boolean retry) {
        if (newGame || this.lives <= 0) {
            this.lives = 3;
            this.score = 0;
            this.shownScore = 0;
            this.levelIndex = 0;
        } else if (this.game.levelDone) {
            ++this.levelIndex;
        }
        this.game.levelDone = false;
        this.state = 0;
        this.load();
        this.game.title = Text.levelPrefix + (this.levelIndex + 1);
        this.ball.flying = false;
        this.ball.color = this.colorOnBoard();
        this.game.scene.levelCompleted = false;
        this.game.scene.bonusAvailable = false;
        this.game.scene.startIntro(!retry);
    }

    /**
     * The chains start rolling in and the scene is put in play.
     */
    public final void beginPlay() {
        this.game.scene.resetTimers();
    }

    /**
     * One update of play: the shooter turns with LEFT and RIGHT (4 and 8 in the key state), the
     * chains roll, the shot joins the chain it meets or is lost off screen. A chain at its hole
     * costs a life and starts the death spin; every chain shot away starts the scoring.
     */
    public final void play(int delta, int keys) {
        if ((keys & 4) != 0) {
            this.ball.setAngle((this.ball.angle + 360 - 3 * delta) % 360);
        }
        if ((keys & 8) != 0) {
            this.ball.setAngle((this.ball.angle + 3 * delta) % 360);
        }
        for (int i = 0; i < this.pathCount; ++i) {
            this.paths[i].advance(delta);
            if (this.paths[i].reached >= this.paths[i].length) {
                --this.lives;
                this.game.scene.startSpinPhase();
                return;
            }
        }
        if (this.ball.flying) {
            int x = this.ball.shotX >> 10;
            int y = this.ball.shotY >> 10;
            if (x < 0 || y < 0 || x > this.viewport[1][0] || y > this.viewport[1][1]) {
                this.ball.flying = false;
            }
            for (int i = 0; i < this.pathCount && this.ball.flying; ++i) {
                int at = this.paths[i].hit(this.ball.shotX, this.ball.shotY);
                if (at >= 0) {
                    this.ball.flying = false;
                    this.paths[i].insert(at + 1, this.ball.shotColor);
                }
            }
            boolean held = false;
            for (int i = 0; i < this.pathCount; ++i) {
                for (int j = 0; j < this.paths[i].count; ++j) {
                    held |= this.paths[i].colors[j] == this.ball.color;
                }
            }
            if (!held) {
                this.ball.color = this.colorOnBoard();
            }
        }
        if (this.isCompleted()) {
            this.game.scene.startScoring();
        }
    }

    /**
     * FIRE shoots the held ball and loads a colour that is still on the board.
     */
    public final void fire() {
        this.ball.shoot(this.colorOnBoard());
    }

    /**
     * The colour of a random ball still in a chain, or a random colour when none is left.
     */
    public final int colorOnBoard() {
        int total = 0;
        for (int i = 0; i < this.pathCount; ++i) {
            total += this.paths[i].count;
        }
        if (total == 0) {
            return Game.random(this.colours);
        }
        int pick = Game.random(total);
        int i = 0;
        while (pick >= this.paths[i].count) {
            pick -= this.paths[i].count;
            ++i;
        }
        return this.paths[i].colors[pick];
    }

    public final boolean isCompleted() {
        for (int i = 0; i < this.pathCount; ++i) {
            if (!this.paths[i].cleared) {
                return false;
            }
        }
        return true;
    }

    public final boolean canContinue() {
        return this.lives > 0;
    }

    public final boolean isNamedStage() {
        return this.stageIndex >= 0;
    }

    /**
     * The ground, darkened by brightness, the tracks and their holes.
     */
    public final void paintBackground(Graphics graphics) {
        graphics.setColor(0x30 * this.brightness / 255, 0x50 * this.brightness / 255, 0x28 * this.brightness / 255);
        graphics.fillRect(this.viewport[0][0], this.viewport[0][1], this.viewport[1][0], this.viewport[1][1]);
        graphics.setColor(0xA08858);
        for (int i = 0; i < this.pathCount; ++i) {
            Path path = this.paths[i];
            for (int j = 1; j < path.xs.length; ++j) {
                graphics.drawLine(path.xs[j - 1] + this.viewport[0][0], path.ys[j - 1] + this.viewport[0][1], path.xs[j] + this.viewport[0][0], path.ys[j] + this.viewport[0][1]);
            }
        }
        this.paintOverlay(graphics);
    }

    /**
     * The chains while in play, then the score and the lives.
     */
    public final void paintLayer(Graphics graphics) {
        if (this.state == 0) {
            for (int i = 0; i < this.pathCount; ++i) {
                this.paths[i].paint(graphics);
            }
        }
        graphics.setColor(0xFFFFFF);
        graphics.drawString(String.valueOf(this.shownScore), this.viewport[0][0] + 2, this.viewport[0][1], Graphics.TOP | Graphics.LEFT);
        graphics.drawString("x" + this.lives, this.viewport[0][0] + this.viewport[1][0] - 2, this.viewport[0][1], Graphics.TOP | Graphics.RIGHT);
    }

    /**
     * The holes at the end of the tracks, painted over the chains rolling into them.
     */
    public final void paintOverlay(Graphics graphics) {
        graphics.setColor(0);
        for (int i = 0; i < this.pathCount; ++i) {
            Path path = this.paths[i];
            int last = path.xs.length - 1;
            graphics.fillArc(path.xs[last] + this.viewport[0][0] - 7, path.ys[last] + this.viewport[0][1] - 7, 14, 14, 0, 360);
        }
    }
}

/*
 * Drives the between-play sequences of a level: the intro, the death spin, score counting, the
 * level-complete lettering, a wait period and the bonus step. Each has a phase number that selects
 * both the update handler and the painter. update advances one shared timer, moves the ball
 * through a queue of timed straight moves, ages the floating letters, and then runs the phase
 * handler. Most handlers fire one-shot events when the timer crosses a scheduled time. Positions
 * are fixed point with 10 fractional bits, so 1024 means one pixel. The start methods must be
 * called after level is set, since they read its paths, ball and sizes.
 */
package unnamed;

import com.sorrent.game.GameMIDletZUMA;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class GameScene {
    public Game game;
    public static Font font;
    public Level level;
    /**
     * Up to 20 queued ball moves, each laid out as elapsed ticks (starting at minus the delay),
     * duration, start x and y, end x and y.
     */
    public int[][] moves;
    /**
     * Number of queued moves; moveIndex is the index of the move now running.
     */
    public int moveCount;
    public Node effectList;
    public int moveIndex;
    public int spinAngle;
    /**
     * End time of the score-counting phase, built up path by path in startScoring.
     */
    public int phaseEndTime;
    /**
     * Ticks since the current phase started, counted in update's delta units.
     */
    public int timer;
    public int labelStartTime;
    public int levelEndTime;
    public boolean levelCompleted;
    public boolean bonusAvailable;
    public int phase;
    /**
     * Per-path times for the start and end of the intro or scoring sweep, used as one-shot sound
     * cues.
     */
    public int[] levelStartTimes;
    public int[] levelEndTimes;
    /**
     * Counts paint calls after an announced intro; paintIntro pauses once it passes 4.
     */
    private int flashCounter;
    /**
     * Clip rectangle as origin and size, copied from the viewport and narrowed while the label is
     * revealed.
     */
    public int[][] clipRects;

    public GameScene(Game game) {
        this.moves = new int[20][6];
        this.effectList = new Node();
        this.levelStartTimes = new int[2];
        this.levelEndTimes = new int[2];
        this.flashCounter = 0;
        this.clipRects = new int[2][2];
        this.game = game;
        this.reset();
    }

    /**
     * Phase 0 has no update handler, and the painter's default case draws the plain level.
     */
    public final void reset() {
        this.phaseEndTime = 0;
        this.phase = 0;
        this.clearEffects();
        this.level = null;
    }

    /**
     * Each node's next link is read before its data is handed back to the game's pool, so the walk
     * continues correctly, and only then is the list emptied.
     */
    public final void clearEffects() {
        Node node = this.effectList.head;
        while (node != null) {
            int[] value = node.data;
            node = node.next;
            this.game.releaseEffect(value);
        }
        Node.clear(this.effectList);
    }

    /**
     * Clears the move queue and the floating letters, and puts the scene back in phase 0.
     */
    public final void resetTimers() {
        this.levelEndTime = 0;
        this.timer = 0;
        this.spinAngle = 0;
        this.phase = 0;
        this.moveCount = 0;
        this.clearEffects();
    }

    // Queues a move of the ball from the start to the end point (fixed point, 10 bits)
    public final void addMove(int startX, int startY, int endX, int endY, int duration, int delay) {
        // The move starts with a negative elapsed value, so it is held for delay ticks. The queue
        // has 20 slots, so callers must reset moveCount before queuing more moves.
        int[] array = this.moves[this.moveCount];
        array[0] = -delay;
        array[2] = startX;
        array[3] = startY;
        array[4] = endX;
        array[5] = endY;
        array[1] = duration;
        ++this.moveCount;
    }

    public final void addText(String text, int x, int y, int color, int delay, int mode, int lifetime) {
        // Centres the string on x. The total width includes 2 extra pixels between letters, and
        // shifting by 9 halves it in fixed point; for a width of 40 px and 5 letters, (40 + 8) <<
        // 9 places the left edge 24 px left of x.
        int left = x - (GameScene.font.stringWidth(text) + 2 * (text.length() - 1) << 9);
        int length = text.length();
        for (int i = 0; i < length; ++i) {
            char ch = text.charAt(i);
            int charWidth = GameScene.font.charWidth(ch) + 2;
            // Each letter is centred half its advance past the running left edge, and the edge
            // then moves on by the full advance.
            this.addChar(ch, left + (charWidth << 9), y, color, delay, mode, lifetime);
            left = left + (charWidth << 10);
        }
    }

    /**
     * Takes a pooled slot and returns silently when none is free. The slot layout is x, y, age,
     * colour, lifetime and pool index; x and y are stored as the top-left corner. A lifetime of 0
     * means the letter never expires on its own.
     */
    public final void addChar(char c, int x, int y, int color, int delay, int mode, int lifetime) {
        int[] slot = this.game.obtainEffect();
        if (slot == null) {
            return;
        }
        Node.insert(this.effectList, this.game.effectNodes[slot[5]], slot);
        int height = GameScene.font.getHeight();
        int charWidth = GameScene.font.charWidth(c);
        slot[2] = -delay;
        this.game.effectChars[slot[5]] = c;
        slot[0] = x - (charWidth << 9);
        slot[1] = y - (height << 9);
        slot[3] = color;
        slot[4] = lifetime;
    }

    /**
     * Phase 6 starts with levelEndTime at 0, which tells updateSpin to keep advancing the paths
     * until they finish. The current ball angle is kept so that the spin continues from it.
     */
    public final void startSpinPhase() {
        this.resetTimers();
        this.levelEndTime = 0;
        this.timer = 0;
        this.phase = 6;
        this.spinAngle = this.level.ball.angle;
        this.level.state = 5;
    }

    /**
     * Path sweeps are scheduled one after another, starting at tick 20 with a 50-tick gap between
     * paths. Each path returns the end time of its own sweep, and the phase ends 125 ticks after
     * the last one.
     */
    public final void startScoring() {
        this.resetTimers();
        this.phaseEndTime = 20;
        int i = 0;
        while (i < this.level.pathCount) {
            if (i != 0) {
                this.phaseEndTime += 50;
            }
            this.levelStartTimes[i] = this.phaseEndTime;
            this.phaseEndTime = this.level.paths[i].scheduleScore(this.phaseEndTime);
            this.levelEndTimes[i] = this.phaseEndTime;
            ++i;
        }
        this.phaseEndTime += 125;
        this.phase = 2;
        this.timer = 0;
        this.levelCompleted = this.level.isCompleted();
        boolean completed = this.levelCompleted;
        // The bonus is offered only for a completed level that is not a named stage, and only when
        // the level number is a multiple of 3 or is at least 13. Level index 5 (number 6)
        // qualifies; index 6 (number 7) does not.
        if (this.level.isNamedStage() || !completed || (this.level.levelIndex + 1) % 3 != 0 && this.level.levelIndex + 1 < 13) {
            completed = false;
        }
        this.bonusAvailable = completed;
    }

    public final void startWaitPhase() {
        this.phase = 5;
        this.timer = 0;
    }

    /**
     * When flag 28 is 0, each path's intro is scheduled from the running time, with 100 ticks
     * after each path; otherwise the intro has a fixed time of 100. Either way the intro lasts at
     * least 300 ticks.
     */
    public final void startIntro(boolean announce) {
        this.clearEffects();
        int time = 50;
        if (this.level.flags[28] == 0) {
            int i = 0;
            while (i < this.level.pathCount) {
                this.levelStartTimes[i] = time;
                time = this.level.paths[i].scheduleIntro(0, time);
                this.levelEndTimes[i] = time;
                time += 100;
                ++i;
            }
        } else {
            time = 100;
        }
        if (announce) {
            GameMIDletZUMA.playSound(21);
            this.flashCounter = 1;
        }
        this.levelEndTime = time;
        if (this.levelEndTime < 300) {
            this.levelEndTime = 300;
        }
        this.phase = 1;
        this.timer = 0;
        // The text fades 40 ticks before the intro ends, and the title fades 50 ticks earlier than
        // the level name.
        int textEnd = this.levelEndTime - 40;
        int height = GameScene.font.getHeight();
        int textWidth = GameScene.font.stringWidth(this.game.title) + 2 * (this.game.title.length() - 1) + 6;
        // level.width is in fixed point, so subtracting half the padded text width right-aligns
        // the centred text against the right edge. The level name is placed one line height above
        // the title.
        int textX = this.level.width - (textWidth << 9);
        int textY = this.level.height - (height << 9);
        this.addText(this.game.title, textX, textY, 0xFFFFFF, 60, 0, textEnd - 50);
        textWidth = GameScene.font.stringWidth(this.level.name) + 2 * (this.level.name.length() - 1) + 3;
        textX = this.level.width - (textWidth << 9);
        this.addText(this.level.name, textX, textY - (height << 10), 0xFFFFFF, 20, 0, textEnd);
    }

    public final void finishLevel() {
        this.timer = 0;
        this.phase = 7;
        if (this.level.lives > 0) {
            this.level.state = 1;
        } else {
            this.level.state = 4;
        }
    }

    /**
     * The ball flies to each letter of the level or stage name and drops it there. It then sweeps
     * under the completion label: to the label's left end, across it, and to the centre below it.
     * labelStartTime marks when the ball reaches the label, which is the moment paintText starts
     * showing it.
     */
    public final void startLevelCompleteAnimation() {
        this.level.particleSystem.clear();
        GameMIDletZUMA.playSound(25);
        this.timer = 0;
        this.phase = 3;
        this.moveCount = 0;
        this.moveIndex = 0;
        String text;
        if (this.level.isNamedStage()) {
            text = Text.stageNames[this.level.stageIndex];
        } else {
            text = Text.levelPrefix + (this.level.levelIndex + 1);
        }
        int height = GameScene.font.getHeight();
        int textWidth = GameScene.font.stringWidth(text);
        int x = (this.level.width >> 1) - (textWidth << 9);
        // lift raises the drop point above the letter baseline by one line height plus the ball's
        // own vertical offset.
        int lift = (height << 10) + this.level.ball.yOffset;
        int y = (this.level.height >> 2) + lift;
        int prevX = this.level.ball.x;
        int prevY = this.level.ball.y;
        int delay = 20;
        int elapsed = 0;
        int length = text.length();
        for (int i = 0; i < length; ++i) {
            char ch = text.charAt(i);
            int charWidth = GameScene.font.charWidth(ch) + 1;
            if (ch == ' ') {
                x += charWidth << 10;
            } else {
                // the ball travels to each letter and drops it there
                this.addMove(prevX, prevY, prevX + x >> 1, prevY + y + (height << 10) >> 1, 40, delay);
                // elapsed accumulates the queued move times, so each letter appears just as the
                // ball reaches it. The first letter waits the initial 20-tick delay; later letters
                // have none.
                elapsed += delay + 40;
                delay = 0;
                this.addMove(prevX + x >> 1, prevY + y + (height << 10) >> 1, x, y, 30, 0);
                elapsed += 30;
                this.addChar(ch, x + (charWidth >> 1 << 10), y + (height >> 1 << 10) - lift, 0xFFFF00, elapsed, 0, 0);
                int sparkles = 0;
                int maxSparkles = 25 / length;
                for (int row = 0; row < height; ++row) {
                    for (int col = 0; col < charWidth; ++col) {
                        if (sparkles < maxSparkles && Game.random(50) == 0) {
                            ++sparkles;
                            this.level.particleSystem.addSparkle(x + (col << 10), y - lift + (row << 10), 0, elapsed + Game.random(10));
                        }
                    }
                }
                prevX = x;
                prevY = y;
                x += charWidth << 10;
            }
        }
        String label = Text.completeText;
        int labelWidth = GameScene.font.stringWidth(label);
        this.addMove(prevX, prevY, (this.level.width >> 1) - (labelWidth >> 1 << 10), prevY + (height << 10), 20, 0);
        this.labelStartTime = elapsed + 20;
        this.addMove((this.level.width >> 1) - (labelWidth >> 1 << 10), prevY + (height << 10), (this.level.width >> 1) + (labelWidth >> 1 << 10), prevY + (height << 10), 100, 0);
        this.addMove((this.level.width >> 1) + (labelWidth >> 1 << 10), prevY + (height << 10), this.level.width >> 1, prevY + (height << 1 << 10), 30, 0);
        // One hundred particles are spread along the underline, with delays that grow from left to
        // right to trail the ball's 100-tick sweep.
        int lineX = (this.level.width >> 1) - (labelWidth << 9);
        int lineY = (this.level.height >> 2) + (height << 10);
        int step = (labelWidth << 10) / 100;
        for (int i = 0; i < 100; ++i) {
            this.level.particleSystem.addParticle(lineX + (i * labelWidth << 10) / 100, lineY, 0, (Game.random(5) << 20) / 10240 + 256, 0, Game.random(100) + 10, this.labelStartTime + (i * step >> 10) + Game.random(10));
        }
    }

    /**
     * Phase 4 paints a black screen and sets level state 2; updateBonus then runs every tick.
     */
    public final void startBonusPhase() {
        this.resetTimers();
        GameMIDletZUMA.playSound(26);
        this.timer = 0;
        this.phase = 4;
        this.moveCount = 0;
        this.moveIndex = 0;
        this.level.state = 2;
    }

    /**
     * Runs only the current move. While its elapsed value is negative the move is still waiting,
     * and the ball stays where it is. With an empty or finished queue, the ball is pinned to the
     * spawn point.
     */
    public final void updateMoves(int delta) {
        if (this.moveCount != 0 && this.moveIndex < this.moveCount) {
            int x;
            int y;
            int[] array = this.moves[this.moveIndex];
            array[0] += delta;
            if (array[0] < 0) {
                return;
            }
            // interpolate between start and end point
            int progress = (array[0] << 10) / array[1];
            // Progress runs from 0 to 1024. For elapsed 20 of 40 it is 512, which puts the ball
            // halfway between the two points.
            if (progress < 1024) {
                x = ((1024 - progress) * array[2] >> 10) + (progress * array[4] >> 10);
                y = ((1024 - progress) * array[3] >> 10) + (progress * array[5] >> 10);
            } else {
                x = array[4];
                y = array[5];
            }
            this.level.ball.setPosition(x, y);
            if (array[0] >= array[1]) {
                // Ticks beyond the end of this move are carried into the next move, so a chain of
                // moves does not drift over time.
                int overflow = array[0] - array[1];
                ++this.moveIndex;
                if (this.moveIndex < this.moveCount) {
                    int[] next = this.moves[this.moveIndex];
                    next[0] += overflow;
                }
            }
            this.level.brightness = 255;
            return;
        }
        this.level.ball.setPosition(this.level.spawnPoint[2] << 10, this.level.spawnPoint[3] << 10);
    }

    /**
     * Ages every letter by delta. A letter whose lifetime is above 0 is handed back once its age
     * reaches that lifetime.
     */
    public final void advanceEffects(int delta) {
        Node node = this.effectList.head;
        while (node != null) {
            int[] value = node.data;
            node = node.next;
            value[2] += delta;
            if (value[4] > 0 && value[2] >= value[4]) {
                this.game.releaseEffect(value);
            }
        }
    }

    /**
     * The one-shot test fires when the timer crosses a time during this tick; for example, a step
     * from 95 to 105 crosses 100. At most one cue plays per tick, and play begins once the timer
     * passes levelEndTime.
     */
    public final void updateIntro(int delta) {
        if (this.timer > this.levelEndTime) {
            this.level.beginPlay();
            return;
        }
        if (this.level.flags[28] == 0) {
            int i = 0;
            while (i < this.level.pathCount) {
                if (this.timer - delta < this.levelStartTimes[i] && this.timer >= this.levelStartTimes[i]) {
                    GameMIDletZUMA.playSound(4);
                    return;
                }
                if (this.timer - delta < this.levelEndTimes[i] && this.timer >= this.levelEndTimes[i]) {
                    GameMIDletZUMA.playSound(20);
                    return;
                }
                ++i;
            }
        }
    }

    /**
     * After 75 ticks, sparks burst from the ball, and their count grows with time up to 5 (for
     * example, timer 120 gives 2). The bursts stop in the last 220 ticks before a scheduled end.
     */
    public final void updateSpin(int delta) {
        if (this.timer > 75 && (this.levelEndTime == 0 || this.levelEndTime - this.timer > 220)) {
            int count = this.timer / 50;
            if (count > 5) {
                count = 5;
            }
            for (int i = 0; i < count; ++i) {
                int angle = Game.random(360);
                int speed = Game.random(10) + 1;
                int dx = speed * Trig.cos(angle);
                int dy = speed * Trig.sin(angle);
                this.level.particleSystem.addParticle(this.level.ball.x, this.level.ball.y, dx, dy, 1, Game.random(30) + 20, 0);
            }
        }
        if (this.levelEndTime != 0) {
            // Two hundred ticks before the end, a sound plays that depends on whether lives
            // remain.
            if (this.timer - delta < this.levelEndTime - 200 && this.timer >= this.levelEndTime - 200) {
                if (this.level.lives > 0) {
                    GameMIDletZUMA.playSound(23);
                    return;
                }
                GameMIDletZUMA.playSound(24);
                return;
            }
            // At the end, a player with lives left gets a restarted level. The ball is parked off
            // screen and then flies to the spawn point over 100 ticks; with no lives left, the
            // level finishes.
            if (this.timer - delta < this.levelEndTime && this.timer >= this.levelEndTime) {
                if (this.level.lives > 0) {
                    this.level.restart(false, true);
                    this.level.ball.setPosition(-100 << 10, -100 << 10);
                    this.moveCount = 0;
                    this.moveIndex = 0;
                    this.addMove(-100 << 10, -100 << 10, this.level.spawnPoint[2] << 10, this.level.spawnPoint[3] << 10, 100, 0);
                    return;
                }
                this.finishLevel();
                return;
            }
        } else {
            boolean done = true;
            int i = 0;
            while (i < this.level.pathCount) {
                this.level.paths[i].advance(delta);
                if (!this.level.paths[i].isDone()) {
                    done = false;
                }
                ++i;
            }
            String msg = null;
            // Once every path is done and at least 150 ticks have passed, the end is set 300 ticks
            // ahead. The lives message appears after 110 ticks and lasts 160.
            if (done && this.timer > 150) {
                this.levelEndTime = this.timer + 300;
                if (this.level.lives <= 0) {
                    msg = Text.gameOverText;
                } else if (this.level.lives == 1) {
                    msg = Text.oneLifeText;
                } else {
                    msg = this.level.lives + Text.livesLeftSuffix;
                }
                this.addText(msg, this.level.width >> 1, this.level.height >> 1, 0xFFFFFF, 110, 0, 160);
                // move the ball off screen
                this.level.ball.setPosition(-100 << 10, -100 << 10);
                GameMIDletZUMA.playSound(7);
            }
        }
    }

    /**
     * Sounds cue the start of each path's sweep, and the music stops at each sweep's end. Past
     * phaseEndTime, the displayed score jumps to the real score.
     */
    public final void updateScoring(int delta) {
        if (this.timer > this.phaseEndTime) {
            GameMIDletZUMA.playSound(22);
            this.level.shownScore = this.level.score;
            this.finishLevel();
            return;
        }
        int i = 0;
        while (i < this.level.pathCount) {
            if (this.timer - delta < this.levelStartTimes[i] && this.timer >= this.levelStartTimes[i]) {
                GameMIDletZUMA.playSound(5);
                return;
            }
            if (this.timer - delta < this.levelEndTimes[i] && this.timer >= this.levelEndTimes[i]) {
                GameMIDletZUMA.audio.stopMIDI();
                return;
            }
            ++i;
        }
    }

    /**
     * At tick 100 the letters are cleared, and unless a bonus is due the level restarts. At tick
     * 300 a due bonus begins.
     */
    public final void updateWait(int delta) {
        if (this.timer - delta < 100 && this.timer >= 100) {
            this.clearEffects();
            int ballX = this.level.ball.x;
            int ballY = this.level.ball.y;
            if (!this.bonusAvailable) {
                this.level.restart(false, false);
            }
            // keep the ball where it was
            this.level.ball.setPosition(ballX, ballY);
            this.moveCount = 0;
            this.moveIndex = 0;
        }
        if (this.bonusAvailable && this.timer - delta < 300 && this.timer >= 300) {
            this.startBonusPhase();
        }
    }

    /**
     * A burst of 100 particles, placed at random within the viewport size, fires 50 ticks after
     * the ball reaches the label. About 425 ticks after that moment, the level is marked done and
     * the wait phase begins.
     */
    public final void updateLevelComplete(int delta) {
        int burstTime = this.labelStartTime + 50;
        if (this.timer - delta < burstTime && this.timer >= burstTime) {
            for (int i = 0; i < 100; ++i) {
                this.level.particleSystem.addParticle(Game.random(this.level.viewport[1][0]) << 10, Game.random(this.level.viewport[1][1]) << 10, 0, ((Game.random(5) << 10) / 10) + 256, 1, 10 + Game.random(100), 10 + Game.random(80));
            }
        }
        int labelTime = this.labelStartTime + 125;
        int endTime = labelTime + 300;
        if (this.timer > endTime) {
            this.game.levelDone = true;
            this.startWaitPhase();
        }
    }

    /**
     * From level 13 onward this sets state 3 at once; below it, the level restarts with the ball
     * at the spawn point.
     */
    public final void updateBonus(int delta) {
        if (this.level.levelIndex + 1 >= 13) {
            this.level.state = 3;
            return;
        }
        this.level.restart(false, false);
        this.level.ball.setPosition(this.level.spawnPoint[2] << 10, this.level.spawnPoint[3] << 10);
    }

    /**
     * Phase 7 branches three ways: a completed level gets its lettering animation, a level that
     * can continue restarts, and anything else goes to the wait phase.
     */
    public final void updateEnd(int delta) {
        if (this.level.isCompleted()) {
            this.game.levelDone = false;
            this.startLevelCompleteAnimation();
            return;
        }
        if (this.level.canContinue()) {
            this.level.restart(false, false);
            return;
        }
        this.startWaitPhase();
    }

    /**
     * The timer is advanced before the handlers run, so inside them timer - delta is the previous
     * tick's time.
     */
    public final void update(int delta) {
        this.timer += delta;
        this.level.ball.update();
        this.updateMoves(delta);
        this.advanceEffects(delta);
        switch (this.phase) {
            case 1: {
                this.updateIntro(delta);
                break;
            }
            case 2: {
                this.updateScoring(delta);
                break;
            }
            case 5: {
                this.updateWait(delta);
                break;
            }
            case 3: {
                this.updateLevelComplete(delta);
                break;
            }
            case 4: {
                this.updateBonus(delta);
                break;
            }
            case 7: {
                this.updateEnd(delta);
                break;
            }
            case 6: {
                this.updateSpin(delta);
                break;
            }
        }
    }

    /**
     * Letters still waiting out their delay (negative age) are skipped. Positions are shifted from
     * fixed point to pixels and offset by the viewport origin.
     */
    public final void paintEffects(Graphics graphics) {
        Node node = this.effectList.head;
        while (node != null) {
            int[] value = node.data;
            node = node.next;
            if (value[2] < 0) {
                continue;
            }
            int x = (value[0] >> 10) + this.level.viewport[0][0];
            int y = (value[1] >> 10) + this.level.viewport[0][1];
            graphics.setColor(value[3]);
            graphics.drawString(String.valueOf(this.game.effectChars[value[5]]), x - 10, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    public final void paintBall(Graphics graphics) {
        this.level.ball.paint(graphics, this.level.viewport, false);
    }

    /**
     * In the wait phase, a due bonus below level 13 stops the level from being drawn from tick 100
     * on. The completion label is shown only for the first 100 ticks.
     */
    public final void paintWait(Graphics graphics) {
        if (!this.bonusAvailable || this.level.levelIndex + 1 >= 13 || this.timer < 100) {
            this.level.paintBackground(graphics);
            this.level.paintLayer(graphics);
        }
        if (this.levelCompleted && this.timer < 100) {
            this.paintText(graphics);
        }
        this.paintEffects(graphics);
        this.level.particleSystem.paint(graphics, 0);
        this.paintBall(graphics);
        this.level.particleSystem.paint(graphics, 1);
    }

    public final void paintText(Graphics graphics) {
        for (int i = 0; i < 2; ++i) {
            for (int j = 0; j < 2; ++j) {
                this.clipRects[i][j] = this.level.viewport[i][j];
            }
        }
        // In phase 3 the label is visible only from labelStartTime until 450 ticks after it. For its
        // first 100 ticks the clip width follows the ball's x in pixels, so the label is revealed
        // as the ball draws the underline.
        if (this.phase == 3) {
            if (this.timer < this.labelStartTime || this.timer > this.labelStartTime + 150 + 300) {
                return;
            }
            // reveal the label up to the ball while it draws the underline
            if (this.timer - this.labelStartTime < 100) {
                this.clipRects[1][0] = this.level.ball.x >> 10;
            }
        }
        String string = Text.completeText;
        int height = GameScene.font.getHeight();
        int charWidth = GameScene.font.stringWidth(string);
        // level.width >> 11 is half the width in pixels, which centres the label; the original
        // clip is restored after drawing.
        int x = (this.level.width >> 11) - (charWidth >> 1);
        int y = (this.level.height >> 12) + height + this.level.viewport[0][1];
        final int clipX = graphics.getClipX();
        final int clipY = graphics.getClipY();
        final int clipWidth = graphics.getClipWidth();
        final int clipHeight = graphics.getClipHeight();
        graphics.setClip(this.clipRects[0][0], this.clipRects[0][1], this.clipRects[1][0], this.clipRects[1][1]);
        graphics.setColor(0xFFFF00);
        graphics.drawString(string, x + this.level.viewport[0][0], y, Graphics.TOP | Graphics.LEFT);
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    public final void paintLevelComplete(Graphics graphics) {
        this.level.paintBackground(graphics);
        this.level.paintLayer(graphics);
        this.paintText(graphics);
        this.paintEffects(graphics);
        this.level.particleSystem.paint(graphics, 0);
        this.paintBall(graphics);
        this.level.particleSystem.paint(graphics, 1);
    }

    public final void paintSpin(Graphics graphics) {
        this.level.paintBackground(graphics);
        this.level.paintLayer(graphics);
        if (!GameCanvas.simpleMode) {
            int i = 0;
            while (i < this.level.pathCount) {
                this.level.paths[i].paint(graphics);
                ++i;
            }
        }
        this.level.paintOverlay(graphics);
        if (this.levelEndTime == 0 || this.levelEndTime - this.timer > 200) {
            // The angle grows with the square of the timer, so the spin speeds up (timer 10 adds
            // 100 degrees). The ball disappears in the last 200 ticks.
            this.level.ball.setAngle((this.spinAngle + this.timer * this.timer) % 360);
            this.level.ball.paint(graphics, this.level.viewport, false);
        }
        this.level.particleSystem.paint(graphics, 1);
        this.paintEffects(graphics);
    }

    public final void paintIntro(Graphics graphics) {
        // On the fifth paint after an announced intro, this thread waits 1.5 seconds on this
        // object, but only while sound is enabled.
        if (this.flashCounter > 0) {
            if (this.flashCounter > 4) {
                this.flashCounter = 0;
                if (GameMIDletZUMA.audio.soundEnabled) {
                    try {
                        synchronized (this) {
                            this.wait(1500L);
                        }
                    } catch (Exception e) {
                    }
                }
            } else {
                ++this.flashCounter;
            }
        }
        this.level.paintBackground(graphics);
        this.level.paintLayer(graphics);
        int i = 0;
        while (i < 2) {
            this.level.particleSystem.paint(graphics, i);
            ++i;
        }
        this.level.ball.paint(graphics, this.level.viewport, false);
        this.paintEffects(graphics);
    }

    public final void paintLevel(Graphics graphics) {
        this.level.paintBackground(graphics);
        this.level.paintLayer(graphics);
        this.paintEffects(graphics);
        this.level.particleSystem.paint(graphics, 0);
        this.paintBall(graphics);
        this.level.particleSystem.paint(graphics, 1);
    }

    public final void paintPhase(Graphics graphics) {
        switch (this.phase) {
            case 1: {
                this.paintIntro(graphics);
                break;
            }
            case 5: {
                this.paintWait(graphics);
                break;
            }
            case 3: {
                this.paintLevelComplete(graphics);
                break;
            }
            case 6: {
                this.paintSpin(graphics);
                break;
            }
            case 4: {
                graphics.setColor(0);
                graphics.fillRect(0, 0, GameCanvas.width, GameCanvas.height);
                break;
            }
            default: {
                this.paintLevel(graphics);
                break;
            }
        }
    }

    /**
     * Mask 528 selects the skip keys. In the intro, the timer jumps past the end so that play
     * starts on the next update. In the spin phase, with an end scheduled and lives left, the
     * timer is set one tick before the end; for example, with levelEndTime 500 the timer becomes
     * 499, so the next update crosses 500 and runs the restart.
     */
    public final void handleInput(int keyState, int keyCode, int x, int y) {
        if ((keyState & 528) != 0) {
            if (this.phase == 1) {
                this.timer = this.levelEndTime + 1;
                return;
            }
            if (this.phase == 6 && this.levelEndTime > 0) {
                if (this.level.lives > 0) {
                    this.timer = this.levelEndTime - 1;
                    return;
                }
            }
        }
    }
}

/*
 * A track from its start to its hole, and the chain of coloured balls rolling on it. Distances
 * along the track are fixed point with 10 bits. The chain has no gaps: ball i (0 is the rear one)
 * stands at tail + i * SPACING, so balls removed from it pull the front part back, and a ball not
 * yet on the track has a negative distance.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Path {
    public static final int SPACING = 10 << 10;
    private final Level level;
    /**
     * Track points in pixels, and the distance along the track at each of them.
     */
    public final int[] xs;
    public final int[] ys;
    private final int[] distances;
    public final int length;
    public final int[] colors;
    public int count;
    public int tail;
    /**
     * The furthest distance the chain's front has reached; cleared is set once the chain has been
     * shot away.
     */
    public int reached;
    public boolean cleared;
    private int pointX;
    private int pointY;

    public Path(Level level, int[] xs, int[] ys) {
        this.level = level;
        this.xs = xs;
        this.ys = ys;
        this.distances = new int[xs.length];
        for (int i = 1; i < xs.length; ++i) {
            int dx = xs[i] - xs[i - 1];
            int dy = ys[i] - ys[i - 1];
            this.distances[i] = this.distances[i - 1] + (int) (Math.sqrt(dx * dx + dy * dy) * 1024);
        }
        this.length = this.distances[xs.length - 1];
        this.colors = new int[256];
    }

    /**
     * A new chain of random colours waiting just before the start.
     */
    public final void reset(int balls, int colours) {
        for (int i = 0; i < balls; ++i) {
            this.colors[i] = Game.random(colours);
        }
        this.count = balls;
        this.tail = -balls * SPACING;
        this.reached = 0;
        this.cleared = false;
    }

    /**
     * Sets pointX and pointY (fixed point) to the place at a distance along the track.
     */
    private void locate(int distance) {
        int i = 1;
        while (i < this.distances.length - 1 && this.distances[i] < distance) {
            ++i;
        }
        int segment = this.distances[i] - this.distances[i - 1];
        int t = segment == 0 ? 0 : (int) (((long) (distance - this.distances[i - 1]) << 10) / segment);
        this.pointX = (this.xs[i - 1] << 10) + (this.xs[i] - this.xs[i - 1]) * t;
        this.pointY = (this.ys[i - 1] << 10) + (this.ys[i] - this.ys[i - 1]) * t;
    }

    /**
     * Rolls the chain on at the level's speed, or at 4 pixels a tick while the level dies; a ball
     * past the hole is gone.
     */
    public final void advance(int delta) {
        this.tail += (this.level.state == 5 ? 4 << 10 : this.level.speed) * delta;
        int front = this.tail + (this.count - 1) * SPACING;
        if (this.count > 0 && front > this.reached) {
            this.reached = front;
        }
        while (this.count > 0 && this.tail + (this.count - 1) * SPACING > this.length) {
            --this.count;
        }
    }

    public final boolean isDone() {
        return this.count == 0;
    }

    /**
     * Index of the chain ball on the track that a point (fixed point) touches, or -1.
     */
    public final int hit(int x, int y) {
        for (int i = 0; i < this.count; ++i) {
            int distance = this.tail + i * SPACING;
            if (distance < 0 || distance > this.length) {
                continue;
            }
            this.locate(distance);
            int dx = this.pointX - x >> 10;
            int dy = this.pointY - y >> 10;
            if (dx * dx + dy * dy < 100) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Puts a ball of a colour into the chain at an index, pushing the balls ahead of it on. A run
     * of three or more of its colour vanishes and scores 10 a ball; where the two ends that then
     * meet are of one colour, their run is tested the same way. Returns the balls removed.
     */
    public final int insert(int at, int color) {
        System.arraycopy(this.colors, at, this.colors, at + 1, this.count - at);
        this.colors[at] = color;
        ++this.count;
        int removed = 0;
        while (true) {
            int from = at;
            int to = at + 1;
            while (from > 0 && this.colors[from - 1] == this.colors[at]) {
                --from;
            }
            while (to < this.count && this.colors[to] == this.colors[at]) {
                ++to;
            }
            if (to - from < 3) {
                break;
            }
            System.arraycopy(this.colors, to, this.colors, from, this.count - to);
            this.count -= to - from;
            removed += to - from;
            at = from;
            if (from == 0 || from == this.count || this.colors[from - 1] != this.colors[from]) {
                break;
            }
        }
        this.level.score += removed * 10;
        if (this.count == 0) {
            this.cleared = true;
        }
        return removed;
    }

    /**
     * Twinkles along the track from a distance to the hole, 8 pixels every 4 ticks from a time;
     * returns the time the sweep ends.
     */
    public final int scheduleIntro(int from, int time) {
        for (int distance = from; distance < this.length; distance += 8 << 10) {
            this.locate(distance);
            this.level.particleSystem.addSparkle(this.pointX, this.pointY, 1, time);
            time += 4;
        }
        return time;
    }

    /**
     * The stretch between the furthest point the chain reached and the hole scores 10 a pixel.
     */
    public final int scheduleScore(int time) {
        this.level.score += (this.length - this.reached >> 10) * 10;
        return this.scheduleIntro(this.reached, time);
    }

    public final void paint(Graphics graphics) {
        for (int i = 0; i < this.count; ++i) {
            int distance = this.tail + i * SPACING;
            if (distance < 0 || distance > this.length) {
                continue;
            }
            this.locate(distance);
            Ball.paintBall(graphics, (this.pointX >> 10) + this.level.viewport[0][0], (this.pointY >> 10) + this.level.viewport[0][1], this.colors[i]);
        }
    }
}

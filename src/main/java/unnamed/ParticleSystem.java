/*
 * Sparks and twinkles of a level. Each particle is a record of x, y, velocity x and y (fixed point
 * with 10 bits, per tick), layer, ticks left to live, ticks left to wait and kind (0 a moving
 * spark, 1 a still twinkle). A full pool drops new particles.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ParticleSystem {
    public int[][] particles;
    public int count;
    /**
     * The level's viewport; particles are placed relative to its origin.
     */
    private final int[][] viewport;

    public ParticleSystem(int[][] viewport) {
        this.particles = new int[512][8];
        this.viewport = viewport;
    }

    public final void addParticle(int x, int y, int vx, int vy, int layer, int life, int delay) {
        this.add(x, y, vx, vy, layer, life, delay, 0);
    }

    public final void addSparkle(int x, int y, int layer, int delay) {
        this.add(x, y, 0, 0, layer, 40, delay, 1);
    }

    private void add(int x, int y, int vx, int vy, int layer, int life, int delay, int kind) {
        if (this.count == this.particles.length) {
            return;
        }
        int[] p = this.particles[this.count++];
        p[0] = x;
        p[1] = y;
        p[2] = vx;
        p[3] = vy;
        p[4] = layer;
        p[5] = life;
        p[6] = delay;
        p[7] = kind;
    }

    public final void clear() {
        this.count = 0;
    }

    /**
     * Waiting particles count down their delay first; the others move and age. A dead particle
     * takes the place of the last one.
     */
    public final void update(int delta) {
        for (int i = this.count - 1; i >= 0; --i) {
            int[] p = this.particles[i];
            if (p[6] > 0) {
                p[6] -= delta;
                continue;
            }
            p[0] += p[2] * delta;
            p[1] += p[3] * delta;
            p[5] -= delta;
            if (p[5] <= 0) {
                this.particles[i] = this.particles[--this.count];
                this.particles[this.count] = p;
            }
        }
    }

    /**
     * Sparks are small yellow dots; twinkles are white crosses whose arms grow and shrink with
     * their remaining life.
     */
    public final void paint(Graphics graphics, int layer) {
        for (int i = 0; i < this.count; ++i) {
            int[] p = this.particles[i];
            if (p[4] != layer || p[6] > 0) {
                continue;
            }
            int x = (p[0] >> 10) + this.viewport[0][0];
            int y = (p[1] >> 10) + this.viewport[0][1];
            if (p[7] == 0) {
                graphics.setColor(0xFFE060);
                graphics.fillRect(x, y, 2, 2);
            } else {
                int arm = (p[5] >> 3) % 3 + 1;
                graphics.setColor(0xFFFFFF);
                graphics.drawLine(x - arm, y, x + arm, y);
                graphics.drawLine(x, y - arm, x, y + arm);
            }
        }
    }
}

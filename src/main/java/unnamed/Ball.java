/*
 * The shooter: it stands at its place (fixed point, 10 bits), turns to an angle in degrees and
 * shoots a ball of its colour, which flies on each update until the level stops it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Ball {
    public static final int[] COLORS = {0xE02020, 0x20C020, 0x3070FF, 0xF0E020, 0xC040E0};
    public int x;
    public int y;
    public int angle;
    public int yOffset;
    /**
     * Colour index of the ball the shooter holds.
     */
    public int color;
    public boolean flying;
    public int shotX;
    public int shotY;
    public int shotColor;
    private int shotVX;
    private int shotVY;

    public Ball() {
        this.angle = 270;
    }

    public final void update() {
        if (this.flying) {
            this.shotX += this.shotVX;
            this.shotY += this.shotVY;
        }
    }

    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public final void setAngle(int degrees) {
        this.angle = degrees;
    }

    /**
     * Sends the held ball along the angle at 6 pixels an update and loads the next colour; a shot
     * still in flight keeps the shooter from shooting again.
     */
    public final void shoot(int nextColor) {
        if (this.flying) {
            return;
        }
        this.shotX = this.x;
        this.shotY = this.y;
        this.shotVX = Trig.cos(this.angle) * 96;
        this.shotVY = Trig.sin(this.angle) * 96;
        this.shotColor = this.color;
        this.color = nextColor;
        this.flying = true;
    }

    public final void paint(Graphics graphics, int[][] viewport, boolean flag) {
        int px = (this.x >> 10) + viewport[0][0];
        int py = (this.y + this.yOffset >> 10) + viewport[0][1];
        graphics.setColor(0x907050);
        graphics.fillArc(px - 9, py - 9, 18, 18, 0, 360);
        paintBall(graphics, px + (Trig.cos(this.angle) * 7 >> 6), py + (Trig.sin(this.angle) * 7 >> 6), this.color);
        if (this.flying) {
            paintBall(graphics, (this.shotX >> 10) + viewport[0][0], (this.shotY >> 10) + viewport[0][1], this.shotColor);
        }
    }

    /**
     * A ball of the given colour index centred on a point in pixels.
     */
    public static void paintBall(Graphics graphics, int x, int y, int color) {
        graphics.setColor(COLORS[color]);
        graphics.fillArc(x - 5, y - 5, 10, 10, 0, 360);
    }
}

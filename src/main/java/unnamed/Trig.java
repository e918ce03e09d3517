/*
 * Sine and cosine of whole degrees, fixed point with 6 fractional bits (64 is 1), so that a speed
 * of 1 to 10 times them gives a spark velocity of up to 10/16 pixel a tick.
 */
package unnamed;

public final class Trig {
    public static int sin(int degrees) {
        return (int) (Math.sin(Math.toRadians(degrees)) * 64);
    }

    public static int cos(int degrees) {
        return sin(degrees + 90);
    }
}

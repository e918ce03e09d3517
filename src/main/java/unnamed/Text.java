/*
 * The texts the scenes show.
 */
package unnamed;

public final class Text {
    public static final String gameOverText = "GAME OVER";
    public static final String oneLifeText = "1 LIFE LEFT";
    public static final String livesLeftSuffix = " LIVES LEFT";
    public static final String completeText = "COMPLETE!";
    public static final String levelPrefix = "LEVEL ";
    /**
     * Names of the named stages, indexed by Level.stageIndex.
     */
    public static final String[] stageNames = {"SUN TEMPLE", "MOON GATE"};
}

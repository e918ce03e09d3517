package unnamed;

import com.sorrent.game.GameMIDletZUMA;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;

/**
 * Starts the MIDlet once in MicroEmulator's headless phone and stops its loop, so that the tests
 * step the game themselves.
 */
final class Phone {
    static Game game;

    static synchronized Game start() throws Exception {
        if (game == null) {
            org.microemu.app.Headless.main(new String[]{"--appclassloader", "system", GameMIDletZUMA.class.getName()});
            while (midlet() == null || Display.getDisplay(midlet()).getCurrent() == null) {
                Thread.sleep(50);
            }
            midlet().canvas.running = false;
            Thread.sleep(100);
            game = midlet().canvas.game;
        }
        GameMIDletZUMA.audio.soundEnabled = true;
        game.level.restart(true, false);
        return game;
    }

    static void skipIntro() {
        game.keyPressed(16, 0);
        game.keyReleased(16);
        game.update(1);
    }

    /**
     * Updates ticks at a time until the scene is in a phase, painting each frame; false when it
     * never gets there.
     */
    static boolean runUntilPhase(int phase, int ticks) {
        Image image = Image.createImage(GameCanvas.width, GameCanvas.height);
        for (int i = 0; i < 500 && game.scene.phase != phase; ++i) {
            game.update(ticks);
            game.paint(image.getGraphics());
        }
        return game.scene.phase == phase;
    }

    static void chain(Path path, int... colors) {
        System.arraycopy(colors, 0, path.colors, 0, colors.length);
        path.count = colors.length;
    }

    /**
     * Aims at track point 3, puts the chain's rear ball there and shoots a colour at it.
     */
    static void shoot(Path path, int color) {
        int distance = 0;
        for (int j = 1; j <= 3; ++j) {
            int dx = path.xs[j] - path.xs[j - 1];
            int dy = path.ys[j] - path.ys[j - 1];
            distance += (int) (Math.sqrt(dx * dx + dy * dy) * 1024);
        }
        path.tail = distance;
        Level level = game.level;
        level.ball.setAngle((int) Math.round(Math.toDegrees(Math.atan2(path.ys[3] - level.spawnPoint[3], path.xs[3] - level.spawnPoint[2]))));
        level.ball.color = color;
        game.keyPressed(16, 0);
        game.keyReleased(16);
        for (int i = 0; i < 100 && level.ball.flying; ++i) {
            game.update(1);
        }
    }

    static GameMIDletZUMA midlet() {
        return (GameMIDletZUMA) MIDletBridge.getCurrentMIDlet();
    }

    static Object audio(String name) throws Exception {
        Field field = AudioPlayer.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(GameMIDletZUMA.audio);
    }
}

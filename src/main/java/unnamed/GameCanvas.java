/*
 * The screen: runs the game loop in its own thread, turns keys into the game's key-state bits and
 * holds the Sound command. One tick is 10 ms: each frame the game updates by the ticks since the
 * last one, then the canvas repaints.
 */
package unnamed;

import com.sorrent.game.GameMIDletZUMA;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas implements Runnable, CommandListener {
    /**
     * Set while the canvas is hidden or the MIDlet paused: the loop stands still and sound banks
     * wait before loading.
     */
    public static boolean paused;
    public static int width;
    public static int height;
    public static boolean simpleMode;
    /**
     * Key-state bit of each game action: UP 1, LEFT 2, RIGHT 5, DOWN 6, FIRE 8, GAME_A 9.
     */
    private static final int[] KEY_BITS = {0, 1, 4, 0, 0, 8, 2, 0, 16, 512, 0, 0, 0};
    public Game game;
    public boolean running;

    public GameCanvas() {
        width = this.getWidth();
        height = this.getHeight();
        this.addCommand(new Command("Sound", Command.SCREEN, 1));
        this.setCommandListener(this);
        this.running = true;
    }

    public final void run() {
        long last = System.currentTimeMillis();
        while (this.running) {
            long now = System.currentTimeMillis();
            int delta = (int) (now - last) / 10;
            if (delta > 0) {
                last += delta * 10;
                if (!paused) {
                    this.game.update(delta);
                    this.repaint();
                    this.serviceRepaints();
                }
            }
            try {
                Thread.sleep(20L);
            } catch (InterruptedException e) {
            }
        }
    }

    protected final void paint(Graphics graphics) {
        this.game.paint(graphics);
    }

    protected final void keyPressed(int keyCode) {
        this.game.keyPressed(KEY_BITS[this.getGameAction(keyCode)], keyCode);
    }

    protected final void keyReleased(int keyCode) {
        this.game.keyReleased(KEY_BITS[this.getGameAction(keyCode)]);
    }

    protected final void showNotify() {
        paused = false;
    }

    protected final void hideNotify() {
        paused = true;
        GameMIDletZUMA.audio.requestStop();
    }

    /**
     * Sound turns the bank on and off; off also stops what plays.
     */
    public final void commandAction(Command command, Displayable displayable) {
        AudioPlayer audio = GameMIDletZUMA.audio;
        audio.soundEnabled = !audio.soundEnabled;
        if (!audio.soundEnabled) {
            audio.stopMIDI();
        }
    }
}

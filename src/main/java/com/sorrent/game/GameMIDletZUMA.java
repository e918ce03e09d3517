/*
 * The MIDlet: builds the sound bank, the game and its canvas once, starts a new game and shows it;
 * the display keeps the canvas across a pause.
 */
package com.sorrent.game;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;

import unnamed.AudioPlayer;
import unnamed.Game;
import unnamed.GameCanvas;
import unnamed.GameScene;
import unnamed.SoundData;

public class GameMIDletZUMA extends MIDlet {
    public static AudioPlayer audio;
    public GameCanvas canvas;

    public static void playSound(int slot) {
        audio.playSound(slot, 1);
    }

    protected void startApp() {
        // startApp runs again when the MIDlet resumes, so clearing paused here lets the canvas
        // loop update again.
        GameCanvas.paused = false;
        // Setup happens only on the first start; a resume keeps the game already running.
        if (this.canvas == null) {
            SoundData soundData = new SoundData();
            audio = new AudioPlayer(this, soundData);
            audio.setSounds(soundData.sounds, soundData.priorities);
            audio.setVolume(100);
            GameScene.font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
            this.canvas = new GameCanvas();
            // The canvas must be built first, because its constructor sets GameCanvas.width and
            // height.
            this.canvas.game = new Game(GameCanvas.width, GameCanvas.height);
            // This starts a new game: level 1, three lives, no score, and an announced intro.
            this.canvas.game.level.restart(true, false);
            // The thread starts only after game is assigned, since run calls game.update.
            new Thread(this.canvas).start();
            Display.getDisplay(this).setCurrent(this.canvas);
        }
    }

    protected void pauseApp() {
        GameCanvas.paused = true;
        audio.requestStop();
    }

    protected void destroyApp(boolean unconditional) {
        // The loop thread ends after its current sleep.
        this.canvas.running = false;
        audio.closePlayers();
    }
}

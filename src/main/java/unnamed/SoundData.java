/*
 * The sound table: per slot the number of its resource ("/N.mid"; negative: no sound) and its
 * priority (a lower number loses to the sound playing).
 */
package unnamed;

public final class SoundData {
    public final int[] sounds = new int[27];
    public final int[] priorities = new int[27];

    public SoundData() {
        for (int i = 0; i < this.sounds.length; ++i) {
            this.sounds[i] = -1;
        }
        // intro sweep start and end, score sweep, lives message, announce, scoring end, death
        // with lives left, game over, level complete, bonus
        int[] slots = {4, 20, 5, 7, 21, 22, 23, 24, 25, 26};
        int[] priority = {1, 1, 1, 2, 3, 2, 3, 3, 3, 3};
        for (int i = 0; i < slots.length; ++i) {
            this.sounds[slots[i]] = slots[i];
            this.priorities[slots[i]] = priority[i];
        }
    }
}

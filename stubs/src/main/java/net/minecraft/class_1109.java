// Stand-in for Minecraft's PositionedSoundInstance (class_1109): a sound with a pitch.
package net.minecraft;

public class class_1109 implements class_1113 {
    private final class_2960 id;
    private final float pitch;

    public class_1109(class_2960 id, float pitch) {
        this.id = id;
        this.pitch = pitch;
    }

    /**
     * Keeps only the id and pitch, while the game's version also sets a category and volume.
     */
    public static class_1109 method_4758(class_3414 sound, float pitch) {
        return new class_1109(sound.id(), pitch);
    }

    @Override
    public String toString() {
        return this.id + " pitch " + this.pitch;
    }
}

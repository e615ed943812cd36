/*
 * Stand-in for the Cocos2d-x engine's helper, which no registry serves: it keeps the sound
 * volumes that the game sets, and plays nothing.
 */
package org.cocos2dx.lib;

public class Cocos2dxHelper {

    private static float sEffectsVolume = 1f;
    private static float sBackgroundMusicVolume = 1f;

    public static void setEffectsVolume(float volume) {
        sEffectsVolume = volume;
    }

    public static float getEffectsVolume() {
        return sEffectsVolume;
    }

    public static void setBackgroundMusicVolume(float volume) {
        sBackgroundMusicVolume = volume;
    }

    public static float getBackgroundMusicVolume() {
        return sBackgroundMusicVolume;
    }
}

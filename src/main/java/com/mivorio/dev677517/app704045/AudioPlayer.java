/*
 * Holds only the PlaybackState enum, and the class cannot be instantiated.
 */
package com.mivorio.dev677517.app704045;

/** The audio player's states, as its broadcasts name them. */
public final class AudioPlayer {
    private AudioPlayer() {
    }

    public enum PlaybackState {
        Paused
    }
}

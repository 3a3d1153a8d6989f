/*
 * Stand-in for GSYVideoPlayer (outside code not served here), written from the app's callers.
 */
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the players that currently hold a media player, so the screens can pause or release all
 * of them at once. Main thread only.
 */
public final class GSYVideoManager {

    private static final List<StandardGSYVideoPlayer> PLAYERS = new ArrayList<>();

    private GSYVideoManager() {
    }

    /** Pauses every active player, as onVideoPause does for one. */
    public static void onPause() {
        for (StandardGSYVideoPlayer player : new ArrayList<>(PLAYERS)) {
            player.onVideoPause();
        }
    }

    /** Releases every active player's media player. */
    public static void releaseAllVideos() {
        for (StandardGSYVideoPlayer player : new ArrayList<>(PLAYERS)) {
            player.release();
        }
        PLAYERS.clear();
    }

    /** Called by the player when it creates its media player. */
    public static void register(StandardGSYVideoPlayer player) {
        if (!PLAYERS.contains(player)) {
            PLAYERS.add(player);
        }
    }

    /** Called by the player when it releases its media player. */
    public static void unregister(StandardGSYVideoPlayer player) {
        PLAYERS.remove(player);
    }
}

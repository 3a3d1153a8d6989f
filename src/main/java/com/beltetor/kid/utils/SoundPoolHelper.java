/*
 * Short sound effects through one SoundPool, each loaded from a raw resource under a name and
 * played by that name. load() returns this so the sounds can be chained after the constructor.
 */
package com.beltetor.kid.utils;

import android.content.Context;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Map;

public class SoundPoolHelper {

    private SoundPool soundPool;
    private Map<String, Integer> soundIds = new HashMap<>();

    /**
     * @param maxStreams how many sounds may play at once
     * @param streamType an AudioManager stream, e.g. AudioManager.STREAM_MUSIC
     */
    public SoundPoolHelper(int maxStreams, int streamType) {
        soundPool = new SoundPool(maxStreams, streamType, 0);
    }

    public SoundPoolHelper load(Context context, String name, int resId) {
        soundIds.put(name, soundPool.load(context, resId, 1));
        return this;
    }

    /**
     * Loading is asynchronous, so a sound played right after load() may stay silent.
     */
    public void play(String name, boolean loop) {
        Integer soundId = soundIds.get(name);
        if (soundId != null) {
            soundPool.play(soundId, 1f, 1f, 1, loop ? -1 : 0, 1f);
        }
    }

    public void release() {
        soundPool.release();
        soundIds.clear();
    }
}

/*
 * Loads one sound resource into a SoundPool at construction and replays it on demand; call release
 * when it is no longer needed.
 */
package com.peldetec.goldpalace.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

public class Sound {

    private SoundPool soundPool;

    /**
     * 上下文
     */
    private Context mContext;

    /**
     * 加载后的音频id
     */
    private int playId;

    public Sound(Context context, int resId) {
        mContext = context;

        init();
        load(resId);
    }

    public void init() {

        // From Lollipop the pool is built with SoundPool.Builder; older versions use the
        // constructor with one stream on the music stream.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder builder = new SoundPool.Builder();
            soundPool = builder.build();
        } else {
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        }
    }

    private void load(int resId) {
        playId = soundPool.load(mContext, resId, 1);
    }

    public void play() {
        // Full left and right volume, priority 0, no loop, normal rate.
        soundPool.play(playId, 1, 1, 0, 0, 1);
    }


    public void release() {
        soundPool.release();
    }

}

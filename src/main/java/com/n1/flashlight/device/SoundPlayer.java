/*
 * Preloads the click and move sounds into a pool on the system stream and plays a pool id only
 * while the prompt-tone setting is on.
 */
package com.n1.flashlight.device;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.bigweb.flashlight.R;
import com.n1.flashlight.settings.SettingsManager;

/**
 * 声音播放器
 */
public class SoundPlayer {
    Context context;
    private SoundPool soundPool;
    //声音
    public int clickSoundId;
    public int moveSoundId;

    public SoundPlayer(Context context) {
        this.context = context;
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        clickSoundId = soundPool.load(context, R.raw.btn_click, 1);
        moveSoundId = soundPool.load(context, R.raw.btn_move, 1);
    }

    /**
     * Pass clickSoundId or moveSoundId; the sound plays once at full volume and normal rate.
     */
    public void playSound(int sound) {
        if (SettingsManager.getInstance(context).isPromptTone()) {
            soundPool.play(sound, 1, 1, 0, 0, 1);
        }
    }
}

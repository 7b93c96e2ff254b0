/*
 * Holds one MediaPlayer in a process-wide singleton. play releases the current player first, and
 * completion or any setup error releases the new one again.
 */
package com.peltebex.halorenrenyan.chat.utils;

import android.media.MediaPlayer;

/**
 * 语音消息播放，同一时间只放一条
 */
public class VoicePlayerManager {

    private static final VoicePlayerManager INSTANCE = new VoicePlayerManager();
    private MediaPlayer player;

    public static VoicePlayerManager getInstance() {
        return INSTANCE;
    }

    public void play(String path) {
        stop();
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stop();
                }
            });
            // prepare is synchronous, so play blocks until the file is ready.
            player.prepare();
            player.start();
        } catch (Exception e) {
            stop();
        }
    }

    /**
     * Does nothing when no player is held.
     */
    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}

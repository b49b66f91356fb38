/*
 * Wraps a MediaPlayer so callers can start asynchronous preparation, then poll whether it finished
 * or register a callback for it. prepare stores the player and URL and installs its own prepared
 * listener, which sets the prepared flag and forwards to the external listener. isPrepared,
 * setOnPreparedListener and that callback all synchronize on lock.
 */
package com.anythink.expressad.foundation.player;

import android.media.MediaPlayer;

public final class MediaPlayerWrapper {
    private MediaPlayer player;
    Object lock = new Object();
    /**
     * Set to true only in the prepared callback; this class never resets it.
     */
    private volatile boolean prepared = false;
    private volatile boolean attached;
    /**
     * 外部设置的准备完成监听器
     */
    private volatile MediaPlayer.OnPreparedListener preparedListener;
    private String url;

    /**
     * 绑定播放器并开始异步准备
     *
     * @param player MediaPlayer实例
     * @param url    播放地址
     */
    public final void prepare(MediaPlayer player, String url) {
        this.player = player;
        this.url = url;
        this.attached = true;
        // Replaces any prepared listener already on the player with this forwarding one.
        this.player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public final void onPrepared(MediaPlayer player) {
                synchronized (lock) {
                    prepared = true;
                    // A listener registered after preparation completes is never called for that
                    // preparation.
                    if (MediaPlayerWrapper.this.preparedListener != null) {
                        MediaPlayerWrapper.this.preparedListener.onPrepared(player);
                    }
                }
            }
        });
        // Any Throwable from prepareAsync is swallowed, so prepared stays false.
        try {
            this.player.prepareAsync();
        } catch (Throwable e) {
        }
    }

    private boolean isAttached() {
        synchronized (lock) {
            return this.attached;
        }
    }

    public final boolean isPrepared() {
        synchronized (lock) {
            return this.prepared;
        }
    }

    public final void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        synchronized (lock) {
            this.preparedListener = listener;
        }
    }

    private String getUrl() {
        return this.url;
    }

    public final MediaPlayer getPlayer() {
        return this.player;
    }

}

/*
 * Tests when MediaPlayerWrapper calls its prepared listener. setUp registers ad.mp4 with
 * Robolectric's ShadowMediaPlayer as 1000 ms long with a 100 ms preparation delay, then starts
 * preparing through the wrapper. Idling the main looper 100 ms completes preparation. A listener
 * set before that moment gets the player exactly once; one set after it is not called at all, even
 * after another second.
 */
package com.anythink.expressad.foundation.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayerWrapperTest {
    private final MediaPlayerWrapper wrapper = new MediaPlayerWrapper();
    private final List<MediaPlayer> prepared = new ArrayList<>();
    private MediaPlayer player;

    @Before
    public void setUp() throws Exception {
        // MediaInfo takes the duration and then the preparation delay, both in milliseconds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("ad.mp4"), new ShadowMediaPlayer.MediaInfo(1000, 100));
        player = new MediaPlayer();
        player.setDataSource("ad.mp4");
        wrapper.prepare(player, "ad.mp4");
    }

    @Test
    public void listenerSetBeforePreparationEndsIsCalled() {
        wrapper.setOnPreparedListener(prepared::add);
        assertFalse(wrapper.isPrepared());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(wrapper.isPrepared());
        assertEquals(List.of(player), prepared);
    }

    @Test
    public void listenerSetAfterPreparationDoesNotFire() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        wrapper.setOnPreparedListener(prepared::add);
        // The extra second shows the listener is not called late either.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(wrapper.isPrepared());
        assertTrue(prepared.isEmpty());
    }
}

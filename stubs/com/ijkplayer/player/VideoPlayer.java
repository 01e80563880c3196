// Stand-in for the ijkplayer wrapper's player (not served): drives an IjkVideoView, that is
// Android's VideoView and MediaPlayer.
package com.ijkplayer.player;

import android.media.MediaPlayer;
import android.net.Uri;

import com.ijkplayer.media.IjkVideoView;
import com.ijkplayer.player.listener.PlayerListener;

public class VideoPlayer {
    private final IjkVideoView videoView;
    private PlayerListener listener;
    private float volume = 1f;
    private boolean looping;
    private int renderMode;
    private String scaleType;

    public VideoPlayer(IjkVideoView videoView) {
        this.videoView = videoView;
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(looping);
                mp.setVolume(volume, volume);
                VideoPlayer.this.videoView.start();
                if (listener != null) {
                    listener.onPlay();
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (listener != null) {
                    listener.onCompletion();
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (listener != null) {
                    listener.onError();
                }
                return true;
            }
        });
    }

    /** Kept for the wrapper's callers; VideoView has one render path. */
    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    /** Kept for the wrapper's callers; VideoView keeps the video's aspect ratio. */
    public void setScaleType(String scaleType) {
        this.scaleType = scaleType;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setPlayerListener(PlayerListener listener) {
        this.listener = listener;
    }

    public void setDataSource(String path) {
        setDataSource(Uri.parse(path));
    }

    public void setDataSource(Uri uri) {
        videoView.setVideoURI(uri);
    }

    public void pause() {
        videoView.pause();
    }

    public void resume() {
        videoView.start();
    }

    public void release() {
        videoView.stopPlayback();
    }
}

// Stand-in for the ijkplayer wrapper's listener (not served): play start, completion and error.
package com.ijkplayer.player.listener;

public abstract class PlayerListener {
    public void onPlay() {
    }

    public void onCompletion() {
    }

    public void onError() {
    }
}

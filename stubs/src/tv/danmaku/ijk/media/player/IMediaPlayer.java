// Stand-in for ijkplayer 0.8.x IMediaPlayer (not served): only the members this project calls.
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }
}

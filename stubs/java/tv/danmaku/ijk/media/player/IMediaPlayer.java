/*
 * Stand-in for ijkplayer's IMediaPlayer (the video renderer, which no registry serves): only the
 * listener types the app implements. The stand-in VideoView hands one of these to them.
 */
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {
    int MEDIA_ERROR_UNKNOWN = 1;

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }
}

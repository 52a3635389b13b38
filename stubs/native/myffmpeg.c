/* Stand-in for libmyffmpeg, the ffmpeg build the transcoders link against. The app only loads it;
   the transcoder stand-ins need nothing from it, so it is empty. */

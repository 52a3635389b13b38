/* Stand-in for libgifflen, the GIF encoder library GifSaveAndShare loads. No native method of it is
   declared in the app, so it is empty. */

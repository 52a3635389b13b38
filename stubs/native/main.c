/* Stand-in for libmain, the SDL player's native side that the SDLActivity stand-in loads: it holds
   SaveAndShareActivityA's natives. Nothing is played: each call answers success (1) at once. */
#include <jni.h>

JNIEXPORT jint JNICALL Java_com_jaldalin_magicvideo_ui_SaveAndShareActivityA_activityCallNativeInit(JNIEnv *env, jclass type) {
	return 1;
}

JNIEXPORT jint JNICALL Java_com_jaldalin_magicvideo_ui_SaveAndShareActivityA_activityCallNativeExit(JNIEnv *env, jclass type) {
	return 1;
}

JNIEXPORT jint JNICALL Java_com_jaldalin_magicvideo_ui_SaveAndShareActivityA_play(JNIEnv *env, jclass type, jstring videoPath) {
	return 1;
}

JNIEXPORT void JNICALL Java_com_jaldalin_magicvideo_ui_SaveAndShareActivityA_setHeadImgPaths(
		JNIEnv *env, jclass type, jint headSize, jstring headImgPath, jstring imageIds) {
}

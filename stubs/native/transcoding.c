/* Stand-in for libtranscoding, the native transcoder of TranscodingService: see
   transcoder_stand_in.h. */
#include "transcoder_stand_in.h"

static volatile int neverQuit;

JNIEXPORT jint JNICALL Java_com_jaldalin_magicvideo_service_TranscodingService_callNativeTranscoding(
		JNIEnv *env, jclass type, jstring videoPath, jstring transVideoPath, jstring videoJpgPath) {
	return render(env, videoPath, transVideoPath, videoJpgPath, &neverQuit);
}

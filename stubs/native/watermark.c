/* Stand-in for libwatermark, the native transcoder of WatermarkService (see transcoder_stand_in.h).
   Like the real one, it reports one progress step per frame filter in NativeCallJava.filterMap
   through WatermarkService.transcodingProgress, and stops with 2 after callNativeQuit. */
#include "transcoder_stand_in.h"

static volatile int quitRequested;

/* The number of frame filters the Java side built, or 1 when it cannot be read. */
static jint frameFilterCount(JNIEnv *env) {
	jint count = 1;
	jclass nativeCallJava = (*env)->FindClass(env, "com/jaldalin/magicvideo/util/NativeCallJava");
	jfieldID field = nativeCallJava == NULL ? NULL
			: (*env)->GetStaticFieldID(env, nativeCallJava, "filterMap", "Landroid/util/SparseArray;");
	jobject filterMap = field == NULL ? NULL : (*env)->GetStaticObjectField(env, nativeCallJava, field);
	if (filterMap != NULL) {
		jclass sparseArray = (*env)->GetObjectClass(env, filterMap);
		count = (*env)->CallIntMethod(env, filterMap, (*env)->GetMethodID(env, sparseArray, "size", "()I"));
	}
	(*env)->ExceptionClear(env);
	return count;
}

JNIEXPORT void JNICALL Java_com_jaldalin_magicvideo_service_WatermarkService_callNativeTest(JNIEnv *env, jclass type) {
}

JNIEXPORT void JNICALL Java_com_jaldalin_magicvideo_service_WatermarkService_callNativeQuit(JNIEnv *env, jclass type) {
	quitRequested = 1;
}

JNIEXPORT jint JNICALL Java_com_jaldalin_magicvideo_service_WatermarkService_callNativeTranscoding(
		JNIEnv *env, jclass type, jstring videoPath, jstring outPath, jstring snapshot) {
	jmethodID progress = (*env)->GetStaticMethodID(env, type, "transcodingProgress", "(I)V");
	jint result, count, step;
	quitRequested = 0;
	result = render(env, videoPath, outPath, snapshot, &quitRequested);
	if (result == 1 && quitRequested) {
		result = 2;
	}
	count = frameFilterCount(env);
	for (step = 1; result == 1 && step <= count; step++) {
		(*env)->CallStaticVoidMethod(env, type, progress, step * 100 / count);
	}
	return result;
}

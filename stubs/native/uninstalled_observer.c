/* Stand-in for libuninstalled_observer, which watches for the app's removal from a forked process:
   no observer is started here, so init answers 0. */
#include <jni.h>

JNIEXPORT jint JNICALL Java_com_jaldalin_magicvideo_service_UninstalledObserverService_init(JNIEnv *env, jobject service, jstring userSerial) {
	return 0;
}

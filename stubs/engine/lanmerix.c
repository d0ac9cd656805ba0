/*
 * Stand-in for the game engine, liblanmerix.so, which can't be had here. It implements every
 * native method that the Java side declares; each one logs its name and arguments through
 * android.util.Log under the tag "lanmerix", so a run can read what the engine received. It draws
 * nothing and calls nothing back.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static void engine_log(JNIEnv *env, const char *fmt, ...) {
    char text[1024];
    va_list args;
    va_start(args, fmt);
    vsnprintf(text, sizeof text, fmt, args);
    va_end(args);
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    jstring tag = (*env)->NewStringUTF(env, "lanmerix");
    jstring msg = (*env)->NewStringUTF(env, text);
    (*env)->CallStaticIntMethod(env, log, info, tag, msg);
    (*env)->DeleteLocalRef(env, msg);
    (*env)->DeleteLocalRef(env, tag);
    (*env)->DeleteLocalRef(env, log);
}

/* Logs a call whose arguments are strings, written between quotes. */
static void log_strings(JNIEnv *env, const char *name, jstring a, jstring b) {
    const char *sa = a ? (*env)->GetStringUTFChars(env, a, NULL) : NULL;
    const char *sb = b ? (*env)->GetStringUTFChars(env, b, NULL) : NULL;
    if (b)
        engine_log(env, "%s(\"%s\", \"%s\")", name, sa ? sa : "null", sb);
    else
        engine_log(env, "%s(\"%s\")", name, sa ? sa : "null");
    if (sa) (*env)->ReleaseStringUTFChars(env, a, sa);
    if (sb) (*env)->ReleaseStringUTFChars(env, b, sb);
}

#define NO_ARGS(cls, name) \
    JNIEXPORT void JNICALL Java_com_lanmerix_##cls##_##name(JNIEnv *env, jclass c) { \
        engine_log(env, #name "()"); \
    }

NO_ARGS(gog2_gog2Activity, nativeDone)
NO_ARGS(gog2_gog2Activity, nativePause)
NO_ARGS(gog2_gog2Activity, nativeResume)
NO_ARGS(gog2_gog2Activity, DeviceBackKey)
NO_ARGS(lib_ecNative, pauseBackgroundMusic)
NO_ARGS(lib_ecNative, resumeBackgroundMusic)
NO_ARGS(gog2_ecRender, nativeRender)

JNIEXPORT void JNICALL Java_com_lanmerix_gog2_ecRender_nativeInit(JNIEnv *env, jclass c, jint w, jint h) {
    engine_log(env, "nativeInit(%d, %d)", w, h);
}

JNIEXPORT void JNICALL Java_com_lanmerix_gog2_gog2Activity_MouseScrollWheel(JNIEnv *env, jclass c, jfloat delta) {
    engine_log(env, "MouseScrollWheel(%.2f)", delta);
}

JNIEXPORT void JNICALL Java_com_lanmerix_gog2_gog2Activity_EditBoxChanged(JNIEnv *env, jclass c, jstring value) {
    log_strings(env, "EditBoxChanged", value, NULL);
}

JNIEXPORT void JNICALL Java_com_lanmerix_gog2_gog2Activity_PurchaseSuccess(JNIEnv *env, jclass c, jint payment, jstring order) {
    const char *s = order ? (*env)->GetStringUTFChars(env, order, NULL) : NULL;
    engine_log(env, "PurchaseSuccess(%d, \"%s\")", payment, s ? s : "null");
    if (s) (*env)->ReleaseStringUTFChars(env, order, s);
}

JNIEXPORT void JNICALL Java_com_lanmerix_gog2_gog2Activity_nativeGameLoginSuccess(JNIEnv *env, jclass c, jstring user, jstring role) {
    log_strings(env, "nativeGameLoginSuccess", user, role);
}

JNIEXPORT void JNICALL Java_com_lanmerix_gog2_gog2Activity_nativeSetPaths(JNIEnv *env, jclass c, jobject context,
        jobject assets, jstring dir, jstring language) {
    const char *sd = dir ? (*env)->GetStringUTFChars(env, dir, NULL) : NULL;
    const char *sl = language ? (*env)->GetStringUTFChars(env, language, NULL) : NULL;
    engine_log(env, "nativeSetPaths(%s, %s, \"%s\", \"%s\")", context ? "context" : "null",
               assets ? "assets" : "null", sd ? sd : "null", sl ? sl : "null");
    if (sd) (*env)->ReleaseStringUTFChars(env, dir, sd);
    if (sl) (*env)->ReleaseStringUTFChars(env, language, sl);
}

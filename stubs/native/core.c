/* Stand-in for the engine's native core (libty): HostBridge.sendCoreMessage logs each message it
 * gets, type and text, through android.util.Log under the tag "core", and answers null. */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

JNIEXPORT jstring JNICALL
Java_org_ty_cpp_HostBridge_sendCoreMessage(JNIEnv *env, jobject self, jint type, jstring msg)
{
    const char *text = msg ? (*env)->GetStringUTFChars(env, msg, NULL) : NULL;
    size_t len = (text ? strlen(text) : 0) + 16;
    char *line = malloc(len);
    if (text)
        snprintf(line, len, "%d %s", (int)type, text);
    else
        snprintf(line, len, "%d", (int)type);
    if (text)
        (*env)->ReleaseStringUTFChars(env, msg, text);

    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    jstring tag = (*env)->NewStringUTF(env, "core");
    jstring jline = (*env)->NewStringUTF(env, line);
    free(line);
    (*env)->CallStaticIntMethod(env, log, info, tag, jline);
    return NULL;
}

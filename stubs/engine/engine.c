/*
 * Stand-in for the game's native engine (libCoPoker.so, with libTqGpt.so beside it).
 * The real engine renders the game; this one implements exactly the RelayNative natives that the
 * Java code calls, prints one line per call with its arguments (to stdout, and appended to the
 * file named by the ENGINE_LOG environment variable when it is set), keeps the edit-box text and
 * answers InitC3Engine with 1 and nativeGetClientVersion with a version string.
 * Built by the pom with gcc; libTqGpt.so is this file built with -DTQGPT and holds no natives.
 */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static void logf_(const char *fmt, ...) {
    char line[4096];
    va_list ap;
    va_start(ap, fmt);
    vsnprintf(line, sizeof line, fmt, ap);
    va_end(ap);
    pthread_mutex_lock(&lock);
    printf("engine: %s\n", line);
    fflush(stdout);
    const char *path = getenv("ENGINE_LOG");
    FILE *f = path ? fopen(path, "a") : NULL;
    if (f) {
        fprintf(f, "%s\n", line);
        fclose(f);
    }
    pthread_mutex_unlock(&lock);
}

#ifdef TQGPT

JNIEXPORT jint JNI_OnLoad(JavaVM *vm, void *reserved) {
    logf_("TqGpt loaded");
    return JNI_VERSION_1_6;
}

#else

/* A Java string as UTF-8 (String.getBytes: JNI's GetStringUTFChars gives modified UTF-8, which
 * writes a character past U+FFFF as two 3-byte halves); "null" for a null reference. Free with free. */
static char *str(JNIEnv *env, jstring s) {
    if (s == NULL) return strdup("null");
    jclass string = (*env)->FindClass(env, "java/lang/String");
    jbyteArray bytes = (*env)->CallObjectMethod(env, s, (*env)->GetMethodID(env, string, "getBytes", "(Ljava/lang/String;)[B"),
                                                (*env)->NewStringUTF(env, "UTF-8"));
    jsize n = (*env)->GetArrayLength(env, bytes);
    char *copy = malloc(n + 1);
    (*env)->GetByteArrayRegion(env, bytes, 0, n, (jbyte *) copy);
    copy[n] = 0;
    return copy;
}

/* UTF-8 as a Java string (new String(bytes, "UTF-8"), where NewStringUTF takes modified UTF-8). */
static jstring jstr(JNIEnv *env, const char *s) {
    jclass string = (*env)->FindClass(env, "java/lang/String");
    jsize n = strlen(s);
    jbyteArray bytes = (*env)->NewByteArray(env, n);
    (*env)->SetByteArrayRegion(env, bytes, 0, n, (const jbyte *) s);
    return (*env)->NewObject(env, string, (*env)->GetMethodID(env, string, "<init>", "([BLjava/lang/String;)V"), bytes,
                             (*env)->NewStringUTF(env, "UTF-8"));
}

#define FN(ret, name) JNIEXPORT ret JNICALL Java_com_Tq_C3Engine_RelayNative_##name
#define ARGS JNIEnv *env, jclass cls
#define LOG_VOID(name) FN(void, name)(ARGS) { logf_(#name "()"); }
#define LOG_INT(name) FN(void, name)(ARGS, jint i) { logf_(#name "(%d)", i); }
#define LOG_STR(name) FN(void, name)(ARGS, jstring s) { char *a = str(env, s); logf_(#name "(%s)", a); free(a); }

/* The edit box's text, kept between calls. */
static char content[8192];

FN(jint, InitC3Engine)(ARGS, jint w, jint h, jstring resPath, jint balance, jobject app) {
    char *p = str(env, resPath);
    logf_("InitC3Engine(%d, %d, %s, %d)", w, h, p, balance);
    free(p);
    return 1;
}

FN(void, InitResPath)(ARGS, jstring resPath, jstring publicPath) {
    char *a = str(env, resPath), *b = str(env, publicPath);
    logf_("InitResPath(%s, %s)", a, b);
    free(a);
    free(b);
}

FN(void, ResizeC3Engine)(ARGS, jint w, jint h) { logf_("ResizeC3Engine(%d, %d)", w, h); }

FN(void, nativeSetSafeRect)(ARGS, jint l, jint t, jint r, jint b) {
    logf_("nativeSetSafeRect(%d, %d, %d, %d)", l, t, r, b);
}

static void touches(JNIEnv *env, const char *name, jint pid, jintArray ids, jfloatArray xs, jfloatArray ys) {
    char buf[2048];
    int n = 0;
    jsize count = (*env)->GetArrayLength(env, ids);
    jint *i = (*env)->GetIntArrayElements(env, ids, NULL);
    jfloat *x = (*env)->GetFloatArrayElements(env, xs, NULL);
    jfloat *y = (*env)->GetFloatArrayElements(env, ys, NULL);
    buf[0] = 0;
    for (jsize k = 0; k < count && n < (int) sizeof buf - 64; k++) {
        n += snprintf(buf + n, sizeof buf - n, "%s%d:%.1f,%.1f", k ? " " : "", i[k], x[k], y[k]);
    }
    (*env)->ReleaseIntArrayElements(env, ids, i, JNI_ABORT);
    (*env)->ReleaseFloatArrayElements(env, xs, x, JNI_ABORT);
    (*env)->ReleaseFloatArrayElements(env, ys, y, JNI_ABORT);
    if (pid >= 0) logf_("%s(%d, [%s])", name, pid, buf);
    else logf_("%s([%s])", name, buf);
}

FN(void, nativeTouchesBegin)(ARGS, jint pid, jintArray ids, jfloatArray xs, jfloatArray ys) {
    touches(env, "nativeTouchesBegin", pid, ids, xs, ys);
}
FN(void, nativeTouchesMove)(ARGS, jint pid, jintArray ids, jfloatArray xs, jfloatArray ys) {
    touches(env, "nativeTouchesMove", pid, ids, xs, ys);
}
FN(void, nativeTouchesEnd)(ARGS, jint pid, jintArray ids, jfloatArray xs, jfloatArray ys) {
    touches(env, "nativeTouchesEnd", pid, ids, xs, ys);
}
FN(void, nativeTouchesCancel)(ARGS, jintArray ids, jfloatArray xs, jfloatArray ys) {
    touches(env, "nativeTouchesCancel", -1, ids, xs, ys);
}

FN(void, nativeInsertText)(ARGS, jstring s) {
    char *a = str(env, s);
    pthread_mutex_lock(&lock);
    strncat(content, a, sizeof content - strlen(content) - 1);
    pthread_mutex_unlock(&lock);
    logf_("nativeInsertText(%s)", a);
    free(a);
}

FN(void, nativeDeleteBackward)(ARGS) {
    pthread_mutex_lock(&lock);
    size_t n = strlen(content);
    /* drop the last UTF-8 character: its continuation bytes, then its lead byte */
    while (n > 0 && (content[n - 1] & 0xC0) == 0x80) n--;
    if (n > 0) n--;
    content[n] = 0;
    pthread_mutex_unlock(&lock);
    logf_("nativeDeleteBackward()");
}

FN(jstring, nativeGetContentText)(ARGS) {
    logf_("nativeGetContentText() = %s", content);
    return jstr(env, content);
}

FN(jstring, nativeGetClientVersion)(ARGS) {
    logf_("nativeGetClientVersion() = 1.0.0");
    return (*env)->NewStringUTF(env, "1.0.0");
}

static void login(JNIEnv *env, const char *name, jint result, jstring accountId, jstring appId, jstring token,
                  jstring extra, jint regPlat, jint autoShardServer, jint passpod, jstring userName) {
    char *a = str(env, accountId), *b = str(env, appId), *c = str(env, token), *d = str(env, extra),
         *e = str(env, userName);
    logf_("%s(%d, %s, %s, %s, %s, %d, %d, %d, %s)", name, result, a, b, c, d, regPlat, autoShardServer, passpod, e);
    free(a);
    free(b);
    free(c);
    free(d);
    free(e);
}

FN(void, nativeChannelCommonSdkOnLogin)(ARGS, jint result, jstring accountId, jstring appId, jstring token,
                                        jstring extra, jint regPlat, jint autoShardServer, jint passpod,
                                        jstring userName) {
    login(env, "nativeChannelCommonSdkOnLogin", result, accountId, appId, token, extra, regPlat, autoShardServer,
          passpod, userName);
}
FN(void, nativeChannelCommonSdkOnSwitchAccount)(ARGS, jint result, jstring accountId, jstring appId,
                                                jstring token, jstring extra, jint regPlat, jint autoShardServer,
                                                jint passpod, jstring userName) {
    login(env, "nativeChannelCommonSdkOnSwitchAccount", result, accountId, appId, token, extra, regPlat,
          autoShardServer, passpod, userName);
}

FN(void, nativeGetFaceBookUrlCallBack)(ARGS, jint thirdAccount, jstring url) {
    char *a = str(env, url);
    logf_("nativeGetFaceBookUrlCallBack(%d, %s)", thirdAccount, a);
    free(a);
}

FN(void, nativeSetIsEmu)(ARGS, jboolean isEmu) { logf_("nativeSetIsEmu(%s)", isEmu ? "true" : "false"); }

FN(void, nativeSetDemandPack)(ARGS, jstring packName, jlong totalBytes, jlong bytesDone, jint status) {
    char *a = str(env, packName);
    logf_("nativeSetDemandPack(%s, %lld, %lld, %d)", a, (long long) totalBytes, (long long) bytesDone, status);
    free(a);
}

LOG_VOID(RenderC3Engine)
LOG_VOID(nativeShakeTrigger)
LOG_VOID(nativeCreateBrower)
LOG_VOID(nativeSwitchAccount)
LOG_VOID(nativeOpenGM)
LOG_INT(nativeSetCommonBack)
LOG_INT(nativeSaveImageBack)
LOG_INT(nativeChannelCommonSdkOnInit)
LOG_INT(nativeChannelCommonSdkInit)
LOG_INT(nativeChannelCommonSdkOnPay)
LOG_INT(nativeChannelCommonSdkLoginTpy)
LOG_INT(nativeRussianRehargeRet)
LOG_STR(nativeReceiveRegister)
LOG_STR(nativeSendLoginInfoToServer)
LOG_STR(nativeSetChannelName)
LOG_STR(nativeSetDeviceId)
LOG_STR(nativeSetDeepLinks)
LOG_STR(nativeSetDeepLinkValue)
LOG_STR(nativeChannelCommonSdkBinds)
LOG_STR(nativeSetUserName)
LOG_STR(nativeSetPhoneNumber)
LOG_STR(nativeSetBindEmail)
LOG_STR(nativeSetSimCountry)
LOG_STR(nativeSetUnionToken)
LOG_STR(nativeSetOneTimeToken)

#endif

/* native-lib: the packet work behind com.privirio.jnitest.JniHelper (guild socket protocol).
 * Header, 18 bytes, little-endian: [0] connection kind, [1] check (0), [2..3] packet size including the header,
 * [6..7] main command, [8..9] sub command; the body starts at 18. No cipher: crevasse is the identity. */
#include <jni.h>
#include <string.h>

#define HEAD 18
#define MAX_PACKET 4096

static void put16(jbyte *p, int v) { p[0] = (jbyte) (v & 0xff); p[1] = (jbyte) ((v >> 8) & 0xff); }

static int get16(const jbyte *p) { return (p[0] & 0xff) | ((p[1] & 0xff) << 8); }

JNIEXPORT jbyteArray JNICALL
Java_com_privirio_jnitest_JniHelper_convertData(JNIEnv *env, jobject thiz, jshort main_cmd, jshort sub_cmd,
                                                jbyteArray data, jshort len, jshort kind) {
    int n = len < 0 ? 0 : len;
    if (data == NULL) n = 0;
    else if (n > (*env)->GetArrayLength(env, data)) n = (*env)->GetArrayLength(env, data);
    if (HEAD + n > MAX_PACKET) return NULL;
    jbyte packet[MAX_PACKET];
    memset(packet, 0, HEAD);
    packet[0] = (jbyte) kind;
    put16(packet + 2, HEAD + n);
    put16(packet + 6, main_cmd);
    put16(packet + 8, sub_cmd);
    if (n > 0) (*env)->GetByteArrayRegion(env, data, 0, n, packet + HEAD);
    jbyteArray out = (*env)->NewByteArray(env, HEAD + n);
    (*env)->SetByteArrayRegion(env, out, 0, HEAD + n, packet);
    return out;
}

JNIEXPORT jbyteArray JNICALL
Java_com_privirio_jnitest_JniHelper_crevasseBuffer(JNIEnv *env, jobject thiz, jbyteArray buffer, jshort len) {
    if (buffer == NULL || len < 10 || len > (*env)->GetArrayLength(env, buffer)) return NULL;
    jbyte packet[MAX_PACKET];
    (*env)->GetByteArrayRegion(env, buffer, 0, len, packet);
    /* a full header must announce exactly the bytes received */
    if (len >= HEAD && get16(packet + 2) != len) return NULL;
    jbyteArray out = (*env)->NewByteArray(env, len);
    (*env)->SetByteArrayRegion(env, out, 0, len, packet);
    return out;
}

JNIEXPORT jbyteArray JNICALL
Java_com_privirio_jnitest_JniHelper_appendDescriptor(JNIEnv *env, jobject thiz, jbyteArray buffer, jbyteArray value,
                                                     jshort type) {
    int old = buffer == NULL ? 0 : (*env)->GetArrayLength(env, buffer);
    int n = (*env)->GetArrayLength(env, value);
    if (old + 4 + n > MAX_PACKET) return buffer;
    jbyte packet[MAX_PACKET];
    if (old > 0) (*env)->GetByteArrayRegion(env, buffer, 0, old, packet);
    put16(packet + old, n);
    put16(packet + old + 2, type);
    if (n > 0) (*env)->GetByteArrayRegion(env, value, 0, n, packet + old + 4);
    jbyteArray out = (*env)->NewByteArray(env, old + 4 + n);
    (*env)->SetByteArrayRegion(env, out, 0, old + 4 + n, packet);
    return out;
}

JNIEXPORT void JNICALL
Java_com_privirio_jnitest_JniHelper_reset(JNIEnv *env, jobject thiz) {
    /* no per-connection cipher state to drop */
}

/*
 * Stand-in for the maker's native library "halobearcodes" (loaded by library.encode.PelteBexCodeS), which
 * can't be had. It gives PelteBexCodeS.sencode a plain encoding of the request signature text: the text
 * upper-cased. The backend stand-in does not check signatures.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <ctype.h>

JNIEXPORT jstring JNICALL Java_library_encode_PelteBexCodeS_sencode(JNIEnv *env, jobject self, jstring url) {
    if (url == NULL) {
        return NULL;
    }
    const char *in = (*env)->GetStringUTFChars(env, url, NULL);
    size_t n = strlen(in);
    char *out = malloc(n + 1);
    for (size_t i = 0; i <= n; i++) {
        out[i] = (char) toupper((unsigned char) in[i]);
    }
    (*env)->ReleaseStringUTFChars(env, url, in);
    jstring result = (*env)->NewStringUTF(env, out);
    free(out);
    return result;
}

/* Stand-in for the game's native library, libMyGame: prints each purchase result it gets to stderr. */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_com_game_fallingpuzzle_AppActivity_nativePurchaseResult(JNIEnv *env, jclass cls, jboolean success, jstring sku)
{
    const char *name = (*env)->GetStringUTFChars(env, sku, NULL);
    fprintf(stderr, "game: purchase %s %s\n", name, success ? "succeeded" : "failed");
    (*env)->ReleaseStringUTFChars(env, sku, name);
}

/*
 * Stand-in for the engine's native library cocos2dcpp: the JNI functions behind the app's native
 * methods. Each one writes its name to stderr and leaves it in the system property
 * "cocos2dcpp.last", where a test can read what reached the engine. No engine logic.
 */
#include <jni.h>
#include <stdio.h>

static void received(JNIEnv *env, const char *name) {
    fprintf(stderr, "cocos2dcpp: %s\n", name);
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID set = (*env)->GetStaticMethodID(env, system, "setProperty",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    (*env)->CallStaticObjectMethod(env, system, set,
            (*env)->NewStringUTF(env, "cocos2dcpp.last"), (*env)->NewStringUTF(env, name));
}

#define ENGINE_CALL(cls, method) \
    JNIEXPORT void JNICALL Java_com_bradaza_cywjavalib_##cls##_##method(JNIEnv *env, jobject self) { \
        received(env, #method); \
    }

ENGINE_CALL(CRMManager, pushPermissionAllowedCallback)
ENGINE_CALL(CRMManager, pushPermissionDeniedCallback)
ENGINE_CALL(RSSocialLoginManager, nativeGoogleLoginWithOneTapSuccessCallback)
ENGINE_CALL(RSSocialLoginManager, nativeGoogleLoginWithOneTapFailedCallback)
ENGINE_CALL(RSNativeTransitionAdapter, StartInTransitionAnimationCompleted)
ENGINE_CALL(RSNativeTransitionAdapter, StartOutTransitionAnimationCompleted)

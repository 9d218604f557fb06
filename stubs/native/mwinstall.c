/*
 * Stand-in for the native library "mwinstall" (libmwinstall.so), loaded by InstallerBuilderImpl.
 * It holds InstallerBuilderImpl.decipherFIK, the file installation key check. No key scheme is
 * written here, so the check stays in force: every key is refused (a non-zero result), and the
 * FIK data and product codes are left untouched.
 *   1  no key given (null or empty)
 *   2  the key was not accepted
 */
#include <jni.h>

JNIEXPORT jint JNICALL
Java_com_mathworks_install_1impl_InstallerBuilderImpl_decipherFIK(JNIEnv *env, jclass cls,
                                                                 jstring fik, jobject fikData,
                                                                 jintArray products)
{
    (void) cls;
    (void) fikData;
    (void) products;
    if (fik == NULL || (*env)->GetStringLength(env, fik) == 0) {
        return 1;
    }
    return 2;
}

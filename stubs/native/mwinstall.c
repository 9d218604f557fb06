/*
 * Stand-in for the native library "mwinstall" (libmwinstall.so), loaded by InstallerBuilderImpl.
 * It holds InstallerBuilderImpl.decipherFIK, the file installation key check. No key scheme is
 * written here, so the check stays in force: every key is refused (a non-zero result), and the
 * FIK data and product codes are left untouched.
 */
#include <jni.h>

JNIEXPORT jint JNICALL
Java_com_mathworks_install_1impl_InstallerBuilderImpl_decipherFIK(JNIEnv *env, jclass cls,
                                                                 jstring fik, jobject fikData,
                                                                 jintArray products)
{
    (void) env;
    (void) cls;
    (void) fik;
    (void) fikData;
    (void) products;
    return 1;
}

/*
 * Stand-in for the native library "instutil" (libinstutil.so), which the installer loads from
 * <root>/bin/<arch> before "mwinstall" (InstallerBuilderImpl) and to create its host ID provider
 * (HostIdProviderImpl). The built Java code declares no native method of this library, so it only
 * has to load: it reports the JNI version it needs.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    (void) vm;
    (void) reserved;
    return JNI_VERSION_1_8;
}

package com.mathworks.instutil.system;

import com.mathworks.instutil.JNIException;

import java.io.File;

/**
 * Backed by the instutil native library, which it loads from the given folder.
 */
public final class HostIdProviderImpl implements HostIdProvider {

    public HostIdProviderImpl(final String nativeLibraryPath) throws JNIException {
        try {
            System.load(new File(nativeLibraryPath, System.mapLibraryName("instutil")).getAbsolutePath());
        } catch (final Throwable t) {
            throw new JNIException(t);
        }
    }
}

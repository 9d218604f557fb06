package com.mathworks.installwizard;

import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.google.inject.Singleton;
import com.google.inject.name.Named;
import com.mathworks.install_core_common.webservices.SourcePathProvider;
import com.mathworks.instutil.Downloader;
import com.mathworks.instutil.DownloaderImpl;
import com.mathworks.instutil.InstUtilPropertyKey;
import com.mathworks.instutil.Platform;

import java.io.File;
import java.util.Properties;

/**
 * Bindings only the installer needs: the native library folder, the architecture string and the
 * downloader.
 */
public final class InstallerModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(Downloader.class).to(DownloaderImpl.class).in(Singleton.class);
    }

    /**
     * The native library folder: the -libdir folder, or else bin/&lt;arch&gt; under the installer source.
     */
    @Provides
    static File provideNativeLibraryFolder(final Properties properties, final SourcePathProvider sourcePathProvider,
                                           final Platform platform) {
        final String libDir = properties.getProperty(InstUtilPropertyKey.LIBDIR.get());
        if (libDir != null) {
            return new File(libDir);
        }
        return new File(platform.getNativeLibraryPath(sourcePathProvider.getSourcePath()));
    }

    @Provides
    @Named("archString")
    static String provideArchString(final Platform platform) {
        return platform.getArchString();
    }
}

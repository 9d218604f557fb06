/*
 * Describes one component archive, with its name, version and download size, and decides where
 * that archive is. A copy in the installer source wins. Otherwise the archive is name.zip in the
 * download folder. download asks the URL provider for an address and saves the file through the
 * Downloader to that same download path. downloadAndShowError does the same, but first hands any
 * IOException to the exception handler.
 */
package com.mathworks.install_impl;

import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install.InstallableComponent;
import com.mathworks.install.input.ComponentURLProvider;
import com.mathworks.install.resources.InstallResourceKeys;
import com.mathworks.install.status.InstallStatusObserver;
import com.mathworks.install_task.ExceptionHandler;
import com.mathworks.instutil.Downloader;
import com.mathworks.instutil.IOObserver;
import com.mathworks.webproxy.ProxyConfiguration;

import java.io.File;
import java.io.IOException;
import java.net.URL;

/**
 * A component archive, named name.zip: found in the installer source's archive folder, or else
 * downloaded into the download folder from the URL the component URL provider gives.
 */
final class InstallableComponentImpl implements InstallableComponent {
    /**
     * The same suffix names the source copy and the downloaded copy, so both lookups find the same
     * file name.
     */
    private static final String ZIP = ".zip";

    private final String name;
    private final String version;
    private final long downloadSize;
    private final File localArchive;
    private final ComponentURLProvider componentURLProvider;
    private final Downloader downloader;
    private final ProxyConfiguration proxyConfiguration;
    private final ExceptionHandler exceptionHandler;

    InstallableComponentImpl(final String name, final String version, final long downloadSize,
                             final File archiveFolder, final ComponentURLProvider componentURLProvider,
                             final Downloader downloader, final ProxyConfiguration proxyConfiguration,
                             final ExceptionHandler exceptionHandler) {
        this.name = name;
        this.version = version;
        this.downloadSize = downloadSize;
        // With no archive folder, localArchive stays null and the component is never found in the
        // source.
        this.localArchive = archiveFolder == null ? null : new File(archiveFolder, name + ZIP);
        this.componentURLProvider = componentURLProvider;
        this.downloader = downloader;
        this.proxyConfiguration = proxyConfiguration;
        this.exceptionHandler = exceptionHandler;
    }

    String getName() {
        return name;
    }

    String getVersion() {
        return version;
    }

    long getDownloadSize() {
        return downloadSize;
    }

    /**
     * Whether the installer source holds the archive, so that it is never downloaded.
     */
    boolean isInSource() {
        // Checked on each call, so an archive that shows up later is found.
        return localArchive != null && localArchive.isFile();
    }

    /**
     * The archive to extract: the installer source's, else the one downloaded into downloadFolder.
     */
    File getArchive(final File downloadFolder) {
        // Example for a component named core: the source's core.zip if that file exists, else
        // downloadFolder/core.zip, which may not exist yet.
        return isInSource() ? localArchive : new File(downloadFolder, name + ZIP);
    }

    @Override
    public void download(final File downloadFolder, final InstallFlowControlHandler flowControlHandler,
                         final IOObserver ioObserver, final InstallStatusObserver[] observers)
        throws IOException, InterruptedException {
        // A missing provider or a null URL both end in IOException with the
        // component-not-available message.
        final String url = componentURLProvider == null ? null : componentURLProvider.getURL(name, version);
        if (url == null) {
            throw new IOException(InstallResourceKeys.ERROR_COMPONENT_NOT_AVAILABLE.getString(name, version));
        }
        // Cancellation is checked once, before the transfer starts.
        flowControlHandler.checkTaskState();
        // An invalid URL string throws MalformedURLException, which is an IOException. The target
        // path is the one getArchive falls back to.
        downloader.download(proxyConfiguration, new URL(url), new File(downloadFolder, name + ZIP), ioObserver);
    }

    @Override
    public void downloadAndShowError(final File downloadFolder, final InstallFlowControlHandler flowControlHandler,
                                     final IOObserver ioObserver, final InstallStatusObserver[] observers)
        throws IOException, InterruptedException {
        try {
            download(downloadFolder, flowControlHandler, ioObserver, observers);
        } catch (final IOException e) {
            exceptionHandler.handleException(e);
            throw e;
        }
    }
}

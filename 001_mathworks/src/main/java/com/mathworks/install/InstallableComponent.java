package com.mathworks.install;

import com.mathworks.install.status.InstallStatusObserver;
import com.mathworks.instutil.IOObserver;

import java.io.File;
import java.io.IOException;

/**
 * One downloadable part of a product.
 */
public interface InstallableComponent {
    /**
     * Downloads the component into downloadFolder; a failed download throws IOException.
     */
    void download(File downloadFolder, InstallFlowControlHandler flowControlHandler, IOObserver ioObserver,
                  InstallStatusObserver[] observers) throws IOException, InterruptedException;

    /**
     * As download, but a failure is also reported to the user before it is thrown.
     */
    void downloadAndShowError(File downloadFolder, InstallFlowControlHandler flowControlHandler, IOObserver ioObserver,
                              InstallStatusObserver[] observers) throws IOException, InterruptedException;
}

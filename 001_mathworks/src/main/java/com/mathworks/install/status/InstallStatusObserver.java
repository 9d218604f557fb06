package com.mathworks.install.status;

/**
 * Told of the progress of an installation.
 */
public interface InstallStatusObserver {
    /**
     * bytesDone of bytesTotal have been downloaded for the named product.
     */
    void updateDownloadUnits(String productNameAndVersion, long bytesDone, long bytesTotal);

    /**
     * unitsDone of unitsTotal have been installed; itemName names what is being installed now.
     */
    void updateInstallUnits(String itemName, long unitsDone, long unitsTotal);
}

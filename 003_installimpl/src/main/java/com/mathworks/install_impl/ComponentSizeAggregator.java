package com.mathworks.install_impl;

/**
 * Adds up the download sizes of the components to download.
 */
interface ComponentSizeAggregator {
    long getTotalDownloadSize();
}

package com.mathworks.instutil;

import com.mathworks.webproxy.ProxyConfiguration;

import java.io.File;
import java.io.IOException;
import java.net.URL;

public interface Downloader {

    /**
     * Copies the resource at the URL to the file, through the proxy the configuration names for
     * it. Throws InterruptedException when an observer stops the transfer.
     */
    void download(ProxyConfiguration proxyConfiguration, URL url, File destination, IOObserver... observers)
        throws IOException, InterruptedException;
}

/*
 * Streams a URL to a file through the proxy chosen for that URL, 64 KiB at a time, and after each
 * chunk tells every observer the running byte total. The first observer that returns false ends
 * the download with InterruptedException; try-with-resources closes both streams on every exit,
 * and bytes already written stay in the file.
 */
package com.mathworks.instutil;

import com.mathworks.webproxy.ProxyConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public final class DownloaderImpl implements Downloader {

    private static final int BUFFER_SIZE = 64 * 1024;

    @Override
    public void download(final ProxyConfiguration proxyConfiguration, final URL url, final File destination,
                         final IOObserver... observers) throws IOException, InterruptedException {
        try (InputStream in = url.openConnection(proxyConfiguration.findProxyForURL(url)).getInputStream();
             OutputStream out = new FileOutputStream(destination)) {
            final byte[] buffer = new byte[BUFFER_SIZE];
            long total = 0;
            int read;
            // A read may return fewer bytes than the buffer holds, so only the bytes read are
            // written and counted.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                total += read;
                for (final IOObserver observer : observers) {
                    if (!observer.updateBytes(total)) {
                        throw new InterruptedException("Download of " + url + " stopped");
                    }
                }
            }
        }
    }
}

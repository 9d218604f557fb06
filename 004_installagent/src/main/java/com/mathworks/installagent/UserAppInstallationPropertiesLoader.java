/*
 * Reads a bundle zip's installer manifest and total uncompressed size, then hands both to the
 * properties implementation. Any failure in either read marks the bundle as unread. The
 * implementation then skips parsing and reports the bundle as invalid.
 */
package com.mathworks.installagent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.IOUtils;

final class UserAppInstallationPropertiesLoader
{
    protected static final String MANIFEST_FILE_NAME = "ApplicationInstallerManifest.xml";

    static UserAppInstallationProperties loadUserAppInstallationProperties(File bundle)
    {
        // This placeholder reaches the implementation only with bundleRead false, so it is never
        // parsed.
        String manifest = "Not_found";
        long size = 0L;
        boolean bundleRead = false;
        try {
            manifest = loadManifest(bundle);
            // Runs only after the manifest was found, so a bundle without a manifest reports size
            // 0.
            size = calUserAppSize(bundle);
            bundleRead = true;
        } catch (Exception e) {
            bundleRead = false;
        }
        return new UserAppInstallationPropertiesImpl(manifest, size, bundle, bundleRead);
    }

    private static String loadManifest(File bundle) throws IllegalStateException, IOException
    {
        String manifestText = "";
        try (final ZipFile zipFile = new ZipFile(bundle)) {
            final ZipEntry manifestEntry = zipFile.getEntry(MANIFEST_FILE_NAME);
            if (manifestEntry != null) {
                final InputStream manifestStream = zipFile.getInputStream(manifestEntry);
                try {
                    // This overload of IOUtils.toString decodes the bytes with the platform
                    // default charset.
                    manifestText = IOUtils.toString(manifestStream);
                } finally {
                    IOUtils.closeQuietly(manifestStream);
                }
            } else {
                throw new IllegalStateException();
            }
        }
        return manifestText;
    }

    private static long calUserAppSize(File bundle) throws IOException    {
        long userAppUncompressedSize = 0L;
        final long bytesToMBFactor = 1024L * 1024L;
        try (final ZipFile zipFile = new ZipFile(bundle)) {
            final Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements())    {
                // ZipEntry.getSize returns -1 when an entry's size is unknown, and such entries
                // lower the sum.
                userAppUncompressedSize += entries.nextElement().getSize();
            }
            // Integer division truncates to whole megabytes: 5,767,168 bytes (5.5 MB) gives 5, and
            // anything under 1,048,576 bytes gives 0.
            userAppUncompressedSize  = userAppUncompressedSize / bytesToMBFactor;
        } catch (IOException e) {
            throw e;
        }
        return userAppUncompressedSize;
    }
}

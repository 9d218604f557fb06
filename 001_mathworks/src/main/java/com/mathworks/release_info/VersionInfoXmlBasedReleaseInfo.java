/*
 * Parses the XML from the stream once, in the constructor, and keeps the first release, status and
 * updateLevel texts as immutable fields that the getters return. Any parse failure, missing
 * element or value that cannot be converted is reported as an IOException.
 */
package com.mathworks.release_info;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Release information read from a version info file: an XML document whose root holds the elements
 * release (the release family), status (DEVELOPMENT, PRERELEASE or RELEASE) and updateLevel (a
 * number; 0 when absent).
 */
public final class VersionInfoXmlBasedReleaseInfo implements ReleaseInfo {
    private final String releaseFamily;
    private final Status status;
    private final int updateLevel;

    public VersionInfoXmlBasedReleaseInfo(final InputStream in) throws IOException {
        final Document document;
        try {
            // Parser configuration and SAX errors are wrapped so that callers deal with one
            // exception type, as they already must for stream read failures.
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        } catch (final ParserConfigurationException | SAXException e) {
            throw new IOException(e);
        }
        releaseFamily = getText(document, "release");
        final String statusText = getText(document, "status");
        final String updateLevelText = getText(document, "updateLevel");
        // updateLevel may be absent, but release and status must be present.
        if (releaseFamily == null || statusText == null) {
            throw new IOException("The version info lacks its release or status");
        }
        try {
            // An unknown status name, or an update level such as "2a", throws
            // IllegalArgumentException (NumberFormatException is a subclass), which is rewrapped.
            // An empty element gives "", which fails the same way.
            status = Status.valueOf(statusText.toUpperCase());
            updateLevel = updateLevelText == null ? 0 : Integer.parseInt(updateLevelText);
        } catch (final IllegalArgumentException e) {
            throw new IOException(e);
        }
    }

    private static String getText(final Document document, final String element) {
        final NodeList nodes = document.getElementsByTagName(element);
        // getElementsByTagName searches the whole document in document order, not only the root's
        // children, and the first match wins. For example, " 3 " becomes "3".
        return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
    }

    @Override
    public String getReleaseFamily() {
        return releaseFamily;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    @Override
    public int getUpdateLevel() {
        return updateLevel;
    }
}

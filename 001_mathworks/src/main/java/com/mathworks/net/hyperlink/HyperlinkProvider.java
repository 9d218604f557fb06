/*
 * Declares no methods; the notes builder passes null where one is expected.
 */
package com.mathworks.net.hyperlink;

public interface HyperlinkProvider {
}

package com.mathworks.install.archive;

/**
 * Factory for archives; the commons-compress module binds its implementation.
 */
public interface ArchiveFactory {
}

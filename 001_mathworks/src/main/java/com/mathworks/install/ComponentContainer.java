package com.mathworks.install;

/**
 * Keeps the components read from archives and release data.
 */
public interface ComponentContainer {
}

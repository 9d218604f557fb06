package com.mathworks.install.service;

/**
 * A system service that an installation sets up.
 */
public interface Service {
}

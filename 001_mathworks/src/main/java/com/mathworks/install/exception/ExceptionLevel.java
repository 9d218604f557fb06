package com.mathworks.install.exception;

/**
 * How serious an unmet requirement is.
 */
public enum ExceptionLevel {
    SEVERE
}

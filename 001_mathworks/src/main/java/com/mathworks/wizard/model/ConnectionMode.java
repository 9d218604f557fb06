package com.mathworks.wizard.model;

/**
 * How the wizard may reach the web services.
 */
public enum ConnectionMode {
    OFFLINE_ONLY
}

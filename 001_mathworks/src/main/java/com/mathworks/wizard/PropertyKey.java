package com.mathworks.wizard;

/**
 * Argument keys read by the wizards. {@link #get()} is the lower-case key of the argument
 * ("-installbundle app.zip" is stored under "installbundle").
 */
public enum PropertyKey {
    ROOTDIR("root"),
    INSTALL_BUNDLE("installbundle"),
    CONNECTION_MODE("connectionmode"),
    LWS("lws"),
    AWS("aws"),
    ACTIVATION_PROPERTIES_FILE("activationpropertiesfile");

    private final String key;

    PropertyKey(final String key) {
        this.key = key;
    }

    public String get() {
        return key;
    }
}

package com.mathworks.installwizard.model;

import com.mathworks.wizard.PropertyKey;

import java.util.Properties;

/**
 * Wraps the given Properties object itself, so a value set here is seen by every holder of
 * getProperties(). Setting null removes the key.
 */
final class InstallWizardPropertiesImpl implements InstallWizardProperties {
    private final Properties properties;

    InstallWizardPropertiesImpl(final Properties properties) {
        this.properties = properties;
    }

    @Override
    public Properties getProperties() {
        return properties;
    }

    @Override
    public void setLWS(final String lws) {
        set(PropertyKey.LWS.get(), lws);
    }

    @Override
    public void setAWS(final String aws) {
        set(PropertyKey.AWS.get(), aws);
    }

    @Override
    public void setPropertiesFile(final String propertiesFile) {
        set(PropertyKey.ACTIVATION_PROPERTIES_FILE.get(), propertiesFile);
    }

    @Override
    public void setRoot(final String root) {
        set(PropertyKey.ROOTDIR.get(), root);
    }

    private void set(final String key, final String value) {
        if (value == null) {
            properties.remove(key);
        } else {
            properties.setProperty(key, value);
        }
    }
}

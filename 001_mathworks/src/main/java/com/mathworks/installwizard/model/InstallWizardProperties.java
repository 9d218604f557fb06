package com.mathworks.installwizard.model;

import java.util.Properties;

/**
 * The properties handed from one install workflow to the next, with setters for the keys the
 * workflows fill in.
 */
public interface InstallWizardProperties {

    Properties getProperties();

    void setLWS(String lws);

    void setAWS(String aws);

    void setPropertiesFile(String propertiesFile);

    void setRoot(String root);
}

package com.mathworks.wizard.resources;

import com.mathworks.wizard.ResourceRetriever;
import com.mathworks.wizard.ResourceRetrieverImpl;

/**
 * Texts of the wizard framework, in RES_Wizard.properties.
 */
public enum WizardResourceKeys implements WizardResourceKey {
    WELCOME_TEXT_PROFESSIONAL("welcome.text.professional"),
    RELEASE("release"),
    SERVICE_TITLE("service.title"),
    SERVICE_PROXY_MESSAGE("service.proxy.message"),
    PROXY_ERROR_TITLE("proxy.error.title"),
    PROXY_ERROR_MESSAGE("proxy.error.message"),
    MCR_DOWNLOAD_SIZE_LABEL("mcr.download.size.label");

    private static final ResourceRetriever RETRIEVER = new ResourceRetrieverImpl(new String[0]);

    private final String key;

    WizardResourceKeys(final String key) {
        this.key = key;
    }

    @Override
    public String getKey() {
        return key;
    }

    public String getString(final Object... args) {
        return RETRIEVER.getResource(this, args);
    }
}

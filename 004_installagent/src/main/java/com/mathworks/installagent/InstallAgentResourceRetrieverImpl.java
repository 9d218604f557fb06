/*
 * Wraps another retriever and replaces two lookups with content from the user application's
 * installation properties. The format arguments are ignored for those two, while every other
 * lookup is forwarded to the delegate along with its arguments. The properties object is read on
 * each call, so it must be loaded before the first lookup.
 */
package com.mathworks.installagent;

import com.mathworks.wizard.ImageResourceRetriever;
import com.mathworks.wizard.ResourceRetriever;
import com.mathworks.wizard.resources.WizardResourceKey;
import com.mathworks.wizard.resources.WizardResourceKeys;

import javax.swing.ImageIcon;

/**
 * <p>Retrieves resources for the Installagent installer. </p>
 * <p>The welcome text and main image come from the user application's installation properties;
 * all other resources are taken from the delegate retriever.</p>
 */
class InstallAgentResourceRetrieverImpl implements ResourceRetriever {


    private final ResourceRetriever delegateResourceRetriever;
    private final UserAppInstallationProperties userAppInstallationProperties;

    InstallAgentResourceRetrieverImpl(final ResourceRetriever delegateResourceRetriever, final UserAppInstallationProperties userAppInstallationProperties) {
        this.delegateResourceRetriever = delegateResourceRetriever;
        this.userAppInstallationProperties = userAppInstallationProperties;
    }

    @Override
    public String getResource(final WizardResourceKey key, final Object... args) {
        // Only this one key is replaced, and its arguments are dropped.
        if (key.equals(WizardResourceKeys.WELCOME_TEXT_PROFESSIONAL)) {
            return userAppInstallationProperties.getWelcomePanelText();
        }
        return delegateResourceRetriever.getResource(key, args);
    }

    @Override
    public String getResource(final String key, final Object... args) {
        // Lookups by plain string key always go to the delegate.
        return delegateResourceRetriever.getResource(key, args);
    }

    @Override
    public ImageIcon getImage(final ImageResourceRetriever key, final Object... args) {
        if (key.equals(ImageResourceRetriever.MAIN_IMAGE)) {
            // Whatever getUserLogo returns, including null, is returned directly in place of the
            // main image.
            return userAppInstallationProperties.getUserLogo();
        }
        return delegateResourceRetriever.getImage(key, args);
    }

    @Override
    public ImageIcon getIcon(final WizardResourceKey key, final Object... args) {
        return delegateResourceRetriever.getIcon(key, args);
    }
}

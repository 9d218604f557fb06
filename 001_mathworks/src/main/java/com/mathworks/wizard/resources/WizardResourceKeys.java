/*
 * Maps each constant to its bundle key and resolves the texts through one shared retriever built
 * over the wizard bundle alone, so getString needs no injected ResourceRetriever.
 */
package com.mathworks.wizard.resources;

import com.mathworks.wizard.ResourceRetriever;
import com.mathworks.wizard.ResourceRetrieverImpl;

/**
 * Texts of the wizard framework, in RES_Wizard.properties.
 */
public enum WizardResourceKeys implements WizardResourceKey {
    /**
     * Lookups go through getKey(), not the constant name. Renaming a constant leaves the bundle
     * untouched, but changing a key string needs the same change in the properties file.
     */
    WELCOME_TEXT_PROFESSIONAL("welcome.text.professional"),
    RELEASE("release"),
    SERVICE_TITLE("service.title"),
    SERVICE_PROXY_MESSAGE("service.proxy.message"),
    PROXY_ERROR_TITLE("proxy.error.title"),
    PROXY_ERROR_MESSAGE("proxy.error.message"),
    MCR_DOWNLOAD_SIZE_LABEL("mcr.download.size.label"),
    WIZARD_TITLE("wizard.title"),
    ERROR_TITLE("error.title"),
    BUTTON_BACK("button.back"),
    BUTTON_NEXT("button.next"),
    BUTTON_FINISH("button.finish"),
    BUTTON_CANCEL("button.cancel"),
    BUTTON_OK("button.ok"),
    BUTTON_YES("button.yes"),
    BUTTON_NO("button.no"),
    BUTTON_BROWSE("button.browse"),
    WELCOME_TITLE("welcome.title"),
    INSTALLAGENT_WELCOME_TITLE("installagent.welcome.title"),
    LICENSE_TITLE("license.title"),
    LICENSE_QUESTION("license.question"),
    LICENSE_ACCEPT("license.accept"),
    LICENSE_DECLINE("license.decline"),
    FOLDER_TITLE("folder.title"),
    FOLDER_LABEL("folder.label"),
    USERAPP_FOLDER_LABEL("userapp.folder.label"),
    SPACE_LABEL("space.label"),
    DESKTOP_SHORTCUT("desktop.shortcut"),
    MCR_FOLDER_TITLE("mcr.folder.title"),
    MCR_FOLDER_LABEL("mcr.folder.label"),
    MCR_INSTALLED_TEXT("mcr.installed.text"),
    MCR_UPDATE_TEXT("mcr.update.text"),
    COMPATIBILITY_ERROR_TITLE("compatibility.error.title"),
    COMPATIBILITY_ERROR_TEXT("compatibility.error.text"),
    LICENSE_FILE_TITLE("license.file.title"),
    LICENSE_FILE_LABEL("license.file.label"),
    CONFIRMATION_TITLE("confirmation.title"),
    STATUS_TITLE_INSTALL("status.title.install"),
    STATUS_TITLE_DOWNLOAD("status.title.download"),
    STATUS_TITLE_UNINSTALL("status.title.uninstall"),
    STATUS_ITEM_DOWNLOAD("status.item.download"),
    STATUS_ITEM_INSTALL("status.item.install"),
    STATUS_ITEM_UNINSTALL("status.item.uninstall"),
    NOTES_TITLE("notes.title"),
    FINAL_TITLE("final.title"),
    FINAL_TEXT("final.text"),
    FINAL_TEXT_NOTES("final.text.notes"),
    FINAL_ACTIVATE("final.activate"),
    FINAL_DELETE_ARCHIVES("final.delete.archives"),
    INSTALLAGENT_FINAL_TEXT("installagent.final.text");

    /**
     * The empty base-name array makes the wizard bundle the only bundle searched. The retriever is
     * built during enum class initialization, so a missing bundle surfaces as
     * ExceptionInInitializerError on first use of any constant.
     */
    private static final ResourceRetriever RETRIEVER = new ResourceRetrieverImpl(new String[0]);

    private final String key;

    WizardResourceKeys(final String key) {
        this.key = key;
    }

    @Override
    public String getKey() {
        return key;
    }

    /**
     * Looks the key up on every call. With no args the text comes back unformatted, so
     * ERROR_TITLE.getString() returns the raw text, while getString(5) formats it so {0} becomes
     * 5. A key absent from the bundle throws MissingResourceException.
     */
    public String getString(final Object... args) {
        return RETRIEVER.getResource(this, args);
    }
}

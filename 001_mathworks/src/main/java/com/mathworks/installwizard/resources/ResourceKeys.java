/*
 * Pairs each install wizard message with its key and formats it through one retriever shared by
 * all constants. getString hands the key and the caller's arguments to that retriever, so the
 * confirmation texts can insert folder and application names.
 */
package com.mathworks.installwizard.resources;

import com.mathworks.wizard.ResourceRetriever;
import com.mathworks.wizard.ResourceRetrieverImpl;

/**
 * Install wizard resource keys, read from RES_InstallWizard.
 */
public enum ResourceKeys {
    INSTALLAGENT_CLIENT_STRING("installagent.client.string"),
    ERROR_CONNECTION_TITLE("error.connection.title"),
    SERVICE_DWS_CHECK_MESSAGE("service.dws.check.message"),
    SERVICE_PREPARING_INSTALLATION_MESSAGE("service.preparing.installation.message"),
    ERROR_NATIVE_LIBRARIES("error.native.libraries"),
    ERROR_FILE_LIST("error.filelist"),
    FOLDER_CONFLICT("folder.conflict"),
    FOLDER_OVERWRITE_IMPOSSIBLE("folder.overwrite.impossible"),
    FOLDER_CONTROLLING("folder.controlling"),
    OVERWRITE_TITLE("overwrite.title"),
    OVERWRITE_WARNING("overwrite.warning"),
    CONFIRMATION_FOLDER("confirmation.folder"),
    CONFIRMATION_PRODUCTS("confirmation.products"),
    CONFIRMATION_APPLICATION("confirmation.application"),
    CONFIRMATION_RUNTIME_INSTALL("confirmation.runtime.install"),
    CONFIRMATION_RUNTIME_UPDATE("confirmation.runtime.update"),
    CONFIRMATION_RUNTIME_KEEP("confirmation.runtime.keep");

    /**
     * Enum constants are set up before static fields, but the constructor does not touch
     * RETRIEVER, and getString runs only after class initialisation, so it is set by then.
     */
    private static final ResourceRetriever RETRIEVER =
            new ResourceRetrieverImpl("com.mathworks.installwizard.resources.RES_InstallWizard");
    private final String key;

    ResourceKeys(final String key) {
        this.key = key;
    }

    /**
     * Arguments are passed through unchanged; with none, the varargs array is empty.
     */
    public String getString(final Object... params) {
        return RETRIEVER.getResource(key, params);
    }
}

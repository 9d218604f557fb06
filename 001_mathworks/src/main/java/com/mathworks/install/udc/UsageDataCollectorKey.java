/*
 * Names each piece of installer usage data by a dotted text key whose prefix places it in the
 * usage, session, panel, product or trial group. Each constant stores its key string and returns
 * it through getKeyText, the UdcResourceKey method. The nested Constants class holds the five
 * group prefixes as plain strings.
 */
package com.mathworks.install.udc;

public enum UsageDataCollectorKey implements UdcResourceKey {

    // keys for general usage data
    USAGE_DATA_ACTIVATION_KEY_USED("usage.activationKeyUsed"),
    /**
     * Usage keys share the "usage." prefix with camel-case text after it. The constant name need
     * not match the text: USAGE_DATA_TOKEN maps to "usage.loginToken".
     */
    USAGE_DATA_ACTIVATION_RUN("usage.activationRun"),
    USAGE_DATA_AVAILABLE_PROCESSORS("usage.availableProcessors"),
    USAGE_DATA_COMMAND_LINE_ARGUMENTS("usage.commandLineArguments"),
    USAGE_DATA_CONNECTION_SETTINGS_CHANGED("usage.connectionSettingsChanged"),
    USAGE_DATA_CONNECTION_TIMEOUTS("usage.connectionTimeouts"),
    USAGE_DATA_DEFAULT_DOWNLOAD_FOLDER_CHANGED("usage.defaultDownloadFolderChanged"),
    USAGE_DATA_DEFAULT_INSTALLATION_FOLDER_CHANGED("usage.defaultInstallationFolderChanged"),
    USAGE_DATA_DESKTOP_SHORTCUT_SELECTED("usage.desktopShortcutSelected"),
    USAGE_DATA_DOWNLOAD_FOLDER_OPENED("usage.downloadFolderOpened"),
    USAGE_DATA_EXIT_REASON("usage.exitReason"),
    USAGE_DATA_EXIT_STATUS("usage.exitStatus"),
    USAGE_DATA_FIK_USED("usage.fikUsed"),
    USAGE_DATA_GPU_DRIVER("usage.gpuDriver"),
    USAGE_DATA_GPU_MODEL("usage.gpuModel"),
    USAGE_DATA_GPU_VENDOR("usage.gpuVendor"),
    USAGE_DATA_INSTALLATION_FOLDER("usage.installationFolder"),
    USAGE_DATA_LICENSE_MANAGER_CONFIGURED_AS_SERVICE("usage.licenseManagerConfiguredAsService"),
    USAGE_DATA_MEMORY_FREE("usage.memoryFree"),
    USAGE_DATA_MEMORY_TOTAL("usage.memoryTotal"),
    USAGE_DATA_MEMORY_VIRTUAL_COMMIT("usage.memoryVirtualCommit"),
    USAGE_DATA_TOKEN("usage.loginToken"),
    USAGE_DATA_RESTORED_DEFAULT_DOWNLOAD_FOLDER("usage.restoredDefaultDownloadFolder"),
    USAGE_DATA_RESTORED_DEFAULT_INSTALL_FOLDER("usage.restoredDefaultInstallFolder"),
    USAGE_DATA_START_MENU_SHORTCUT_SELECTED("usage.startMenuShortcutSelected"),
    USAGE_DATA_SYMBOLIC_LINKS_SELECTED("usage.symbolicLinksSelected"),
    USAGE_DATA_THREAD_POOL_SIZE("usage.threadPoolSize"),

    // keys for session data
    SESSION_DATA_ACTIVATION_KEY("session.activationKey"),
    SESSION_DATA_AKAMAI_DOWNLOAD_ID("session.akamaiDownloadId"),
    SESSION_DATA_DOWNLOAD_ONLY("session.downloadOnly"),
    SESSION_DATA_DOWNLOAD_SUCCESSFUL("session.downloadSuccessful"),
    SESSION_DATA_END_TIME("session.endTime"),
    SESSION_DATA_ENTITLEMENT_ID("session.entitlementId"),
    SESSION_DATA_FILE_INSTALLATION_KEY("session.fileInstallationKey"),
    SESSION_DATA_INSTALLATION_SUCCESSFUL("session.installationSuccessful"),
    SESSION_DATA_LICENSE_NUMBER("session.licenseNumber"),
    /**
     * The operating system keys shorten to osName, osVersion and osArch in their text, although
     * the constant names spell the words out.
     */
    SESSION_DATA_OPERATING_SYSTEM_NAME("session.osName"),
    SESSION_DATA_OPERATING_SYSTEM_VERSION("session.osVersion"),
    SESSION_DATA_OPERATING_SYSTEM_ARCH("session.osArch"),
    SESSION_DATA_PLATFORM_DOWNLOADED_FOR("session.platformDownloadedFor"),
    SESSION_DATA_RELEASE_FAMILY("session.releaseFamily"),
    SESSION_DATA_RELEASE("session.release"),
    SESSION_DATA_SESSION_SUCCESSFUL("session.sessionSuccessful"),
    SESSION_DATA_START_TIME("session.startTime"),
    SESSION_DATA_TOTAL_DOWNLOAD_SIZE("session.totalDownloadSize"),
    SESSION_DATA_TOTAL_DOWNLOAD_TIME("session.totalDownloadTime"),
    SESSION_DATA_TOTAL_INSTALLATION_SIZE("session.totalInstallationSize"),
    SESSION_DATA_TOTAL_INSTALLATION_TIME("session.totalInstallationTime"),

    // keys for panel data
    PANEL_DATA_ADD_PANEL_DATA("panel.addPanelData"),
    /**
     * The add and clear keys carry the "panel." prefix too, so any grouping by prefix treats them
     * the same as the per-panel fields such as name and timeSpentOnPanel.
     */
    PANEL_DATA_CLEAR_PANEL_DATA("panel.clearPanelData"),
    PANEL_DATA_BACK_USED("panel.backUsed"),
    PANEL_DATA_CANCELED("panel.canceled"),
    PANEL_DATA_HELP_USED("panel.helpUsed"),
    PANEL_DATA_NAME("panel.name"),
    PANEL_DATA_TIME_SPENT_ON_PANEL("panel.timeSpentOnPanel"),

    // keys for product-specific data
    PRODUCT_DATA_ADD_PRODUCT_DATA("product.addProductData"),
    PRODUCT_DATA_CLEAR_PRODUCT_DATA("product.clearProductData"),
    /**
     * These two texts use lowercase "basecode" and "bitcode" rather than the camel case used
     * elsewhere, so a lookup by text must match this exact casing.
     */
    PRODUCT_DATA_BASE_CODE("product.basecode"),
    PRODUCT_DATA_BIT_CODE("product.bitcode"),
    PRODUCT_DATA_DOWNLOADABLE("product.downloadable"),
    PRODUCT_DATA_INSTALLED("product.installed"),
    PRODUCT_DATA_NAME("product.name"),
    PRODUCT_DATA_REINSTALLED("product.reinstalled"),
    PRODUCT_DATA_SELECTED("product.selected"),
    PRODUCT_DATA_VERSION("product.version"),

    // keys for trial data
    TRIAL_SUCCESSFUL("trials.trialSuccessful"),
    /**
     * Trial keys use the plural prefix "trials.", and their constant names lack the _DATA part
     * that the other groups use.
     */
    TRIAL_SELECTED_PRODUCTS("trials.trialSelectedProducts"),
    TRIAL_INSTALLED_PRODUCTS("trials.trialInstalledProducts"),
    /**
     * The lone semicolon ends the constant list. The trailing comma before it is legal Java and
     * lets a new key be appended without editing the previous line.
     */
    ;

    public static class Constants {
        /**
         * Each prefix includes the trailing dot, so "panel." matches the start of "panel.name" up
         * to the field part. TRIALS_DATA is "trials." to agree with the trial keys.
         */
        public static final String PANEL_DATA ="panel.";
        public static final String PRODUCT_DATA ="product.";
        public static final String SESSION_DATA ="session.";
        public static final String TRIALS_DATA ="trials.";
        public static final String USAGE_DATA ="usage.";
    }

    /**
     * Fixed per constant by the constructor. In the list above, no two constants share the same
     * text.
     */
    private final String keyText;

    UsageDataCollectorKey(final String keyText) {
        this.keyText = keyText;
    }

    @Override
    public String getKeyText() {
        return keyText;
    }
}

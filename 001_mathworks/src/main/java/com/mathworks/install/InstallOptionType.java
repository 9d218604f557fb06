package com.mathworks.install;

/**
 * The kinds of install option; each kind adds its own commands to the install and uninstall phases.
 */
public enum InstallOptionType {
    LICENSE_SERVICE,
    CUSTOM,
    JIT_INSTALL,
    DESKTOP_SHORTCUT,
    START_MENU_SHORTCUT,
    POLYSPACE_START_MENU_SHORTCUT,
    POLYSPACE_SHORTCUT,
    SERVER_LICENSE_FILE,
    CLIENT_LICENSE_FILE,
    SERVER_AND_CLIENT_LICENSE_FILE,
    SYMBOLIC_LINK,
    DELETE_PREFERENCES,
    DELETE_MARKER_FILE,
    NOT_SHOW_PRODUCT_TABLE
}

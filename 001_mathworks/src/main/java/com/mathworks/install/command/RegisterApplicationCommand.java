/*
 * Writes and removes one registry value for the application; RegisterAppPath decides the sub key,
 * the value name and the data.
 */
package com.mathworks.install.command;

import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install.RegisterAppPath;
import com.mathworks.instutil.Registry;

import java.io.File;

/**
 * Records the install location in HKEY_LOCAL_MACHINE under the application's sub key and value
 * name; undo removes the sub key.
 */
final class RegisterApplicationCommand implements Command {
    /**
     * Both execute and undo pass this base to getSubKey, so they address the same key.
     */
    private static final String SOFTWARE_KEY = "Software\\MathWorks";

    private final Registry registry;
    private final RegisterAppPath registerAppPath;

    RegisterApplicationCommand(final Registry registry, final RegisterAppPath registerAppPath) {
        this.registry = registry;
        this.registerAppPath = registerAppPath;
    }

    @Override
    public void execute(final String sourcePath, final File installLocation, final InstallFlowControlHandler flowControlHandler) {
        // The absolute path makes the stored value independent of the installer's working folder.
        registry.setRegKeyValue(SystemTool.HKLM, registerAppPath.getSubKey(SOFTWARE_KEY), registerAppPath.getName(),
                registerAppPath.getKeyVal(installLocation.getAbsolutePath()));
    }

    @Override
    public void undo(final String sourcePath, final File installLocation, final InstallFlowControlHandler flowControlHandler) {
        // Deletes the whole sub key, so any other values under it go with it.
        registry.deleteRegKey(SystemTool.HKLM, registerAppPath.getSubKey(SOFTWARE_KEY));
    }
}

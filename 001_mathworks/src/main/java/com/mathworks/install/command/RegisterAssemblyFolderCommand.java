package com.mathworks.install.command;

import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.instutil.Registry;

import java.io.File;

/**
 * Registers a folder of the installation as a .NET assembly folder (HKEY_LOCAL_MACHINE
 * SOFTWARE\Microsoft\.NETFramework\AssemblyFolders\name, default value = the folder), so that
 * development tools list its assemblies; undo removes the key.
 */
final class RegisterAssemblyFolderCommand implements Command {
    private static final String ASSEMBLY_FOLDERS_KEY = "SOFTWARE\\Microsoft\\.NETFramework\\AssemblyFolders\\";
    private final Registry registry;
    private final String name;
    private final String folder;

    RegisterAssemblyFolderCommand(final Registry registry, final String name, final String folder) {
        this.registry = registry;
        this.name = name;
        this.folder = folder;
    }

    @Override
    public void execute(final String sourcePath, final File installLocation, final InstallFlowControlHandler flowControlHandler) {
        registry.setRegKeyValue(SystemTool.HKLM, ASSEMBLY_FOLDERS_KEY + name, "",
                CommandFactoryImpl.resolve(installLocation, folder).getPath());
    }

    @Override
    public void undo(final String sourcePath, final File installLocation, final InstallFlowControlHandler flowControlHandler) {
        registry.deleteRegKey(SystemTool.HKLM, ASSEMBLY_FOLDERS_KEY + name);
    }
}

/*
 * Runs gacutil once per listed file, in array order, on both execute and undo. Execute passes each
 * full path in the resolved folder; undo passes only the assembly name, so undo never needs the
 * folder.
 */
package com.mathworks.install.command;

import com.mathworks.install.InstallFlowControlHandler;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FilenameUtils;

/**
 * Installs .NET assemblies of a folder of the installation into the global assembly cache with
 * gacutil; undo removes them from the cache by assembly name.
 */
final class InstallAssemblyFilesCommand implements Command {
    private static final String GACUTIL = "gacutil.exe";
    private final String folder;
    private final String[] assemblyFiles;

    InstallAssemblyFilesCommand(final String folder, final String[] assemblyFiles) {
        this.folder = folder;
        this.assemblyFiles = assemblyFiles;
    }

    @Override
    public void execute(final String sourcePath, final File installLocation, final InstallFlowControlHandler flowControlHandler)
            throws IOException, InterruptedException {
        final File assemblyFolder = CommandFactoryImpl.resolve(installLocation, folder);
        for (final String assemblyFile : assemblyFiles) {
            // /i installs and /f forces a reinstall even when the assembly is already in the
            // cache. /nologo suppresses the banner.
            SystemTool.run(GACUTIL, "/nologo", "/f", "/i", new File(assemblyFolder, assemblyFile).getPath());
        }
    }

    @Override
    public void undo(final String sourcePath, final File installLocation, final InstallFlowControlHandler flowControlHandler)
            throws IOException, InterruptedException {
        for (final String assemblyFile : assemblyFiles) {
            // /u takes an assembly name rather than a file: "Foo.Interop.dll" becomes
            // "Foo.Interop". An empty array runs nothing.
            SystemTool.run(GACUTIL, "/nologo", "/u", FilenameUtils.getBaseName(assemblyFile));
        }
    }
}

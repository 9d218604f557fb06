/*
 * Execute and undo share run; they differ only in the regsvr32 options. The PATH folders and the
 * DLL folder are resolved against the install location on every run, so undo must get the same
 * location as execute.
 */
package com.mathworks.install.command;

import com.mathworks.install.InstallFlowControlHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers COM DLLs of a folder of the installation with regsvr32; undo unregisters them. The
 * given paths (relative ones in the install location) go in front of regsvr32's PATH, so that the
 * DLLs' own dependencies are found.
 */
final class RegisterDllsCommand implements Command {
    private static final String REGSVR32 = "regsvr32.exe";
    private final String folder;
    private final List<String> paths;
    private final String[] dlls;

    RegisterDllsCommand(final String folder, final List<String> paths, final String[] dlls) {
        this.folder = folder;
        this.paths = paths;
        this.dlls = dlls;
    }

    @Override
    public void execute(final String sourcePath, final File installLocation, final InstallFlowControlHandler flowControlHandler)
            throws IOException, InterruptedException {
        // /s stops regsvr32 from showing its result dialog.
        run(installLocation, "/s");
    }

    @Override
    public void undo(final String sourcePath, final File installLocation, final InstallFlowControlHandler flowControlHandler)
            throws IOException, InterruptedException {
        // /u unregisters the same DLLs, in the same order, still silently.
        run(installLocation, "/s", "/u");
    }

    private void run(final File installLocation, final String... options) throws IOException, InterruptedException {
        // Built once per run and shared by every regsvr32 call below.
        final List<String> pathPrefix = new ArrayList<>();
        for (final String path : paths) {
            pathPrefix.add(CommandFactoryImpl.resolve(installLocation, path).getPath());
        }
        final File dllFolder = CommandFactoryImpl.resolve(installLocation, folder);
        // One regsvr32 run per DLL; an empty array runs nothing.
        for (final String dll : dlls) {
            final List<String> command = new ArrayList<>();
            command.add(REGSVR32);
            // Options come before the path, e.g. regsvr32.exe /s /u C:\Apps\X\bin\a.dll.
            command.addAll(List.of(options));
            command.add(new File(dllFolder, dll).getPath());
            SystemTool.run(pathPrefix, command.toArray(new String[0]));
        }
    }
}

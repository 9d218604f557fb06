package com.mathworks.install.command;

import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install.InstallOption;
import com.mathworks.instutil.Platform;

import java.io.File;
import java.io.IOException;

/**
 * Installs the licence manager as a Windows service named by the option, running the program its
 * context names (relative to the install location), and starts it; undo stops and removes the
 * service. Elsewhere no service is installed: the licence manager is started by hand.
 */
final class LicenseManagerServiceCommand implements Command {
    private static final String SC = "sc.exe";
    private final InstallOption installOption;
    private final Platform platform;

    LicenseManagerServiceCommand(final InstallOption installOption, final Platform platform) {
        this.installOption = installOption;
        this.platform = platform;
    }

    @Override
    public void execute(final String sourcePath, final File installLocation, final InstallFlowControlHandler flowControlHandler)
            throws IOException, InterruptedException {
        if (platform.isWindows()) {
            final String program = CommandFactoryImpl.resolve(installLocation, installOption.getContext()).getPath();
            SystemTool.run(SC, "create", installOption.getName(), "binPath=", program, "start=", "auto");
            SystemTool.run(SC, "start", installOption.getName());
        }
    }

    @Override
    public void undo(final String sourcePath, final File installLocation, final InstallFlowControlHandler flowControlHandler)
            throws IOException, InterruptedException {
        if (platform.isWindows()) {
            try {
                SystemTool.run(SC, "stop", installOption.getName());
            } catch (final IOException e) {
                // Not running: there is nothing to stop before the removal.
            }
            SystemTool.run(SC, "delete", installOption.getName());
        }
    }
}

/*
 * Wraps other commands in a registry check that execute and undo each repeat on every call. Sub
 * command IOExceptions reach only the logger, so callers never see one. An InterruptedException
 * still propagates.
 */
package com.mathworks.install.command;

import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.instutil.Registry;
import com.mathworks.instutil.logging.AppLogger;

import java.io.File;
import java.io.IOException;

/**
 * Runs its sub commands when the .NET Framework 4 is installed. A missing framework or a failing
 * sub command is logged with the warning and the installation goes on. Undo undoes the sub
 * commands in reverse order, the same way.
 */
final class AssemblyFrameworkCommand implements Command {
    /**
     * Read under HKLM; only an Install value of the string "1" counts as present.
     */
    private static final String FRAMEWORK_KEY = "SOFTWARE\\Microsoft\\NET Framework Setup\\NDP\\v4\\Full";
    private final Registry registry;
    private final AppLogger appLogger;
    private final String warning;
    private final Command[] subCommands;

    AssemblyFrameworkCommand(final Registry registry, final AppLogger appLogger, final String warning, final Command[] subCommands) {
        this.registry = registry;
        this.appLogger = appLogger;
        this.warning = warning;
        this.subCommands = subCommands;
    }

    @Override
    public void execute(final String sourcePath, final File installLocation, final InstallFlowControlHandler flowControlHandler)
            throws InterruptedException {
        // No sub command runs, and undo returns the same way, so both are no-ops without the
        // framework.
        if (frameworkMissing()) {
            return;
        }
        // An InterruptedException is not caught, so it stops the loop and skips the remaining sub
        // commands.
        for (final Command subCommand : subCommands) {
            try {
                subCommand.execute(sourcePath, installLocation, flowControlHandler);
            } catch (final IOException e) {
                logFailure(e);
            }
        }
    }

    @Override
    public void undo(final String sourcePath, final File installLocation, final InstallFlowControlHandler flowControlHandler)
            throws InterruptedException {
        if (frameworkMissing()) {
            return;
        }
        // From last to first, so later steps are taken back before the earlier steps they may rely
        // on.
        for (int i = subCommands.length - 1; i >= 0; i--) {
            try {
                subCommands[i].undo(sourcePath, installLocation, flowControlHandler);
            } catch (final IOException e) {
                logFailure(e);
            }
        }
    }

    private boolean frameworkMissing() {
        // Comparing from the literal also treats an absent (null) value as missing; any other
        // value, such as "0", counts as missing too.
        if ("1".equals(registry.getRegKeyValue(SystemTool.HKLM, FRAMEWORK_KEY, "Install"))) {
            return false;
        }
        appLogger.logMsg(warning + " (.NET Framework 4 not found)");
        return true;
    }

    /**
     * The warning and the exception message go to the log as two separate entries.
     */
    private void logFailure(final IOException e) {
        appLogger.logMsg(warning);
        appLogger.safeLogMsg(e.getMessage());
    }
}

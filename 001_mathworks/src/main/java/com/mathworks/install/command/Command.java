package com.mathworks.install.command;

import com.mathworks.install.InstallFlowControlHandler;

import java.io.File;
import java.io.IOException;

/**
 * One step of an install or uninstall: execute does the step, undo takes it back.
 * sourcePath is the installer source; installLocation is the folder being installed into.
 */
public interface Command {

    void execute(String sourcePath, File installLocation, InstallFlowControlHandler flowControlHandler)
            throws IOException, InterruptedException;

    void undo(String sourcePath, File installLocation, InstallFlowControlHandler flowControlHandler)
            throws IOException, InterruptedException;
}

package com.mathworks.wizard;

import com.google.inject.Module;

import java.util.Collection;

/**
 * Starts a wizard: parses the arguments (plus those the subclass adds), builds the injector from
 * the framework's modules and the given ones, and walks the injected {@link Workflow}.
 */
public abstract class AbstractLauncher {

    protected AbstractLauncher() {
    }

    /**
     * Lets the subclass append arguments, as "-key" and "value" entries, to those given.
     */
    protected abstract void addAdditionalArguments(Collection<String> args);

    protected abstract Module[] getModules();

    public void launchStandalone(final String[] args) {
        launchStandalone(args, getModules());
    }

    /**
     * Launches with the given modules in place of {@link #getModules()}.
     */
    public void launchStandalone(final String[] args, final Module[] modules) {
        throw new UnsupportedOperationException("not written yet");
    }

    /**
     * Blocks until the wizard has finished.
     *
     * @return the exit code of the run.
     */
    public int waitForExitCode() {
        throw new UnsupportedOperationException("not written yet");
    }
}

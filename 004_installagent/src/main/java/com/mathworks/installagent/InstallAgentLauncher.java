/*
 * Starts the installer as a standalone process and keeps its exit code for callers. When the
 * -installbundle argument is present, the launcher's own module set is used: it overrides the
 * common installer modules with the user-app bindings and InstallAgentInstallConfiguration.
 * Without it, a runtime-only module set built on MCRInstallConfiguration and MCRInstallerModule is
 * passed in instead. The connection mode is forced to offline-only through the extra-arguments
 * hook.
 */
package com.mathworks.installagent;

import com.google.inject.Module;
import com.google.inject.util.Modules;
import com.mathworks.install_impl.InstallModule;
import com.mathworks.installwizard.InstallWizardModule;
import com.mathworks.installwizard.InstallerModule;
import com.mathworks.installwizard.model.ModelModule;
import com.mathworks.wizard.AbstractLauncher;
import com.mathworks.wizard.ExitStatus;
import com.mathworks.wizard.PropertyKey;
import com.mathworks.wizard.ResourceRetriever;
import com.mathworks.wizard.ResourceRetrieverImpl;
import com.mathworks.wizard.model.ConnectionMode;

import java.util.Arrays;
import java.util.Collection;

/**
 *
 * Launcher for InstallAgent.
 *
 */

public final class InstallAgentLauncher extends AbstractLauncher {

    /**
     * Holds the failure code until main receives the launcher's exit code, so a read before then
     * reports failure.
     */
    private static int exitStatus = ExitStatus.FAILED.getExitCode();

    private static final ResourceRetriever resourceRetriever = new ResourceRetrieverImpl("com.mathworks.installagent.resources.RES_InstallAgent");

    public static void main(final String[] args) {
        final InstallAgentLauncher launcher = new InstallAgentLauncher();
        // The test is an exact match against whole arguments, so only a separate "-installbundle"
        // token selects the user-app path.
        if(Arrays.asList(args).contains("-installbundle")){
            launcher.launchStandalone(args);
        }else{
            launcher.launchStandalone(args, getOverrideModules());
        }
        exitStatus = launcher.waitForExitCode();
    }

    public static int getExitStatus() {
        return exitStatus;
    }

    @Override
    protected void addAdditionalArguments(Collection<String> args) {
        // Adds the pair "-<connection mode key>" followed by OFFLINE_ONLY, so this launcher never
        // goes online.
        args.add("-"  + PropertyKey.CONNECTION_MODE.get());
        args.add(ConnectionMode.OFFLINE_ONLY.toString());
    }

    @Override
    protected Module[] getModules() {
        final InstallAgentInstallerModule instAgentModule = new InstallAgentInstallerModule(resourceRetriever);
        return new Module[]{Modules.override(new InstallerModule(), new InstallWizardModule(), new InstallModule(new InstallAgentInstallConfiguration()), new ModelModule()).with(instAgentModule)};
    }

    private static Module[] getOverrideModules() {
        final MCRInstallerModule mcrInstallerModule = new MCRInstallerModule(resourceRetriever);
        return new Module[]{Modules.override(new InstallerModule(), new InstallWizardModule(), new InstallModule(new MCRInstallConfiguration()), new ModelModule()).with(mcrInstallerModule)};
    }

}

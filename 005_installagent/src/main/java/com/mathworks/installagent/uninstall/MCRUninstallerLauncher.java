/*
 * Entry point that runs the uninstaller wizard standalone and records its exit code in a static
 * field. The Guice modules combine the install wizard and model modules with the install bindings,
 * and MCRUninstallerModule overrides those install bindings.
 */
package com.mathworks.installagent.uninstall;

import com.google.inject.Module;
import com.google.inject.util.Modules;
import com.mathworks.install_impl.InstallModule;
import com.mathworks.installwizard.InstallWizardModule;
import com.mathworks.installwizard.model.ModelModule;
import com.mathworks.wizard.AbstractLauncher;
import com.mathworks.wizard.ExitStatus;

import java.util.Collection;

public final class MCRUninstallerLauncher extends AbstractLauncher {
    /**
     * Until main has finished waiting, getExitStatus reports the FAILED code.
     */
    private static int exitStatus = ExitStatus.FAILED.getExitCode();

    public static void main(final String[] args) {
        final MCRUninstallerLauncher launcher = new MCRUninstallerLauncher();

        launcher.launchStandalone(args);
        // Blocks until the wizard reports its exit code, then publishes it for getExitStatus.
        exitStatus = launcher.waitForExitCode();
    }

    public static int getExitStatus() {
        return exitStatus;
    }

    @Override
    protected void addAdditionalArguments(final Collection<String> arguments) {
    }

    @Override
    protected Module[] getModules() {
        // Modules.override lets each binding in MCRUninstallerModule replace the matching binding
        // in InstallModule.
        return new Module[] { new InstallWizardModule(), new ModelModule(),
                Modules.override(new InstallModule()).with(new MCRUninstallerModule()) };
    }
}

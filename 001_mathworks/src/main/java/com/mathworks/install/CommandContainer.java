/*
 * Declares the command lists for each phase, built for whichever products the caller passes.
 * Install-phase lists come in overloads with and without options, and a NextGen post-install
 * variant takes the same parameters.
 */
package com.mathworks.install;

import com.mathworks.install.command.Command;

/**
 * The commands of each install and uninstall phase for a set of products.
 */
public interface CommandContainer {
    Command[] getPreInstallCommands(InstallableProduct... products);

    Command[] getPostInstallCommands(InstallOption[] options, InstallableProduct... products);

    Command[] getPostInstallCommandsNextGen(InstallOption[] options, InstallableProduct... products);

    Command[] getPostInstallCommands(InstallableProduct... products);

    Command[] getPreUninstallCommands(InstallOption[] options, InstallableProduct... products);

    Command[] getPostUninstallCommands(InstallOption[] options, InstallableProduct... products);
}

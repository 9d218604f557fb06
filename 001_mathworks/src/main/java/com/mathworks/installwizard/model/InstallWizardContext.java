/*
 * Declares the builders of the install wizard's display texts: each turns an install folder and an
 * installer (or, for the install agent, folder names and two runtime-state models) into one
 * string, and getInstallConfiguration exposes the configuration the notes are drawn from.
 */
package com.mathworks.installwizard.model;

import com.mathworks.install.InstallConfiguration;
import com.mathworks.install.InstallOption;
import com.mathworks.install.Installer;
import com.mathworks.wizard.model.Model;

import java.io.File;

/**
 * Builds the texts the install panels show (confirmation, notes) from the install configuration.
 */
public interface InstallWizardContext {

    InstallConfiguration getInstallConfiguration();

    String buildConfirmationText(File installFolder, Installer installer);

    String buildMCRConfirmationText(File installFolder, Installer installer);

    /**
     * Which runtime sentence appears depends on both models; the implementation reads
     * atLeastOneMCRInstalled first and needUpdate only after it.
     */
    String buildInstallAgentConfirmationText(String mcrFolder, String userAppFolder, String applicationName,
                                             Model<Boolean> atLeastOneMCRInstalled, Model<Boolean> needUpdate);

    String buildNotesText(File installFolder, InstallOption[] installOptions, Installer installer);
}

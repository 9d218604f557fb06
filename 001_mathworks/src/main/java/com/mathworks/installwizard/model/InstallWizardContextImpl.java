package com.mathworks.installwizard.model;

import com.mathworks.install.InstallConfiguration;
import com.mathworks.install.InstallOption;
import com.mathworks.install.Installer;
import com.mathworks.instutil.Platform;
import com.mathworks.wizard.model.Model;

import java.io.File;

final class InstallWizardContextImpl implements InstallWizardContext {
    private final InstallConfiguration installConfiguration;
    private final Platform platform;

    InstallWizardContextImpl(final InstallConfiguration installConfiguration, final Platform platform) {
        this.installConfiguration = installConfiguration;
        this.platform = platform;
    }

    @Override
    public InstallConfiguration getInstallConfiguration() {
        return installConfiguration;
    }

    @Override
    public String buildConfirmationText(final File installFolder, final Installer installer) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public String buildMCRConfirmationText(final File installFolder, final Installer installer) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public String buildInstallAgentConfirmationText(final String mcrFolder, final String userAppFolder,
                                                    final String applicationName,
                                                    final Model<Boolean> atLeastOneMCRInstalled,
                                                    final Model<Boolean> needUpdate) {
        throw new UnsupportedOperationException("not written yet");
    }

    @Override
    public String buildNotesText(final File installFolder, final InstallOption[] installOptions,
                                 final Installer installer) {
        throw new UnsupportedOperationException("not written yet");
    }
}

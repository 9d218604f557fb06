/*
 * Passes both models straight to the inner factory and returns its step as is. The steps produced
 * therefore behave exactly like those of the wrapped factory.
 */
package com.mathworks.installagent.command;

import com.mathworks.install.Installer;
import com.mathworks.installwizard.command.WebServiceStatus;
import com.mathworks.wizard.Step;
import com.mathworks.wizard.model.Model;

/*Decorating factory that delegates every step to the wrapped factory */
public class InstallAgentCommandStepFactoryBat implements InstallAgentCommandStepFactory {
    /**
     * Each create method dereferences this, so a null inner fails only when a step is first
     * requested.
     */
    private final InstallAgentCommandStepFactory inner;

    public InstallAgentCommandStepFactoryBat(final InstallAgentCommandStepFactory inner) {
        this.inner = inner;
    }

    @Override
    public Step createCheckForLatestMCRComponentsStep(final Model<WebServiceStatus> webServiceStatusModel, final Model<Installer> installerModel) {
        return inner.createCheckForLatestMCRComponentsStep(webServiceStatusModel, installerModel);
    }

    @Override
    public Step createGetLatestMCRComponentsStep(final Model<WebServiceStatus> webServiceStatusModel, final Model<Installer> installerModel) {
        return inner.createGetLatestMCRComponentsStep(webServiceStatusModel, installerModel);
    }

    @Override
    public Step createCheckIfOnlineAndWebServiceUpStep(final Model<WebServiceStatus> webServiceStatusModel, final Model<Installer> installerModel) {
        return inner.createCheckIfOnlineAndWebServiceUpStep(webServiceStatusModel, installerModel);
    }
}

package com.mathworks.installagent.workflow.mcrworkflow;

import com.mathworks.install.Installer;
import com.mathworks.install.ValidatedFik;
import com.mathworks.installwizard.command.InstallCommandStepFactory;
import com.mathworks.installwizard.model.InstallModelFactory;
import com.mathworks.installwizard.model.InstallWizardContext;
import com.mathworks.installwizard.model.InstallWizardProperties;
import com.mathworks.wizard.Workflow;
import com.mathworks.wizard.model.Model;
import com.mathworks.wizard.model.ModelImpl;
import com.mathworks.wizard.ui.panels.PanelStepBuilder;

import java.util.Properties;

/**
 * A workflow that waits for the product archives to finish being read,
 * then builds an installer on the basis of the FIK provided.
 */
final class BuildInstallerWorkflow extends AbstractBranchingInstallWorkflow<String> {
    /**
     * This model is shared with the caller. Its FIK string is the branch key.
     */
    private final Model<ValidatedFik> validatedFik;
    /**
     * The build-installer step fills this model and createNewBranch reads it. getBranch therefore
     * must not be called before that step has run.
     */
    private final Model<Installer> installerModel = new ModelImpl<>();
    private final InstallWizardContext context;

    /**
     * Constructor.
     *
     * @param modelFactory         an InstallModelFactory capable of providing Model objects
     * @param commandStepFactory   an InstallCommandStepFactory capable of providing most steps
     * @param mcrInstallWorkflowFactory       an InstallWorkflowFactory capable of constructing appropriate branches
     */
    BuildInstallerWorkflow(final InstallModelFactory modelFactory,
                           final InstallCommandStepFactory commandStepFactory,
                           final MCRInstallWorkflowFactory mcrInstallWorkflowFactory,
                           final Properties activationProperties,
                           final Model<ValidatedFik> validatedFik,
                           final InstallWizardContext installWizardContext) {
        super(modelFactory, commandStepFactory, mcrInstallWorkflowFactory, activationProperties);
        this.context = installWizardContext;
        this.validatedFik = validatedFik;
    }

    @Override
    protected void construct(final PanelStepBuilder builder, final InstallCommandStepFactory cmdStepFactory) {
        addStep(cmdStepFactory.createFinishReadingArchivesStep());  //building the installer waits for archive reading to finish
        addStep(cmdStepFactory.createBuildInstallerStep(validatedFik, installerModel));
    }

    @Override
    protected String evaluateWorkflow(final InstallWizardProperties activationCmdLineProperties) {
        // The key is the FIK's string, so each distinct FIK gets its own typical workflow. A
        // same-valued FIK reuses the earlier one. The model must hold a non-null ValidatedFik, or
        // this throws.
        return validatedFik.get().get();
    }

    @Override
    protected Workflow createNewBranch(final MCRInstallWorkflowFactory mcrInstallWorkflowFactory,
                                       final Properties activationCmdLineProperties) {
        // Reads both models at branch-creation time, so the installer and FIK are the ones current
        // when this key was first seen.
        return mcrInstallWorkflowFactory.createTypicalWorkflow(installerModel.get(),
                activationCmdLineProperties,
                validatedFik.get(),
                context);
    }
}

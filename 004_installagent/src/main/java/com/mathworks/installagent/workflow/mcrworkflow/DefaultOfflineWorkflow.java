package com.mathworks.installagent.workflow.mcrworkflow;

import com.mathworks.install.ValidatedFik;
import com.mathworks.installwizard.command.InstallCommandStepFactory;
import com.mathworks.installwizard.model.InstallModelFactory;
import com.mathworks.installwizard.model.InstallWizardContext;
import com.mathworks.installwizard.model.InstallWizardProperties;
import com.mathworks.wizard.Workflow;
import com.mathworks.wizard.model.Model;
import com.mathworks.wizard.ui.panels.PanelStepBuilder;

import java.util.Properties;

/**
 * A workflow that asks the user to accept the license agreement and then
 * branches to a workflow that builds the installer using the default FIK.
 * <p/>
 * Note that for this branching workflow, the determining value is the state
 * of the license agreement switch.
 */
final class DefaultOfflineWorkflow extends AbstractBranchingInstallWorkflow<Object> {
    /**
     * Owned by this workflow and written by the license agreement step. Its value is the branch
     * key.
     */
    private final Model<Boolean> agreeToLicense;
    private final InstallWizardContext installwizardContext;
    private final Model<ValidatedFik> validatedFik;

    /**
     * Constructor
     *
     * @param modelFactory       an InstallModelFactory capable of providing Model objects
     * @param commandStepFactory an InstallCommandStepFactory capable of providing most steps
     * @param mcrInstWorkflowFactory     an InstallWorkflowFactory capable of constructing appropriate branches
     */
    DefaultOfflineWorkflow(final InstallModelFactory modelFactory,
                           final InstallCommandStepFactory commandStepFactory,
                           final MCRInstallWorkflowFactory mcrInstWorkflowFactory,
                           final Properties activationProperties,
                           final Model<ValidatedFik> defaultValidatedFik) {
        super(modelFactory, commandStepFactory, mcrInstWorkflowFactory, activationProperties);
        this.validatedFik = defaultValidatedFik;
        this.agreeToLicense = modelFactory.createAgreeToLicenseSwitch();
        // A fresh context is created here and handed to the build-installer branch, which passes
        // it on to the typical workflow.
        this.installwizardContext = modelFactory.createContext();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void construct(final PanelStepBuilder builder, final InstallCommandStepFactory cmdFactory) {
        addStep(cmdFactory.createLicenseAgreementStep(builder, agreeToLicense));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Object evaluateWorkflow(final InstallWizardProperties activationCmdLineProperties) {
        // A Boolean key means at most one cached branch per value (true, false or null). A user
        // who changes the answer and comes back reuses the branch built for that answer.
        return agreeToLicense.get();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Workflow createNewBranch(final MCRInstallWorkflowFactory mcrInstallWorkflowFactory,
                                       final Properties activationCmdLineProperties) {
        // Passes the same FIK model this workflow was given, so the build-installer branch keys on
        // and builds from that model.
        return mcrInstallWorkflowFactory.createBuildInstallerWorkflow(
                activationCmdLineProperties, validatedFik, installwizardContext);
    }
}

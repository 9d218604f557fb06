package com.mathworks.installagent.workflow.mcrworkflow;

import com.mathworks.installwizard.command.InstallCommandStepFactory;
import com.mathworks.installwizard.model.InstallModelFactory;
import com.mathworks.installwizard.model.InstallWizardProperties;
import com.mathworks.wizard.Workflow;
import com.mathworks.wizard.ui.panels.PanelStepBuilder;
import com.mathworks.wizard.workflow.AbstractBranchingWorkflow;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * AbstractBranchingInstallWorkflow creates workflow instances as they are needed.  The value
 * returned by evaluateWorkflow for the current state of activationCmdLineProperties selects the
 * branch.  Instances cache previously-generated workflows keyed by that value and use a cached
 * one instead of creating a new one when possible.
 *
 * To ensure that workflow construction takes place each time as expected, only call getBranch
 * right before the Workflow being provided is needed.
 */
public abstract class AbstractBranchingInstallWorkflow<T> extends AbstractBranchingWorkflow {

    /**
     * Branch cache, keyed by whatever evaluateWorkflow returns. Entries are never removed, so a
     * key seen again reuses the same branch instance and any state it holds. HashMap accepts a
     * null key, so a null evaluation result is cached like any other value.
     */
    private final Map<T, Workflow> workflowMap = new HashMap<>();
    private final InstallCommandStepFactory cmdStepFactory;
    private final MCRInstallWorkflowFactory mcrWorkflowFactory;
    private final InstallWizardProperties activationCmdLineProperties;

    protected AbstractBranchingInstallWorkflow(
            final InstallModelFactory modelFactory,
            final InstallCommandStepFactory commandStepFactory,
            final MCRInstallWorkflowFactory mcrWorkflowFactory,
            final Properties activationProperties) {
        this.cmdStepFactory = commandStepFactory;
        this.mcrWorkflowFactory = mcrWorkflowFactory;
        // Wrapped once here. Each getBranch call reads the wrapper's current state rather than a
        // snapshot.
        this.activationCmdLineProperties = modelFactory.createProperties(activationProperties);
    }

    @Override
    protected final void construct(final PanelStepBuilder builder) {
        construct(builder, cmdStepFactory);
    }

    protected abstract void construct(final PanelStepBuilder builder, final InstallCommandStepFactory factory);

    /**
     * {@inheritDoc}
     */
    @Override
    public final Workflow getBranch() {
        // Evaluated on every call, so a model value that changed since the last call selects or
        // builds a different branch.
        final T key = evaluateWorkflow(activationCmdLineProperties);

        // containsKey is used instead of a null check on get, so a key that was stored with a null
        // branch still counts as cached.
        if (!workflowMap.containsKey(key)) {
            // A branch is created only the first time its key appears.
            workflowMap.put(key, createNewBranch(mcrWorkflowFactory, activationCmdLineProperties.getProperties()));
        }

        return workflowMap.get(key);
    }

    /**
     * Returns the object used to determine which branch will be returned by getBranch.
     *
     * @param activationCmdLineProperties an InstallWizardProperties for use if needed
     * @return a T to be used when evaluating the current state
     */
    protected abstract T evaluateWorkflow(InstallWizardProperties activationCmdLineProperties);

    /**
     * Creates a new workflow based on the current state of the Model objects provided.
     *
     * @param mcrInstallWorkflowFactory         an InstallWorkflowFactory for constructing workflows
     * @param activationCmdLineProperties       a Properties object containing activation properties
     * @return the Workflow to be used as the next branch
     */
    protected abstract Workflow createNewBranch(final MCRInstallWorkflowFactory mcrInstallWorkflowFactory,
                                                final Properties activationCmdLineProperties);
}

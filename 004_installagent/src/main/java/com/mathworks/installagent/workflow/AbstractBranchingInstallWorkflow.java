package com.mathworks.installagent.workflow;

import com.mathworks.installagent.command.InstallAgentCommandStepFactory;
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
 * Base class for install workflows that branch into a further workflow. The branch is
 * chosen by the key returned from {@link #evaluateWorkflow}; one branch is created per
 * distinct key and reused when the same key is evaluated again.
 */
public abstract class AbstractBranchingInstallWorkflow<T> extends AbstractBranchingWorkflow {

    private final InstallWizardProperties installWizardProperties;
    /**
     * One branch is cached per distinct key, so the same Workflow object, with whatever state it
     * holds, is returned each time that key comes up again. HashMap allows a null key, so a null
     * key also gets a single cached branch.
     */
    private final Map<T, Workflow> workflowMap = new HashMap<T, Workflow>();
    private final InstallCommandStepFactory cmdStepFactory;
    private final InstallAgentWorkflowFactory wkflowFactory;
    
    protected final InstallAgentCommandStepFactory installagentCmdStepFactory;


    protected AbstractBranchingInstallWorkflow(final InstallModelFactory modelFactory,
            final InstallCommandStepFactory cmdStepFactory, 
            final InstallAgentCommandStepFactory installagentCmdStepFactory,
            final InstallAgentWorkflowFactory wkflowFactory,
            final Properties properties) {
        this.cmdStepFactory = cmdStepFactory;
        this.installagentCmdStepFactory = installagentCmdStepFactory;
        this.wkflowFactory = wkflowFactory;        
        // The properties are converted once, here. Every branch is created from this object's
        // getProperties(), not from the raw argument.
        installWizardProperties = modelFactory.createProperties(properties);
    }

    @Override
    protected final void construct(final PanelStepBuilder builder) {
        // This is final so subclasses always receive the command step factory given at
        // construction.
        construct(builder, cmdStepFactory);
    }

    /**
     * Subclasses should implement this method, listing the steps that should be added to
     * this branch of each constructed Workflow.
     */
    protected abstract void construct(final PanelStepBuilder builder, final InstallCommandStepFactory cmdStepFactory);

    @Override
    public final Workflow getBranch() {
        final T key = evaluateWorkflow(installWizardProperties);

        // createNewBranch runs only the first time a key is seen. Later calls return the cached
        // branch, even if the properties have changed since.
        if (!workflowMap.containsKey(key)) {
            workflowMap.put(key, createNewBranch(wkflowFactory,
                    installWizardProperties.getProperties()));
        }

        return workflowMap.get(key);
    }

    protected abstract T evaluateWorkflow(final InstallWizardProperties props);

    protected abstract Workflow createNewBranch(
            final InstallAgentWorkflowFactory factory, final Properties props);
}

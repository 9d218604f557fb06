package com.mathworks.wizard.workflow;

import com.mathworks.wizard.Workflow;

/**
 * A workflow that, after its last step, switches to the workflow returned by
 * {@link #getBranch()}.
 */
public abstract class AbstractBranchingWorkflow extends AbstractWorkflow {
    @Override
    public abstract Workflow getBranch();
}

package com.mathworks.wizard.workflow;

import com.mathworks.wizard.Workflow;

/**
 * A workflow whose last step ends the wizard.
 */
public abstract class AbstractSimpleWorkflow extends AbstractWorkflow {
    @Override
    public Workflow getBranch() {
        return null;
    }
}

package com.mathworks.wizard;

import com.mathworks.wizard.ui.panels.PanelStepBuilder;

import java.util.List;

/**
 * An ordered list of steps, followed by the workflow returned from {@link #getBranch()} (none when
 * it returns null).
 */
public interface Workflow {
    /**
     * The steps of this workflow; they are built with the given builder on the first call.
     */
    List<Step> getSteps(PanelStepBuilder builder);

    /**
     * Asked once the last step has stepped forward.
     *
     * @return the workflow that follows, or null when the wizard is finished.
     */
    Workflow getBranch();
}

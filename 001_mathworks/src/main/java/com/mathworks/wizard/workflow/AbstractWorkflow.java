package com.mathworks.wizard.workflow;

import com.mathworks.wizard.Step;
import com.mathworks.wizard.StepCallback;
import com.mathworks.wizard.Workflow;
import com.mathworks.wizard.ui.panels.PanelStepBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The step list shared by the simple and the branching workflows. The steps are added by
 * {@link #construct(PanelStepBuilder)}, which runs once, when the steps are first asked for.
 */
abstract class AbstractWorkflow implements Workflow {
    private final List<Step> steps = new ArrayList<>();
    private boolean constructed;

    protected abstract void construct(PanelStepBuilder builder);

    @Override
    public final List<Step> getSteps(final PanelStepBuilder builder) {
        if (!constructed) {
            constructed = true;
            construct(builder);
        }
        return Collections.unmodifiableList(steps);
    }

    protected final void addStep(final Step step) {
        steps.add(step);
    }

    /**
     * Adds steps that are visited only while the condition is satisfied; otherwise the wizard
     * passes over them in the direction it is going.
     */
    protected final void addConditionalSteps(final Condition condition, final Step... conditionalSteps) {
        for (final Step step : conditionalSteps) {
            steps.add(new Step() {
                @Override
                public void forwardVisitStep(final StepCallback callback) {
                    if (condition.isSatisfied()) {
                        step.forwardVisitStep(callback);
                    } else {
                        callback.stepForward();
                    }
                }

                @Override
                public void reverseVisitStep(final StepCallback callback) {
                    if (condition.isSatisfied()) {
                        step.reverseVisitStep(callback);
                    } else {
                        callback.stepBack();
                    }
                }
            });
        }
    }
}

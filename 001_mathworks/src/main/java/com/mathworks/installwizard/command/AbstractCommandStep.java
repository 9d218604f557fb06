package com.mathworks.installwizard.command;

import com.mathworks.wizard.Step;
import com.mathworks.wizard.StepCallback;

/**
 * A step without a panel. Subclasses return true to move forward and false to move back; a
 * reverse visit always steps back.
 */
public abstract class AbstractCommandStep implements Step {

    protected abstract boolean forwardVisitStep();

    public final void forwardVisitStep(final StepCallback callback) {
        if (forwardVisitStep()) {
            callback.stepForward();
        } else {
            callback.stepBack();
        }
    }

    public final void reverseVisitStep(final StepCallback callback) {
        callback.stepBack();
    }
}

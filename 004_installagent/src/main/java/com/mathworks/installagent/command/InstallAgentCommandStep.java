/*
 * Turns a boolean forward check into wizard navigation: true steps forward, false steps back.
 * Going backward runs an overridable hook, empty by default, and then steps back.
 */
package com.mathworks.installagent.command;

import com.mathworks.wizard.Step;
import com.mathworks.wizard.StepCallback;

abstract class InstallAgentCommandStep implements Step {
    abstract boolean forwardVisitStep();

    public final void reverseVisitStep(final StepCallback callback) {
        reverseVisitStep();
        callback.stepBack();
    }

    void reverseVisitStep() {
    }

    public final void forwardVisitStep(StepCallback stepCallback) {
        if (forwardVisitStep()) {
            stepCallback.stepForward();
        } else {
            stepCallback.stepBack();
        }
    }
}

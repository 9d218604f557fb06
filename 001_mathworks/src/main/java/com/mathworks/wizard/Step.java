package com.mathworks.wizard;

/**
 * One step of a workflow. A step is visited going forward or going back and ends its visit by
 * calling {@link StepCallback#stepForward()} or {@link StepCallback#stepBack()} exactly once.
 */
public interface Step {
    void forwardVisitStep(StepCallback callback);

    void reverseVisitStep(StepCallback callback);
}

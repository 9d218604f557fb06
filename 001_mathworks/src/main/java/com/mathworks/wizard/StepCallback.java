package com.mathworks.wizard;

/**
 * Given to a step on each visit; the step calls one of these when it is done.
 */
public interface StepCallback {
    void stepForward();

    void stepBack();
}

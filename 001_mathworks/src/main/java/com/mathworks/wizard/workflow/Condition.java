package com.mathworks.wizard.workflow;

/**
 * Decides, each time the wizard reaches them, whether conditional steps are visited.
 */
public interface Condition {
    boolean isSatisfied();
}

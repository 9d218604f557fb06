package com.mathworks.wizard.resources;

/**
 * A key of a text in a resource bundle.
 */
public interface WizardResourceKey {
    String getKey();
}

package com.mathworks.wizard.ui;

/**
 * The wizard's window.
 */
public interface WizardUI {
    void showErrorMessage(String title, String message);
}

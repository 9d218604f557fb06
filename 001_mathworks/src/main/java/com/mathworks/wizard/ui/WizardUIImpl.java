package com.mathworks.wizard.ui;

/**
 * The Swing window of the wizard.
 */
public final class WizardUIImpl implements WizardUI {
    @Override
    public void showErrorMessage(final String title, final String message) {
        throw new UnsupportedOperationException("not written yet");
    }
}

package com.mathworks.wizard.ui;

import java.awt.Image;
import java.util.List;

/**
 * The wizard's window. The messages are modal dialogs: the call returns once the user has
 * dismissed them.
 */
public interface WizardUI {
    void showErrorMessage(String title, String message);

    /**
     * @return true when the user chooses to go on.
     */
    boolean showWarningMessage(String title, String message);

    /**
     * Shows the title and message with a running progress bar while a task works in the background.
     */
    void showProgress(String title, String message);

    void setFrameImages(List<Image> images);

    /**
     * Closes the window; the steps that follow still run.
     */
    void close();
}

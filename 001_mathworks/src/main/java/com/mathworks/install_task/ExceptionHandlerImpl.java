/*
 * Handles exceptions from background work in two steps: each is logged through AppLogger, then
 * shown in a wizard error dialog. The one-argument form uses the common error title and the
 * exception's own message. The three-argument form shows the caller's title and message and only
 * logs the exception itself.
 */
package com.mathworks.install_task;

import com.google.inject.Inject;
import com.mathworks.install.resources.InstallResourceKeys;
import com.mathworks.instutil.logging.AppLogger;
import com.mathworks.wizard.ui.WizardUI;

/**
 * Logs an exception and shows it in an error message of the wizard.
 */
public final class ExceptionHandlerImpl implements ExceptionHandler {
    private final WizardUI wizardUI;
    private final AppLogger appLogger;

    @Inject
    public ExceptionHandlerImpl(final WizardUI wizardUI, final AppLogger appLogger) {
        this.wizardUI = wizardUI;
        this.appLogger = appLogger;
    }

    @Override
    public void handleException(final Throwable throwable) {
        appLogger.safeLogMsg(throwable.toString());
        // An exception with no message shows its toString, which is at least the class name, so
        // the dialog text is never empty.
        wizardUI.showErrorMessage(InstallResourceKeys.ERROR_TITLE.getString(),
                                  throwable.getMessage() == null ? throwable.toString() : throwable.getMessage());
    }

    @Override
    public void handleException(final Exception exception, final String title, final String message) {
        appLogger.safeLogMsg(exception.toString());
        wizardUI.showErrorMessage(title, message);
    }
}

/*
 * Base for wizard tasks that call the web service. call() takes the default locale, passes it with
 * the client string and the release string to the subclass's doCall, and hands the result to
 * apply, then returns true. Client, service and IO failures go to the exception handler with the
 * stored title and message, and call returns false. InterruptedException propagates to the caller.
 */
package com.mathworks.installagent.command;

import com.mathworks.installagent.InstallAgentResourceKeys;
import com.mathworks.installwizard.resources.ResourceKeys;
import com.mathworks.webservices.client.core.MathWorksClientException;
import com.mathworks.webservices.client.core.MathWorksServiceException;
import com.mathworks.wizard.ExceptionHandler;
import com.mathworks.wizard.resources.WizardResourceKeys;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.Callable;

abstract class AbstractMCRDWSCallable<R> implements Callable<Boolean> {
    /**
     * Read once when the class initializes and shared by every instance, both as the release
     * argument to doCall and inside the default error message.
     */
    private static final String RELEASE_STRING = WizardResourceKeys.RELEASE.getString();
    private final ExceptionHandler exceptionHandler;
    private final String clientString;
    private final String title;
    private final String message;

    AbstractMCRDWSCallable(final ExceptionHandler exceptionHandler, final String arch, final String clientString) {
        // Builds the default connection-error dialog, with the release and the architecture
        // substituted into the message text.
        this(exceptionHandler, clientString, ResourceKeys.ERROR_CONNECTION_TITLE.getString(), InstallAgentResourceKeys.ERROR_CONNECTION_MESSAGE.getString(RELEASE_STRING, arch));
    }

    AbstractMCRDWSCallable(final ExceptionHandler exceptionHandler, final String clientString, final String title, final String message) {
        this.exceptionHandler = exceptionHandler;
        this.clientString = clientString;
        this.title = title;
        this.message = message;
    }

    public final Boolean call() throws InterruptedException {
        try {
            // Locale.toString gives forms such as en_US.
            final String localeString = Locale.getDefault().toString();
            final R result = doCall(localeString, clientString, RELEASE_STRING);
            apply(result);
        }
        catch (final MathWorksClientException | MathWorksServiceException | IOException e) {
            exceptionHandler.handleException(e, title, message);
            return false;
        }
        return true;
    }

    protected abstract void apply(R result);

    protected abstract R doCall(String localeString, String clientString, String release) throws IOException, InterruptedException, MathWorksClientException, MathWorksServiceException;
}

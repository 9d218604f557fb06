/*
 * Runs one call to the MCR download web service as a Callable whose Boolean reports success.
 * call() passes a fixed token, the release string, the default locale and the client string to the
 * subclass's doCall, then hands the result to apply. Client, service and I/O failures from either
 * step go to the exception handler with the stored dialog title and message, and call() returns
 * false.
 */
package com.mathworks.installagent.command;

import com.mathworks.install_task.ExceptionHandler;
import com.mathworks.installagent.InstallAgentResourceKeys;
import com.mathworks.installwizard.resources.ResourceKeys;
import com.mathworks.webservices.client.core.MathWorksClientException;
import com.mathworks.webservices.client.core.MathWorksServiceException;
import com.mathworks.wizard.resources.WizardResourceKeys;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * Abstract base class for callable object that is used
 * to make an MCR DWS call.
 */
abstract class AbstractMCRDWSCallable<R> implements Callable<Boolean>
{
    /**
     * Read once when the class loads; it is sent as the current release and also fills the
     * connection error message.
     */
    private final static String RELEASE_STRING = WizardResourceKeys.RELEASE.getString();
    private final static String TOKEN = "MW-MCR-INSTALLER";

    private final ExceptionHandler exceptionHandler;
    private final String clientString;
    private final String title;
    private final String message;

    /**
     * Builds the connection error message from the release string and arch. clientString
     * is used only in the web service calls.
     */
    AbstractMCRDWSCallable(ExceptionHandler exceptionHandler, String arch, String clientString) {
        this(exceptionHandler, clientString,
            ResourceKeys.ERROR_CONNECTION_TITLE.getString(),
            InstallAgentResourceKeys.ERROR_CONNECTION_MESSAGE.getString(RELEASE_STRING, arch));
    }

    AbstractMCRDWSCallable(final ExceptionHandler exceptionHandler, final String clientString, final String title, final String message) {
        this.exceptionHandler = exceptionHandler;
        this.clientString = clientString;
        this.title = title;
        this.message = message;
    }

    @Override
    public final Boolean call() throws InterruptedException {
        try {
            // The locale is sent in Locale.toString form, for example en_US for English in the
            // United States.
            final R result = doCall(TOKEN, RELEASE_STRING, Locale.getDefault().toString(), clientString);
            apply(result);
        } catch (MathWorksClientException | MathWorksServiceException | IOException e) {
            exceptionHandler.handleException(e, title, message);
            return false;
        }

        return true;
    }

    protected abstract R doCall(String token, String currentRelease, String locale, String client) throws
            IOException, InterruptedException, MathWorksClientException, MathWorksServiceException;

    protected abstract void apply(R result);
}

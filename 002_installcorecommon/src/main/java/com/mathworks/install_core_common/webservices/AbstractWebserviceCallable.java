/*
 * Base class for one web service request that runs as a Callable. call first configures the
 * client's proxies, then calls callService and passes its response to apply, which stores state
 * that getResults returns. Exceptions are sent to the ExceptionHandler and call returns false.
 * doCall runs the same steps synchronously and returns getResults instead of the call status.
 */
package com.mathworks.install_core_common.webservices;

import com.mathworks.install_task.ExceptionHandler;
import com.mathworks.mlwebservices.webserviceproxy.WebServiceClientProxy;
import com.mathworks.webservices.client.core.MathWorksClientException;

import java.rmi.RemoteException;
import java.util.concurrent.Callable;

abstract class AbstractWebserviceCallable<R, V> implements Callable<Boolean> {
    private WebServiceClientProxy client;
    private ExceptionHandler exceptionHandler;

    protected AbstractWebserviceCallable(WebServiceClientProxy client, ExceptionHandler exceptionHandler) {
        this.client = client;
        this.exceptionHandler = exceptionHandler;
    }

    /**
     * Call the service and return results synchronously
     * @return the results of the call, as returned by getResults().
     */
    public V doCall() {
        // The Boolean from call is dropped, so the caller sees only getResults, which may still
        // hold its initial value after a failure.
        call();
        return getResults();
    }

    @Override
    public Boolean call() {
        try {
            // Done before every request so the service call uses the current proxy settings.
            client.configureProxies();
            // apply runs only if callService returns without throwing; an exception thrown inside
            // apply is handled by the catches below as well.
            apply(callService());
            return true;
        } catch (MathWorksClientException e) {
            // Kept separate from the general catch so subclasses can override the two kinds of
            // handling apart.
            processMathWorksClientException(e);
        } catch (Exception e) {
            processException(e);
        }
        return false;
    }

    protected void processMathWorksClientException(MathWorksClientException e) {
        exceptionHandler.handleException(e);
    }

    protected void processException(Exception e) {
        exceptionHandler.handleException(e);
    }

    protected abstract R callService() throws RemoteException;

    public abstract V getResults();

    protected abstract void apply(R response);
}

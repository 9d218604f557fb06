/*
 * Drains a shared queue of installable components, downloads each into one folder, and returns the
 * components whose download failed with an IOException. Several instances can share the same queue
 * and timeout counter, because the blocking queue hands each component to only one poller and the
 * counter is atomic.
 */
package com.mathworks.install_impl;

import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install.InstallableComponent;
import com.mathworks.install.status.InstallStatusObserver;
import com.mathworks.instutil.IOObserver;
import com.mathworks.instutil.logging.AppLogger;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

class ComponentDownloadCallable implements Callable<List<InstallableComponent>> {
    private BlockingQueue<InstallableComponent> queue;
    private final InstallStatusObserver[] observers;
    private final File downloadFolder;
    private InstallFlowControlHandler flowControlHandler;
    private IOObserver ioObserver;
    private final AppLogger appLogger;
    private final AtomicInteger timeoutCounter;

    ComponentDownloadCallable(final BlockingQueue<InstallableComponent> queue,
                              final InstallStatusObserver[] observers,
                              final File downloadFolder,
                              final InstallFlowControlHandler flowControlHandler,
                              final IOObserver ioObserver,
                              final AppLogger appLogger,
                              final AtomicInteger timeoutCounter) {
        this.queue = queue;
        // Cloned so that later changes to the caller's array do not change which observers this
        // worker notifies.
        this.observers = observers.clone();
        this.downloadFolder = downloadFolder;
        this.flowControlHandler = flowControlHandler;
        this.ioObserver = ioObserver;
        this.appLogger = appLogger;
        this.timeoutCounter = timeoutCounter;
    }

    @Override
    public List<InstallableComponent> call() throws InterruptedException {
        final List<InstallableComponent> failedComponents = new ArrayList<InstallableComponent>();
        InstallableComponent component;

        // The loop stops once the queue stays empty for 100 milliseconds, so components must be
        // queued before or promptly during the run. An interrupt while waiting propagates and
        // discards the failures collected so far.
        while ((component = queue.poll(100, TimeUnit.MILLISECONDS)) != null) {
            try {
                component.download(downloadFolder, flowControlHandler, ioObserver, observers);
            } catch (final SocketTimeoutException e) {
                timeoutCounter.getAndIncrement();
                appLogger.logMsg(e.getMessage());
                failedComponents.add(component);
            } catch (final IOException e) {
                // Other I/O failures are logged and recorded without stopping the loop; unchecked
                // exceptions are not caught and end the call.
                appLogger.logMsg(e.getMessage());
                failedComponents.add(component);
            }
        }

        return failedComponents;
    }
}

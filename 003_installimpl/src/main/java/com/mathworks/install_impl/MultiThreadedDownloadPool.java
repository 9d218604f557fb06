package com.mathworks.install_impl;

import com.mathworks.install.InstallFlowControlHandler;
import com.mathworks.install.InstallableComponent;
import com.mathworks.install.status.InstallStatusObserver;
import com.mathworks.install.udc.UsageDataCollector;
import com.mathworks.install.udc.UsageDataCollectorKey;
import com.mathworks.instutil.DaemonThreadFactory;
import com.mathworks.instutil.IOObserver;
import com.mathworks.instutil.logging.AppLogger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Class to handle multi-threaded downloading of components using a fixed pool of threads.
 */
public class MultiThreadedDownloadPool {
	static final String MW_INSTALL_POOL_SIZE = "MW_INSTALL_POOL_SIZE";
	static final String THREAD_POOL_NAME = "QueuedDownloadThread";
	static final String DOWNLOAD_FAILURE_DDUX = "Failure during download: "; 
	static final String USER_CANCEL_DDUX = "User cancel: "; 
	static final int DEFAULT_POOL_SIZE = 4;
	static final int MAXIMUM_POOL_SIZE = 10;

	private final AppLogger appLogger;
	private final UsageDataCollector usageDataCollector;
	private final ExecutorService executorService;
	/**
	 * Shared by every callable of every downloadAndWait call. It is not reset here, so the value
	 * recorded can include timeouts from earlier calls.
	 */
	private final AtomicInteger timeoutCounter = new AtomicInteger();
	private int poolSize;

	MultiThreadedDownloadPool(final AppLogger anAppLogger, final UsageDataCollector aUsageDataCollector) {

		this.appLogger = anAppLogger;
		this.usageDataCollector = aUsageDataCollector;

		// Use default pool size if environment variable is unset
		final String poolSizeEnv = System.getenv(MW_INSTALL_POOL_SIZE);
		if ((poolSizeEnv == null) || poolSizeEnv.isEmpty()) {
			poolSize = DEFAULT_POOL_SIZE;
		} else {
			try {
				// Examples: unset or "" gives 4, "abc" gives 4 (NumberFormatException is an
				// IllegalArgumentException), "-3" and "0" give 4, and "16" is capped to 10.
				poolSize = Integer.parseInt(poolSizeEnv);
			} catch (IllegalArgumentException ex) {
				// Non-numeric value
				poolSize = DEFAULT_POOL_SIZE;
			}
		}
		// Do not permit a pool size below one
		if (poolSize < 1) {
			poolSize = DEFAULT_POOL_SIZE;
		}
		// Set an upper limit on the pool size
		poolSize = Math.min(poolSize, MAXIMUM_POOL_SIZE);
		appLogger.logMsg("Download thread pool size = " + poolSize);

		executorService = DaemonThreadFactory.getNewFixedThreadExecutor(poolSize, THREAD_POOL_NAME);
		usageDataCollector.addData(UsageDataCollectorKey.USAGE_DATA_THREAD_POOL_SIZE, poolSize);
	}

	int getPoolSize() {
		return poolSize;
	}

	List<Runnable> shutDownService() {
		// Interrupts running downloads and returns the tasks that never started.
		return executorService.shutdownNow();
	}

	/**
	 * Download components using a pool of threads.
	 * 
	 * @param installFolder the target install folder
	 * @param flowControlHandler the flow control handler providing interrupt
	 *        capability
	 * @param componentsToDownload the collection of product components to
	 *        download
	 * @param aComponentSizeAggregator gives the total download size
	 * @param aProductNameAndVersion holds name and version of product
	 * @param observers the status observers to which we send details of the
	 *        download status
	 * @throws InterruptedException if the installation is cancelled during the
	 *         download operation
	 * @throws IOException if the download fails
	 */

	void downloadAndWait(final File installFolder,
			final InstallFlowControlHandler flowControlHandler,
			final Collection<InstallableComponent> componentsToDownload,
			final ComponentSizeAggregator aComponentSizeAggregator,
			final String aProductNameAndVersion, final InstallStatusObserver[] observers)
					throws InterruptedException, IOException {
		// Capacity equals the component count, so addAll always fits. An empty collection gives
		// capacity 0, which ArrayBlockingQueue rejects with IllegalArgumentException.
		final BlockingQueue<InstallableComponent> queue = new ArrayBlockingQueue<>(
				componentsToDownload.size());
		queue.addAll(componentsToDownload);
		// Create the callables 
		final List<Callable<List<InstallableComponent>>> callables = new ArrayList<>(poolSize);
		final long totalDownloadSize = aComponentSizeAggregator.getTotalDownloadSize();
		final MTDIOObserverImpl ioObserver = new MTDIOObserverImpl(aProductNameAndVersion, observers, totalDownloadSize, flowControlHandler);
		// One callable per pool thread, so all of them run at once. Each one draws from the shared
		// queue until it is empty.
		for (int i = 0; i < poolSize; ++i) {
			callables.add(new ComponentDownloadCallable(queue, observers, installFolder,
					flowControlHandler, ioObserver, appLogger, timeoutCounter));
		}

		try {
			// Invoke the callables
			final List<Future<List<InstallableComponent>>> futures = executorService.invokeAll(callables);
			// Collect any components that need retrying
			final List<InstallableComponent> retryComponents = new ArrayList<>();
			for (Future<List<InstallableComponent>> future : futures) {
				// get throws ExecutionException if that callable threw, which skips the retry
				// loop.
				retryComponents.addAll(future.get());
			}

			// Now retry any components that had failed during multi-threaded download
			for (InstallableComponent component : retryComponents) {
				component.downloadAndShowError(installFolder, flowControlHandler, ioObserver,
						observers);
			}

		} catch (final ExecutionException e) {
			final Throwable t = e.getCause();
			final String message = t.getMessage();
			if (t instanceof InterruptedException) {
				usageDataCollector.addData(UsageDataCollectorKey.USAGE_DATA_EXIT_REASON,
						USER_CANCEL_DDUX + t);
				throw new InterruptedException(message);
			} else {
				usageDataCollector.addData(UsageDataCollectorKey.USAGE_DATA_EXIT_REASON,
						DOWNLOAD_FAILURE_DDUX + t);
				throw new IOException(message);
			}
		} catch (final Exception e) {
			usageDataCollector.addData(UsageDataCollectorKey.USAGE_DATA_EXIT_REASON,
					DOWNLOAD_FAILURE_DDUX + e.getMessage());
			// Because e is final, the rethrow keeps its precise type, so only InterruptedException
			// or IOException can escape.
			throw e;
		}
		finally {
			// Runs on success and on failure, so the timeout count is always recorded.
			usageDataCollector.addData(UsageDataCollectorKey.USAGE_DATA_CONNECTION_TIMEOUTS,
					timeoutCounter.get());
		}
	}

	/*
	 * This will be used for the multithreaded downloading, it will call the
	 * updateDownloadUnits method in the status observers with the bytes
	 * downloaded so far.
	 */
	class MTDIOObserverImpl implements IOObserver {

		MTDIOObserverImpl(final String aProductNameAndVersion,
				final InstallStatusObserver[] observers, final long aTotalDownloadSize,
				final InstallFlowControlHandler flowControlHandler) {
			productNameVersion = aProductNameAndVersion;
			// Cloned so later changes to the caller's array do not affect reporting.
			this.observers = observers.clone();
			this.flowControlHandler = flowControlHandler;
			this.totalDownloadSize = aTotalDownloadSize;
		}

		private String productNameVersion;
		private final long totalDownloadSize;
		private final InstallStatusObserver[] observers;
		private InstallFlowControlHandler flowControlHandler;

		@Override
		public boolean updateBytes(final long aCurrentTotal) throws InterruptedException {
			for (final InstallStatusObserver observer : observers) {
				observer.updateDownloadUnits(productNameVersion, aCurrentTotal, totalDownloadSize);
			}
			return flowControlHandler.checkTaskState();
		}

	}
}

package com.beltenor.base.android.util;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Shared background threads of the framework: submit runs at once on a growing pool, serialSubmit
 * runs tasks one by one in submission order, schedule runs after a delay (and then every period ms,
 * measured from the end of the previous run). A task's exception is logged; a periodic task keeps
 * running after one.
 */
public class TaskEngine {
	private static final String TAG = TaskEngine.class.getSimpleName();
	private static final TaskEngine instance = new TaskEngine();

	private final ExecutorService pool = Executors.newCachedThreadPool(factory("igrs-task"));
	private final ExecutorService serial = Executors.newSingleThreadExecutor(factory("igrs-serial"));
	private final ScheduledExecutorService timer = Executors.newScheduledThreadPool(2, factory("igrs-timer"));

	private TaskEngine() {
	}

	public static TaskEngine getInstance() {
		return instance;
	}

	public Future<?> submit(Runnable task) {
		return pool.submit(guard(task));
	}

	public Future<?> serialSubmit(Runnable task) {
		return serial.submit(guard(task));
	}

	public ScheduledFuture<?> schedule(Runnable task, long delay) {
		return timer.schedule(guard(task), delay, TimeUnit.MILLISECONDS);
	}

	public ScheduledFuture<?> schedule(Runnable task, long delay, long period) {
		return timer.scheduleWithFixedDelay(guard(task), delay, period, TimeUnit.MILLISECONDS);
	}

	private static Runnable guard(final Runnable task) {
		return new Runnable() {
			public void run() {
				try {
					task.run();
				} catch (Throwable e) {
					Log.e(TAG, "task failed: " + task, e);
				}
			}
		};
	}

	/** Daemon threads, so the framework's work never keeps the process alive. */
	private static ThreadFactory factory(final String name) {
		return new ThreadFactory() {
			private int count;

			public synchronized Thread newThread(Runnable r) {
				Thread t = new Thread(r, name + "-" + (++count));
				t.setDaemon(true);
				return t;
			}
		};
	}
}

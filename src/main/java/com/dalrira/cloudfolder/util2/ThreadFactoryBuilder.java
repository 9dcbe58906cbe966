/*
 * Builds ThreadFactory instances that wrap a delegate factory, or Executors.defaultThreadFactory
 * when none is set. Each new thread from the delegate is then changed to match the builder's
 * settings. Any setting left null keeps the delegate's value. With a name format, each thread is
 * named from that format and a running counter.
 */
package com.dalrira.cloudfolder.util2;

import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public class ThreadFactoryBuilder {
    private String nameFormat = null;
    private Boolean daemon = null;
    private Integer priority = null;
    private Thread.UncaughtExceptionHandler uncaughtExceptionHandler = null;
    private ThreadFactory threadFactory = null;

    /**
     * Copies the builder's fields when build runs, so later setter calls do not change factories
     * already built.
     */
    private static ThreadFactory newThreadFactory(final ThreadFactoryBuilder builder) {
        final String nameFormat = builder.nameFormat;
        final Boolean daemon = builder.daemon;
        final Integer priority = builder.priority;
        final Thread.UncaughtExceptionHandler handler = builder.uncaughtExceptionHandler;
        final ThreadFactory delegate =
                builder.threadFactory != null
                        ? builder.threadFactory
                        : Executors.defaultThreadFactory();
        // The counter belongs to each built factory, so each build() starts at 0; the format
        // "worker-%d" yields worker-0, worker-1 and so on.
        final AtomicLong count = (nameFormat != null) ? new AtomicLong(0) : null;
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = delegate.newThread(runnable);
                if (nameFormat != null) {
                    thread.setName(format(nameFormat, count.getAndIncrement()));
                }
                if (daemon != null) {
                    thread.setDaemon(daemon);
                }
                if (priority != null) {
                    thread.setPriority(priority);
                }
                if (handler != null) {
                    thread.setUncaughtExceptionHandler(handler);
                }
                return thread;
            }
        };
    }

    private static String format(String format, Object... args) {
        // Locale.ROOT keeps the numbers in thread names the same whatever the device locale.
        return String.format(Locale.ROOT, format, args);
    }

    public ThreadFactoryBuilder setNameFormat(String nameFormat) {
        // fail fast if the format is bad or null
        format(nameFormat, 0);
        // Stored only after the trial format succeeds, so a failing call leaves the previous
        // format in place.
        this.nameFormat = nameFormat;
        return this;
    }

    public ThreadFactory build() {
        return newThreadFactory(this);
    }
}

/*
 * Holds one shared fixed-size executor whose threads are named DataSourcePool-thread-N, used by
 * data sources for work after network responses.
 */
package com.dalrira.cloudfolder.datacenter.datasource;

import com.dalrira.cloudfolder.util2.ThreadFactoryBuilder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

class DataSourcePool {
    private static final ThreadFactory threadFactory = new ThreadFactoryBuilder()
            .setNameFormat("DataSourcePool-thread-%d").build();
    private static final int cpuCount = Runtime.getRuntime().availableProcessors();
    /**
     * The size is cpuCount - 1 clamped to 2..4. One or two cores give 2, four cores give 3, and
     * eight give 4.
     */
    static final ExecutorService executor = Executors.newFixedThreadPool(
            Math.max(2, Math.min(cpuCount - 1, 4)),
            threadFactory);
}

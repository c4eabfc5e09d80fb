package com.oracle.truffle.js.runtime;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The engine-wide state that all realms share: the queue of promise jobs.
 */
public final class JSContext {

    private final Deque<Runnable> jobQueue = new ArrayDeque<>();

    public void enqueueJob(Runnable job) {
        jobQueue.add(job);
    }

    /**
     * Runs the pending jobs, and the jobs that they queue, until none is left.
     */
    public void runJobs() {
        // poll checks the queue again after each job, so jobs queued during a run also run here,
        // first in, first out.
        for (Runnable job = jobQueue.poll(); job != null; job = jobQueue.poll()) {
            job.run();
        }
    }
}

package ru.tortador.lab.huaweithememanager.core

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Runs the view models' and helpers' tasks on a background thread.
 */
object TaskRunner {

    /**
     * Idle threads are reused and a new one is started when all are busy. Daemon threads don't
     * hold the process open.
     */
    private val executor: ExecutorService = Executors.newCachedThreadPool { runnable ->
        val thread = Thread(runnable, "TaskRunner")
        thread.isDaemon = true
        thread
    }

    /** One thread for [execute]: its tasks run one after another, in the order given */
    private val serialExecutor: ExecutorService = Executors.newSingleThreadExecutor { runnable ->
        val thread = Thread(runnable, "TaskRunner-serial")
        thread.isDaemon = true
        thread
    }

    /**
     * Runs the task after the tasks given to execute before it (as AsyncTask.execute does): APIViewModel's loads
     * and a refresh or the Exclusive row pulled meanwhile edit the model's one category list one at a time.
     */
    @JvmStatic
    fun execute(task: () -> Unit) {
        // A single thread runs these tasks one at a time, in the order they were given.
        serialExecutor.execute { task() }
    }

    @JvmStatic
    fun runInBackground(task: () -> Unit) {
        // No ordering here: these tasks may run at the same time as each other and as execute's
        // tasks.
        executor.execute { task() }
    }
}

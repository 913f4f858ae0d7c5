package ru.tortador.lab.huaweithememanager.core

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Runs the view models' and helpers' tasks on a background thread.
 */
object TaskRunner {

    private val executor: ExecutorService = Executors.newCachedThreadPool { runnable ->
        val thread = Thread(runnable, "TaskRunner")
        thread.isDaemon = true
        thread
    }

    @JvmStatic
    fun execute(task: () -> Unit) {
        executor.execute { task() }
    }

    @JvmStatic
    fun runInBackground(task: () -> Unit) = execute(task)

    @JvmStatic
    fun runTask(task: () -> Unit) = execute(task)

    @JvmStatic
    fun runAsync(task: () -> Unit) = execute(task)
}

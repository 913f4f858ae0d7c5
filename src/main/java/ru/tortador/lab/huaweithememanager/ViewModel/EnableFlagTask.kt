package ru.tortador.lab.huaweithememanager.ViewModel

/**
 * Enables the exclusive category of [APIViewModel]
 */
internal class EnableFlagTask(private val model: APIViewModel) : () -> Unit {
    /**
     * Passes true, whereas the premium path in DownloadTask passes false.
     */
    override fun invoke() {
        model.addExclusiveCategory(true)
    }
}

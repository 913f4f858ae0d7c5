package ru.tortador.lab.huaweithememanager.utils

import android.content.Context
import android.content.res.Resources

/**
 * Column counts of the grids, from the screen width: as many columns of the item's width as fit, at least two.
 */
object ScreenUtils {

    private const val themeItemDp = 120
    private const val categoryItemDp = 160
    private const val emojiItemDp = 100
    private const val wallItemDp = 110

    /**
     * A null context falls back to the system resources, the whole display without the app's
     * configuration.
     */
    private fun columnsOf(context: Context?, itemDp: Int): Int {
        val metrics = (context?.resources ?: Resources.getSystem()).displayMetrics
        val widthDp = metrics.widthPixels / metrics.density
        // Truncated, then floored at two. A 1080 px wide screen at density 3 is 360 dp: themes 3,
        // walls 3 (3.27), categories 2 (2.25), emoji 3.
        return Math.max(2, (widthDp / itemDp).toInt())
    }

    @JvmStatic
    fun getSpanCount(context: Context?): Int = columnsOf(context, themeItemDp)

    @JvmStatic
    fun getCategorySpanCount(context: Context?): Int = columnsOf(context, categoryItemDp)

    @JvmStatic
    fun getEmojiSpanCount(context: Context?): Int = columnsOf(context, emojiItemDp)

    @JvmStatic
    fun getWallsSpanCount(context: Context?): Int = columnsOf(context, wallItemDp)
}

package ru.tortador.lab.huaweithememanager.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter

/**
 * Colour helpers of the theme editor.
 */
object BitmapUtil {

    /** The colour as a theme.xml value, #AARRGGBB. */
    @JvmStatic
    fun toHexColor(color: Int): String = String.format("#%08x", color)

    /** The colour as a label, #RRGGBB (#AARRGGBB when not opaque). */
    @JvmStatic
    fun colorToText(color: Int): String =
            if (Color.alpha(color) == 255) String.format("#%06X", color and 0xFFFFFF) else String.format("#%08X", color)

    /** Black or white, whichever reads better on the colour. */
    @JvmStatic
    fun getTextColorFor(color: Int): Int {
        // Weighted brightness in 0..1. Pure red gives 0.299, so white text; yellow (255, 255, 0)
        // gives 0.886, so black text.
        val luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255
        return if (luminance > 0.5) Color.BLACK else Color.WHITE
    }

    /** A copy of the bitmap with every visible pixel painted in the colour, keeping the alpha. */
    @JvmStatic
    fun tint(bitmap: Bitmap, color: Int): Bitmap {
        // A new ARGB_8888 bitmap of the same size, so the alpha survives and the input is left
        // unchanged.
        val result = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val paint = Paint()
        // SRC_IN keeps the source's alpha and replaces its colour; transparent pixels stay
        // transparent.
        paint.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
        Canvas(result).drawBitmap(bitmap, 0f, 0f, paint)
        return result
    }
}

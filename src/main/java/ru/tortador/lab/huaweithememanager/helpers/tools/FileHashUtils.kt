/*
 * Computes a file's MD5 digest as lower-case hex text by streaming the file in 8 KB blocks.
 */
package ru.tortador.lab.huaweithememanager.helpers.tools

import java.io.File
import java.io.FileInputStream
import java.security.MessageDigest

object FileHashUtils {

    /** The file's MD5 as lower-case hex, or null when it can't be read. */
    @JvmStatic
    fun md5(file: File?): String? {
        if (file == null || !file.isFile) return null
        return try {
            val digest = MessageDigest.getInstance("MD5")
            FileInputStream(file).use { input ->
                val buffer = ByteArray(8192)
                var read = input.read(buffer)
                while (read > 0) {
                    digest.update(buffer, 0, read)
                    read = input.read(buffer)
                }
            }
            // Each of the 16 digest bytes becomes two hex digits, negative bytes included (-1
            // gives ff), so the result is always 32 characters.
            digest.digest().joinToString("") { String.format("%02x", it) }
        } catch (e: Exception) {
            null
        }
    }
}

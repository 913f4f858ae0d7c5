/*
 * Base activity that chooses day or night mode from the device setting each time it is created,
 * and turns on vector drawables from resources once per process.
 */
package ru.tortador.lab.huaweithememanager.fragments.base

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.app.AppCompatDelegate
import ru.tortador.lab.huaweithememanager.utils.DeviceUtils

@SuppressLint("Registered")
abstract class ThemedActivity : AppCompatActivity() {

    companion object {
        init {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        }
    }

    /**
     * setDefaultNightMode is app-wide, so every activity extending this one applies the choice
     * again when it is created.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (DeviceUtils.isNightMode(this))
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        else
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
    }


}

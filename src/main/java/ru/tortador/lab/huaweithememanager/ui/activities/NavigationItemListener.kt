/*
 * Bridges a MenuItem-to-Boolean function, such as NavigationItemHandler, to NavigationView's
 * selection listener, returning whatever that function decides.
 */
package ru.tortador.lab.huaweithememanager.ui.activities

import android.support.design.widget.NavigationView
import android.view.MenuItem

internal class NavigationItemListener(private val function: (MenuItem) -> Boolean) : NavigationView.OnNavigationItemSelectedListener {
    override fun onNavigationItemSelected(menuItem: MenuItem): Boolean = function(menuItem)
}

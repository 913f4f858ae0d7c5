// Stand-in for Android Jetpack Navigation (androidx.navigation.ui.NavigationUI): a BottomNavigationView item
// navigates to the destination with its id (back to the start destination first), and the item of the
// destination shown is checked.
package androidx.navigation.ui;

import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.view.Menu;
import android.view.MenuItem;

import androidx.navigation.NavController;
import androidx.navigation.NavDestination;

public final class NavigationUI {
    private NavigationUI() {
    }

    public static void setupWithNavController(final BottomNavigationView bottomNavigationView,
                                              final NavController navController) {
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                int startDestination = navController.getGraph().getStartDestination();
                if (navController.getGraph().findNode(item.getItemId()) == null) {
                    return false;
                }
                // The library makes this one navigate with popUpTo the start destination and
                // launchSingleTop, and here it is a pop followed by a plain navigate.
                navController.popBackStack(startDestination, false);
                if (item.getItemId() != startDestination) {
                    navController.navigate(item.getItemId());
                }
                return true;
            }
        });
        navController.addOnNavigatedListener(new NavController.OnNavigatedListener() {
            @Override
            public void onNavigated(NavController controller, NavDestination destination) {
                Menu menu = bottomNavigationView.getMenu();
                for (int i = 0; i < menu.size(); i++) {
                    if (menu.getItem(i).getItemId() == destination.getId()) {
                        menu.getItem(i).setChecked(true);
                    }
                }
            }
        });
    }
}

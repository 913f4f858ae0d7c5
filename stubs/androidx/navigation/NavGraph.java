// Stand-in for Android Jetpack Navigation (androidx.navigation.NavGraph): the <navigation> root of a graph
// resource, its destinations by id, its start destination and its global <action>s.
package androidx.navigation;

import java.util.HashMap;
import java.util.Map;

public class NavGraph extends NavDestination {
    private final int startDestination;
    private final Map<Integer, NavDestination> nodes = new HashMap<>();

    NavGraph(int id, String idName, int startDestination) {
        super(id, idName, null, null);
        this.startDestination = startDestination;
    }

    public int getStartDestination() {
        return startDestination;
    }

    public NavDestination findNode(int id) {
        return nodes.get(id);
    }

    void addDestination(NavDestination destination) {
        nodes.put(destination.getId(), destination);
    }
}

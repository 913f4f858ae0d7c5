// Stand-in for Android Jetpack Navigation (androidx.navigation.NavDestination): one <fragment> of a
// navigation graph (its id, Fragment class and label) with the <action>s declared inside it.
package androidx.navigation;

import java.util.HashMap;
import java.util.Map;

public class NavDestination {
    private final int id;
    private final String idName;
    private final String className;
    private final CharSequence label;
    final Map<Integer, Integer> actions = new HashMap<>();

    NavDestination(int id, String idName, String className, CharSequence label) {
        this.id = id;
        this.idName = idName;
        this.className = className;
        this.label = label;
    }

    public int getId() {
        return id;
    }

    String getClassName() {
        return className;
    }

    @Override
    public String toString() {
        return "Destination(" + idName + ") label=" + label + " class=" + className;
    }
}

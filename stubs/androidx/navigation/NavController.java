// Stand-in for Android Jetpack Navigation (androidx.navigation.NavController): reads a navigation graph
// (an XML resource; res/xml here, as Debian's aapt 1 knows no res/navigation), shows its destinations as
// support Fragments in the nav host's child FragmentManager, keeps the back stack (in step with that
// FragmentManager's, so the back key pops it) and tells listeners.
package androidx.navigation;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NavController {
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";
    private static final String RES_AUTO = "http://schemas.android.com/apk/res-auto";

    public interface OnNavigatedListener {
        void onNavigated(NavController controller, NavDestination destination);
    }

    private final Context context;
    private final FragmentManager fragmentManager;
    private final int containerId;
    private final Deque<NavDestination> backStack = new ArrayDeque<>();
    private final List<OnNavigatedListener> listeners = new CopyOnWriteArrayList<>();
    private NavGraph graph;
    private boolean pendingAdd;

    /** The nav host's FragmentManager and the id of the view that holds the destinations. */
    public NavController(Context context, FragmentManager fragmentManager, int containerId) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
        fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                onFragmentBackStackChanged();
            }
        });
    }

    /** Shows the start destination, or takes up the back stack the FragmentManager restored. */
    public void setGraph(int graphResId) {
        graph = inflate(graphResId);
        backStack.clear();
        if (fragmentManager.findFragmentById(containerId) == null) {
            show(destination(graph.getStartDestination()));
            return;
        }
        backStack.add(destination(graph.getStartDestination()));
        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
            backStack.add(destination(Integer.parseInt(fragmentManager.getBackStackEntryAt(i).getName())));
        }
    }

    public NavGraph getGraph() {
        return graph;
    }

    /** Goes to the destination of an action of the current destination (or of the graph), or to a destination id. */
    public void navigate(int resId) {
        // Only the target id of an action is used here, so an action's popUpTo, popUpToInclusive
        // and launchSingleTop never take effect, unlike the library, which applies an action's
        // NavOptions when it navigates.
        Integer target = backStack.getLast().actions.get(resId);
        if (target == null) {
            target = graph.actions.get(resId);
        }
        show(destination(target != null ? target : resId));
    }

    /** Pops the destinations above destinationId (and it too when inclusive); the first one always stays. */
    public boolean popBackStack(int destinationId, boolean inclusive) {
        int count = 0;
        for (Iterator<NavDestination> it = backStack.descendingIterator(); it.hasNext(); count++) {
            if (it.next().getId() == destinationId) {
                count = Math.min(inclusive ? count + 1 : count, backStack.size() - 1);
                for (int i = 0; i < count; i++) {
                    backStack.removeLast();
                    fragmentManager.popBackStack();
                }
                if (count > 0) {
                    dispatchOnNavigated();
                }
                return count > 0;
            }
        }
        return false;
    }

    public void addOnNavigatedListener(OnNavigatedListener listener) {
        listeners.add(listener);
        if (!backStack.isEmpty()) {
            listener.onNavigated(this, backStack.getLast());
        }
    }

    private void show(NavDestination destination) {
        Fragment fragment = Fragment.instantiate(context, destination.getClassName(), null);
        FragmentTransaction transaction = fragmentManager.beginTransaction()
                .replace(containerId, fragment)
                .setReorderingAllowed(true);
        if (!backStack.isEmpty()) {
            transaction.addToBackStack(String.valueOf(destination.getId()));
            pendingAdd = true;
        }
        transaction.commit();
        backStack.add(destination);
        dispatchOnNavigated();
    }

    /** Our own transactions are already on backStack; a pop made by the back key is taken off it here. */
    private void onFragmentBackStackChanged() {
        int size = fragmentManager.getBackStackEntryCount() + 1;
        if (pendingAdd) {
            pendingAdd = size != backStack.size();
            return;
        }
        if (size < backStack.size()) {
            while (backStack.size() > size) {
                backStack.removeLast();
            }
            dispatchOnNavigated();
        }
    }

    private void dispatchOnNavigated() {
        for (OnNavigatedListener listener : listeners) {
            listener.onNavigated(this, backStack.getLast());
        }
    }

    private NavDestination destination(int id) {
        NavDestination destination = graph.findNode(id);
        if (destination == null) {
            throw new IllegalArgumentException("navigation destination " + name(id)
                    + " is unknown to this NavController");
        }
        return destination;
    }

    private NavGraph inflate(int graphResId) {
        XmlResourceParser parser = context.getResources().getXml(graphResId);
        try {
            NavGraph graph = null;
            NavDestination current = null;
            // Only the first navigation tag and the fragment and action tags under it are read. A
            // nested navigation is not a graph of its own here, and its fragments join the outer
            // graph. Activity, argument and deepLink tags are skipped, unlike the library, which
            // reads all of these.
            for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                String tag = parser.getName();
                if (type == XmlPullParser.END_TAG && "fragment".equals(tag)) {
                    current = null;
                } else if (type != XmlPullParser.START_TAG) {
                    continue;
                } else if ("navigation".equals(tag) && graph == null) {
                    int id = parser.getAttributeResourceValue(ANDROID, "id", 0);
                    graph = new NavGraph(id, name(id), parser.getAttributeResourceValue(RES_AUTO, "startDestination", 0));
                } else if ("fragment".equals(tag) && graph != null) {
                    int id = parser.getAttributeResourceValue(ANDROID, "id", 0);
                    String className = parser.getAttributeValue(ANDROID, "name");
                    if (className.startsWith(".")) {
                        className = context.getPackageName() + className;
                    }
                    int labelId = parser.getAttributeResourceValue(ANDROID, "label", 0);
                    CharSequence label = labelId != 0 ? context.getText(labelId) : parser.getAttributeValue(ANDROID, "label");
                    current = new NavDestination(id, name(id), className, label);
                    graph.addDestination(current);
                } else if ("action".equals(tag) && graph != null) {
                    (current != null ? current : graph).actions.put(parser.getAttributeResourceValue(ANDROID, "id", 0),
                            parser.getAttributeResourceValue(RES_AUTO, "destination", 0));
                }
            }
            if (graph == null) {
                throw new IllegalArgumentException("No <navigation> in " + name(graphResId));
            }
            return graph;
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalArgumentException("Cannot read navigation graph " + name(graphResId), e);
        } finally {
            parser.close();
        }
    }

    private String name(int id) {
        try {
            return context.getResources().getResourceName(id);
        } catch (Resources.NotFoundException e) {
            return Integer.toString(id);
        }
    }
}

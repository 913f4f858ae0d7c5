// Stand-in for android.arch.lifecycle:extensions (not served): one ViewModelStore per support Fragment or
// FragmentActivity, cleared when the owner is destroyed for good (kept across a configuration change of an
// activity only while the same instance lives).
package android.arch.lifecycle;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import java.util.Map;
import java.util.WeakHashMap;

public class ViewModelProviders {
    private static final Map<LifecycleOwner, ViewModelStore> stores = new WeakHashMap<>();

    public static ViewModelProvider of(Fragment fragment) {
        return of(fragment, null);
    }

    public static ViewModelProvider of(FragmentActivity activity) {
        return of(activity, null);
    }

    public static ViewModelProvider of(Fragment fragment, ViewModelProvider.Factory factory) {
        Application application = fragment.getActivity().getApplication();
        return new ViewModelProvider(storeOf(fragment), factory != null ? factory
                : new ViewModelProvider.AndroidViewModelFactory(application));
    }

    public static ViewModelProvider of(FragmentActivity activity, ViewModelProvider.Factory factory) {
        return new ViewModelProvider(storeOf(activity), factory != null ? factory
                : new ViewModelProvider.AndroidViewModelFactory(activity.getApplication()));
    }

    private static ViewModelStore storeOf(LifecycleOwner owner) {
        ViewModelStore store = stores.get(owner);
        if (store == null) {
            ViewModelStore created = new ViewModelStore();
            stores.put(owner, created);
            owner.getLifecycle().addObserver(new GenericLifecycleObserver() {
                @Override
                public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                    // Here every ON_DESTROY clears the store, including one caused by a
                    // configuration change. The library keeps an activity's ViewModels across such
                    // a change.
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        stores.remove(owner);
                        created.clear();
                    }
                }
            });
            store = created;
        }
        return store;
    }
}

// Stand-in for android.arch.lifecycle:viewmodel (not served): a ViewModel that knows the Application.
package android.arch.lifecycle;

import android.app.Application;

public class AndroidViewModel extends ViewModel {
    private final Application application;

    public AndroidViewModel(Application application) {
        this.application = application;
    }

    public <T extends Application> T getApplication() {
        //noinspection unchecked
        return (T) application;
    }
}

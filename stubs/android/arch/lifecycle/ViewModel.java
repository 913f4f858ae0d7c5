// Stand-in for android.arch.lifecycle:viewmodel (not served): data kept for a screen, cleared when its owner goes.
package android.arch.lifecycle;

public abstract class ViewModel {
    protected void onCleared() {
    }
}

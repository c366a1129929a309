// Stand-in for the class of androidx.databinding:databinding-runtime, which no registry here serves:
// only what the app calls.
package androidx.databinding;

import android.view.View;

/**
 * The base of the binding classes: holds the root view of the layout they bind.
 */
public abstract class ViewDataBinding {

    private final View mRoot;

    protected ViewDataBinding(View root) {
        mRoot = root;
    }

    public View getRoot() {
        return mRoot;
    }
}

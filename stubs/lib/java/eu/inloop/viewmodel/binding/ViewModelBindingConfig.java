// Stand-in for the AndroidViewModel library (eu.inloop:androidviewmodel, not served): only the members this app calls.
package eu.inloop.viewmodel.binding;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;

/**
 * Data-binding layout of a screen and the context to inflate it with. The layout must declare the
 * variable viewModel.
 */
public class ViewModelBindingConfig {

    @LayoutRes
    private final int mLayoutResource;
    @NonNull
    private final Context mContext;

    public ViewModelBindingConfig(@LayoutRes int layoutResource, @NonNull Context context) {
        mLayoutResource = layoutResource;
        mContext = context;
    }

    @LayoutRes
    public int getLayoutResource() {
        return mLayoutResource;
    }

    @NonNull
    public Context getContext() {
        return mContext;
    }
}

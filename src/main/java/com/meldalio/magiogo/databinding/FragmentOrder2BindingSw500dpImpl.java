/*
 * Binds the wide-screen order step layout: seven views are taken from the inflated hierarchy, the
 * title text gets two string resources, and five click targets are routed through one numbered
 * dispatcher to either the fragment or the view model. A single long of dirty bits, guarded by
 * synchronizing on the instance, records what changed. Setters and invalidateAll set bits and
 * request a rebind, and executeBindings takes and clears the bits in one locked step. Only the 0x4
 * bit does view work. The fragment and view model are read when a click happens, so swapping them
 * affects the next click without any view update.
 */
package com.meldalio.magiogo.databinding;

import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.meldalio.magiogo.R;

public class FragmentOrder2BindingSw500dpImpl extends FragmentOrder2Binding implements OnClickListener.Listener {

    /**
     * Both statics are null, so mapBindings has no included layouts or separately identified views
     * to resolve, and the seven views are found by index alone.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    // views
    @NonNull
    private final com.meldalio.tv.view.BetterScrollView mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.LinearLayout mboundView2;
    @NonNull
    private final android.widget.LinearLayout mboundView3;
    @NonNull
    private final android.widget.LinearLayout mboundView4;
    @NonNull
    private final android.widget.Button mboundView5;
    @NonNull
    private final android.widget.Button mboundView6;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback15;
    /**
     * Each listener carries a source id from 1 to 5 that _internalCallbackOnClick switches on; the
     * field suffix does not match that id, e.g. mCallback19 carries id 5.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback16;
    @Nullable
    private final android.view.View.OnClickListener mCallback19;
    @Nullable
    private final android.view.View.OnClickListener mCallback17;
    @Nullable
    private final android.view.View.OnClickListener mCallback18;

    public FragmentOrder2BindingSw500dpImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects seven views into an array indexed 0 to 6, which the private
        // constructor then casts to their widget types.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentOrder2BindingSw500dpImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local observable fields are passed, which matches onFieldChange always returning
        // false.
        super(bindingComponent, root, 0
            , null);
        this.mboundView0 = (com.meldalio.tv.view.BetterScrollView) bindings[0];
        // Each view's tag is cleared once it has been mapped into its field.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.LinearLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.LinearLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.Button) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.Button) bindings[6];
        this.mboundView6.setTag(null);
        // setRootTag attaches this binding to the root view so a later lookup by view can find it.
        setRootTag(root);
        // listeners
        mCallback15 = new OnClickListener(this, 1);
        mCallback16 = new OnClickListener(this, 2);
        mCallback19 = new OnClickListener(this, 5);
        mCallback17 = new OnClickListener(this, 3);
        mCallback18 = new OnClickListener(this, 4);
        // invalidateAll must run last, after every view and listener field is assigned, because
        // the first executeBindings dereferences all of them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones starting value with just bit 0x4, the one bit
                // executeBindings acts on.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit reports pending work, including 0x1 or 0x2 left by a setter, even
            // though executeBindings acts only on 0x4.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 2 selects the fragment and id 3 the view model; any other id returns false and
        // changes nothing, and a value of the wrong class throws ClassCastException at the cast.
        if (2 == variableId) {
            setView((com.meldalio.tv.orderregistration.Order2Fragment) variable);
        }
        else if (3 == variableId) {
            setViewModel((com.meldalio.tv.orderregistration.Order2ViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setView(@Nullable com.meldalio.tv.orderregistration.Order2Fragment View) {
        this.mView = View;
        synchronized(this) {
            // The bit is set under the lock before the rebind request, so a concurrent
            // executeBindings either consumes it or leaves it for the next pass.
            mDirtyFlags |= 0x1L;
        }
        // Property id 2 is the same id setVariable maps to this variable.
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable com.meldalio.tv.orderregistration.Order2ViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x2 and property id 3 pair with the view model, as id 3 does in setVariable.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no field change ever marks the binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing in one locked step means a setter running during the view work
            // sets a fresh bit and gets its own rebind instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.meldalio.tv.orderregistration.Order2Fragment view = mView;
        com.meldalio.tv.orderregistration.Order2ViewModel viewModel = mViewModel;
        // Only a full invalidation touches views: after setViewModel alone dirtyFlags is 0x2, 0x2
        // & 0x4 is 0, and nothing is changed.
        if ((dirtyFlags & 0x4L) != 0) {

                // Both title strings come from the text view's own resources, so they follow its
                // current configuration.
                com.meldalio.tv.util.BindingAdapterUtil.setText(this.mboundView1, this.mboundView1.getResources().getString(R.string.order_2_title_1), this.mboundView1.getResources().getString(R.string.order_2_title_2));
            // Pairs set here: mboundView2 gets id 1, mboundView3 id 2, mboundView4 id 3,
            // mboundView5 id 4 and mboundView6 id 5.
            this.mboundView2.setOnClickListener(mCallback15);
            this.mboundView3.setOnClickListener(mCallback16);
            this.mboundView4.setOnClickListener(mCallback17);
            this.mboundView5.setOnClickListener(mCallback18);
            this.mboundView6.setOnClickListener(mCallback19);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Case order does not matter; each id from 1 to 5 calls one handler, and any other id does
        // nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // view != null
                boolean viewJavaLangObjectNull = false;
                // view
                com.meldalio.tv.orderregistration.Order2Fragment view = mView;



                // A null fragment turns the click into a no-op instead of a NullPointerException.
                viewJavaLangObjectNull = (view) != (null);
                if (viewJavaLangObjectNull) {



                    // Id 1 is the only click handled by the fragment; ids 2 to 5 go to the view
                    // model.
                    view.onCallSupportClick();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                com.meldalio.tv.orderregistration.Order2ViewModel viewModel = mViewModel;



                // Clicks that arrive before setViewModel has supplied a view model are dropped by
                // this guard.
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.onWebClick();
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                com.meldalio.tv.orderregistration.Order2ViewModel viewModel = mViewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.onOrderedClick();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                com.meldalio.tv.orderregistration.Order2ViewModel viewModel = mViewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.onStoreClick();
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                com.meldalio.tv.orderregistration.Order2ViewModel viewModel = mViewModel;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    viewModel.onBackClick();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): view
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}

/*
 * Binds a layout with a title text view and two buttons under a BetterScrollView root to an
 * Order1ViewModel. The constructor maps five views, builds two click forwarders and requests a
 * full rebind. executeBindings then sets the title and attaches the listeners. mDirtyFlags,
 * guarded by this object's lock, records 0x1 when the view model changes and 0x2 for a full
 * invalidation. Button clicks return through _internalCallbackOnClick and are sent to the view
 * model held at click time, so the listeners are attached once and never replaced.
 */
package com.meldalio.magiogo.databinding;

import android.databinding.generated.callback.OnClickListener;
import android.view.View;

import com.meldalio.magiogo.R;

public class FragmentOrder1BindingSw500dpImpl extends FragmentOrder1Binding implements OnClickListener.Listener {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot 4 is located by view id instead of a tag and is passed to the superclass
        // constructor as a TextView. Together with tagged slots 0 to 3, that makes five slots.
        sViewsWithIds.put(R.id.orderOptions, 4);
    }
    // views
    private final com.meldalio.tv.view.BetterScrollView mboundView0;
    private final android.widget.TextView mboundView1;
    private final android.widget.Button mboundView2;
    private final android.widget.Button mboundView3;
    // listeners
    private final android.view.View.OnClickListener mCallback11;
    private final android.view.View.OnClickListener mCallback12;

    public FragmentOrder1BindingSw500dpImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        // mapBindings fills a five-element array from the view tree under root. The private
        // constructor casts each entry, so a layout whose views do not match these types fails
        // with ClassCastException.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentOrder1BindingSw500dpImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[4]
            );
        this.mboundView0 = (com.meldalio.tv.view.BetterScrollView) bindings[0];
        // Clears the tag that identified this view during mapping; each bound view below gets the
        // same treatment.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.Button) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.Button) bindings[3];
        this.mboundView3.setTag(null);
        // Attaches this binding to the root view so it can be found from that view later.
        setRootTag(root);
        // listeners
        mCallback11 = new OnClickListener(this, 1);
        mCallback12 = new OnClickListener(this, 2);
        // Must follow all assignments above, since it schedules the first executeBindings, which
        // reads the views and listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites rather than ORs, discarding any pending 0x1. That is fine because
                // only 0x2 is tested in executeBindings.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from any setter or invalidation until executeBindings zeroes the flags.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        switch(variableId) {
            // Only id 3 is handled. Other ids return false without side effects, and a
            // non-Order1ViewModel value for id 3 throws ClassCastException.
            case 3 :
                setViewModel((com.meldalio.tv.orderregistration.Order1ViewModel) variable);
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(com.meldalio.tv.orderregistration.Order1ViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Property 3 is announced and a rebind scheduled. The new model takes effect for clicks
        // immediately through mViewModel.
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so no observed field exists whose change could need a
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and zeroing under the lock keeps a concurrent setter's bits for the next
            // pass rather than erasing them.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.meldalio.tv.orderregistration.Order1ViewModel viewModel = mViewModel;
        // Worked case: after construction the flags are 0x2, so the title and both listeners are
        // set. A later setViewModel gives 0x1, and 0x1 & 0x2 is 0, so nothing is rebound. The
        // listeners already read mViewModel on each click.
        if ((dirtyFlags & 0x2L) != 0) {
            // The two title strings come from the text view's resources and go to
            // BindingAdapterUtil.setText.
            com.meldalio.tv.util.BindingAdapterUtil.setText(this.mboundView1, this.mboundView1.getResources().getString(R.string.order_1_title_1), this.mboundView1.getResources().getString(R.string.order_1_title_2));
            this.mboundView2.setOnClickListener(mCallback11);
            this.mboundView3.setOnClickListener(mCallback12);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Id 1 belongs to the button in slot 2 and id 2 to the button in slot 3.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                com.meldalio.tv.orderregistration.Order1ViewModel viewModel = mViewModel;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                // Checking a local copy of mViewModel, not the field itself, keeps a concurrent
                // clear from causing a NullPointerException. A click with no view model does
                // nothing.
                if (viewModelJavaLangObjectNull) {

                    viewModel.onOrderMagioClick();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                com.meldalio.tv.orderregistration.Order1ViewModel viewModel = mViewModel;

                viewModelJavaLangObjectNull = (viewModel) != (null);
                // The second button uses the same local-copy null guard.
                if (viewModelJavaLangObjectNull) {

                    viewModel.onOrderedMagioClick();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}

/*
 * Binds the landscape wide-screen order step layout with the same seven views, title text and five
 * click routes as the portrait variant, keeping the id-to-handler mapping. Setters and
 * invalidateAll record changes as bits in one synchronized long and request a rebind.
 * executeBindings swaps that long for zero under the lock and applies the title and listeners only
 * when bit 0x4 is set. Clicks look up the current fragment or view model at the moment they happen
 * and do nothing while it is null.
 */
package com.meldalio.magiogo.databinding;

import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.meldalio.magiogo.R;

public class FragmentOrder2BindingSw500dpLandImpl extends FragmentOrder2Binding implements OnClickListener.Listener {

    /**
     * With no included layouts and no extra view ids, mapBindings resolves the views purely by
     * their index.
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
    private final android.view.View.OnClickListener mCallback23;
    /**
     * The source ids run 1 to 5 in suffix order here: mCallback20 is 1 through mCallback24 as 5.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback24;
    @Nullable
    private final android.view.View.OnClickListener mCallback21;
    @Nullable
    private final android.view.View.OnClickListener mCallback20;
    @Nullable
    private final android.view.View.OnClickListener mCallback22;

    public FragmentOrder2BindingSw500dpLandImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots are requested, one for each view field from mboundView0 to mboundView6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentOrder2BindingSw500dpLandImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of zero means no observable objects are tracked for this layout.
        super(bindingComponent, root, 0
            , null);
        this.mboundView0 = (com.meldalio.tv.view.BetterScrollView) bindings[0];
        // The tag is cleared after the view is captured into its field.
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
        // The root tag links the root view back to this binding object.
        setRootTag(root);
        // listeners
        mCallback23 = new OnClickListener(this, 4);
        mCallback24 = new OnClickListener(this, 5);
        mCallback21 = new OnClickListener(this, 2);
        mCallback20 = new OnClickListener(this, 1);
        mCallback22 = new OnClickListener(this, 3);
        // The initial rebind is requested only once all fields are final and assigned, since
        // executeBindings uses every listener and view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the all-ones initial value so that only the full-refresh bit 0x4
                // remains.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit is set, even a setter bit that executeBindings will clear without
            // view work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Unknown ids fall to the else branch and return false; known ids cast the value, so a
        // wrong type throws ClassCastException.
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
            // Bit 0x1 is set inside the lock so it cannot race with executeBindings clearing the
            // flags.
            mDirtyFlags |= 0x1L;
        }
        // Notifies listeners under property id 2, the id setVariable uses for the fragment.
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable com.meldalio.tv.orderregistration.Order2ViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x2 records the view model change; property id 3 pairs with it.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so changes never come in through this path.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Zeroing in the same locked step ensures a bit set afterwards survives to trigger
            // another pass.
            mDirtyFlags = 0;
        }
        com.meldalio.tv.orderregistration.Order2Fragment view = mView;
        com.meldalio.tv.orderregistration.Order2ViewModel viewModel = mViewModel;
        // E.g. after only setView dirtyFlags is 0x1, 0x1 & 0x4 is 0, and the block is skipped.
        if ((dirtyFlags & 0x4L) != 0) {

                // The two title strings are resolved from mboundView1's resources at bind time.
                com.meldalio.tv.util.BindingAdapterUtil.setText(this.mboundView1, this.mboundView1.getResources().getString(R.string.order_2_title_1), this.mboundView1.getResources().getString(R.string.order_2_title_2));
            // Listener ids follow view order: mboundView2 through mboundView6 get ids 1 through 5.
            this.mboundView2.setOnClickListener(mCallback20);
            this.mboundView3.setOnClickListener(mCallback21);
            this.mboundView4.setOnClickListener(mCallback22);
            this.mboundView5.setOnClickListener(mCallback23);
            this.mboundView6.setOnClickListener(mCallback24);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Ids 1 to 5 each map to one handler; an unrecognised id is silently ignored.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // view != null
                boolean viewJavaLangObjectNull = false;
                // view
                com.meldalio.tv.orderregistration.Order2Fragment view = mView;



                // The fragment is copied to a local first, so the null check and the call use the
                // same reference.
                viewJavaLangObjectNull = (view) != (null);
                if (viewJavaLangObjectNull) {



                    // Only the fragment handles id 1; the rest are sent to the view model.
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



                // A missing view model makes this click a no-op.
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

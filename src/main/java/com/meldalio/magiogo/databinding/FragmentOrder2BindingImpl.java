/*
 * Binds the fragment_order_2 layout to both an Order2Fragment and an Order2ViewModel. The
 * constructor maps eight views, creates five click forwarders with source ids 1 to 5 and marks a
 * full rebind. executeBindings then sets the title text and attaches each forwarder to its view.
 * Clicks come back through _internalCallbackOnClick, which sends id 1 to the fragment and ids 2 to
 * 5 to the view model, reading whichever object is set at click time. mDirtyFlags, guarded by this
 * object's lock, uses 0x1 for the fragment, 0x2 for the view model and 0x4 for a full rebind.
 */
package com.meldalio.magiogo.databinding;

import android.databinding.generated.callback.OnClickListener;
import android.view.View;

import com.meldalio.magiogo.R;

public class FragmentOrder2BindingImpl extends FragmentOrder2Binding implements OnClickListener.Listener {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot 7 is located by id instead of a tag and is passed to the superclass as imageView.
        // Slots 0 to 6 are tagged views, so the array has eight slots.
        sViewsWithIds.put(R.id.imageView, 7);
    }
    // views
    private final android.widget.ScrollView mboundView0;
    private final android.widget.TextView mboundView1;
    private final android.widget.LinearLayout mboundView2;
    private final android.widget.LinearLayout mboundView3;
    private final android.widget.LinearLayout mboundView4;
    private final android.widget.Button mboundView5;
    private final android.widget.Button mboundView6;
    // listeners
    private final android.view.View.OnClickListener mCallback27;
    private final android.view.View.OnClickListener mCallback28;
    private final android.view.View.OnClickListener mCallback25;
    private final android.view.View.OnClickListener mCallback26;
    private final android.view.View.OnClickListener mCallback29;

    public FragmentOrder2BindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        // mapBindings fills indexes 0 to 7 from the view tree under root. Each is cast in the
        // private constructor, so mismatched widget types throw ClassCastException.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentOrder2BindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[7]
            );
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        // Clears the tag used to locate this view during mapping, as for every bound view below.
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
        // Links this binding to the root view so it can be retrieved from that view.
        setRootTag(root);
        // listeners
        mCallback27 = new OnClickListener(this, 3);
        mCallback28 = new OnClickListener(this, 4);
        mCallback25 = new OnClickListener(this, 1);
        mCallback26 = new OnClickListener(this, 2);
        mCallback29 = new OnClickListener(this, 5);
        // Runs after every view and forwarder is assigned, because it schedules the first
        // executeBindings, which uses them all.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites any pending 0x1 or 0x2. Only 0x4 is tested in executeBindings, so
                // dropping them changes nothing.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from any setter or invalidation until executeBindings zeroes the flags.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        switch(variableId) {
            // Id 2 takes the fragment and id 3 the view model. Other ids return false untouched,
            // and a mismatched type throws ClassCastException at the cast.
            case 2 :
                setView((com.meldalio.tv.orderregistration.Order2Fragment) variable);
                break;
            case 3 :
                setViewModel((com.meldalio.tv.orderregistration.Order2ViewModel) variable);
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setView(com.meldalio.tv.orderregistration.Order2Fragment View) {
        this.mView = View;
        synchronized(this) {
            // Bit 0x1 is recorded, but executeBindings never tests it, because the fragment is
            // read only when a click arrives.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setViewModel(com.meldalio.tv.orderregistration.Order2ViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x2 is likewise never tested; view model methods are looked up at click time.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so there are no observed fields and no change is ever
        // reported.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock keeps bits that a setter raises mid-pass for the
            // next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Both locals go unused, since neither the fragment nor the view model feeds any bound
        // value.
        com.meldalio.tv.orderregistration.Order2Fragment view = mView;
        com.meldalio.tv.orderregistration.Order2ViewModel viewModel = mViewModel;
        // Example: construction leaves 0x4; setView and setViewModel before the first pass make
        // 0x7, and 0x7 & 0x4 is nonzero, so everything is bound once. Later setter calls give 0x1,
        // 0x2 or 0x3, each ANDing to 0 with 0x4, so the pass only clears flags.
        if ((dirtyFlags & 0x4L) != 0) {
            // Both title strings are resolved from the text view's resources and handed to
            // BindingAdapterUtil.setText.
            com.meldalio.tv.util.BindingAdapterUtil.setText(this.mboundView1, this.mboundView1.getResources().getString(R.string.order_2_title_1), this.mboundView1.getResources().getString(R.string.order_2_title_2));
            // Each view gets one forwarder: slot 2 id 1, slot 3 id 2, slot 4 id 3, slot 5 id 4,
            // slot 6 id 5. The three LinearLayouts are therefore clickable as well as the two
            // buttons.
            this.mboundView2.setOnClickListener(mCallback25);
            this.mboundView3.setOnClickListener(mCallback26);
            this.mboundView4.setOnClickListener(mCallback27);
            this.mboundView5.setOnClickListener(mCallback28);
            this.mboundView6.setOnClickListener(mCallback29);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // The source id picks both the target object and the method. Ids outside 1 to 5 match no
        // case and do nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // view != null
                boolean viewJavaLangObjectNull = false;
                // view
                com.meldalio.tv.orderregistration.Order2Fragment view = mView;

                viewJavaLangObjectNull = (view) != (null);
                // Id 1 is the only click sent to the fragment rather than the view model. It uses
                // a local copy of mView and is ignored while no fragment is set.
                if (viewJavaLangObjectNull) {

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

                viewModelJavaLangObjectNull = (viewModel) != (null);
                // Ids 2 to 5 each copy mViewModel into a local before the null check, so a
                // concurrent clear cannot cause a NullPointerException between the check and the
                // call.
                if (viewModelJavaLangObjectNull) {

                    viewModel.onWebClick();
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
                // A null view model makes the slot 4 click a no-op.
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
                // A null view model makes the slot 5 button click a no-op.
                if (viewModelJavaLangObjectNull) {

                    viewModel.onBackClick();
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
                // A null view model makes the slot 6 button click a no-op.
                if (viewModelJavaLangObjectNull) {

                    viewModel.onOrderedClick();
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

/*
 * Binds the registration-done layout, made of a scroll view root, a title TextView and a Button.
 * Bind passes that carry bit 2 pass two string resources for the title to
 * BindingAdapterUtil.setText and attach a click listener to the button. A click arrives at
 * _internalCallbackOnClick, which forwards it to the current RegistrationDoneViewModel's
 * onLoginClick. The handler reads mViewModel at click time, so a model set later is used without
 * another bind pass.
 */
package com.meldalio.magiogo.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.meldalio.magiogo.R;
import com.meldalio.tv.orderregistration.RegistrationDoneViewModel;
import com.meldalio.tv.util.BindingAdapterUtil;
import com.meldalio.tv.view.BetterScrollView;

public class FragmentRegistrationDoneBinding extends ViewDataBinding implements OnClickListener.Listener {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // No view is looked up by id; the three views come from slots 0 to 2 of the 3-slot array.
        sViewsWithIds = null;
    }

    private long mDirtyFlags = -1L;
    private final BetterScrollView mboundView0;
    private final TextView mboundView1;
    private final Button mboundView2;
    /**
     * Click listener with source id 1; it forwards each click to _internalCallbackOnClick on this
     * binding.
     */
    private final OnClickListener mcallback1;
    private RegistrationDoneViewModel mViewModel;

    public FragmentRegistrationDoneBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (BetterScrollView) bindings[0];
        this.mboundView0.setTag((Object) null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag((Object) null);
        this.mboundView2 = (Button) bindings[2];
        this.mboundView2.setTag((Object) null);
        setRootTag(root);
        // Created before invalidateAll, so the listener exists by the time the first pass attaches
        // it to mboundView2.
        this.mcallback1 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 is the only bit executeBindings tests, so the title and listener are applied
            // on the first pass and after each later invalidateAll.
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            case 3:
                setViewModel((RegistrationDoneViewModel) variable);
                return true;
            default:
                return false;
        }
    }

    public void setViewModel(RegistrationDoneViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            // Bit 1 records the new model, but executeBindings acts only on bit 2; the click
            // handler picks up the new model directly from mViewModel.
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    public RegistrationDoneViewModel getViewModel() {
        return this.mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copying and zeroing the bits together under the lock means changes that arrive
            // during this pass set fresh bits for the next one.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        if ((2 & dirtyFlags) != 0) {
            // Both strings are read from mboundView1's own resources and passed to
            // BindingAdapterUtil.setText together.
            BindingAdapterUtil.setText(this.mboundView1, this.mboundView1.getResources().getString(R.string.registration_done_title_1), this.mboundView1.getResources().getString(R.string.registration_done_title_2));
            this.mboundView2.setOnClickListener(this.mcallback1);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // The field is read once into a local, so the null check and the call use the same
        // reference; with no view model set, the click is ignored. mcallback1 is the only callback
        // created, so every click here comes from mboundView2.
        RegistrationDoneViewModel registrationDoneViewModel = this.mViewModel;
        boolean viewModelNotNull = registrationDoneViewModel != null;
        if (viewModelNotNull) {
            registrationDoneViewModel.onLoginClick();
        }
    }

    public static FragmentRegistrationDoneBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentRegistrationDoneBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // With a parent, DataBindingUtil.inflate inflates fragment_registration_done and builds
        // the binding, which is cast to this class.
        return (FragmentRegistrationDoneBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_registration_done, root, attachToRoot, bindingComponent);
    }

    public static FragmentRegistrationDoneBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentRegistrationDoneBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // With no parent, the layout is inflated detached and bound directly.
        return bind(inflater.inflate(R.layout.fragment_registration_done, null, false), bindingComponent);
    }

    public static FragmentRegistrationDoneBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentRegistrationDoneBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry the tag layout/fragment_registration_done_0; any other tag, null
        // included, throws a RuntimeException that names the tag.
        if ("layout/fragment_registration_done_0".equals(view.getTag())) {
            return new FragmentRegistrationDoneBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}

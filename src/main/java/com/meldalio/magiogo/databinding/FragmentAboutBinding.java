/*
 * Wraps a view inflated from fragment_about and exposes its TabLayout and ViewPager. It also holds
 * an AboutViewModel. Construction maps the view tree into three slots, with the root at slot 0 and
 * the tab and pager found through the ids in sViewsWithIds, then invalidates everything so a
 * rebind is scheduled. The dirty-flag word is guarded by this object's monitor: invalidateAll sets
 * it, hasPendingBindings reads it and executeBindings clears it. No view is written from the view
 * model, so setting one changes nothing on screen.
 */
package com.meldalio.magiogo.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.meldalio.magiogo.R;
import com.meldalio.tv.about.AboutViewModel;

public class FragmentAboutBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    /**
     * Starts at -1 (every bit set); any nonzero value means a rebind is pending.
     */
    private long mDirtyFlags;
    private final LinearLayout rootLayout;
    public final ViewPager pager;
    public final TabLayout tab;
    private AboutViewModel mViewModel;
    
    public FragmentAboutBinding(final DataBindingComponent bindingComponent, final View root) {
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1L;
        // A slot count of 3 covers the root plus the two id-mapped views; sViewsWithIds routes
        // R.id.tab to slot 1 and R.id.pager to slot 2.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 3, FragmentAboutBinding.sIncludes, FragmentAboutBinding.sViewsWithIds);
        // Slot 0 is the root view, which has no id entry; its plain tag is cleared right after
        // mapping.
        this.rootLayout = (LinearLayout)bindings[0];
        (this.rootLayout).setTag((Object)null);
        this.pager = (ViewPager)bindings[2];
        this.tab = (TabLayout)bindings[1];
        this.setRootTag(root);
        // Replaces the initial -1 with 2 and schedules the first rebind.
        this.invalidateAll();
    }
    
    /**
     * Marks the binding dirty under the lock, then asks the base class to schedule
     * executeBindings.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2L;
        }
        this.requestRebind();
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }
    
    @Override
    public boolean setVariable(final int variableId, final Object variable) {
        boolean variableSet = true;
        // Only variable id 3 is accepted, cast to AboutViewModel; a non-null object of another
        // type throws ClassCastException, and any other id returns false.
        switch (variableId) {
            default: {
                variableSet = false;
                break;
            }
            case 3: {
                this.setViewModel((AboutViewModel)variable);
                break;
            }
        }
        return variableSet;
    }
    
    /**
     * Stores the model without touching mDirtyFlags or requesting a rebind; null is accepted.
     */
    public void setViewModel(@Nullable final AboutViewModel viewModel) {
        this.mViewModel = viewModel;
    }
    
    @Nullable
    public AboutViewModel getViewModel() {
        return this.mViewModel;
    }
    
    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }
    
    /**
     * Takes and clears the flags under the lock so hasPendingBindings turns false; no view is
     * updated from them.
     */
    @Override
    protected void executeBindings() {
        synchronized (this) {
            final long mDirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
    }
    
    @NonNull
    public static FragmentAboutBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root, final boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    
    /**
     * Goes through DataBindingUtil with the layout id; the shorter overloads only add the default
     * component.
     */
    @NonNull
    public static FragmentAboutBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root, final boolean attachToRoot, @Nullable final DataBindingComponent bindingComponent) {
        return DataBindingUtil.<FragmentAboutBinding>inflate(inflater, R.layout.fragment_about, root, attachToRoot, bindingComponent);
    }
    
    @NonNull
    public static FragmentAboutBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    
    /**
     * Inflates with no parent and then calls bind directly, so the tag check in bind applies.
     */
    @NonNull
    public static FragmentAboutBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.fragment_about, null, false), bindingComponent);
    }
    
    @NonNull
    public static FragmentAboutBinding bind(@NonNull final View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    
    @NonNull
    public static FragmentAboutBinding bind(@NonNull final View view, @Nullable final DataBindingComponent bindingComponent) {
        // Rejects any root whose tag is not the expected layout tag, including a null tag, with a
        // RuntimeException naming the tag found.
        if (!"layout/fragment_about_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentAboutBinding(bindingComponent, view);
    }
    
    static {
        // Maps view ids to binding slots; the root needs no entry.
        sViewsWithIds = new SparseIntArray();
        FragmentAboutBinding.sViewsWithIds.put(R.id.tab, 1);
        FragmentAboutBinding.sViewsWithIds.put(R.id.pager, 2);
    }
}

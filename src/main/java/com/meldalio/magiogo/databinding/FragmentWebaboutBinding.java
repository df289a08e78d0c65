/*
 * Binding for the fragment_webabout layout: a frame root holding a web view. The constructor maps
 * the tagged views into an array, clears the root's layout tag and schedules a first rebind. The
 * dirty flag is then only set by invalidateAll and cleared by executeBindings. The inflate
 * overloads either go through DataBindingUtil with the layout id, or inflate the view directly and
 * hand it to bind, which checks the layout tag first.
 */
package com.meldalio.magiogo.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.meldalio.magiogo.R;

/**
 * Binding for the fragment_webabout layout; it exposes the web view, has no variables and binds
 * no expressions.
 */
public class FragmentWebaboutBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    /**
     * Set to -1 in the constructor, then 1 by invalidateAll while a rebind is pending, and 0 after
     * executeBindings.
     */
    private long mDirtyFlags;
    private final FrameLayout rootLayout;
    public final WebView webview;
    
    public FragmentWebaboutBinding(final DataBindingComponent bindingComponent, final View root) {
        // The third argument is the number of observed fields, none here, which is why
        // onFieldChange always returns false.
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1L;
        // Array of 2: index 0 is the root and 1 the web view, matching the id put in
        // sViewsWithIds.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 2, FragmentWebaboutBinding.sIncludes, FragmentWebaboutBinding.sViewsWithIds);
        this.rootLayout = (FrameLayout)bindings[0];
        (this.rootLayout).setTag((Object)null);
        this.webview = (WebView)bindings[1];
        // Attaches this binding to the root view so it can be found from the view later.
        this.setRootTag(root);
        // Marks the binding dirty and requests a rebind, so executeBindings runs once after
        // construction.
        this.invalidateAll();
    }
    
    @Override
    public void invalidateAll() {
        // The flag is only touched under this lock, as in hasPendingBindings and executeBindings.
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        this.requestRebind();
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction or invalidateAll until executeBindings resets the flag.
            return this.mDirtyFlags != 0L;
        }
    }
    
    @Override
    public boolean setVariable(final int variableId, final Object variable) {
        // The layout declares no variables, so no id is handled.
        return false;
    }
    
    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }
    
    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Resetting the flag is the whole job: with no expressions there is nothing to set on
            // the views.
            final long mDirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
    }
    
    @NonNull
    public static FragmentWebaboutBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root, final boolean attachToRoot) {
        // Passes the default component held by DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    
    @NonNull
    public static FragmentWebaboutBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root, final boolean attachToRoot, @Nullable final DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and looks up the binding class registered for this
        // layout id.
        return DataBindingUtil.<FragmentWebaboutBinding>inflate(inflater, R.layout.fragment_webabout, root, attachToRoot, bindingComponent);
    }
    
    @NonNull
    public static FragmentWebaboutBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    
    @NonNull
    public static FragmentWebaboutBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final DataBindingComponent bindingComponent) {
        // Inflates without a parent, so the root gets no layout params from a container, then
        // checks the tag in bind.
        return bind(inflater.inflate(R.layout.fragment_webabout, null, false), bindingComponent);
    }
    
    @NonNull
    public static FragmentWebaboutBinding bind(@NonNull final View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    
    @NonNull
    public static FragmentWebaboutBinding bind(@NonNull final View view, @Nullable final DataBindingComponent bindingComponent) {
        // A view lacking this exact tag, a null tag included, is rejected.
        if (!"layout/fragment_webabout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentWebaboutBinding(bindingComponent, view);
    }
    
    static {
        sViewsWithIds = new SparseIntArray();
        // Maps the web view's id to slot 1 of the array the constructor reads.
        FragmentWebaboutBinding.sViewsWithIds.put(R.id.webview, 1);
    }
}

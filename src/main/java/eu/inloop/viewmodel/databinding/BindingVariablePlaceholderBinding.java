/*
 * Data-binding class for a layout with one root view and one boolean variable. The static inflate
 * and bind factories build it through the constructor, which maps the root, retags it and marks it
 * dirty. Pending state lives in mDirtyFlags under the instance lock: invalidateAll sets it,
 * hasPendingBindings reads it, and executeBindings clears it.
 */
package eu.inloop.viewmodel.databinding;

import android.databinding.ViewDataBinding;

public class BindingVariablePlaceholderBinding extends ViewDataBinding {
    
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    
    private static final android.util.SparseIntArray sViewsWithIds = null;
    
    private final android.view.View mboundView0;
    // variables
    private boolean mViewModel;
    
    // System internal ID of the dirty flag.
    private long mDirtyFlags = -1L;
    
    public BindingVariablePlaceholderBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        super(bindingComponent, root, 0);
        // mapBindings is asked for one view with no includes or id map, so bindings[0] is the root
        // itself.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.view.View) bindings[0];
        this.mboundView0.setTag("fake");
        setRootTag(root);
        // This leaves the flags nonzero and requests a rebind, so hasPendingBindings stays true
        // until executeBindings runs.
        invalidateAll();
    }
    
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }
    
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only id 3 is accepted, and its value is unboxed from Boolean, so a null throws
        // NullPointerException and a non-Boolean throws ClassCastException; other ids return
        // false.
        switch (variableId) {
            case 3 :
                setViewModel((Boolean) variable);
                variableSet = true;
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }
    
    /**
     * Stores the value only; no dirty flag is set and no rebind is requested.
     */
    public void setViewModel(boolean ViewModel) {
        this.mViewModel = ViewModel;
        
    }
    public boolean getViewModel() {
        return mViewModel;
    }
    
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Zeroing the flags under the lock makes hasPendingBindings report false after this pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    public static BindingVariablePlaceholderBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static BindingVariablePlaceholderBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<BindingVariablePlaceholderBinding>inflate(inflater, eu.inloop.viewmodel.R.layout.binding_variable_placeholder, root, attachToRoot, bindingComponent);
    }
    public static BindingVariablePlaceholderBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with no parent and goes through bind, so the inflated root must carry the expected
     * layout tag.
     */
    public static BindingVariablePlaceholderBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(eu.inloop.viewmodel.R.layout.binding_variable_placeholder, null, false), bindingComponent);
    }
    public static BindingVariablePlaceholderBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static BindingVariablePlaceholderBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Any other tag, including null, makes this throw a RuntimeException.
        if (!"layout/binding_variable_placeholder_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new BindingVariablePlaceholderBinding(bindingComponent, view);
    }
}

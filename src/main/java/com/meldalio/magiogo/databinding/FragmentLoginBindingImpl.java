/*
 * Concrete FragmentLoginBinding that finds the eight login widgets by id, casts them into the base
 * constructor and keeps the root ScrollView. Setting the fragment only stores it. No dirty bit is
 * raised and executeBindings writes nothing, so the flags matter only to hasPendingBindings.
 */
package com.meldalio.magiogo.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.meldalio.magiogo.R;
import com.meldalio.tv.fragment.LoginFragment;
import com.meldalio.tv.view.FixedTextInputLayout;

public class FragmentLoginBindingImpl extends FragmentLoginBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags;
    private final ScrollView scrollView;
    
    public FragmentLoginBindingImpl(final DataBindingComponent bindingComponent, final View root) {
        // Nine slots: the root at 0 plus ids mapped to 1 through 8 in sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, FragmentLoginBindingImpl.sIncludes, FragmentLoginBindingImpl.sViewsWithIds));
    }
    
    private FragmentLoginBindingImpl(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        // Argument order follows the base constructor, not slot order: slot 6 (R.id.btnLogin)
        // becomes btnLogin, while slot 1 (R.id.login) becomes login.
        super(bindingComponent, root, 0, (Button)bindings[6], (TextView)bindings[2], (EditText)bindings[1], (TextView)bindings[7], (EditText)bindings[4], (FixedTextInputLayout)bindings[3], (TextView)bindings[8], (CheckBox)bindings[5]);
        // Starts fully dirty; the invalidateAll below leaves it at 2 and schedules the first
        // rebind.
        this.mDirtyFlags = -1L;
        (this.scrollView = (ScrollView)bindings[0]).setTag((Object)null);
        this.setRootTag(root);
        this.invalidateAll();
    }
    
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
        // Only variable id 2 is taken, as the LoginFragment; other ids return false.
        switch (variableId) {
            default: {
                variableSet = false;
                break;
            }
            case 2: {
                this.setView((LoginFragment)variable);
                break;
            }
        }
        return variableSet;
    }
    
    /**
     * Plain store into the base field; nothing is rebound.
     */
    public void setView(@Nullable final LoginFragment view) {
        this.mView = view;
    }
    
    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }
    
    /**
     * Clears pending flags under the lock; with nothing bound from variables, nothing else runs.
     */
    @Override
    protected void executeBindings() {
        synchronized (this) {
            final long mDirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
    }
    
    static {
        // No includes; the id map is filled at class initialization, before any instance can be
        // built.
        sIncludes = null;
        (sViewsWithIds = new SparseIntArray()).put(R.id.login, 1);
        FragmentLoginBindingImpl.sViewsWithIds.put(R.id.forgot_password, 2);
        FragmentLoginBindingImpl.sViewsWithIds.put(R.id.passwordLayout, 3);
        FragmentLoginBindingImpl.sViewsWithIds.put(R.id.password, 4);
        FragmentLoginBindingImpl.sViewsWithIds.put(R.id.remember, 5);
        FragmentLoginBindingImpl.sViewsWithIds.put(R.id.btnLogin, 6);
        FragmentLoginBindingImpl.sViewsWithIds.put(R.id.login_no_account, 7);
        FragmentLoginBindingImpl.sViewsWithIds.put(R.id.register, 8);
    }
}

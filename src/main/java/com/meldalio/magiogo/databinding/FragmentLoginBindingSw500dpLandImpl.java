/*
 * Second concrete FragmentLoginBinding, with the same nine-slot map and constructor wiring as
 * FragmentLoginBindingImpl, holding its root ScrollView. Both classes feed the same base
 * constructor, so the slot numbers in the two static blocks must stay in step or widgets land in
 * the wrong public field. Storing the fragment raises no dirty bit, and executeBindings only
 * clears the flags, so no widget is updated from it.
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

public class FragmentLoginBindingSw500dpLandImpl extends FragmentLoginBinding
{
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags;
    private final ScrollView scrollView;
    
    public FragmentLoginBindingSw500dpLandImpl(final DataBindingComponent bindingComponent, final View root) {
        // Maps the root to slot 0 and R.id.login through R.id.register to slots 1 to 8.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, FragmentLoginBindingSw500dpLandImpl.sIncludes, FragmentLoginBindingSw500dpLandImpl.sViewsWithIds));
    }
    
    private FragmentLoginBindingSw500dpLandImpl(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        // Casts each slot to its widget type; a view of another type under one of these ids throws
        // ClassCastException here.
        super(bindingComponent, root, 0, (Button)bindings[6], (TextView)bindings[2], (EditText)bindings[1], (TextView)bindings[7], (EditText)bindings[4], (FixedTextInputLayout)bindings[3], (TextView)bindings[8], (CheckBox)bindings[5]);
        this.mDirtyFlags = -1L;
        (this.scrollView = (ScrollView)bindings[0]).setTag((Object)null);
        this.setRootTag(root);
        // Overwrites the initial -1 with 2 and requests a rebind.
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
        // Id 2 selects setView; every other id reports false.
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
     * No lock, flag or notification, unlike FragmentMoresettingsBinding.setView.
     */
    public void setView(@Nullable final LoginFragment view) {
        this.mView = view;
    }
    
    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }
    
    /**
     * hasPendingBindings becomes false once this clears the flags.
     */
    @Override
    protected void executeBindings() {
        synchronized (this) {
            final long mDirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
    }
    
    static {
        // Id-to-slot entries are identical to those of FragmentLoginBindingImpl.
        sIncludes = null;
        (sViewsWithIds = new SparseIntArray()).put(R.id.login, 1);
        FragmentLoginBindingSw500dpLandImpl.sViewsWithIds.put(R.id.forgot_password, 2);
        FragmentLoginBindingSw500dpLandImpl.sViewsWithIds.put(R.id.passwordLayout, 3);
        FragmentLoginBindingSw500dpLandImpl.sViewsWithIds.put(R.id.password, 4);
        FragmentLoginBindingSw500dpLandImpl.sViewsWithIds.put(R.id.remember, 5);
        FragmentLoginBindingSw500dpLandImpl.sViewsWithIds.put(R.id.btnLogin, 6);
        FragmentLoginBindingSw500dpLandImpl.sViewsWithIds.put(R.id.login_no_account, 7);
        FragmentLoginBindingSw500dpLandImpl.sViewsWithIds.put(R.id.register, 8);
    }
}

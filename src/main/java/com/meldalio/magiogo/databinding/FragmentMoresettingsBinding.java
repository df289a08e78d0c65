/*
 * Binds fragment_moresettings: six row layouts each get a click listener and a version TextView is
 * exposed, while clicks are forwarded to the MoreSettingsFragment held in mView. Each listener is
 * an OnClickListener built with this binding and a source id from 1 to 6. A tap calls
 * _internalCallbackOnClick with that id, which calls the matching handler on mView if one is set.
 * executeBindings attaches the listeners only while bit 0x2 is dirty, which invalidateAll sets, so
 * they go on during the first rebind after construction. setView raises bit 0x1, notifies property
 * 2 and requests a rebind; mView is read at click time, so swapping fragments needs no listener
 * change.
 */
package com.meldalio.magiogo.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.OnClickListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.meldalio.magiogo.R;
import com.meldalio.tv.fragment.MoreSettingsFragment;

public class FragmentMoresettingsBinding extends ViewDataBinding implements OnClickListener.Listener {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    public final LinearLayout channels;
    public final LinearLayout devices;
    public final LinearLayout parentalControl;
    public final LinearLayout passwordChange;
    public final TextView version;
    /**
     * Source ids match the field suffix: mCallbackN forwards with source id N.
     */
    private final View.OnClickListener mCallback2;
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback6;
    private final View.OnClickListener mCallback5;
    private final View.OnClickListener mCallback4;
    private final View.OnClickListener mCallback3;
    /**
     * Bit 0x1 records a new view variable and bit 0x2 a full invalidation; -1 marks everything.
     */
    private long mDirtyFlags;
    private final ScrollView scrollView;
    private final LinearLayout forgottenPassword;
    private final LinearLayout pickLanguage;
    /**
     * Read on every click, not captured when listeners are attached.
     */
    private MoreSettingsFragment mView;
    
    public FragmentMoresettingsBinding(final DataBindingComponent bindingComponent, final View root) {
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1L;
        // Eight slots: the root at 0, the rows at 1 to 6 and version at 7.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 8, FragmentMoresettingsBinding.sIncludes, FragmentMoresettingsBinding.sViewsWithIds);
        (this.channels = (LinearLayout)bindings[1]).setTag((Object)null);
        (this.devices = (LinearLayout)bindings[2]).setTag((Object)null);
        // The root and rows have their tags cleared once mapped; version, found by id, keeps its
        // tag.
        this.scrollView = (ScrollView)bindings[0];
        (this.scrollView).setTag((Object)null);
        (this.forgottenPassword = (LinearLayout)bindings[4]).setTag((Object)null);
        (this.pickLanguage = (LinearLayout)bindings[6]).setTag((Object)null);
        (this.parentalControl = (LinearLayout)bindings[3]).setTag((Object)null);
        (this.passwordChange = (LinearLayout)bindings[5]).setTag((Object)null);
        this.version = (TextView)bindings[7];
        this.setRootTag(root);
        // Source id N here must match case N in _internalCallbackOnClick and the row it is
        // attached to in executeBindings.
        this.mCallback2 = (View.OnClickListener)new OnClickListener(this, 2);
        this.mCallback1 = (View.OnClickListener)new OnClickListener(this, 1);
        this.mCallback6 = (View.OnClickListener)new OnClickListener(this, 6);
        this.mCallback5 = (View.OnClickListener)new OnClickListener(this, 5);
        this.mCallback4 = (View.OnClickListener)new OnClickListener(this, 4);
        this.mCallback3 = (View.OnClickListener)new OnClickListener(this, 3);
        // Sets bit 0x2, which is what makes executeBindings attach the listeners.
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
        switch (variableId) {
            default: {
                variableSet = false;
                break;
            }
            case 2: {
                // Id 2 is the fragment; the same number is the property id notified by setView.
                this.setView((MoreSettingsFragment)variable);
                break;
            }
        }
        return variableSet;
    }
    
    /**
     * Raises bit 0x1 under the lock, notifies observers of property 2, then requests a rebind;
     * that rebind reattaches no listeners unless bit 0x2 is also set.
     */
    public void setView(@Nullable final MoreSettingsFragment view) {
        this.mView = view;
        synchronized (this) {
            this.mDirtyFlags |= 0x1L;
        }
        this.notifyPropertyChanged(2);
        super.requestRebind();
    }
    
    @Nullable
    public MoreSettingsFragment getView() {
        return this.mView;
    }
    
    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }
    
    @Override
    protected void executeBindings() {
        long mDirtyFlags;
        // Copies and clears the flags under the lock, so a setView arriving during binding stays
        // pending for the next pass.
        synchronized (this) {
            mDirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        final MoreSettingsFragment mView = this.mView;
        // Only a full invalidation reaches the listener code; flags of 1 from setView alone skip
        // it, since 0x1 & 0x2 is 0.
        if ((mDirtyFlags & 0x2L) != 0x0L) {
            ((View)this.channels).setOnClickListener(this.mCallback1);
            ((View)this.devices).setOnClickListener(this.mCallback2);
            ((View)this.forgottenPassword).setOnClickListener(this.mCallback4);
            ((View)this.pickLanguage).setOnClickListener(this.mCallback6);
            ((View)this.parentalControl).setOnClickListener(this.mCallback3);
            ((View)this.passwordChange).setOnClickListener(this.mCallback5);
        }
    }
    
    /**
     * Dispatches by source id: 1 channels, 2 devices, 3 parental control, 4 forgotten password, 5
     * password change, 6 pick language; an unknown id does nothing.
     */
    @Override
    public final void _internalCallbackOnClick(final int sourceId, final View callbackArg) {
        switch (sourceId) {
            case 1: {
                // Reads mView at tap time; if no fragment is set, the tap is ignored.
                final MoreSettingsFragment view = this.mView;
                boolean b = false;
                if (view != null) {
                    b = true;
                }
                if (b) {
                    view.onChannelsClick();
                    break;
                }
                break;
            }
            case 2: {
                final MoreSettingsFragment view = this.mView;
                boolean b = false;
                if (view != null) {
                    b = true;
                }
                if (b) {
                    view.onDevicesClick();
                    break;
                }
                break;
            }
            case 3: {
                final MoreSettingsFragment view = this.mView;
                boolean b = false;
                if (view != null) {
                    b = true;
                }
                if (b) {
                    view.onParentalControlClick();
                    break;
                }
                break;
            }
            case 4: {
                final MoreSettingsFragment view = this.mView;
                boolean b = false;
                if (view != null) {
                    b = true;
                }
                if (b) {
                    view.onForgottenPasswordClick();
                    break;
                }
                break;
            }
            case 5: {
                // For example, a tap on passwordChange goes through mCallback5 to this case and
                // calls onPasswordChangeClick.
                final MoreSettingsFragment view = this.mView;
                boolean b = false;
                if (view != null) {
                    b = true;
                }
                if (b) {
                    view.onPasswordChangeClick();
                    break;
                }
                break;
            }
            case 6: {
                final MoreSettingsFragment view = this.mView;
                boolean b = false;
                if (view != null) {
                    b = true;
                }
                if (b) {
                    view.onPickLanguageClick();
                    break;
                }
                break;
            }
        }
    }
    
    @NonNull
    public static FragmentMoresettingsBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root, final boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    
    @NonNull
    public static FragmentMoresettingsBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root, final boolean attachToRoot, @Nullable final DataBindingComponent bindingComponent) {
        return DataBindingUtil.<FragmentMoresettingsBinding>inflate(inflater, R.layout.fragment_moresettings, root, attachToRoot, bindingComponent);
    }
    
    @NonNull
    public static FragmentMoresettingsBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    
    @NonNull
    public static FragmentMoresettingsBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final DataBindingComponent bindingComponent) {
        // Inflates unattached and goes through bind, so the tag check applies.
        return bind(inflater.inflate(R.layout.fragment_moresettings, null, false), bindingComponent);
    }
    
    @NonNull
    public static FragmentMoresettingsBinding bind(@NonNull final View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    
    @NonNull
    public static FragmentMoresettingsBinding bind(@NonNull final View view, @Nullable final DataBindingComponent bindingComponent) {
        // A root not tagged as this layout, including one with no tag, throws with the tag in the
        // message.
        if (!"layout/fragment_moresettings_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentMoresettingsBinding(bindingComponent, view);
    }
    
    static {
        sIncludes = null;
        // Only the version TextView is found by id; the root and six rows fill their slots from
        // their tags.
        sViewsWithIds = new SparseIntArray();
        FragmentMoresettingsBinding.sViewsWithIds.put(R.id.version, 7);
    }
}

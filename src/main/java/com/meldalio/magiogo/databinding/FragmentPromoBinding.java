/*
 * Binds the promo layout by locating its root RelativeLayout, a WrapHeightViewPager and a
 * LinePageIndicator, and exposes the pager and indicator as public fields. A PromoViewModel can be
 * stored through setVariable or setViewModel. executeBindings reads no variables and only clears
 * the dirty bits. Instances come from the static inflate overloads: they either let
 * DataBindingUtil build the binding or inflate the layout and pass the view to bind, which checks
 * the root's tag first.
 */
package com.meldalio.magiogo.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.meldalio.magiogo.R;
import com.meldalio.tv.promo.PromoViewModel;
import com.meldalio.tv.view.WrapHeightViewPager;
import com.viewpagerindicator.LinePageIndicator;

public class FragmentPromoBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // viewPager and indicator take slots 1 and 2 and the root takes slot 0, hence the 3-slot
        // array in the constructor.
        sViewsWithIds.put(R.id.viewPager, 1);
        sViewsWithIds.put(R.id.indicator, 2);
    }

    private long mDirtyFlags = -1L;
    public final LinePageIndicator indicator;
    private final RelativeLayout mboundView0;
    private PromoViewModel mViewModel;
    public final WrapHeightViewPager viewPager;

    public FragmentPromoBinding(DataBindingComponent bindingComponent, View root) {
        // The 0 tells ViewDataBinding that no observable fields are registered, which matches
        // onFieldChange always returning false.
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.indicator = (LinePageIndicator) bindings[2];
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag((Object) null);
        this.viewPager = (WrapHeightViewPager) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the starting value of -1 (all bits set), since the constructor calls this
            // right after wiring the views.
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
            // Variable id 3 routes to setViewModel; any other id returns false.
            case 3:
                setViewModel((PromoViewModel) variable);
                return true;
            default:
                return false;
        }
    }

    public void setViewModel(PromoViewModel ViewModel) {
        this.mViewModel = ViewModel;
    }

    public PromoViewModel getViewModel() {
        return this.mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Snapshotting and zeroing the bits under the lock is all a pass does, so
            // hasPendingBindings reports false afterwards until invalidateAll sets bits again.
            long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }

    public static FragmentPromoBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Overloads without a component argument use DataBindingUtil's default
        // DataBindingComponent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentPromoBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (FragmentPromoBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_promo, root, attachToRoot, bindingComponent);
    }

    public static FragmentPromoBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentPromoBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // With no parent, the layout is inflated detached and bound directly.
        return bind(inflater.inflate(R.layout.fragment_promo, null, false), bindingComponent);
    }

    public static FragmentPromoBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentPromoBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry the tag layout/fragment_promo_0; any other tag, null included,
        // throws a RuntimeException that names the tag.
        if ("layout/fragment_promo_0".equals(view.getTag())) {
            return new FragmentPromoBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}

/*
 * Keeps a tab strip's look in step with the tab held in the model's observable tab field. Each of
 * four labels turns white at the active text size when its tab is current, and gray at the
 * inactive size otherwise. One container is hidden only for the OTHER tab. Setting the model, or a
 * change in its tab field, sets a bit in a shared dirty mask and requests a rebind.
 * executeBindings later takes and clears that mask under the object's lock, reads the tab once and
 * pushes every derived value to the views.
 */
package com.meldalio.magiogo.databinding;

import android.databinding.adapters.TextViewBindingAdapter;
import android.view.View;

import com.meldalio.magiogo.R;
import com.meldalio.tv.orderregistration.OrderRegistrationContract;

public class FragmentOrderRegistrationBindingImpl extends FragmentOrderRegistrationBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps ids of views that carry no binding expressions to slots 6 to 10 of the array filled by
     * mapBindings; slots 0 to 5 hold the views that do.
     */
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.orderImage, 6);
        sViewsWithIds.put(R.id.codeImage, 7);
        sViewsWithIds.put(R.id.registerImage, 8);
        sViewsWithIds.put(R.id.doneImage, 9);
        sViewsWithIds.put(R.id.frameLayout, 10);
    }
    // views
    private final android.widget.LinearLayout mboundView0;
    private final android.widget.LinearLayout mboundView1;
    /**
     * Starts with all bits set until the constructor's invalidateAll replaces it with 0x8. Bit 0x1
     * means the tab value changed, 0x2 that the model was replaced and 0x8 a full invalidate;
     * executeBindings tests all three through the mask 0xb. Every read and write holds the lock on
     * this.
     */
    private long mDirtyFlags = -1L;

    public FragmentOrderRegistrationBindingImpl(final android.databinding.DataBindingComponent bindingComponent, final View root) {
        // 11 is the total number of slots: six tagged views plus the five ids registered in
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private FragmentOrderRegistrationBindingImpl(final android.databinding.DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        // The 1 tells the base class how many observable fields this binding watches, here only
        // the model's tab field under local id 0. Slot numbers must agree with sViewsWithIds: for
        // example, slot 7 is the view registered for R.id.codeImage.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.TextView) bindings[5]
            , (android.widget.FrameLayout) bindings[10]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.TextView) bindings[4]
            );
        // Tags used to locate views during mapping are cleared once each view is held in a field.
        this.codeText.setTag(null);
        this.doneText.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.orderText.setTag(null);
        this.registerText.setTag(null);
        setRootTag(root);
        // Schedules the first full bind, so the views are styled even if no setter is ever called.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, but nothing is lost: 0x8 alone makes executeBindings
                // recompute every value.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    /**
     * Reports pending work while any dirty bit remains; executeBindings clears the mask to zero.
     */
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only variable ids 1 and 3 are accepted; any other id returns false so the caller knows it
     * was not applied.
     */
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        switch(variableId) {
            case 1 :
                setModel((com.meldalio.tv.orderregistration.OrderRegistrationContract.Model) variable);
                break;
            case 3 :
                setViewModel((com.meldalio.tv.orderregistration.OrderRegistrationViewModel) variable);
                break;
            default:
                variableSet = false;
        }
            return variableSet;
    }

    public void setModel(com.meldalio.tv.orderregistration.OrderRegistrationContract.Model Model) {
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Notifies listeners on this binding that variable 1 changed, then schedules
        // executeBindings to restyle the views for the new model.
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    /**
     * Sets no dirty bit and requests no rebind, so the view model has no effect on the views here.
     */
    public void setViewModel(com.meldalio.tv.orderregistration.OrderRegistrationViewModel ViewModel) {
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local id 0 is the slot that executeBindings gives to the tab field through
        // updateRegistration(0, ...).
        switch (localFieldId) {
            case 0 :
                return onChangeModelTab((android.databinding.ObservableField<com.meldalio.tv.orderregistration.OrderRegistrationContract.Tab>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModelTab(android.databinding.ObservableField<com.meldalio.tv.orderregistration.OrderRegistrationContract.Tab> ModelTab, int fieldId) {
        // Only fieldId 0 marks the tab as dirty; returning true tells the framework a rebind is
        // needed, while other ids return false and leave the mask unchanged.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the mask in one locked step. A change that arrives while views are
        // being updated sets fresh bits and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int doneTextColor = 0;
        float orderTextSize = 0;
        com.meldalio.tv.orderregistration.OrderRegistrationContract.Tab ModelTabGet = null;
        int registerTextColor = 0;
        int otherVisibility = 0;
        int orderTextColor = 0;
        com.meldalio.tv.orderregistration.OrderRegistrationContract.Model Model = mModel;
        android.databinding.ObservableField<com.meldalio.tv.orderregistration.OrderRegistrationContract.Tab> ModelTab = null;
        float doneTextSize = 0;
        int codeTextColor = 0;
        float codeTextSize = 0;
        float registerTextSize = 0;
        boolean ModelTabCode = false;
        boolean ModelTabRegistration = false;
        boolean ModelTabOrder = false;
        boolean ModelTabDone = false;
        boolean ModelTabOther = false;

        if ((dirtyFlags & 0xbL) != 0) {

                if (Model != null) {
                    // read Model.tab
                    ModelTab = Model.getTab();
                }
                // Re-registers slot 0 on every pass, so after a new model is set, notifications
                // come from that model's tab field.
                updateRegistration(0, ModelTab);

                if (ModelTab != null) {
                    // read Model.tab.get()
                    ModelTabGet = ModelTab.get();
                }
                // Calling equals on the constant handles null. A null model or tab leaves
                // ModelTabGet null and all five flags false, so every label shows gray at the
                // inactive size and mboundView1 stays visible.
                ModelTabCode = OrderRegistrationContract.Tab.CODE.equals(ModelTabGet);
                ModelTabRegistration = OrderRegistrationContract.Tab.REGISTRATION.equals(ModelTabGet);
                ModelTabOrder = OrderRegistrationContract.Tab.ORDER.equals(ModelTabGet);
                ModelTabDone = OrderRegistrationContract.Tab.DONE.equals(ModelTabGet);
                ModelTabOther = OrderRegistrationContract.Tab.OTHER.equals(ModelTabGet);
            // These bits go only into the local copy of the mask; the final update step tests only
            // 0xb, so they do not decide which views change.
            if((dirtyFlags & 0xbL) != 0) {
                if(ModelTabCode) {
                        dirtyFlags |= 0x20000L;
                        dirtyFlags |= 0x80000L;
                }
                else {
                        dirtyFlags |= 0x10000L;
                        dirtyFlags |= 0x40000L;
                }
            }
            if((dirtyFlags & 0xbL) != 0) {
                if(ModelTabRegistration) {
                        dirtyFlags |= 0x200L;
                        dirtyFlags |= 0x200000L;
                }
                else {
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x100000L;
                }
            }
            if((dirtyFlags & 0xbL) != 0) {
                if(ModelTabOrder) {
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x1000L;
                }
            }
            if((dirtyFlags & 0xbL) != 0) {
                if(ModelTabDone) {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x4000L;
                }
            }
            // Example: with tab CODE, only codeText gets white and text_tab_active, while order,
            // register and done stay gray at text_tab_inactive. With OTHER, all four stay gray and
            // mboundView1 becomes GONE.
            if((dirtyFlags & 0xbL) != 0) {
                if(ModelTabOther) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }

                // read Model.tab.get().equals(CODE) ? @color/white : @color/text_gray
                codeTextColor = ModelTabCode ? getColorFromResource(codeText, R.color.white) : getColorFromResource(codeText, R.color.text_gray);
                // read Model.tab.get().equals(CODE) ? @dimen/text_tab_active : @dimen/text_tab_inactive
                codeTextSize = ModelTabCode ? codeText.getResources().getDimension(R.dimen.text_tab_active) : codeText.getResources().getDimension(R.dimen.text_tab_inactive);
                // read Model.tab.get().equals(REGISTRATION) ? @color/white : @color/text_gray
                registerTextColor = ModelTabRegistration ? getColorFromResource(registerText, R.color.white) : getColorFromResource(registerText, R.color.text_gray);
                // read Model.tab.get().equals(REGISTRATION) ? @dimen/text_tab_active : @dimen/text_tab_inactive
                registerTextSize = ModelTabRegistration ? registerText.getResources().getDimension(R.dimen.text_tab_active) : registerText.getResources().getDimension(R.dimen.text_tab_inactive);
                // read Model.tab.get().equals(ORDER) ? @dimen/text_tab_active : @dimen/text_tab_inactive
                orderTextSize = ModelTabOrder ? orderText.getResources().getDimension(R.dimen.text_tab_active) : orderText.getResources().getDimension(R.dimen.text_tab_inactive);
                // read Model.tab.get().equals(ORDER) ? @color/white : @color/text_gray
                orderTextColor = ModelTabOrder ? getColorFromResource(orderText, R.color.white) : getColorFromResource(orderText, R.color.text_gray);
                // read Model.tab.get().equals(DONE) ? @color/white : @color/text_gray
                doneTextColor = ModelTabDone ? getColorFromResource(doneText, R.color.white) : getColorFromResource(doneText, R.color.text_gray);
                // read Model.tab.get().equals(DONE) ? @dimen/text_tab_active : @dimen/text_tab_inactive
                doneTextSize = ModelTabDone ? doneText.getResources().getDimension(R.dimen.text_tab_active) : doneText.getResources().getDimension(R.dimen.text_tab_inactive);
                // read Model.tab.get().equals(OTHER) ? View.GONE : View.VISIBLE
                otherVisibility = ModelTabOther ? View.GONE : View.VISIBLE;
        }
        // batch finished
        if ((dirtyFlags & 0xbL) != 0) {
            // Runs only when a tab change, model change or full invalidate was recorded.
            // getDimension returns pixels, and the adapter applies them as a pixel size.
            codeText.setTextColor(codeTextColor);
            TextViewBindingAdapter.setTextSize(codeText, codeTextSize);
            doneText.setTextColor(doneTextColor);
            TextViewBindingAdapter.setTextSize(doneText, doneTextSize);
            // The container becomes GONE only for the OTHER tab and is visible for every other
            // value, including null.
            mboundView1.setVisibility(otherVisibility);
            orderText.setTextColor(orderTextColor);
            TextViewBindingAdapter.setTextSize(orderText, orderTextSize);
            registerText.setTextColor(registerTextColor);
            TextViewBindingAdapter.setTextSize(registerText, registerTextSize);
        }
    }
}

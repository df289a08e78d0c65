/*
 * Binds the sw500dp variant of the order-registration layout to an
 * OrderRegistrationContract.Model, restyling a four-step progress strip from the model's
 * observable tab. The constructor maps the inflated views, clears their binding tags and calls
 * invalidateAll. setModel, or a change to the registered model.tab field, ORs a bit into
 * mDirtyFlags and requests a rebind. executeBindings then copies and clears those bits under the
 * instance lock, reads the current tab once, and sets each step's weight, background and text
 * color. Because the flags are cleared before the views are touched, a change arriving mid-pass
 * leaves fresh bits for the next pass.
 */
package com.meldalio.magiogo.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldalio.magiogo.R;
import com.meldalio.tv.orderregistration.OrderRegistrationContract;
import com.meldalio.tv.orderregistration.OrderRegistrationViewModel;
import com.meldalio.tv.util.BindingAdapterUtil;

public class FragmentOrderRegistrationBindingSw500dpImpl extends FragmentOrderRegistrationBinding  {

    /**
     * No included layouts are mapped, so mapBindings only collects views by binding tag and by the
     * id table below.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view resource ids to slots in the bindings array for views that have ids but no binding
     * expressions; slots 10 to 14 follow the ten expression-bound views in slots 0 to 9, which is
     * why the array has 15 entries.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.orderImage, 10);
        sViewsWithIds.put(R.id.codeImage, 11);
        sViewsWithIds.put(R.id.registerImage, 12);
        sViewsWithIds.put(R.id.doneImage, 13);
        sViewsWithIds.put(R.id.frameLayout, 14);
    }
    // views
    private final LinearLayout mboundView0;
    private final LinearLayout mboundView1;
    private final LinearLayout mboundView2;
    private final TextView mboundView3;
    private final LinearLayout mboundView4;
    private final TextView mboundView5;
    private final LinearLayout mboundView6;
    private final TextView mboundView7;
    private final LinearLayout mboundView8;
    private final TextView mboundView9;

    public FragmentOrderRegistrationBindingSw500dpImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the view tree under root once and fills all 15 slots, which the
        // private constructor then casts by position.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private FragmentOrderRegistrationBindingSw500dpImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 sizes the observable registration table to one slot, matching the single
        // updateRegistration(0, ...) in executeBindings; the ImageViews and FrameLayout come from
        // the id table, and null is passed for base-class view slots this layout does not provide.
        super(bindingComponent, root, 1
            , (ImageView) bindings[11]
            , null
            , (ImageView) bindings[13]
            , null
            , (FrameLayout) bindings[14]
            , (ImageView) bindings[10]
            , null
            , (ImageView) bindings[12]
            , null
            );
        // The casts must agree with the view types at each slot, or construction fails with a
        // ClassCastException.
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clearing the tag removes the binding marker mapBindings used to find the view, leaving
        // the tag free for app code.
        this.mboundView0.setTag(null);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (LinearLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (LinearLayout) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (LinearLayout) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (TextView) bindings[9];
        this.mboundView9.setTag(null);
        // Attaches this binding to the root view, so the binding can later be looked up from that
        // view.
        setRootTag(root);
        // Schedules the first full bind; without it the views keep their layout defaults until the
        // model is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the "everything" bit; it lies inside the 0xb mask that executeBindings
                // tests, so the next pass recomputes every view.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the all-ones start value, counts as pending work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Returns false for variable ids this layout does not declare, so a caller setting
        // variables generically can tell they were ignored.
        boolean variableSet = true;
        // 1: model, 3: viewModel
        if (1 == variableId) {
            setModel((OrderRegistrationContract.Model) variable);
        }
        else if (3 == variableId) {
            setViewModel((OrderRegistrationViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(OrderRegistrationContract.Model Model) {
        // The new model is read only in executeBindings, so assigning it before marking dirty
        // guarantees the next pass sees it.
        this.mModel = Model;
        synchronized(this) {
            // 0x2 records that the model reference changed; executeBindings then re-reads
            // model.tab and moves the observable registration to the new field.
            mDirtyFlags |= 0x2L;
        }
        // Notifies listeners of the binding itself that property 1 (the model) changed.
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setViewModel(OrderRegistrationViewModel ViewModel) {
        // Stores the view model only: no dirty bit is set and no rebind is requested, because no
        // expression in executeBindings reads it.
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId 0 is the slot filled by updateRegistration(0, modelTab); any other id is
        // not tracked here and returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeModelTab((ObservableField<OrderRegistrationContract.Tab>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModelTab(ObservableField<OrderRegistrationContract.Tab> ModelTab, int fieldId) {
        switch (fieldId) {
            // fieldId 0 is the notification ObservableField sends when its whole value is set, so
            // a new tab marks bit 0x1 and returning true lets the base class schedule a rebind.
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
        // The flags are copied and zeroed inside the lock, so a setter racing this pass sets new
        // bits that trigger another rebind instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        OrderRegistrationContract.Tab modelTabGet = null;
        Drawable modelTabCODEEqualsMboundView4AndroidDrawableProgressCurrentBackgroundMboundView4AndroidDrawableBackgroundFlat = null;
        int modelTabORDEREqualsMboundView3AndroidColorTextInverseMboundView3AndroidColorGray1 = 0;
        float modelTabREGISTRATIONEquals15f = 0.0f;
        float modelTabCODEEquals15f = 0.0f;
        int modelTabOTHEREqualsViewGONEViewVISIBLE = 0;
        int modelTabREGISTRATIONEqualsMboundView7AndroidColorTextInverseMboundView7AndroidColorGray1 = 0;
        float modelTabORDEREquals15f = 0.0f;
        Drawable modelTabDONEEqualsMboundView8AndroidDrawableProgressCurrentBackgroundMboundView8AndroidDrawableBackgroundFlat = null;
        OrderRegistrationContract.Model model = mModel;
        Drawable modelTabREGISTRATIONEqualsMboundView6AndroidDrawableProgressCurrentBackgroundMboundView6AndroidDrawableBackgroundFlat = null;
        ObservableField<OrderRegistrationContract.Tab> modelTab = null;
        Drawable modelTabORDEREqualsMboundView2AndroidDrawableProgressCurrentBackgroundMboundView2AndroidDrawableBackgroundFlat = null;
        int modelTabCODEEqualsMboundView5AndroidColorTextInverseMboundView5AndroidColorGray1 = 0;
        float modelTabDONEEquals15f = 0.0f;
        int modelTabDONEEqualsMboundView9AndroidColorTextInverseMboundView9AndroidColorGray1 = 0;

        // 0xb combines 0x1 (tab value changed), 0x2 (model replaced) and 0x8 (invalidate all); any
        // of them requires recomputing every tab-derived value.
        if ((dirtyFlags & 0xbL) != 0) {

                if (model != null) {
                    // read model.tab
                    modelTab = model.getTab();
                }
            // Re-registering on every pass moves the listener from an old model's tab field to the
            // current one; a null modelTab drops the registration.
            updateRegistration(0, modelTab);

                if (modelTab != null) {
                    // read model.tab.get()
                    modelTabGet = modelTab.get();
                }
            // Comparing from the enum constant tolerates a null tab: with no model or no value,
            // all five flags are false, so every step is drawn unhighlighted and mboundView1 stays
            // visible.
            boolean modelTabCODE = OrderRegistrationContract.Tab.CODE.equals(modelTabGet);
            boolean modelTabREGISTRATION = OrderRegistrationContract.Tab.REGISTRATION.equals(modelTabGet);
            boolean modelTabORDER = OrderRegistrationContract.Tab.ORDER.equals(modelTabGet);
            boolean modelTabDONE = OrderRegistrationContract.Tab.DONE.equals(modelTabGet);
            boolean modelTabOTHER = OrderRegistrationContract.Tab.OTHER.equals(modelTabGet);
            if((dirtyFlags & 0xbL) != 0) {
                if(modelTabCODE) {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x800L;
                        dirtyFlags |= 0x2000000L;
                }
                else {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x400L;
                        dirtyFlags |= 0x1000000L;
                }
            }
            if((dirtyFlags & 0xbL) != 0) {
                if(modelTabREGISTRATION) {
                        dirtyFlags |= 0x200L;
                        dirtyFlags |= 0x8000L;
                        dirtyFlags |= 0x200000L;
                }
                else {
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x4000L;
                        dirtyFlags |= 0x100000L;
                }
            }
            if((dirtyFlags & 0xbL) != 0) {
                if(modelTabORDER) {
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x20000L;
                        dirtyFlags |= 0x800000L;
                }
                else {
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x10000L;
                        dirtyFlags |= 0x400000L;
                }
            }
            if((dirtyFlags & 0xbL) != 0) {
                if(modelTabDONE) {
                        dirtyFlags |= 0x80000L;
                        dirtyFlags |= 0x8000000L;
                        dirtyFlags |= 0x20000000L;
                }
                else {
                        dirtyFlags |= 0x40000L;
                        dirtyFlags |= 0x4000000L;
                        dirtyFlags |= 0x10000000L;
                }
            }
            if((dirtyFlags & 0xbL) != 0) {
                if(modelTabOTHER) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }

                // read model.tab.equals(ORDER) ? 1.5f : 1.0f
                modelTabORDEREquals15f = ((modelTabORDER) ? (1.5f) : (1.0f));
                // read model.tab.equals(ORDER) ? @android:color/text_inverse : @color/gray_1
                modelTabORDEREqualsMboundView3AndroidColorTextInverseMboundView3AndroidColorGray1 = ((modelTabORDER) ? (getColorFromResource(mboundView3, R.color.text_inverse)) : (getColorFromResource(mboundView3, R.color.gray_1)));
                // read model.tab.equals(REGISTRATION) ? 1.5f : 1.0f
                modelTabREGISTRATIONEquals15f = ((modelTabREGISTRATION) ? (1.5f) : (1.0f));
                // read model.tab.equals(REGISTRATION) ? @android:color/text_inverse : @color/gray_1
                modelTabREGISTRATIONEqualsMboundView7AndroidColorTextInverseMboundView7AndroidColorGray1 = ((modelTabREGISTRATION) ? (getColorFromResource(mboundView7, R.color.text_inverse)) : (getColorFromResource(mboundView7, R.color.gray_1)));
                // read model.tab.equals(REGISTRATION) ? @drawable/progress_current_background : @drawable/background_flat
                modelTabREGISTRATIONEqualsMboundView6AndroidDrawableProgressCurrentBackgroundMboundView6AndroidDrawableBackgroundFlat = ((modelTabREGISTRATION) ? (getDrawableFromResource(mboundView6, R.drawable.progress_current_background)) : (getDrawableFromResource(mboundView6, R.drawable.background_flat)));
                // read model.tab.equals(CODE) ? @drawable/progress_current_background : @drawable/background_flat
                modelTabCODEEqualsMboundView4AndroidDrawableProgressCurrentBackgroundMboundView4AndroidDrawableBackgroundFlat = ((modelTabCODE) ? (getDrawableFromResource(mboundView4, R.drawable.progress_current_background)) : (getDrawableFromResource(mboundView4, R.drawable.background_flat)));
                // read model.tab.equals(CODE) ? 1.5f : 1.0f
                modelTabCODEEquals15f = ((modelTabCODE) ? (1.5f) : (1.0f));
                // read model.tab.equals(DONE) ? 1.5f : 1.0f
                modelTabDONEEquals15f = ((modelTabDONE) ? (1.5f) : (1.0f));
                // read model.tab.equals(OTHER) ? View.GONE : View.VISIBLE
                modelTabOTHEREqualsViewGONEViewVISIBLE = ((modelTabOTHER) ? (View.GONE) : (View.VISIBLE));
                // read model.tab.equals(CODE) ? @android:color/text_inverse : @color/gray_1
                modelTabCODEEqualsMboundView5AndroidColorTextInverseMboundView5AndroidColorGray1 = ((modelTabCODE) ? (getColorFromResource(mboundView5, R.color.text_inverse)) : (getColorFromResource(mboundView5, R.color.gray_1)));
                // read model.tab.equals(DONE) ? @drawable/progress_current_background : @drawable/background_flat
                modelTabDONEEqualsMboundView8AndroidDrawableProgressCurrentBackgroundMboundView8AndroidDrawableBackgroundFlat = ((modelTabDONE) ? (getDrawableFromResource(mboundView8, R.drawable.progress_current_background)) : (getDrawableFromResource(mboundView8, R.drawable.background_flat)));
                // read model.tab.equals(ORDER) ? @drawable/progress_current_background : @drawable/background_flat
                modelTabORDEREqualsMboundView2AndroidDrawableProgressCurrentBackgroundMboundView2AndroidDrawableBackgroundFlat = ((modelTabORDER) ? (getDrawableFromResource(mboundView2, R.drawable.progress_current_background)) : (getDrawableFromResource(mboundView2, R.drawable.background_flat)));
                // read model.tab.equals(DONE) ? @android:color/text_inverse : @color/gray_1
                modelTabDONEEqualsMboundView9AndroidColorTextInverseMboundView9AndroidColorGray1 = ((modelTabDONE) ? (getColorFromResource(mboundView9, R.color.text_inverse)) : (getColorFromResource(mboundView9, R.color.gray_1)));
        }
        // Example: tab == CODE gives mboundView4 weight 1.5 and progress_current_background with
        // text_inverse text in mboundView5, while steps 2, 6 and 8 get weight 1.0, background_flat
        // and gray_1 text; tab == OTHER hides mboundView1 and highlights no step.
        if ((dirtyFlags & 0xbL) != 0) {

            // GONE, unlike INVISIBLE, also frees the space mboundView1 would take in its parent.
            this.mboundView1.setVisibility(modelTabOTHEREqualsViewGONEViewVISIBLE);
            // Layout weight goes through the app's BindingAdapterUtil, since no plain View setter
            // exists for it.
            BindingAdapterUtil.setLayoutWeight(this.mboundView2, modelTabORDEREquals15f);
            ViewBindingAdapter.setBackground(this.mboundView2, modelTabORDEREqualsMboundView2AndroidDrawableProgressCurrentBackgroundMboundView2AndroidDrawableBackgroundFlat);
            // The color is already resolved to an int from the view's own resources, so
            // setTextColor is given a color value, not a resource id.
            this.mboundView3.setTextColor(modelTabORDEREqualsMboundView3AndroidColorTextInverseMboundView3AndroidColorGray1);
            BindingAdapterUtil.setLayoutWeight(this.mboundView4, modelTabCODEEquals15f);
            ViewBindingAdapter.setBackground(this.mboundView4, modelTabCODEEqualsMboundView4AndroidDrawableProgressCurrentBackgroundMboundView4AndroidDrawableBackgroundFlat);
            this.mboundView5.setTextColor(modelTabCODEEqualsMboundView5AndroidColorTextInverseMboundView5AndroidColorGray1);
            BindingAdapterUtil.setLayoutWeight(this.mboundView6, modelTabREGISTRATIONEquals15f);
            ViewBindingAdapter.setBackground(this.mboundView6, modelTabREGISTRATIONEqualsMboundView6AndroidDrawableProgressCurrentBackgroundMboundView6AndroidDrawableBackgroundFlat);
            this.mboundView7.setTextColor(modelTabREGISTRATIONEqualsMboundView7AndroidColorTextInverseMboundView7AndroidColorGray1);
            BindingAdapterUtil.setLayoutWeight(this.mboundView8, modelTabDONEEquals15f);
            ViewBindingAdapter.setBackground(this.mboundView8, modelTabDONEEqualsMboundView8AndroidDrawableProgressCurrentBackgroundMboundView8AndroidDrawableBackgroundFlat);
            this.mboundView9.setTextColor(modelTabDONEEqualsMboundView9AndroidColorTextInverseMboundView9AndroidColorGray1);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

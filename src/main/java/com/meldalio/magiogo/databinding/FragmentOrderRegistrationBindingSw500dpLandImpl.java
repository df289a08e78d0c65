/*
 * Binds a row of step indicators to a Model's observable tab and highlights the step that matches
 * the tab's current value. setModel and invalidateAll set bits in mDirtyFlags and request a
 * rebind. executeBindings then reads model.getTab(), registers a listener on that ObservableField
 * in slot 0, and compares its value with Tab.ORDER, CODE, REGISTRATION, DONE and OTHER. A matching
 * step gets the current-step background and inverse text color, and every other step gets the flat
 * background and gray text; the container is hidden when the tab is OTHER. Later changes to the
 * tab reach onFieldChange, which sets bit 0x1 so the next pass redraws.
 */
package com.meldalio.magiogo.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;

import com.meldalio.magiogo.R;

public class FragmentOrderRegistrationBindingSw500dpLandImpl extends FragmentOrderRegistrationBinding  {

    /**
     * No included layouts are declared, so mapBindings fills the array only from this layout's own
     * views.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array built by mapBindings; these five ids
     * take slots 10 to 14, after the ten mboundView slots 0 to 9.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.orderImage, 10);
        sViewsWithIds.put(R.id.codeImage, 11);
        sViewsWithIds.put(R.id.registerImage, 12);
        sViewsWithIds.put(R.id.doneImage, 13);
        sViewsWithIds.put(R.id.frameLayout, 14);
    }
    // views
    private final android.widget.LinearLayout mboundView0;
    /**
     * mboundView1 is shown or hidden by the OTHER test; each later pair is a container whose
     * background and a label whose text color follow one tab: 2 and 3 ORDER, 4 and 5 CODE, 6 and 7
     * REGISTRATION, 8 and 9 DONE.
     */
    private final android.widget.LinearLayout mboundView1;
    private final android.widget.LinearLayout mboundView2;
    private final android.widget.TextView mboundView3;
    private final android.widget.LinearLayout mboundView4;
    private final android.widget.TextView mboundView5;
    private final android.widget.LinearLayout mboundView6;
    private final android.widget.TextView mboundView7;
    private final android.widget.LinearLayout mboundView8;
    private final android.widget.TextView mboundView9;

    /**
     * Builds a 15-slot bindings array (slots 0 to 14, the highest index in sViewsWithIds being 14)
     * and hands it to the private constructor, which casts each slot to its view type.
     */
    public FragmentOrderRegistrationBindingSw500dpLandImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private FragmentOrderRegistrationBindingSw500dpLandImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 matches the single observable slot, 0, that executeBindings registers for
        // model.tab; the image and frame views from slots 10 to 14 go up in the superclass's
        // argument order, with null in the remaining positions.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[11]
            , null
            , (android.widget.ImageView) bindings[13]
            , null
            , (android.widget.FrameLayout) bindings[14]
            , (android.widget.ImageView) bindings[10]
            , null
            , (android.widget.ImageView) bindings[12]
            , null
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.LinearLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.LinearLayout) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.LinearLayout) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.TextView) bindings[9];
        this.mboundView9.setTag(null);
        // setRootTag ties this binding to the root view; invalidateAll then replaces the all-ones
        // starting value of mDirtyFlags with 0x8 and schedules the first executeBindings pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigned rather than OR-ed, because 0x8 alone falls within mask 0xb and so makes
                // executeBindings recompute every expression.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from any set bit until executeBindings snapshots and zeroes mDirtyFlags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Variable id 1 routes to setModel and id 3 to setViewModel; any other id returns false,
        // telling the caller this layout has no such variable.
        switch(variableId) {
            case 1 :
                setModel((com.meldalio.tv.orderregistration.OrderRegistrationContract.Model) variable);
                return true;
            case 3 :
                setViewModel((com.meldalio.tv.orderregistration.OrderRegistrationViewModel) variable);
                return true;
        }
        return false;
    }

    @Override
    public void setModel(com.meldalio.tv.orderregistration.OrderRegistrationContract.Model Model) {
        this.mModel = Model;
        synchronized(this) {
            // Bit 0x2 lies in mask 0xb, so the requested pass re-reads model.getTab() and moves
            // the slot-0 listener onto the new model's observable.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setViewModel(com.meldalio.tv.orderregistration.OrderRegistrationViewModel ViewModel) {
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId 0 is the slot registered by updateRegistration(0, modelTab); no other slot
        // is registered, so any other id returns false and causes no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeModelTab((android.databinding.ObservableField<com.meldalio.tv.orderregistration.OrderRegistrationContract.Tab>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModelTab(android.databinding.ObservableField<com.meldalio.tv.orderregistration.OrderRegistrationContract.Tab> ModelTab, int fieldId) {
        // Only fieldId 0 counts as a tab change; it sets bit 0x1, which lies within mask 0xb, so
        // the next pass reads the new tab value, and returning true reports the change as handled.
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
        synchronized(this) {
            // Copying and zeroing the bits together under the lock means a setModel call or tab
            // change arriving during this pass sets fresh bits for another pass instead of being
            // lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.graphics.drawable.Drawable modelTabOrderBackground = null;
        android.databinding.ObservableField<com.meldalio.tv.orderregistration.OrderRegistrationContract.Tab> modelTab = null;
        boolean modelTabCode = false;
        com.meldalio.tv.orderregistration.OrderRegistrationContract.Tab modelTabGetValue = null;
        android.graphics.drawable.Drawable modelTabRegistrationBackground = null;
        boolean modelTabRegistration = false;
        com.meldalio.tv.orderregistration.OrderRegistrationContract.Model model = mModel;
        boolean modelTabDone = false;
        android.graphics.drawable.Drawable modelTabCodeBackground = null;
        boolean modelTabOther = false;
        boolean modelTabOrder = false;
        android.graphics.drawable.Drawable modelTabDoneBackground = null;
        int modelTabCodeTextColor = 0;
        int modelTabOtherVisibility = 0;
        int modelTabRegistrationTextColor = 0;
        int modelTabOrderTextColor = 0;
        int modelTabDoneTextColor = 0;

        // Any of bits 0x1 (tab changed), 0x2 (model set) or 0x8 (invalidateAll) recomputes every
        // value below; with none of them set, nothing is read or applied.
        if ((dirtyFlags & 0xbL) != 0) {


                // With a null model, modelTab and its value stay null; each Tab constant is the
                // receiver of equals, so all five tests come out false, every step is drawn
                // unselected and mboundView1 stays visible.
                if (model != null) {
                    // read model.tab
                    modelTab = model.getTab();
                }
                // Registering slot 0 on every pass keeps the listener on whichever observable the
                // current model returns; with a null model it is passed null.
                updateRegistration(0, modelTab);
                // read model.tab.get()
                modelTabGetValue = ((modelTab) != null) ? modelTab.get() : null;
                // read Tab.CODE.equals(model.tab.get())
                modelTabCode = com.meldalio.tv.orderregistration.OrderRegistrationContract.Tab.CODE.equals(modelTabGetValue);
                // read Tab.REGISTRATION.equals(model.tab.get())
                modelTabRegistration = com.meldalio.tv.orderregistration.OrderRegistrationContract.Tab.REGISTRATION.equals(modelTabGetValue);
                // read Tab.ORDER.equals(model.tab.get())
                modelTabOrder = com.meldalio.tv.orderregistration.OrderRegistrationContract.Tab.ORDER.equals(modelTabGetValue);
                // read Tab.DONE.equals(model.tab.get())
                modelTabDone = com.meldalio.tv.orderregistration.OrderRegistrationContract.Tab.DONE.equals(modelTabGetValue);
                // read Tab.OTHER.equals(model.tab.get())
                modelTabOther = com.meldalio.tv.orderregistration.OrderRegistrationContract.Tab.OTHER.equals(modelTabGetValue);
            // These branches mark in the local dirtyFlags copy which way each test went (CODE:
            // 0x20 and 0x80000 when true, 0x10 and 0x40000 when false); mDirtyFlags is untouched,
            // so the marks last only for this pass.
            if((dirtyFlags & 0xbL) != 0) {
                if(modelTabCode) {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80000L;
                }
                else {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40000L;
                }
            }
            if((dirtyFlags & 0xbL) != 0) {
                if(modelTabRegistration) {
                        dirtyFlags |= 0x800L;
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x400L;
                        dirtyFlags |= 0x4000L;
                }
            }
            if((dirtyFlags & 0xbL) != 0) {
                if(modelTabOrder) {
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x20000L;
                }
                else {
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x10000L;
                }
            }
            if((dirtyFlags & 0xbL) != 0) {
                if(modelTabDone) {
                        dirtyFlags |= 0x2000L;
                        dirtyFlags |= 0x200000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                        dirtyFlags |= 0x100000L;
                }
            }
            // OTHER sets one bit per outcome (0x200 true, 0x100 false), as it drives a single
            // property, mboundView1's visibility.
            if((dirtyFlags & 0xbL) != 0) {
                if(modelTabOther) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }

                // read Tab.CODE.equals(model.tab.get()) ? @drawable/progress_current_background : @drawable/background_flat
                modelTabCodeBackground = modelTabCode ? getDrawableFromResource(mboundView4, R.drawable.progress_current_background) : getDrawableFromResource(mboundView4, R.drawable.background_flat);
                // read Tab.CODE.equals(model.tab.get()) ? @color/text_inverse : @color/gray_1
                modelTabCodeTextColor = modelTabCode ? getColorFromResource(mboundView5, R.color.text_inverse) : getColorFromResource(mboundView5, R.color.gray_1);
                // read Tab.REGISTRATION.equals(model.tab.get()) ? @color/text_inverse : @color/gray_1
                modelTabRegistrationTextColor = modelTabRegistration ? getColorFromResource(mboundView7, R.color.text_inverse) : getColorFromResource(mboundView7, R.color.gray_1);
                // read Tab.REGISTRATION.equals(model.tab.get()) ? @drawable/progress_current_background : @drawable/background_flat
                modelTabRegistrationBackground = modelTabRegistration ? getDrawableFromResource(mboundView6, R.drawable.progress_current_background) : getDrawableFromResource(mboundView6, R.drawable.background_flat);
                // read Tab.ORDER.equals(model.tab.get()) ? @color/text_inverse : @color/gray_1
                modelTabOrderTextColor = modelTabOrder ? getColorFromResource(mboundView3, R.color.text_inverse) : getColorFromResource(mboundView3, R.color.gray_1);
                // read Tab.ORDER.equals(model.tab.get()) ? @drawable/progress_current_background : @drawable/background_flat
                modelTabOrderBackground = modelTabOrder ? getDrawableFromResource(mboundView2, R.drawable.progress_current_background) : getDrawableFromResource(mboundView2, R.drawable.background_flat);
                // read Tab.DONE.equals(model.tab.get()) ? @drawable/progress_current_background : @drawable/background_flat
                modelTabDoneBackground = modelTabDone ? getDrawableFromResource(mboundView8, R.drawable.progress_current_background) : getDrawableFromResource(mboundView8, R.drawable.background_flat);
                // read Tab.DONE.equals(model.tab.get()) ? @color/text_inverse : @color/gray_1
                modelTabDoneTextColor = modelTabDone ? getColorFromResource(mboundView9, R.color.text_inverse) : getColorFromResource(mboundView9, R.color.gray_1);
                // read Tab.OTHER.equals(model.tab.get()) ? View.GONE : View.VISIBLE
                modelTabOtherVisibility = modelTabOther ? android.view.View.GONE : android.view.View.VISIBLE;
        }
        // batch finished
        if ((dirtyFlags & 0xbL) != 0) {

                // Example: with the tab at REGISTRATION, mboundView6 gets
                // progress_current_background and mboundView7 text_inverse, the ORDER, CODE and
                // DONE pairs get background_flat and gray_1, and mboundView1 is VISIBLE; with
                // OTHER, all four pairs are unselected and mboundView1 is GONE.
                this.mboundView1.setVisibility(modelTabOtherVisibility);
                // Backgrounds are applied through ViewBindingAdapter.setBackground, which sets the
                // drawable using the view method available on the running platform version.
                android.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView2, modelTabOrderBackground);
                this.mboundView3.setTextColor(modelTabOrderTextColor);
                android.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView4, modelTabCodeBackground);
                this.mboundView5.setTextColor(modelTabCodeTextColor);
                android.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView6, modelTabRegistrationBackground);
                this.mboundView7.setTextColor(modelTabRegistrationTextColor);
                android.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView8, modelTabDoneBackground);
                this.mboundView9.setTextColor(modelTabDoneTextColor);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}

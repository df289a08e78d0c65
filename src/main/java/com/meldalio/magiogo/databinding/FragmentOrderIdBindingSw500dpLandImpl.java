/*
 * Connects a form's views to an order-id model, a view-model and a fragment, using Android data
 * binding. A 64-bit dirty mask records which inputs have changed. The setters and the
 * observable-field callbacks set bits in it and request a rebind. executeBindings takes a copy of
 * the mask and clears it, then reads only the affected model fields and pushes text, colors,
 * drawables and listeners into the views. The code text is two-way: edits flow back into the model
 * through an inverse listener, and six click listeners all lead into one dispatcher keyed by
 * source id.
 */
package com.meldalio.magiogo.databinding;

import android.view.View;

import com.meldalio.magiogo.R;

public class FragmentOrderIdBindingSw500dpLandImpl extends FragmentOrderIdBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    /**
     * Null because the layout has no included sub-layouts for mapBindings to resolve.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots in the bindings array, so that mapBindings can place views that carry
     * no binding tag of their own.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 18 and 19 are handed to the superclass constructor as the code layout and its
        // description text.
        sViewsWithIds.put(R.id.codeLayout, 18);
        sViewsWithIds.put(R.id.codeDescription, 19);
    }
    // views
    private final com.meldalio.tv.view.BetterScrollView mboundView0;
    private final android.widget.TextView mboundView1;
    private final android.widget.LinearLayout mboundView10;
    private final android.widget.ImageView mboundView11;
    private final android.widget.TextView mboundView12;
    private final android.widget.ImageView mboundView13;
    private final android.widget.Button mboundView16;
    private final android.widget.Button mboundView17;
    private final android.widget.LinearLayout mboundView2;
    private final android.widget.ImageView mboundView3;
    private final android.widget.TextView mboundView4;
    private final android.widget.ImageView mboundView5;
    private final android.widget.LinearLayout mboundView6;
    private final android.widget.ImageView mboundView7;
    private final android.widget.TextView mboundView8;
    private final android.widget.ImageView mboundView9;
    // listeners
    private final android.view.View.OnClickListener mCallback39;
    private final android.view.View.OnClickListener mCallback37;
    private final android.view.View.OnClickListener mCallback40;
    private final android.view.View.OnClickListener mCallback38;
    private final android.view.View.OnClickListener mCallback41;
    private final android.view.View.OnClickListener mCallback36;
    /**
     * Runs when the code EditText's text changes and copies the current text into model.code. If
     * either the model or its code field is null, the edit is dropped and the view keeps text the
     * model never sees.
     */
    private android.databinding.InverseBindingListener codeandroidTextAttrChanged = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.code.get()
            //         is model.code.set((java.lang.String) InverseBindingAdapter.getValueString(code))
            java.lang.String inverseCodeGet = android.databinding.adapters.TextViewBindingAdapter.getTextString(code);
            // model.code.set((java.lang.String) InverseBindingAdapter.getValueString(code))
            boolean modelCodeJavaLangObjectNull = false;
            // model.code.get()
            android.databinding.ObservableField<java.lang.String> modelCode = null;
            // model
            com.meldalio.tv.orderregistration.OrderIDContract.Model model = mModel;
            // model.code
            modelCode = (model != null ? model.getCode() : null);

            // Both the model and its code field are read at each change, so a model swapped in by
            // setModel receives later edits.
            modelCodeJavaLangObjectNull = (modelCode != null);
            if (modelCodeJavaLangObjectNull) {
                modelCode.set(((java.lang.String) inverseCodeGet));
            }
        }
    };
    // dirty flags
    private long mDirtyFlags = -1;

    /**
     * mapBindings walks the root and fills a 20-slot array, indexes 0 to 19, which the private
     * constructor casts into typed views.
     */
    public FragmentOrderIdBindingSw500dpLandImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private FragmentOrderIdBindingSw500dpLandImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the count of observable fields this binding registers, model.code and
        // model.mode, matching local ids 0 and 1 in onFieldChange. Slots 14 and 15 are the code
        // EditText and the hint.
        super(bindingComponent, root, 2
            , (android.widget.EditText) bindings[14]
            , (android.widget.TextView) bindings[19]
            , (com.meldalio.tv.view.FixedTextInputLayout) bindings[18]
            , (android.widget.TextView) bindings[15]
            );
        // Clearing each view's binding tag after lookup leaves tags free, and a later mapBindings
        // over the same views won't rematch them.
        this.code.setTag(null);
        this.hint.setTag(null);
        this.mboundView0 = (com.meldalio.tv.view.BetterScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (android.widget.LinearLayout) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (android.widget.ImageView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (android.widget.TextView) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView13 = (android.widget.ImageView) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView16 = (android.widget.Button) bindings[16];
        this.mboundView16.setTag(null);
        this.mboundView17 = (android.widget.Button) bindings[17];
        this.mboundView17.setTag(null);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.ImageView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.ImageView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.LinearLayout) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.ImageView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.ImageView) bindings[9];
        this.mboundView9.setTag(null);
        // Tags the root so this binding can be found again from the view.
        setRootTag(root);
        // listeners
        mCallback39 = new android.databinding.generated.callback.OnClickListener(this, 4);
        mCallback37 = new android.databinding.generated.callback.OnClickListener(this, 2);
        mCallback40 = new android.databinding.generated.callback.OnClickListener(this, 5);
        mCallback38 = new android.databinding.generated.callback.OnClickListener(this, 3);
        mCallback41 = new android.databinding.generated.callback.OnClickListener(this, 6);
        mCallback36 = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Queues a full first pass, so every view gets its initial values and listeners before any
        // input is set.
        invalidateAll();
    }

    /**
     * The mask bits are: 0x1 the code field changed, 0x2 the mode field changed, 0x4 view set, 0x8
     * model set, 0x10 view-model set, 0x20 everything.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment rather than OR is enough because 0x20 is inside every mask that
                // executeBindings tests (0x29, 0x2a, 0x2b, 0x20), so every block runs.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True whenever any bit is set, including bits for inputs that executeBindings never
            // reads.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Variable ids 1, 2 and 3 select the model, the fragment and the view-model. Any other id
        // returns false so the caller knows the variable doesn't belong here. A value of the wrong
        // type throws ClassCastException.
        boolean variableSet = true;
        switch (variableId) {
            case 2 :
                setView((com.meldalio.tv.orderregistration.OrderIDFragment) variable);
                break;
            case 1 :
                setModel((com.meldalio.tv.orderregistration.OrderIDContract.Model) variable);
                break;
            case 3 :
                setViewModel((com.meldalio.tv.orderregistration.OrderIDViewModel) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    @Override
    public void setView(com.meldalio.tv.orderregistration.OrderIDFragment View) {
        // Bit 0x4 is in no mask that executeBindings checks, so a new fragment changes no view.
        // The click dispatcher reads mView when a click happens.
        this.mView = View;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setModel(com.meldalio.tv.orderregistration.OrderIDContract.Model Model) {
        // Bit 0x8 is in both 0x29 and 0x2a, so a new model makes the next pass re-read and
        // re-register both its code and its mode fields.
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setViewModel(com.meldalio.tv.orderregistration.OrderIDViewModel ViewModel) {
        // As with setView, bit 0x10 drives no view update; the view-model is only used when a
        // click is dispatched.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local ids match the updateRegistration calls in executeBindings: 0 is model.code and
        // 1 is model.mode. Returning true tells the base class to schedule a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeModelCode((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeModelMode((android.databinding.ObservableField<com.meldalio.tv.orderregistration.OrderIDContract.Mode>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModelCode(android.databinding.ObservableField<java.lang.String> ModelCode, int fieldId) {
        // ObservableField.set notifies with field id 0, so only a whole-value change marks the
        // code as dirty.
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
    private boolean onChangeModelMode(android.databinding.ObservableField<com.meldalio.tv.orderregistration.OrderIDContract.Mode> ModelMode, int fieldId) {
        // Same rule for the mode field. It sets bit 0x2, which leads executeBindings to recompute
        // all three option rows and the hint.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The mask is copied and cleared under the lock, so a change that arrives during binding
        // sets new bits and causes another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // model
        com.meldalio.tv.orderregistration.OrderIDContract.Model model = mModel;
        // model.code
        android.databinding.ObservableField<java.lang.String> modelCode = null;
        // model.code.get()
        java.lang.String modelCodeGet = null;
        // model.mode
        android.databinding.ObservableField<com.meldalio.tv.orderregistration.OrderIDContract.Mode> modelMode = null;
        // model.mode.get()
        com.meldalio.tv.orderregistration.OrderIDContract.Mode modelModeGet = null;
        // hint is only shown in TV mode
        int hintVisibility = 0;
        // TV option
        android.graphics.drawable.Drawable tvBackground = null;
        int tvTint = 0;
        int tvTextColor = 0;
        android.graphics.drawable.Drawable tvRadio = null;
        // PAUSAL option
        android.graphics.drawable.Drawable pausalBackground = null;
        int pausalTint = 0;
        int pausalTextColor = 0;
        android.graphics.drawable.Drawable pausalRadio = null;
        // STANDALONE option
        android.graphics.drawable.Drawable standaloneBackground = null;
        int standaloneTint = 0;
        int standaloneTextColor = 0;
        android.graphics.drawable.Drawable standaloneRadio = null;

        // 0x2b is code, mode, model or full refresh. Changes to the fragment or view-model alone
        // skip every model read.
        if ((dirtyFlags & 0x2bL) != 0) {
            // 0x29 covers code changed, model replaced or full refresh.
            if ((dirtyFlags & 0x29L) != 0) {
                // read model.code
                if (model != null) {
                    modelCode = model.getCode();
                }
                // Registers the current code field under local id 0 so its later set calls reach
                // onChangeModelCode. This is repeated each pass because the model may have been
                // replaced.
                updateRegistration(0, modelCode);

                if (modelCode != null) {
                    // read model.code.get()
                    modelCodeGet = modelCode.get();
                }
            }
            // 0x2a covers mode changed, model replaced or full refresh.
            if ((dirtyFlags & 0x2aL) != 0) {
                // read model.mode
                if (model != null) {
                    modelMode = model.getMode();
                }
                updateRegistration(1, modelMode);

                if (modelMode != null) {
                    // read model.mode.get()
                    modelModeGet = modelMode.get();
                }

                // equals is called on the constants, so a null model or null mode leaves all three
                // flags false. Every row is then drawn unselected and the hint is hidden.
                boolean modeTv = com.meldalio.tv.orderregistration.OrderIDContract.Mode.TV.equals(modelModeGet);
                boolean modePausal = com.meldalio.tv.orderregistration.OrderIDContract.Mode.PAUSAL.equals(modelModeGet);
                boolean modeStandalone = com.meldalio.tv.orderregistration.OrderIDContract.Mode.STANDALONE.equals(modelModeGet);

                // These branch bits are set only on the local copy and are gone after this call.
                if (modeTv) {
                    dirtyFlags |= 0x200L;
                    dirtyFlags |= 0x800L;
                    dirtyFlags |= 0x8000L;
                    dirtyFlags |= 0x800000L;
                    dirtyFlags |= 0x20000000L;
                } else {
                    dirtyFlags |= 0x100L;
                    dirtyFlags |= 0x400L;
                    dirtyFlags |= 0x4000L;
                    dirtyFlags |= 0x400000L;
                    dirtyFlags |= 0x10000000L;
                }

                if (modePausal) {
                    dirtyFlags |= 0x80L;
                    dirtyFlags |= 0x20000L;
                    dirtyFlags |= 0x2000000L;
                    dirtyFlags |= 0x80000000L;
                } else {
                    dirtyFlags |= 0x40L;
                    dirtyFlags |= 0x10000L;
                    dirtyFlags |= 0x1000000L;
                    dirtyFlags |= 0x40000000L;
                }

                if (modeStandalone) {
                    dirtyFlags |= 0x2000L;
                    dirtyFlags |= 0x80000L;
                    dirtyFlags |= 0x200000L;
                    dirtyFlags |= 0x8000000L;
                } else {
                    dirtyFlags |= 0x1000L;
                    dirtyFlags |= 0x40000L;
                    dirtyFlags |= 0x100000L;
                    dirtyFlags |= 0x4000000L;
                }

                // Each row gets a selected or an unselected look. For example, with mode PAUSAL
                // the pausal row gets the magenta background, a white icon tint, inverse text and
                // the radio-on image. The TV and standalone rows get the flat background, magenta
                // tint, gray text and radio-off.
                tvRadio = modeTv ? getDrawableFromResource(this.mboundView5, R.drawable.btn_radio_on) : getDrawableFromResource(this.mboundView5, R.drawable.btn_radio_off);
                tvTextColor = modeTv ? getColorFromResource(this.mboundView4, R.color.text_inverse) : getColorFromResource(this.mboundView4, R.color.gray_1);
                // The hint is shown only in TV mode. With any other mode, or none, it is GONE.
                hintVisibility = modeTv ? View.VISIBLE : View.GONE;
                tvBackground = modeTv ? getDrawableFromResource(this.mboundView2, R.drawable.background_flat_button_magenta) : getDrawableFromResource(this.mboundView2, R.drawable.background_flat_button);
                tvTint = modeTv ? getColorFromResource(this.mboundView3, R.color.white) : getColorFromResource(this.mboundView3, R.color.telekom_magenta);

                pausalTint = modePausal ? getColorFromResource(this.mboundView7, R.color.white) : getColorFromResource(this.mboundView7, R.color.telekom_magenta);
                pausalTextColor = modePausal ? getColorFromResource(this.mboundView8, R.color.text_inverse) : getColorFromResource(this.mboundView8, R.color.gray_1);
                pausalBackground = modePausal ? getDrawableFromResource(this.mboundView6, R.drawable.background_flat_button_magenta) : getDrawableFromResource(this.mboundView6, R.drawable.background_flat_button);
                pausalRadio = modePausal ? getDrawableFromResource(this.mboundView9, R.drawable.btn_radio_on) : getDrawableFromResource(this.mboundView9, R.drawable.btn_radio_off);

                standaloneTextColor = modeStandalone ? getColorFromResource(this.mboundView12, R.color.text_inverse) : getColorFromResource(this.mboundView12, R.color.gray_1);
                standaloneTint = modeStandalone ? getColorFromResource(this.mboundView11, R.color.white) : getColorFromResource(this.mboundView11, R.color.telekom_magenta);
                standaloneRadio = modeStandalone ? getDrawableFromResource(this.mboundView13, R.drawable.btn_radio_on) : getDrawableFromResource(this.mboundView13, R.drawable.btn_radio_off);
                standaloneBackground = modeStandalone ? getDrawableFromResource(this.mboundView10, R.drawable.background_flat_button_magenta) : getDrawableFromResource(this.mboundView10, R.drawable.background_flat_button);
            }
        }
        // The adapter skips the write when the text is unchanged. This keeps a model update caused
        // by the inverse listener from resetting the cursor or looping.
        if ((dirtyFlags & 0x29L) != 0) {
            // api target 1
            android.databinding.adapters.TextViewBindingAdapter.setText(this.code, modelCodeGet);
        }
        // Bit 0x20 is set only by invalidateAll, so the text watcher, the click listeners and the
        // two-part title are attached once per full refresh rather than on every model change.
        if ((dirtyFlags & 0x20L) != 0) {
            // api target 1
            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.code, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, codeandroidTextAttrChanged);
            // Source id 4: the hint click goes to the fragment's onHintClick.
            this.hint.setOnClickListener(mCallback39);
            com.meldalio.tv.util.BindingAdapterUtil.setText(this.mboundView1, this.mboundView1.getResources().getString(R.string.order_id_title_1), this.mboundView1.getResources().getString(R.string.order_id_title_2));
            // Rows at slots 2, 6 and 10 select TV, PAUSAL and STANDALONE through ids 1, 2 and 3.
            // Buttons 16 and 17 map to back (id 5) and accept (id 6).
            this.mboundView10.setOnClickListener(mCallback38);
            this.mboundView16.setOnClickListener(mCallback40);
            this.mboundView17.setOnClickListener(mCallback41);
            this.mboundView2.setOnClickListener(mCallback36);
            this.mboundView6.setOnClickListener(mCallback37);
        }
        // All twelve row properties and the hint visibility are written together, because any mode
        // change can move the selection between rows.
        if ((dirtyFlags & 0x2aL) != 0) {
            // api target 1

            this.hint.setVisibility(hintVisibility);
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView10, standaloneBackground);
            com.meldalio.tv.util.BindingAdapterUtil.setTint(this.mboundView11, standaloneTint);
            this.mboundView12.setTextColor(standaloneTextColor);
            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.mboundView13, standaloneRadio);
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView2, tvBackground);
            com.meldalio.tv.util.BindingAdapterUtil.setTint(this.mboundView3, tvTint);
            this.mboundView4.setTextColor(tvTextColor);
            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.mboundView5, tvRadio);
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView6, pausalBackground);
            com.meldalio.tv.util.BindingAdapterUtil.setTint(this.mboundView7, pausalTint);
            this.mboundView8.setTextColor(pausalTextColor);
            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.mboundView9, pausalRadio);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // view
        com.meldalio.tv.orderregistration.OrderIDFragment View = mView;
        // view != null
        boolean viewJavaLangObjectNull = false;
        // viewModel
        com.meldalio.tv.orderregistration.OrderIDViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;

        // mView and mViewModel were copied into locals once, so a setter running in the middle of
        // the call can't switch targets within a single click.
        switch(sourceId) {
            case 4: {

                viewJavaLangObjectNull = (View) != (null);
                // With no fragment bound, the hint click is ignored.
                if (viewJavaLangObjectNull) {


                    View.onHintClick(callbackArg_0);
                }
                break;
            }
            case 5: {

                // The back button does nothing until a view-model has been set.
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onBackClick();
                }
                break;
            }
            case 6: {

                // Accept is forwarded without arguments. Any code the user typed has already
                // reached the model through the inverse listener.
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onAcceptClick();
                }
                break;
            }
            case 2: {

                // Clicking a row only reports the chosen mode. The highlight changes only once the
                // model's mode field is set, which sets bit 0x2 and triggers a rebind.
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onModeClick(com.meldalio.tv.orderregistration.OrderIDContract.Mode.PAUSAL);
                }
                break;
            }
            case 3: {

                // Id 3 comes from the row at slot 10.
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onModeClick(com.meldalio.tv.orderregistration.OrderIDContract.Mode.STANDALONE);
                }
                break;
            }
            case 1: {

                // Id 1 comes from the row at slot 2, which also carries the TV look.
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.onModeClick(com.meldalio.tv.orderregistration.OrderIDContract.Mode.TV);
                }
                break;
            }
        }
    }
}

/*
 * Binds an order-ID screen to three variables: a model with observable code and mode fields, a
 * fragment, and a view model. Setters and changes in observed fields set bits in a shared dirty
 * mask under the object lock. executeBindings later takes that mask and clears it, then refreshes
 * only the groups of views whose bits are set. The mode value picks which of three option buttons
 * (TV, PAUSAL, STANDALONE) gets the selected styling and whether the hint shows. The code field is
 * bound both ways to the edit text, and clicks reach the view model or fragment through numbered
 * callbacks.
 */
package com.meldalio.magiogo.databinding;

import android.databinding.InverseBindingListener;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.meldalio.magiogo.R;
import com.meldalio.tv.orderregistration.OrderIDContract;
import com.meldalio.tv.orderregistration.OrderIDFragment;
import com.meldalio.tv.orderregistration.OrderIDViewModel;
import com.meldalio.tv.util.BindingAdapterUtil;

/**
 * Each OnClickListener built in the constructor holds this object and a source id, and a click
 * comes back to _internalCallbackOnClick with that id.
 */
public class FragmentOrderIdBindingSw500dpImpl extends FragmentOrderIdBinding implements OnClickListener.Listener {

    /**
     * Null because the layout pulls in no included layouts that need their own bindings.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views with no binding expressions are found by resource id rather than by tag, and this
     * table gives their slots in the bindings array.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot 18 is passed to the superclass as the layout that wraps the code field.
        sViewsWithIds.put(R.id.codeLayout, 18);
        // Slot 19 is passed to the superclass as the code description text view.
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
    private final View.OnClickListener mCallback30;
    private final View.OnClickListener mCallback32;
    private final View.OnClickListener mCallback31;
    private final View.OnClickListener mCallback35;
    private final View.OnClickListener mCallback33;
    private final View.OnClickListener mCallback34;
    // two-way binding: pushes the edited text back into model.code
    private InverseBindingListener codeandroidTextAttrChanged = new InverseBindingListener() {
        // Runs whenever the text watcher installed in executeBindings sees the code text change.
        // The new value goes into model.code, which fires onChangeModelCode and schedules a rebind
        // that writes the same text back. If the model or its code field is null, the edit is
        // dropped and the model stays unchanged.
        @Override
        public void onChange() {
            // Inverse of model.code.get()
            //         is model.code.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(code);
            // localize variables for thread safety
            // model
            com.meldalio.tv.orderregistration.OrderIDContract.Model model = mModel;
            // model != null
            boolean modelJavaLangObjectNull = false;

            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {
                // model.code
                ObservableField<java.lang.String> modelCode = model.getCode();

                // model.code != null
                boolean modelCodeJavaLangObjectNull = false;

                modelCodeJavaLangObjectNull = (modelCode) != (null);
                if (modelCodeJavaLangObjectNull) {


                    modelCode.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };

    /**
     * Bits: 0x1 model.code changed, 0x2 model.mode changed, 0x4 view set, 0x8 model set, 0x10
     * viewModel set, 0x20 full rebind. It starts with all bits set, but the constructor's
     * invalidateAll replaces that with 0x20.
     */
    private long mDirtyFlags = -1L;

    public FragmentOrderIdBindingSw500dpImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        // mapBindings fills a 20-slot array: tagged views land at their tag index, and the two
        // id-only views land at 18 and 19.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }

    private  FragmentOrderIdBindingSw500dpImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observable fields this binding can watch, matching local field
        // ids 0 (model.code) and 1 (model.mode).
        super(bindingComponent, root, 2
            , (android.widget.EditText) bindings[14]
            , (android.widget.TextView) bindings[19]
            , (com.meldalio.tv.view.FixedTextInputLayout) bindings[18]
            , (android.widget.TextView) bindings[15]
            );
        // Clearing the tags that mapBindings used to find the views leaves them free for other
        // uses.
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
        setRootTag(root);
        // listeners
        mCallback30 = new OnClickListener(this, 1);
        mCallback32 = new OnClickListener(this, 3);
        mCallback31 = new OnClickListener(this, 2);
        mCallback35 = new OnClickListener(this, 6);
        mCallback33 = new OnClickListener(this, 4);
        mCallback34 = new OnClickListener(this, 5);
        // Sets the full-rebind bit so the first executeBindings sets up listeners, text and
        // styling even before any variable is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is part of all three masks in executeBindings (0x29, 0x2a and 0x20), so
                // every view group is refreshed. Any bits pending until now are replaced rather
                // than kept.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit counts, including 0x4 and 0x10, although no block in executeBindings tests
            // those two.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    // variable ids: 1 = model, 2 = view, 3 = viewModel
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // The ids match those passed to notifyPropertyChanged in the setters. An unknown id
        // returns false so the caller knows the variable was not taken.
        if (3 == variableId) {
            setViewModel((OrderIDViewModel) variable);
        }
        else if (2 == variableId) {
            setView((OrderIDFragment) variable);
        }
        else if (1 == variableId) {
            setModel((OrderIDContract.Model) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(OrderIDViewModel ViewModel) {
        // Sets bit 0x10, which no view block tests. The click callbacks read mViewModel only when
        // a click happens, so a new view model takes effect without rebinding any view.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setView(OrderIDFragment View) {
        // Like the view model, the fragment is read only at click time (hint click), so bit 0x4
        // triggers no view updates.
        this.mView = View;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setModel(OrderIDContract.Model Model) {
        // Bit 0x8 is in both masks 0x29 and 0x2a, so a new model refreshes both the code text and
        // the mode styling. It also re-registers the observers onto the new model's fields.
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration in executeBindings: 0 for
        // model.code and 1 for model.mode.
        switch (localFieldId) {
            case 0 :
                return onChangeModelCode((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeModelMode((android.databinding.ObservableField<OrderIDContract.Mode>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModelCode(android.databinding.ObservableField<java.lang.String> ModelCode, int fieldId) {
        // fieldId 0 means the whole ObservableField changed, which is what set() reports.
        // Returning true tells the base class a rebind is needed, and any other id is ignored.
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
    private boolean onChangeModelMode(android.databinding.ObservableField<OrderIDContract.Mode> ModelMode, int fieldId) {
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
        long dirtyFlags = 0;
        synchronized(this) {
            // The mask is taken and cleared under the lock, so a change that arrives while
            // bindings run sets a fresh bit and gets its own rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String modelCodeGet = null;
        ObservableField<java.lang.String> modelCode = null;
        com.meldalio.tv.orderregistration.OrderIDContract.Mode modelModeGet = null;
        ObservableField<OrderIDContract.Mode> modelMode = null;
        com.meldalio.tv.orderregistration.OrderIDContract.Model model = mModel;
        int hintVisibility = 0;
        Drawable viewTvButtonBackground = null;
        int viewTvIconTint = 0;
        int viewTvText = 0;
        Drawable viewImageViewTvIconSrc = null;
        Drawable viewPausalButtonBackground = null;
        int viewPausalIconTint = 0;
        int viewPausalText = 0;
        Drawable viewImageViewPausalIconSrc = null;
        Drawable viewStandaloneButtonBackground = null;
        int viewStandaloneIconTint = 0;
        int viewStandaloneText = 0;
        Drawable viewImageViewStandaloneIconSrc = null;

        // 0x29 covers full rebind, a new model, or a code change. For example, a code change alone
        // (0x1) enters this block but skips the mode block, since 0x1 & 0x2a is 0.
        if ((dirtyFlags & 0x29L) != 0) {


                if (model != null) {
                    // 			model.code
                    modelCode = model.getCode();
                }
                // Registering under slot 0 moves the observer to the current code field. Passing
                // null (no model, or a model with no code field) just drops the old observer.
                updateRegistration(0, modelCode);
                if (modelCode != null) {
                    // 			model.code.get()
                    modelCodeGet = modelCode.get();
                }
        }
        // 0x2a covers full rebind, a new model, or a mode change.
        if ((dirtyFlags & 0x2aL) != 0) {


                if (model != null) {
                    // 			model.mode
                    modelMode = model.getMode();
                }
                // Slot 1 is the mode observer; a later mode set() comes back through
                // onChangeModelMode.
                updateRegistration(1, modelMode);


                if (modelMode != null) {
                    // 			model.mode.get()
                    modelModeGet = modelMode.get();
                }


                // 		OrderIDContract.Mode.TV.equals(model.mode.get())
                boolean modelModeTV = OrderIDContract.Mode.TV.equals(modelModeGet);
                // 		OrderIDContract.Mode.PAUSAL.equals(model.mode.get())
                boolean modelModePAUSAL = OrderIDContract.Mode.PAUSAL.equals(modelModeGet);
                // 		OrderIDContract.Mode.STANDALONE.equals(model.mode.get())
                boolean modelModeSTANDALONE = OrderIDContract.Mode.STANDALONE.equals(modelModeGet);
            if((dirtyFlags & 0x2aL) != 0) {
                if(modelModeTV) {
                        dirtyFlags |= 0x200L;
                        dirtyFlags |= 0x800L;
                        dirtyFlags |= 0x8000L;
                        dirtyFlags |= 0x800000L;
                        dirtyFlags |= 0x20000000L;
                }
                else {
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x400L;
                        dirtyFlags |= 0x4000L;
                        dirtyFlags |= 0x400000L;
                        dirtyFlags |= 0x10000000L;
                }
            }
            if((dirtyFlags & 0x2aL) != 0) {
                if(modelModePAUSAL) {
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x20000L;
                        dirtyFlags |= 0x2000000L;
                        dirtyFlags |= 0x80000000L;
                }
                else {
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x10000L;
                        dirtyFlags |= 0x1000000L;
                        dirtyFlags |= 0x40000000L;
                }
            }
            if((dirtyFlags & 0x2aL) != 0) {
                if(modelModeSTANDALONE) {
                        dirtyFlags |= 0x2000L;
                        dirtyFlags |= 0x80000L;
                        dirtyFlags |= 0x200000L;
                        dirtyFlags |= 0x8000000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                        dirtyFlags |= 0x40000L;
                        dirtyFlags |= 0x100000L;
                        dirtyFlags |= 0x4000000L;
                }
            }
                // 		TV button: radio icon, label color, hint visibility, background, icon tint
                viewImageViewTvIconSrc = (modelModeTV) ? (getDrawableFromResource(mboundView5, R.drawable.btn_radio_on)) : (getDrawableFromResource(mboundView5, R.drawable.btn_radio_off));
                // Selected buttons use the inverse text color and others use gray. The same
                // pattern of selected or unselected resource follows for each button's background,
                // tint and radio icon.
                viewTvText = (modelModeTV) ? (getColorFromResource(mboundView4, R.color.text_inverse)) : (getColorFromResource(mboundView4, R.color.gray_1));
                // The hint shows only in TV mode. GONE, not INVISIBLE, so it takes up no space in
                // the other modes.
                hintVisibility = (modelModeTV) ? (View.VISIBLE) : (View.GONE);
                viewTvButtonBackground = (modelModeTV) ? (getDrawableFromResource(mboundView2, R.drawable.background_flat_button_magenta)) : (getDrawableFromResource(mboundView2, R.drawable.background_flat_button));
                viewTvIconTint = (modelModeTV) ? (getColorFromResource(mboundView3, R.color.white)) : (getColorFromResource(mboundView3, R.color.telekom_magenta));
                // 		PAUSAL button: icon tint, label color, background, radio icon
                viewPausalIconTint = (modelModePAUSAL) ? (getColorFromResource(mboundView7, R.color.white)) : (getColorFromResource(mboundView7, R.color.telekom_magenta));
                viewPausalText = (modelModePAUSAL) ? (getColorFromResource(mboundView8, R.color.text_inverse)) : (getColorFromResource(mboundView8, R.color.gray_1));
                viewPausalButtonBackground = (modelModePAUSAL) ? (getDrawableFromResource(mboundView6, R.drawable.background_flat_button_magenta)) : (getDrawableFromResource(mboundView6, R.drawable.background_flat_button));
                viewImageViewPausalIconSrc = (modelModePAUSAL) ? (getDrawableFromResource(mboundView9, R.drawable.btn_radio_on)) : (getDrawableFromResource(mboundView9, R.drawable.btn_radio_off));
                // 		STANDALONE button: label color, icon tint, radio icon, background
                viewStandaloneText = (modelModeSTANDALONE) ? (getColorFromResource(mboundView12, R.color.text_inverse)) : (getColorFromResource(mboundView12, R.color.gray_1));
                viewStandaloneIconTint = (modelModeSTANDALONE) ? (getColorFromResource(mboundView11, R.color.white)) : (getColorFromResource(mboundView11, R.color.telekom_magenta));
                viewImageViewStandaloneIconSrc = (modelModeSTANDALONE) ? (getDrawableFromResource(mboundView13, R.drawable.btn_radio_on)) : (getDrawableFromResource(mboundView13, R.drawable.btn_radio_off));
                viewStandaloneButtonBackground = (modelModeSTANDALONE) ? (getDrawableFromResource(mboundView10, R.drawable.background_flat_button_magenta)) : (getDrawableFromResource(mboundView10, R.drawable.background_flat_button));
            }
        // The text is written after the values are gathered. The code and mode blocks are kept
        // apart so a code change, mask 0x1, does not recompute the mode styling.
        if ((dirtyFlags & 0x29L) != 0) {

            // The library setter compares with the current text and skips an equal value. This
            // stops the write-back from the inverse listener from looping.
            TextViewBindingAdapter.setText(this.code, modelCodeGet);
        }
        // Only a full rebind reaches here. The watcher, title and click listeners do not depend on
        // any variable, so they are installed once rather than on every change.
        if ((dirtyFlags & 0x20L) != 0) {

            TextViewBindingAdapter.setTextWatcher(this.code, (TextViewBindingAdapter.BeforeTextChanged) null,
                    (TextViewBindingAdapter.OnTextChanged) null, (TextViewBindingAdapter.AfterTextChanged) null,
                    codeandroidTextAttrChanged);
            this.hint.setOnClickListener(mCallback33);
            // The title is built from two string resources passed to a project helper.
            BindingAdapterUtil.setText(this.mboundView1, mboundView1.getResources().getString(R.string.order_id_title_1), mboundView1.getResources().getString(R.string.order_id_title_2));
            this.mboundView10.setOnClickListener(mCallback32);
            this.mboundView16.setOnClickListener(mCallback34);
            this.mboundView17.setOnClickListener(mCallback35);
            this.mboundView2.setOnClickListener(mCallback30);
            this.mboundView6.setOnClickListener(mCallback31);
        }
        // All three button groups and the hint visibility are applied together, since one mode
        // value decides all of them.
        if ((dirtyFlags & 0x2aL) != 0) {

            this.hint.setVisibility(hintVisibility);
            ViewBindingAdapter.setBackground(this.mboundView10, viewStandaloneButtonBackground);
            BindingAdapterUtil.setTint(this.mboundView11, viewStandaloneIconTint);
            this.mboundView12.setTextColor(viewStandaloneText);
            ImageViewBindingAdapter.setImageDrawable(this.mboundView13, viewImageViewStandaloneIconSrc);
            ViewBindingAdapter.setBackground(this.mboundView2, viewTvButtonBackground);
            BindingAdapterUtil.setTint(this.mboundView3, viewTvIconTint);
            this.mboundView4.setTextColor(viewTvText);
            ImageViewBindingAdapter.setImageDrawable(this.mboundView5, viewImageViewTvIconSrc);
            ViewBindingAdapter.setBackground(this.mboundView6, viewPausalButtonBackground);
            BindingAdapterUtil.setTint(this.mboundView7, viewPausalIconTint);
            this.mboundView8.setTextColor(viewPausalText);
            ImageViewBindingAdapter.setImageDrawable(this.mboundView9, viewImageViewPausalIconSrc);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Source ids come from the constructor: 1 TV button, 2 PAUSAL button, 3 STANDALONE button,
        // 4 hint, 5 back button, 6 accept button. A click before the matching variable is set does
        // nothing.
        switch(sourceId) {
            case 6: {
                // localize variables for thread safety
                // viewModel
                com.meldalio.tv.orderregistration.OrderIDViewModel viewModel = mViewModel;
                // viewModel.onAcceptClick()
                if((viewModel) != (null)) {
                    viewModel.onAcceptClick();
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                // viewModel
                com.meldalio.tv.orderregistration.OrderIDViewModel viewModel = mViewModel;
                // viewModel.onBackClick()
                if((viewModel) != (null)) {
                    viewModel.onBackClick();
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                // viewModel
                com.meldalio.tv.orderregistration.OrderIDViewModel viewModel = mViewModel;
                // viewModel.onModeClick(OrderIDContract.Mode.TV)
                if((viewModel) != (null)) {
                    viewModel.onModeClick(OrderIDContract.Mode.TV);
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // viewModel
                com.meldalio.tv.orderregistration.OrderIDViewModel viewModel = mViewModel;
                // viewModel.onModeClick(OrderIDContract.Mode.STANDALONE)
                if((viewModel) != (null)) {
                    viewModel.onModeClick(OrderIDContract.Mode.STANDALONE);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // viewModel
                com.meldalio.tv.orderregistration.OrderIDViewModel viewModel = mViewModel;
                // viewModel.onModeClick(OrderIDContract.Mode.PAUSAL)
                if((viewModel) != (null)) {
                    viewModel.onModeClick(OrderIDContract.Mode.PAUSAL);
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // view
                com.meldalio.tv.orderregistration.OrderIDFragment view = mView;
                // view.onHintClick(callbackArg_0)
                if((view) != (null)) {
                    // The hint is the only click sent to the fragment rather than the view model,
                    // and it is passed the clicked view.
                    view.onHintClick(callbackArg_0);
                }
                break;
            }
        }
    }
}

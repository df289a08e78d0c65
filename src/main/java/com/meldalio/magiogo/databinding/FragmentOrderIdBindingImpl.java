/*
 * Binds an order-ID screen to a model, a fragment and a view model: a code text field with two-way
 * binding, three selectable mode rows (TV, PAUSAL, STANDALONE), a hint, and back and accept
 * buttons. Setters and observable-field changes OR bits into mDirtyFlags and request a rebind.
 * executeBindings then takes and clears those bits and recomputes and applies only the view
 * properties whose bits are set. Edits in the code field flow back through codeTextAttrChanged
 * into model.code, and clicks go through numbered OnClickListener instances into
 * _internalCallbackOnClick, which forwards them to the view model or the fragment.
 */
package com.meldalio.magiogo.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.InverseBindingListener;
import android.databinding.ObservableField;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.meldalio.magiogo.R;
import com.meldalio.tv.orderregistration.OrderIDContract;
import com.meldalio.tv.orderregistration.OrderIDFragment;
import com.meldalio.tv.orderregistration.OrderIDViewModel;
import com.meldalio.tv.util.BindingAdapterUtil;
import com.meldalio.tv.view.FixedTextInputLayout;

public class FragmentOrderIdBindingImpl extends FragmentOrderIdBinding implements OnClickListener.Listener {

    /**
     * Null because the layout pulls in no included sub-layouts, so mapBindings has none to
     * resolve.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps layout ids to slots in the bindings array for views that carry an id but no binding
     * expression, so mapBindings can place them.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 18 and 19 are the last two of the 20 slots passed to mapBindings; the constructor
        // reads them back as the FixedTextInputLayout and the description TextView.
        sViewsWithIds.put(R.id.codeLayout, 18);
        sViewsWithIds.put(R.id.codeDescription, 19);
    }
    // views
    private final ScrollView scrollView;
    private final TextView titleView;
    private final LinearLayout standaloneLayout;
    private final ImageView standaloneIcon;
    private final TextView standaloneLabel;
    private final ImageView standaloneRadio;
    private final Button backButton;
    private final Button acceptButton;
    private final LinearLayout tvLayout;
    private final ImageView tvIcon;
    private final TextView tvLabel;
    private final ImageView tvRadio;
    private final LinearLayout pausalLayout;
    private final ImageView pausalIcon;
    private final TextView pausalLabel;
    private final ImageView pausalRadio;
    /**
     * Each callback wraps this binding with a source id that selects a case in
     * _internalCallbackOnClick: 1 TV row, 2 pausal row, 3 standalone row, 4 hint, 5 back button, 6
     * accept button.
     */
    private final View.OnClickListener mCallback2;
    private final View.OnClickListener mCallback3;
    private final View.OnClickListener mCallback6;
    private final View.OnClickListener mCallback4;
    private final View.OnClickListener mCallback5;
    private final View.OnClickListener mCallback1;

    // Inverse Binding Event Handlers
    private InverseBindingListener codeTextAttrChanged = new InverseBindingListener() {
        // Runs on every edit through the text watcher installed in executeBindings. It copies the
        // field's current text into model.code, which is the reverse direction of the setText call
        // in executeBindings.
        @Override
        public void onChange() {
            // Inverse of model.code.get()
            //         is model.code.set((java.lang.String) callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(code);
            // localize variables for thread safety
            // model.code != null
            boolean modelCodeJavaLangObjectNull = false;
            // model.code
            ObservableField<String> modelCode = null;
            // model
            OrderIDContract.Model model = mModel;

            // With no model, or a model whose code field is null, the edit is dropped and the text
            // exists only in the EditText.
            if (model != null) {
                modelCode = model.getCode();
                modelCodeJavaLangObjectNull = modelCode != null;
                if (modelCodeJavaLangObjectNull) {
                    // Setting the field notifies its observers, including this binding under local
                    // id 0. onChangeModelCode then sets bit 0x1, and the next pass writes the
                    // value back into the field through setText.
                    modelCode.set(callbackArg_0);
                }
            }
        }
    };
    /**
     * Bit layout: 0x1 model.code changed, 0x2 model.mode changed, 0x4 view set, 0x8 model set,
     * 0x10 viewModel set, 0x20 full invalidation. Bits from 0x40 upward appear only in the local
     * copy inside executeBindings. The -1 start value is replaced by 0x20 when the constructor
     * calls invalidateAll.
     */
    private long mDirtyFlags = -1L;
    public FragmentOrderIdBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the view tree under root and fills a 20-slot array, locating views by
        // their binding tags or by the ids in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private FragmentOrderIdBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observable fields this binding can watch, local ids 0 (code) and
        // 1 (mode). Slot 14 becomes the code EditText, 15 the hint, 18 the code layout and 19 the
        // code description.
        super(bindingComponent, root, 2
            , (EditText) bindings[14]
            , (TextView) bindings[19]
            , (FixedTextInputLayout) bindings[18]
            , (TextView) bindings[15]
            );
        // Each view's binding tag is cleared once the view is held in a field, so the marker tags
        // are not left on the views.
        this.code.setTag(null);
        this.hint.setTag(null);
        this.scrollView = (ScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.titleView = (TextView) bindings[1];
        this.titleView.setTag(null);
        this.standaloneLayout = (LinearLayout) bindings[10];
        this.standaloneLayout.setTag(null);
        this.standaloneIcon = (ImageView) bindings[11];
        this.standaloneIcon.setTag(null);
        this.standaloneLabel = (TextView) bindings[12];
        this.standaloneLabel.setTag(null);
        this.standaloneRadio = (ImageView) bindings[13];
        this.standaloneRadio.setTag(null);
        this.backButton = (Button) bindings[16];
        this.backButton.setTag(null);
        this.acceptButton = (Button) bindings[17];
        this.acceptButton.setTag(null);
        this.tvLayout = (LinearLayout) bindings[2];
        this.tvLayout.setTag(null);
        this.tvIcon = (ImageView) bindings[3];
        this.tvIcon.setTag(null);
        this.tvLabel = (TextView) bindings[4];
        this.tvLabel.setTag(null);
        this.tvRadio = (ImageView) bindings[5];
        this.tvRadio.setTag(null);
        this.pausalLayout = (LinearLayout) bindings[6];
        this.pausalLayout.setTag(null);
        this.pausalIcon = (ImageView) bindings[7];
        this.pausalIcon.setTag(null);
        this.pausalLabel = (TextView) bindings[8];
        this.pausalLabel.setTag(null);
        this.pausalRadio = (ImageView) bindings[9];
        this.pausalRadio.setTag(null);
        // Attaches this binding to the root view so it can be fetched from the view later.
        setRootTag(root);
        // listeners
        mCallback2 = new OnClickListener(this, 2);
        mCallback3 = new OnClickListener(this, 3);
        mCallback6 = new OnClickListener(this, 6);
        mCallback4 = new OnClickListener(this, 4);
        mCallback5 = new OnClickListener(this, 5);
        mCallback1 = new OnClickListener(this, 1);
        // Must run after all views and callbacks are assigned, because the rebind it requests
        // installs those callbacks as click listeners on those views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment, not OR: 0x20 is part of every mask tested in executeBindings
                // (0x20, 0x29, 0x2A, 0x2B), so this one bit already forces every view property to
                // be recomputed.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Non-zero means a setter or field change has not yet been applied by executeBindings;
            // this binding has no child bindings to consult.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Returns false for an unknown id so the caller can tell the variable was not taken.
        boolean variableSet = true;
        // variable ids: 1 = model, 2 = view, 3 = viewModel
        if (1 == variableId) {
            setModel((OrderIDContract.Model) variable);
        }
        else if (2 == variableId) {
            setView((OrderIDFragment) variable);
        }
        else if (3 == variableId) {
            setViewModel((OrderIDViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setView(OrderIDFragment View) {
        // The fragment is read only when the hint is clicked, so no mask in executeBindings tests
        // bit 0x4 and this rebind changes no view property.
        this.mView = View;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setModel(OrderIDContract.Model Model) {
        // Bit 0x8 is in both masks 0x29 and 0x2A, so a new model re-reads code and mode and moves
        // the observers from the old model's fields to the new ones.
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setViewModel(OrderIDViewModel ViewModel) {
        // Like setView, the view model is read only inside click callbacks, so bit 0x10 is not
        // tested during binding.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeModelCode((ObservableField<String>) object, fieldId);
            case 1 :
                return onChangeModelMode((ObservableField<OrderIDContract.Mode>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModelCode(ObservableField<String> ModelCode, int fieldId) {
        // fieldId 0 is the library's all-properties id, which ObservableField.set reports. Any
        // other id is ignored and returns false, so no rebind is scheduled.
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
    private boolean onChangeModelMode(ObservableField<OrderIDContract.Mode> ModelMode, int fieldId) {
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
        // Copying and clearing under the lock means a change that arrives during this pass sets
        // fresh bits for the next pass and is not lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // model
        OrderIDContract.Model model = mModel;
        // model.getCode()
        ObservableField<String> modelCode = null;
        // model.getCode().get()
        String modelCodeGet = null;
        // model.getMode()
        ObservableField<OrderIDContract.Mode> modelMode = null;
        // model.getMode().get()
        OrderIDContract.Mode modelModeGet = null;
        // These defaults are applied only when mask 0x2A matches, and in that case the block below
        // has already replaced them.
        int hintVisibility = 0;
        Drawable tvLayoutBackground = null;
        int tvIconTint = 0;
        int tvLabelTextColor = 0;
        Drawable tvRadioDrawable = null;
        Drawable pausalLayoutBackground = null;
        int pausalIconTint = 0;
        int pausalLabelTextColor = 0;
        Drawable pausalRadioDrawable = null;
        Drawable standaloneLayoutBackground = null;
        int standaloneIconTint = 0;
        int standaloneLabelTextColor = 0;
        Drawable standaloneRadioDrawable = null;

        // 0x2B is the union of the code mask 0x29 and the mode mask 0x2A. If neither code, mode,
        // model nor a full invalidation is pending, no model field is read.
        if ((dirtyFlags & 0x2BL) != 0) {
            if ((dirtyFlags & 0x29L) != 0) {
                if (model != null) {
                    // read model.getCode()
                    modelCode = model.getCode();
                }
                // Re-registers local id 0 against the current code field, which may belong to a
                // new model. With a null field, any earlier observer is dropped.
                updateRegistration(0, modelCode);
                if (modelCode != null) {
                    // read model.getCode().get()
                    modelCodeGet = modelCode.get();
                }
            }
            if ((dirtyFlags & 0x2AL) != 0) {
                if (model != null) {
                    // read model.getMode()
                    modelMode = model.getMode();
                }
                // Same re-registration for the mode field under local id 1, so later mode changes
                // reach onChangeModelMode.
                updateRegistration(1, modelMode);
                if (modelMode != null) {
                    // read model.getMode().get()
                    modelModeGet = modelMode.get();
                }
                // Calling equals on the constant makes a null mode give false for all three flags,
                // so every row is styled unselected and the hint is hidden. Example: mode PAUSAL
                // gives tv false, pausal true, standalone false, so only the pausal row gets the
                // selected styling.
                boolean viewModelModeModeTV = OrderIDContract.Mode.TV.equals(modelModeGet);
                boolean viewModelModeModePAUSAL = OrderIDContract.Mode.PAUSAL.equals(modelModeGet);
                boolean viewModelModeModeSTANDALONE = OrderIDContract.Mode.STANDALONE.equals(modelModeGet);
                if((dirtyFlags & 0x2AL) != 0) {
                    if(viewModelModeModeTV) {
                            // The extra bits mark the branch taken for each TV-dependent value in
                            // the local copy only; mDirtyFlags itself never receives them.
                            dirtyFlags = dirtyFlags | 0x200L | 0x800L | 0x8000L | 0x800000L | 0x20000000L;
                    }
                    else {
                            dirtyFlags = dirtyFlags | 0x100L | 0x400L | 0x4000L | 0x400000L | 0x10000000L;
                    }
                }
                if((dirtyFlags & 0x2AL) != 0) {
                    if(viewModelModeModePAUSAL) {
                            dirtyFlags = dirtyFlags | 0x80L | 0x20000L | 0x2000000L | 0x80000000L;
                    }
                    else {
                            dirtyFlags = dirtyFlags | 0x40L | 0x10000L | 0x1000000L | 0x40000000L;
                    }
                }
                if((dirtyFlags & 0x2AL) != 0) {
                    if(viewModelModeModeSTANDALONE) {
                            dirtyFlags = dirtyFlags | 0x2000L | 0x80000L | 0x200000L | 0x8000000L;
                    }
                    else {
                            dirtyFlags = dirtyFlags | 0x1000L | 0x40000L | 0x100000L | 0x4000000L;
                    }
                }
                // read viewModelModeModeTV ? @drawable/btn_radio_on : @drawable/btn_radio_off
                tvRadioDrawable = ((viewModelModeModeTV) ? (getDrawableFromResource(tvRadio, R.drawable.btn_radio_on)) : (getDrawableFromResource(tvRadio, R.drawable.btn_radio_off)));
                // read viewModelModeModeTV ? @color/text_inverse : @color/gray_1
                tvLabelTextColor = ((viewModelModeModeTV) ? (getColorFromResource(tvLabel, R.color.text_inverse)) : (getColorFromResource(tvLabel, R.color.gray_1)));
                // read viewModelModeModeTV ? View.VISIBLE : View.GONE
                hintVisibility = ((viewModelModeModeTV) ? (View.VISIBLE) : (View.GONE));
                // read viewModelModeModeTV ? @drawable/background_flat_button_magenta : @drawable/background_flat_button
                tvLayoutBackground = ((viewModelModeModeTV) ? (getDrawableFromResource(tvLayout, R.drawable.background_flat_button_magenta)) : (getDrawableFromResource(tvLayout, R.drawable.background_flat_button)));
                // read viewModelModeModeTV ? @color/white : @color/telekom_magenta
                tvIconTint = ((viewModelModeModeTV) ? (getColorFromResource(tvIcon, R.color.white)) : (getColorFromResource(tvIcon, R.color.telekom_magenta)));
                // read viewModelModeModePAUSAL ? @color/white : @color/telekom_magenta
                pausalIconTint = ((viewModelModeModePAUSAL) ? (getColorFromResource(pausalIcon, R.color.white)) : (getColorFromResource(pausalIcon, R.color.telekom_magenta)));
                // read viewModelModeModePAUSAL ? @color/text_inverse : @color/gray_1
                pausalLabelTextColor = ((viewModelModeModePAUSAL) ? (getColorFromResource(pausalLabel, R.color.text_inverse)) : (getColorFromResource(pausalLabel, R.color.gray_1)));
                // read viewModelModeModePAUSAL ? @drawable/background_flat_button_magenta : @drawable/background_flat_button
                pausalLayoutBackground = ((viewModelModeModePAUSAL) ? (getDrawableFromResource(pausalLayout, R.drawable.background_flat_button_magenta)) : (getDrawableFromResource(pausalLayout, R.drawable.background_flat_button)));
                // read viewModelModeModePAUSAL ? @drawable/btn_radio_on : @drawable/btn_radio_off
                pausalRadioDrawable = ((viewModelModeModePAUSAL) ? (getDrawableFromResource(pausalRadio, R.drawable.btn_radio_on)) : (getDrawableFromResource(pausalRadio, R.drawable.btn_radio_off)));
                // read viewModelModeModeSTANDALONE ? @color/text_inverse : @color/gray_1
                standaloneLabelTextColor = ((viewModelModeModeSTANDALONE) ? (getColorFromResource(standaloneLabel, R.color.text_inverse)) : (getColorFromResource(standaloneLabel, R.color.gray_1)));
                // read viewModelModeModeSTANDALONE ? @color/white : @color/telekom_magenta
                standaloneIconTint = ((viewModelModeModeSTANDALONE) ? (getColorFromResource(standaloneIcon, R.color.white)) : (getColorFromResource(standaloneIcon, R.color.telekom_magenta)));
                // read viewModelModeModeSTANDALONE ? @drawable/btn_radio_on : @drawable/btn_radio_off
                standaloneRadioDrawable = ((viewModelModeModeSTANDALONE) ? (getDrawableFromResource(standaloneRadio, R.drawable.btn_radio_on)) : (getDrawableFromResource(standaloneRadio, R.drawable.btn_radio_off)));
                // read viewModelModeModeSTANDALONE ? @drawable/background_flat_button_magenta : @drawable/background_flat_button
                standaloneLayoutBackground = ((viewModelModeModeSTANDALONE) ? (getDrawableFromResource(standaloneLayout, R.drawable.background_flat_button_magenta)) : (getDrawableFromResource(standaloneLayout, R.drawable.background_flat_button)));
            }
        }
        // batch finished
        if ((dirtyFlags & 0x29L) != 0) {
            // Runs when code, model or full invalidation is pending. modelCodeGet is still null
            // when the model or its code field is null.
            TextViewBindingAdapter.setText(this.code, modelCodeGet);
        }
        if ((dirtyFlags & 0x20L) != 0) {
            // Runs only on a full invalidation such as the first pass. Listeners are held in final
            // fields, so installing them again reuses the same instances. The watcher routes every
            // text change to codeTextAttrChanged.
            TextViewBindingAdapter.setTextWatcher(this.code, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, codeTextAttrChanged);
            this.hint.setOnClickListener(mCallback4);
            // Both title strings come from resources, so this depends only on the
            // full-invalidation bit and not on any model state.
            BindingAdapterUtil.setText(this.titleView, this.titleView.getResources().getString(R.string.order_id_title_1), this.titleView.getResources().getString(R.string.order_id_title_2));
            this.standaloneLayout.setOnClickListener(mCallback3);
            this.backButton.setOnClickListener(mCallback5);
            this.acceptButton.setOnClickListener(mCallback6);
            this.tvLayout.setOnClickListener(mCallback1);
            this.pausalLayout.setOnClickListener(mCallback2);
        }
        // Applies every mode-dependent property together, so the hint, backgrounds, tints, text
        // colors and radio images always reflect one consistent mode value.
        if ((dirtyFlags & 0x2AL) != 0) {
            this.hint.setVisibility(hintVisibility);
            ViewBindingAdapter.setBackground(this.standaloneLayout, standaloneLayoutBackground);
            BindingAdapterUtil.setTint(this.standaloneIcon, standaloneIconTint);
            this.standaloneLabel.setTextColor(standaloneLabelTextColor);
            ImageViewBindingAdapter.setImageDrawable(this.standaloneRadio, standaloneRadioDrawable);
            ViewBindingAdapter.setBackground(this.tvLayout, tvLayoutBackground);
            BindingAdapterUtil.setTint(this.tvIcon, tvIconTint);
            this.tvLabel.setTextColor(tvLabelTextColor);
            ImageViewBindingAdapter.setImageDrawable(this.tvRadio, tvRadioDrawable);
            ViewBindingAdapter.setBackground(this.pausalLayout, pausalLayoutBackground);
            BindingAdapterUtil.setTint(this.pausalIcon, pausalIconTint);
            this.pausalLabel.setTextColor(pausalLabelTextColor);
            ImageViewBindingAdapter.setImageDrawable(this.pausalRadio, pausalRadioDrawable);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        // Each case reads its target field into a local once and null-checks it, so a click that
        // arrives before setViewModel or setView has run does nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // viewModel
                OrderIDViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = (viewModel) != (null);
                if(viewModelJavaLangObjectNull) {
                        // Cases 1 to 3 differ only in the Mode constant they pass. The view model
                        // decides what the selection does, and the rows change look only if it
                        // updates model.mode.
                        viewModel.onModeClick(OrderIDContract.Mode.TV);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // viewModel
                OrderIDViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = (viewModel) != (null);
                if(viewModelJavaLangObjectNull) {
                        viewModel.onModeClick(OrderIDContract.Mode.PAUSAL);
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // viewModel
                OrderIDViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = (viewModel) != (null);
                if(viewModelJavaLangObjectNull) {
                        viewModel.onModeClick(OrderIDContract.Mode.STANDALONE);
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // view
                OrderIDFragment view = mView;
                // view != null
                boolean viewJavaLangObjectNull = (view) != (null);
                if(viewJavaLangObjectNull) {
                        // The hint is the only click that goes to the fragment and the only one
                        // that passes the clicked view along.
                        view.onHintClick(callbackArg_0);
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                // viewModel
                OrderIDViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = (viewModel) != (null);
                if(viewModelJavaLangObjectNull) {
                        // Back and accept pass no arguments, so the view model must read any
                        // input, such as the entered code, from its own state.
                        viewModel.onBackClick();
                }
                break;
            }
            case 6: {
                // localize variables for thread safety
                // viewModel
                OrderIDViewModel viewModel = mViewModel;
                // viewModel != null
                boolean viewModelJavaLangObjectNull = (viewModel) != (null);
                if(viewModelJavaLangObjectNull) {
                        viewModel.onAcceptClick();
                }
                break;
            }
        }
    }
}

/*
 * Shows the order-code entry step. onViewCreated binds this fragment and the view model's Model
 * into the layout, adds a watcher that flags a malformed code as the user types, and then
 * registers the fragment as the view model's View. onModeChange swaps the description text for the
 * chosen Mode, and showCodeError sets the same error as the watcher. onHintClick toggles an
 * invoice hint popup, whose handle is kept so the popup can be closed when the view is destroyed.
 */
package com.meldalio.tv.orderregistration;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.PopupWindow;

import com.meldalio.magiogo.R;
import com.meldalio.magiogo.databinding.FragmentOrderIdBinding;
import com.meldalio.tv.core.BaseViewModelFragment;
import com.meldalio.tv.util.PopupUtils;
import com.meldalio.tv.view.SimpleTextWatcher;

import eu.inloop.viewmodel.binding.ViewModelBindingConfig;

import uk.co.chrisjenx.calligraphy.CalligraphyTypefaceSpan;
import uk.co.chrisjenx.calligraphy.TypefaceUtils;

public class OrderIDFragment extends BaseViewModelFragment<OrderIDContract.View, FragmentOrderIdBinding, OrderIDViewModel> implements OrderIDContract.View {

    /**
     * Holds the last hint popup shown; it is null until the first hint click, and dismissPopup
     * checks isShowing before closing it.
     */
    @Nullable
    private PopupWindow popup;

    public static OrderIDFragment newInstance() {
        return new OrderIDFragment();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getBinding().setView(this);
        getBinding().setModel(getViewModel().getModel());
        getBinding().code.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // An empty field clears the error, so the error appears only after something has
                // been typed; any non-empty text is checked with the view model's isCodeValid.
                if (!TextUtils.isEmpty(s) && !getViewModel().isCodeValid()) {
                    getBinding().codeLayout.setErrorEnabled(true);
                    getBinding().codeLayout.setError(getString(R.string.error_code_format));
                } else {
                    getBinding().codeLayout.setErrorEnabled(false);
                }
            }
        });
        setModelView(this);
    }

    @Nullable
    @Override
    public ViewModelBindingConfig getViewModelBindingConfig() {
        return new ViewModelBindingConfig(R.layout.fragment_order_id, getActivity());
    }

    @Override
    public void onModeChange(@NonNull OrderIDContract.Mode mode) {
        switch (mode) {
            case TV:
                // In TV mode, two resource strings are joined by one space, and only part1 is made
                // bold and gray. Because the text begins with part1, indexOf gives 0, so part1
                // "Ab" gives the range 0..2.
                String part1 = getString(R.string.order_id_tv_description_part_1);
                String part2 = getString(R.string.order_id_tv_description_part_2);
                String text = String.format("%s %s", part1, part2);

                SpannableStringBuilder content = new SpannableStringBuilder(text);
                content.setSpan(
                        new CalligraphyTypefaceSpan(
                                TypefaceUtils.load(getResources().getAssets(), getString(R.string.font_tele_bold))),
                        content.toString().indexOf(part1), content.toString().indexOf(part1) + part1.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                content.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.gray_1)),
                        content.toString().indexOf(part1), content.toString().indexOf(part1) + part1.length(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                getBinding().codeDescription.setText(content);
                break;
            // PAUSAL and STANDALONE each use one unstyled resource string.
            case PAUSAL:
                getBinding().codeDescription.setText(R.string.order_id_pausal_description);
                break;
            case STANDALONE:
                getBinding().codeDescription.setText(R.string.order_id_standalone_description);
                break;
        }
    }

    @Override
    public void onHintClick(View view) {
        // A click while the popup is showing only closes it; otherwise a new invoice popup is
        // created and placed above the tapped view.
        if (!dismissPopup()) {
            popup = PopupUtils.invoice(getActivity());
            PopupUtils.showAbove(view, popup);
        }
    }

    @Override
    public void showCodeError() {
        getBinding().codeLayout.setErrorEnabled(true);
        getBinding().codeLayout.setError(getString(R.string.error_code_format));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes any popup that is still showing, so it does not outlive the view it was anchored
        // to.
        dismissPopup();
    }

    @Override
    public void onStart() {
        super.onStart();
        setTitle(R.string.title_register_order);
    }

    /**
     * Returns true only when it actually closed a showing popup, which is what lets onHintClick
     * act as a toggle.
     */
    private boolean dismissPopup() {
        boolean dismiss = false;
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
            dismiss = true;
        }
        return dismiss;
    }

}

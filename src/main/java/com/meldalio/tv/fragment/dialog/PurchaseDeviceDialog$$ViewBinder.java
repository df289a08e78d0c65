/*
 * When ButterKnife.bind runs, assigns PurchaseDeviceDialog's progress layout and purchase PIN
 * field from the inflated view, throwing if either view ID is missing, and nulls both fields on
 * unbind. The explicit castView type arguments fix the casts to ProgressStatusView and EditText.
 */
package com.meldalio.tv.fragment.dialog;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.meldalio.magiogo.R;

import eu.inmite.android.fw.view.ProgressStatusView;

// Generated code from Butter Knife. Do not modify!
public class PurchaseDeviceDialog$$ViewBinder<T extends com.meldalio.tv.fragment.dialog.PurchaseDeviceDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.progress_layout, "field 'vProgressLayout'");
    target.vProgressLayout = finder.<ProgressStatusView>castView(view, R.id.progress_layout, "field 'vProgressLayout'");
    view = finder.findRequiredView(source, R.id.purchasePin, "field 'vPurchasePin'");
    target.vPurchasePin = finder.<EditText>castView(view, R.id.purchasePin, "field 'vPurchasePin'");
  }

  @Override public void unbind(T target) {
    target.vProgressLayout = null;
    target.vPurchasePin = null;
  }
}

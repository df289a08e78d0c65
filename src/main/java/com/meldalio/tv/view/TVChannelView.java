/*
 * A list row that shows one channel's name, logo, a checkbox and a drag handle, filled through
 * setData by a ViewAdapter. Views are bound only in onFinishInflate, so the row must be inflated
 * from a layout before setData or any checkbox method is called, and the channel stored by setData
 * backs getChannelId.
 */
package com.meldalio.tv.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.meldalio.magiogo.R;
import com.meldalio.tv.api.model.ChannelsBrief;

import eu.inloop.android.util.view.ViewAdapter;

public class TVChannelView extends LinearLayout implements ViewAdapter.ISettableView<ChannelsBrief> {

	/**
	 * Null until setData runs; getChannelId dereferences it.
	 */
	private ChannelsBrief mChannel;

	@Bind(R.id.title)
	TextView vTitle;
	@Bind(R.id.checkbox)
	CheckBox vCheckBox;
	@Bind(R.id.drag)
	ImageView vDragKnob;
	@Bind(R.id.channelLogoView)
	ChannelLogoView vChannelLogoView;

	public TVChannelView(Context context) {
		super(context);
	}

	public TVChannelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public TVChannelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		ButterKnife.bind(this);

	}

	/**
	 * Setup view
	 */
	@Override
	public void setData(ChannelsBrief channel) {
		mChannel = channel;
		vTitle.setText(channel.getName());
		// The checkbox carries the channel id as its tag, so one shared OnCheckedChangeListener
		// can tell from the button which channel was toggled.
		vCheckBox.setTag(mChannel.getChannelId());
		vChannelLogoView.setChannel(channel.getName(), channel.getLogoUrl());
	}

	public long getChannelId() {
		return mChannel.getChannelId();
	}

	/**
	 * Check / uncheck
	 */
	public void setChecked(boolean checked) {
		vCheckBox.setChecked(checked);
	}

	/**
	 * Is checkbox checked?
	 */
	public boolean isChecked() {
		return vCheckBox.isChecked();
	}

	/**
	 * Set listener for state changes of checkbox
	 */
	public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
		vCheckBox.setOnCheckedChangeListener(onCheckedChangeListener);
	}

	/**
	 * Set if channel can be dragged
	 */
	public void setDragAllowed(boolean allowDrag) {
		// INVISIBLE rather than GONE keeps the handle's space, so rows line up whether dragging is
		// allowed or not.
		vDragKnob.setVisibility(allowDrag ? VISIBLE : INVISIBLE);
	}

}

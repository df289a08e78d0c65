/*
 * A search bar whose text reaches one optional listener only after typing pauses. initView
 * inflates view_channel_search into this layout, binds the field and cancel handler, sets a
 * localized hint and adds a TextWatcher that restarts a 75 ms timer on each edit. When the timer
 * fires, mSearchTask reads the field and passes the text to the listener; the cancel button
 * empties the field and calls searchTextDeleted. The watcher is removed while the view is detached
 * and added again on attach.
 */
package com.meldalio.tv.view;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.meldalio.magiogo.R;
import com.meldalio.tv.service.LanguageService;

import eu.inloop.android.util.SL;

public class SearchChannelView extends LinearLayout {

    @Bind(R.id.et_search_channel)
    EditText vSearchChannel;

    @Nullable
    private OnTextChangeListener mListener;

    /**
     * Created on the constructing thread's looper; the delayed search task runs there.
     */
    @NonNull
    private final Handler mHandler = new Handler();

    /**
     * Reads the text when it runs rather than when it was queued, so after a burst of edits the
     * listener sees only the final text.
     */
    @NonNull
    private final Runnable mSearchTask = new Runnable() {

        @Override
        public void run() {
            String s = vSearchChannel.getText().toString();
            if (mListener != null) {
                mListener.searchTextChange(s);
            }
        }
    };

    /**
     * Delay in milliseconds: typing "abc" with 50 ms between keys cancels the pending task twice
     * and reports "abc" once, 75 ms after the last key.
     */
    private static final int TEXT_CHANGE_DELAY = 75;

    private TextWatcher mTextWatcher;

    public SearchChannelView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public SearchChannelView(@NonNull Context context, @NonNull AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(@NonNull Context context) {
        View view = View.inflate(context, R.layout.view_channel_search, this);
        ButterKnife.bind(this, view);
        LanguageService languageService = SL.get(LanguageService.class);

        mTextWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(@NonNull CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(@NonNull CharSequence s, int start, int before, int count) {
            }

            // Debounce: report the search text only after typing pauses briefly
            @Override
            public void afterTextChanged(@NonNull Editable s) {
                // Removing before posting keeps at most one search task queued.
                mHandler.removeCallbacks(mSearchTask);
                mHandler.postDelayed(mSearchTask, TEXT_CHANGE_DELAY);
            }
        };

        vSearchChannel.addTextChangedListener(mTextWatcher);
        vSearchChannel.setHint(languageService.getString(R.string.channel_search));
    }

    @OnClick(R.id.btn_cancel_search)
    public void onCancelSearchClick() {
        // Clearing the text also fires afterTextChanged while the watcher is attached, so
        // searchTextChange("") follows searchTextDeleted about 75 ms later.
        vSearchChannel.setText("");
        if (mListener != null) {
            mListener.searchTextDeleted();
        }
    }

    /**
     * Replaces any earlier listener; only one is held.
     */
    public void setListener(@NonNull OnTextChangeListener listener) {
        mListener = listener;
    }

    /**
     * A search task already queued still runs but finds no listener and reports nothing.
     */
    public void clearListener() {
        mListener = null;
    }

    @NonNull
    public String getSearchText() {
        return vSearchChannel.getText().toString();
    }

    public interface OnTextChangeListener {

        void searchTextDeleted();

        void searchTextChange(@NonNull String text);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // initView has already added the watcher, so it is removed first to keep the first and any
        // later attach from registering it twice.
        vSearchChannel.removeTextChangedListener(mTextWatcher);
        vSearchChannel.addTextChangedListener(mTextWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the watcher is removed here; a search task queued before detach can still run.
        vSearchChannel.removeTextChangedListener(mTextWatcher);
    }
}

/*
 * Footer that switches between a loading indicator and an error message inside one inner
 * container. Callers drive it with showProgess, showError and hideAll, and all three change
 * visibility only. The listener given to setOnRetryClickedListener is set on the error text, so it
 * fires when the message is tapped.
 */
package com.meldalio.tv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.meldalio.magiogo.R;

public class FooterProgressView extends RelativeLayout {

    @Bind(R.id.footer_inner_layout)
    ViewGroup vFooterContainer;
    @Bind(R.id.progress)
    View vProgress;
    @Bind(R.id.progress_error)
    TextView vError;

    public FooterProgressView(Context context) {
        super(context);
    }

    public FooterProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FooterProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        ButterKnife.bind(this);
    }

    public void showProgess(boolean visible) {
        if (visible) {
            vFooterContainer.setVisibility(VISIBLE);
            // Progress and error are never visible together.
            vProgress.setVisibility(VISIBLE);
            vError.setVisibility(GONE);
        } else {
            // Passing true hides the footer even while an error is shown.
            hideAll(true);
        }
    }

    public void showError(String message) {
        vFooterContainer.setVisibility(VISIBLE);
        vProgress.setVisibility(GONE);
        vError.setVisibility(VISIBLE);
        vError.setText(message);
    }

    /**
     * With any false, the container stays up while the error text is visible. For example, after
     * showError("x"), hideAll(false) leaves the message on screen, but hideAll(true) hides it.
     * Only the container is hidden, and the inner views keep their states for the next show.
     */
    public void hideAll(boolean any) {
        if (any || vError.getVisibility() != View.VISIBLE) {
            vFooterContainer.setVisibility(GONE);
        }
    }

    public void setOnRetryClickedListener(OnClickListener onRetryClickedListener) {
        vError.setOnClickListener(onRetryClickedListener);
    }

}

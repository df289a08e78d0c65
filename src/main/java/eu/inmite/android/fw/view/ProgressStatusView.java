/*
 * Shows a loading overlay with a centered progress bar and message, a thin top progress bar, and
 * an error state over a screen, fading each part in and out with alpha animations. Public show and
 * hide methods set the flags mActive, mFullProgressActive and mTopProgressActive, while showAnim,
 * hideAnim and show change the visibility. One Handler carries every delayed step, and hideAll and
 * showNoContentError clear all of its pending callbacks, so a hide cancels any reveal, crouton or
 * auto-dismiss still waiting. Views are bound in onFinishInflate, so no public method may run
 * before inflation ends.
 */
package eu.inmite.android.fw.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewAnimator;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.meldalio.magiogo.R;
import com.meldalio.tv.util.AppCrouton;

import eu.inloop.android.util.LogManager2;

/**
 * Progress indicator + error message
 */
public class ProgressStatusView extends FrameLayout {

	/**
	 * Child indexes of the message switcher for the message, empty and error pages; they must
	 * match the child order in the layout.
	 */
	private static int VIEW_MESSAGE = 0;
	private static int VIEW_EMPTY = 1;
	private static int VIEW_ERROR = 2;

	@Bind(R.id.progress_message) TextView vProgressMessage;
	@Bind(R.id.progress_center) ProgressBar vProgressBarCenter;

	@Bind(R.id.progress_message_switcher) ViewAnimator vProgressMessageSwitcher;
	@Bind(R.id.progress_content) ViewGroup vProgressContent;
    @Bind(R.id.progress_error_message) TextView vProgressErrorMessage;
	@Bind(R.id.progress_top) ProgressBar vProgressTop;

	/**
	 * True while the full overlay is up, whether it was opened by showProgress or
	 * showProgressWithContent. While it is set, a second show call only updates the text.
	 */
	private boolean mActive = false;
	/**
	 * Every delayed runnable goes through this one Handler, so removeCallbacksAndMessages(null)
	 * drops all of them at once.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Background used by the opaque mode. It is read on each setBackground(false), so a change
	 * made through setContentBackground shows at the next showProgress from the inactive state.
	 */
	private int mFragmentBgColorRsId = R.color.progress_bg_opaque;

	/**
	 * Set only by showProgress and cleared by showError and hideAll. Together with
	 * mTopProgressActive it decides whether hideProgress acts, so an overlay from
	 * showProgressWithContent alone is not closed by hideProgress.
	 */
	private boolean mFullProgressActive;
	private boolean mTopProgressActive;
	/**
	 * Lets the auto-dismiss runnable skip hideAll once the view has left the window.
	 */
	private boolean mAttached;
	/** If there is an active progress, make sure after an error click removes it (behaves like a blocking modal dialog). */
	private boolean mActiveBlockingWithContent;
	/**
	 * Last error text shown, used to show each crouton only once; the show methods reset it to
	 * null so the same error can appear again after new progress.
	 */
	private String mLastDisplayedError;

	public ProgressStatusView(Context context) {
		super(context);
	}

	public ProgressStatusView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProgressStatusView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Binding must come first because every later line and every public method use the bound
		// fields; the edit-mode check skips the runtime setup in the layout editor.
		ButterKnife.bind(this, this);
		if (!isInEditMode()) {
			vProgressMessage = (TextView) findViewById(R.id.progress_message);
			vProgressContent.setVisibility(GONE);
			vProgressTop.setVisibility(GONE);
			vProgressTop.setIndeterminateDrawable(getContext().getResources().getDrawable(R.drawable.ptr_progress_indeterminate_horizontal_holo));
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		mAttached = false;
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		mAttached = true;
		super.onAttachedToWindow();
	}

	/**
	 * Shows global progress.
	 */
	public void showProgress() {
		showProgress(null);
	}

	public void showProgress(boolean topOnly) {
		if (topOnly) {
			showProgressTop();
		} else {
			showProgress(null);
		}
	}

	public void showProgress(boolean topOnly, String message) {
		if (topOnly) {
			showProgressTop();
		} else {
			showProgress(message);
		}
	}

	public void showProgress(String message) {
		LogManager2.v("ProgressStatusView.showProgress(" + message + "), mActive: " + mActive);

		// Text and page are updated on every call, so a repeated call while active changes the
		// message without restarting the fade.
		vProgressMessage.setText(message);
		vProgressMessageSwitcher.setDisplayedChild(VIEW_MESSAGE);

		if (!mActive) {

			mFullProgressActive = true;
			mActive = true;
			mLastDisplayedError = null;
			// Opaque mode clears mActiveBlockingWithContent, so a later error neither captures
			// clicks nor auto-dismisses.
			setBackground(false);

			// The overlay appears at once to block the content, but the spinner and message wait
			// 300 ms, so a load that ends sooner shows only the background. hideAll cancels this
			// pending reveal.
			show(vProgressContent);
			vProgressMessage.setVisibility(View.INVISIBLE);
			vProgressBarCenter.setVisibility(View.INVISIBLE);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					LogManager2.v("ProgressStatusView.showProgress() - display progress");
					showAnim(vProgressBarCenter);
					showAnim(vProgressMessage);
				}
			}, 300);
		}
	}

	public void showProgressWithContent(String message) {
		LogManager2.v("ProgressStatusView.showProgressWithContent(" + message + ")");
		vProgressMessage.setText(message);
		vProgressMessage.setVisibility(View.VISIBLE);
		vProgressBarCenter.setVisibility(View.VISIBLE);
		vProgressMessageSwitcher.setDisplayedChild(VIEW_MESSAGE);
		// Making the view clickable and focused lets it swallow touches and receive the back key,
		// which onKeyUp handles in blocking mode.
		setFocusableInTouchMode(true);
		setClickable(true);
		requestFocus();

		if (mActive) {
			LogManager2.v("ProgressStatusView.showProgressWithContent(" + message + ") - already active");
		} else {
			mActive = true;
			mLastDisplayedError = null;
			// Transparent mode sets mActiveBlockingWithContent. Unlike showProgress, the spinner
			// and message are visible at once and the whole overlay fades in.
			setBackground(true);

			showAnim(vProgressContent);
		}
	}

	/**
	 * Leaves mActive untouched, so the top bar can run alone or beside the overlay; when it runs
	 * alone, showError reports through a crouton.
	 */
	public void showProgressTop() {
		LogManager2.v("ProgressStatusView.showProgressTop() - " + getContext());
		mTopProgressActive = true;
		mLastDisplayedError = null;
		showAnim(vProgressTop);
	}

	public void showError(final String error, int errorCode) {
		LogManager2.v("ProgressStatusView.showError(" + error + "), mActive:" + mActive + ", mActiveBlockingWithContent:" + mActiveBlockingWithContent);

		// error overrides status bar and blocks device
		if (mActive) {
			// With the overlay up, the error replaces the spinner in place and the top bar is
			// hidden. Clearing mFullProgressActive means hideProgress no longer closes this error
			// unless the top bar is active again.
			hideTopProgress();
			showNoContentError(error, errorCode);

			mLastDisplayedError = error;
			mFullProgressActive = false;
		} else if (mTopProgressActive) {
			// in case of the crouton, do not block the device and display only on first occurence
			hideAll();
			// error must be non-null here because equals is called on it, and the context must be
			// an Activity for the cast. Two calls with the same text within 300 ms give one
			// crouton, because the second call's hideAll drops the first pending runnable.
			if (!error.equals(mLastDisplayedError)) {
				/** Display the error crouton with a 300 ms delay, showing it only
				 if the same error has not been displayed meanwhile. */
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (!error.equals(mLastDisplayedError)) {
							LogManager2.v("ProgressStatusView.showError(" + error + ") - crouton");
							AppCrouton.error(((Activity) getContext()), error);
							mLastDisplayedError = error;
						}
					}
				},  300);

			}
		}
	}

	public void showNoContentError(final String error, int errorCode) {
		LogManager2.v("ProgressStatusView.showNoContentError(" + error + "," + errorCode + ")");
		// Clearing the queue cancels the delayed spinner reveal from showProgress and any earlier
		// auto-dismiss, and the error page is then shown on the next pass of the message loop.
		mHandler.removeCallbacksAndMessages(null);
		mHandler.postDelayed(new Runnable() {
			@Override public void run() {
				LogManager2.v("ProgressStatusView.showNoContentError() - after delay");
				vProgressMessageSwitcher.setDisplayedChild(VIEW_ERROR);
				vProgressErrorMessage.setText(error);
				hideAnim(vProgressBarCenter, false);
				showAnim(vProgressErrorMessage);

				// Only blocking mode dismisses the error by itself: a tap hides the overlay, and
				// so does a timer of text length times AppCrouton.MS_PER_CHAR. For example, 20
				// characters wait 20 times that constant in ms.
				if (mActiveBlockingWithContent) {
					mHandler.removeCallbacksAndMessages(null);
					setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
							// The listener removes itself so that a later overlay does not inherit
							// it.
							view.setOnClickListener(null);
							hideAll();
						}
					});
					requestFocus();

					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (mAttached) {
								hideAll();
							}
						}
					}, vProgressErrorMessage.getText().length() * AppCrouton.MS_PER_CHAR);
				}
			}
		}, 0);
	}


	/**
	 * Also resets the switcher to the message page, so callers that need another page, such as
	 * onRestoreInstanceState, must set it afterwards.
	 */
	private void setBackground(boolean transparent) {
		if (transparent) {
			mActiveBlockingWithContent = true;
			vProgressContent.setBackgroundResource(R.color.progress_bg_transparent);
			vProgressMessage.setTextAppearance(getContext(), R.style.TextAppearanceProgress_TransparentBg);
			vProgressErrorMessage.setTextAppearance(getContext(), R.style.TextAppearanceProgress_TransparentBg);
		} else {
			mActiveBlockingWithContent = false;
			vProgressContent.setBackgroundResource(mFragmentBgColorRsId);
			// The text style follows the background: the transparent style for android
			// transparent, otherwise the opaque style.
			if (mFragmentBgColorRsId == android.R.color.transparent) {
				vProgressMessage.setTextAppearance(getContext(), R.style.TextAppearanceProgress_TransparentBg);
				vProgressErrorMessage.setTextAppearance(getContext(), R.style.TextAppearanceProgress_TransparentBg);
			} else {
				vProgressMessage.setTextAppearance(getContext(), R.style.TextAppearanceProgress_OpaqueBg);
				vProgressErrorMessage.setTextAppearance(getContext(), R.style.TextAppearanceProgress_OpaqueBg);
			}
		}
		vProgressMessageSwitcher.setDisplayedChild(VIEW_MESSAGE);
	}

	public void hideAll() {
		LogManager2.v("ProgressStatusView.hideAll() - mActive:" + mActive);
		// The Handler is cleared first so that no pending reveal, crouton or auto-dismiss can show
		// anything again after the hide. The content fades to GONE while its children become
		// INVISIBLE at once, ready for the delayed fade-in of the next showProgress.
		mHandler.removeCallbacksAndMessages(null);
		clearFocus();
		setFocusableInTouchMode(false);
		setClickable(false);

		if (mActive) {
			mActive = false;
			hideAnim(vProgressContent, true);
			vProgressMessage.setVisibility(View.INVISIBLE);
			vProgressErrorMessage.setVisibility(View.INVISIBLE);
			vProgressBarCenter.setVisibility(View.INVISIBLE);
		}
		hideTopProgress();
		mActiveBlockingWithContent = false;
		mFullProgressActive = false;
	}

	/**
	 * Does nothing unless the top bar is active, so hideAll and showError can call it
	 * unconditionally.
	 */
	public void hideTopProgress() {
		if (mTopProgressActive) {
			LogManager2.v("ProgressStatusView.hideTopProgress()");
			mTopProgressActive = false;
			hideAnim(vProgressTop, true);
		}
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		// Wraps the superclass state in a Bundle together with the flags, both texts, the
		// background mode and the switcher page; onRestoreInstanceState reads the same keys.
		Bundle bundle = new Bundle();
		bundle.putParcelable("instanceState", super.onSaveInstanceState());
		bundle.putBoolean("active", mActive);
		bundle.putBoolean("topProgressActive", mTopProgressActive);
		bundle.putString("message", vProgressMessage.getText().toString());
		bundle.putString("errorMessage", vProgressErrorMessage.getText().toString());
		bundle.putBoolean("transparentBackground", mActiveBlockingWithContent);
		bundle.putInt("type", vProgressMessageSwitcher.getDisplayedChild());
		return bundle;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		if (state instanceof Bundle) {
			Bundle bundle = (Bundle) state;
			// Visibility is set directly, without animation. setBackground resets the page to the
			// message, so the saved page is applied after it, and the superclass then gets back
			// its own wrapped state.
			mActive = bundle.getBoolean("active");
			mTopProgressActive = bundle.getBoolean("topProgressActive");
			vProgressMessage.setText(bundle.getString("message"));
			vProgressErrorMessage.setText(bundle.getString("errorMessage"));

			vProgressContent.setVisibility(mActive ? VISIBLE : GONE);
			vProgressTop.setVisibility(mTopProgressActive ? VISIBLE : GONE);
			setBackground(bundle.getBoolean("transparentBackground"));
			vProgressMessageSwitcher.setDisplayedChild(bundle.getInt("type"));
			state = bundle.getParcelable("instanceState");
			super.onRestoreInstanceState(state);

		} else {
			super.onRestoreInstanceState(state);
		}
	}

	/**
	 * Does nothing unless a progress started by showProgress or showProgressTop is still marked
	 * active.
	 */
	public void hideProgress() {
		if (mTopProgressActive || mFullProgressActive) {
			hideAll();
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// In blocking mode the back key is always consumed. It closes the overlay only once the
		// error page shows, so back cannot leave a running blocking progress.
		if (keyCode == KeyEvent.KEYCODE_BACK && mActiveBlockingWithContent) {
			if (vProgressMessageSwitcher.getDisplayedChild() == VIEW_ERROR) {
				hideAll();
			}
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}

	private void showAnim(final View view) {
		LogManager2.v("ProgressStatusView.showAnim(" + view + ")");
		// Any running animation is stopped first. A view that is already visible is left alone;
		// otherwise it fades from 0 to 1 over 300 ms and becomes visible as the fade starts.
		if (view.getAnimation() != null) {
			view.getAnimation().cancel();
			view.getAnimation().reset();
		}
		if (view.getVisibility() == View.VISIBLE) {
			LogManager2.v("ProgressStatusView.showAnim(" + view + ") - STOP");
			return;
		}

		AlphaAnimation anim = new AlphaAnimation(0f, 1f);
		anim.setDuration(300);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override public void onAnimationStart(Animation animation) {
				view.setVisibility(View.VISIBLE);
			}
			@Override public void onAnimationEnd(Animation animation) {
				view.postInvalidate();
			}
			@Override public void onAnimationRepeat(Animation animation) {}
		});
		view.startAnimation(anim);
	}

	/**
	 * Same as showAnim but with no fade; showProgress uses it so the overlay blocks the content at
	 * once.
	 */
	private void show(ViewGroup view) {
		LogManager2.v("ProgressStatusView.show(" + view + ")");
		if (view.getAnimation() != null) {
			view.getAnimation().cancel();
			view.getAnimation().reset();
		}
		view.setVisibility(View.VISIBLE);
	}

	private void hideAnim(final View view, final boolean gone) {
		LogManager2.v("ProgressStatusView.hideAnim(" + view + ")");
		// A running animation is cancelled and the view is forced visible, so the fade-out starts
		// from a shown state, while a view that is already hidden is skipped. The gone argument
		// chooses GONE, which frees layout space, or INVISIBLE at the end.
		if (view.getAnimation() != null) {
			view.getAnimation().cancel();
			view.getAnimation().reset();
			view.setVisibility(View.VISIBLE);
		}

		if (view.getVisibility() != View.VISIBLE) {
			LogManager2.v("ProgressStatusView.hideAnim(" + view + ") - STOP");
			return;
		}

		AlphaAnimation anim = new AlphaAnimation(1f, 0f);
		anim.setDuration(300);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override public void onAnimationStart(Animation animation) {}
			@Override public void onAnimationEnd(Animation animation) {
				view.setVisibility(gone ? View.GONE : View.INVISIBLE);
			}
			@Override public void onAnimationRepeat(Animation animation) {}
		});
		view.startAnimation(anim);
	}

	/**
	 * Takes a color resource id; see mFragmentBgColorRsId for when it takes effect.
	 */
	public void setContentBackground(int fragmentBgColorRsId) {
		mFragmentBgColorRsId = fragmentBgColorRsId;
	}
}

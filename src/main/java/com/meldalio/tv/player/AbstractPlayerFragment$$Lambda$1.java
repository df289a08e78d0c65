/*
 * Click listener that keeps the fragment it was made for and forwards each click, with the clicked
 * view, to AbstractPlayerFragment._lambda$setupView$0. The constructor is private, so instances
 * come only from lambdaFactory$.
 */
package com.meldalio.tv.player;

import android.view.View;

final class AbstractPlayerFragment$$Lambda$1 implements View.OnClickListener {
    private final AbstractPlayerFragment arg$1;

    private AbstractPlayerFragment$$Lambda$1(AbstractPlayerFragment abstractPlayerFragment) {
        this.arg$1 = abstractPlayerFragment;
    }

    public static View.OnClickListener lambdaFactory$(AbstractPlayerFragment abstractPlayerFragment) {
        return new AbstractPlayerFragment$$Lambda$1(abstractPlayerFragment);
    }

    public void onClick(View view) {
        AbstractPlayerFragment._lambda$setupView$0(this.arg$1, view);
    }
}

// Stand-in for the Cast companion library (not served here): the mini cast controller, hidden since nothing is ever cast.
package com.google.android.libraries.cast.companionlibrary.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class MiniController extends TextView {

    /** Told of the controller's buttons; nothing is cast, so no button is ever shown. */
    public interface OnMiniControllerChangedListener {
    }

    public MiniController(Context context) {
        super(context);
        setVisibility(View.GONE);
    }

    public MiniController(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
    }

    /** The title shows as the text of this (hidden) view. */
    public void setTitle(String title) {
        setText(title);
    }

    /** No listener is ever added here; nothing to remove. */
    public void removeOnMiniControllerChangedListener(OnMiniControllerChangedListener listener) {
    }
}

/*
 * A stand-in for the ActionBar widget library (com.markupartist.android.widget): a plain title bar
 * with a home button, built in code.
 */
package com.markupartist.android.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds a horizontal title bar in code: a home button that stays hidden until setHomeAction gives
 * it an icon and a click action, followed by a title text that fills the remaining width.
 */
public class ActionBar extends LinearLayout {

    private final ImageButton homeButton;
    private final TextView title;

    public ActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        homeButton = new ImageButton(context);
        homeButton.setVisibility(GONE);
        addView(homeButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        title = new TextView(context);
        title.setTextSize(18);
        title.setPadding(12, 0, 12, 0);
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setTitle(int resid) {
        title.setText(resid);
    }

    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    public void setHomeAction(final Action action) {
        homeButton.setImageResource(action.getDrawable());
        homeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                action.performAction(view);
            }
        });
        homeButton.setVisibility(VISIBLE);
    }

    public interface Action {
        int getDrawable();

        void performAction(View view);
    }

    public static class IntentAction implements Action {
        private final Context context;
        private final Intent intent;
        private final int drawable;

        public IntentAction(Context context, Intent intent, int drawable) {
            this.context = context;
            this.intent = intent;
            this.drawable = drawable;
        }

        @Override
        public int getDrawable() {
            return drawable;
        }

        @Override
        public void performAction(View view) {
            context.startActivity(intent);
        }
    }
}

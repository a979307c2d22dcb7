/*
 * TextView that shows its text one character at a time. animateText stores the text and posts a
 * Runnable on a Handler. Each run shows one more character and reposts itself after mDelay
 * milliseconds until the whole text is shown.
 */
package com.lornelia.foldernotes.personallayouts;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Textview amb efecte màquina d'escriure
 */
public class TypeWriterTextView extends TextView {

    private CharSequence mText;
    private int mIndex;
    private long mDelay = 500;

    public TypeWriterTextView(Context context) {
        super(context);
    }

    public TypeWriterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private Handler mHandler = new Handler();

    private Runnable characterAdder = new Runnable() {
        @Override
        public void run() {
            // The index is used and then incremented, so the first run shows nothing. A
            // 3-character text takes four runs, showing 0 to 3 characters, 500 ms apart by
            // default.
            setText(mText.subSequence(0, mIndex++));
            if (mIndex <= mText.length()) {
                mHandler.postDelayed(characterAdder, mDelay);
            }
        }
    };

    public void animateText(CharSequence text) {
        mText = text;
        mIndex = 0;

        setText("");
        // Removing pending runs first stops an earlier animation from going on with the new text.
        mHandler.removeCallbacks(characterAdder);
        mHandler.postDelayed(characterAdder, mDelay);
    }

    public void setCharacterDelay(long millis) {
        mDelay = millis;
    }
}

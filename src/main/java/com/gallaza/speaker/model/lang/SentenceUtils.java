/*
 * Shows a sentence's text in a TextView, or the error_sentence_not_found resource string when the
 * sentence is null.
 */
package com.gallaza.speaker.model.lang;

import android.widget.TextView;

import com.gallaza.speaker.core.R;

public class SentenceUtils {

    public static void setTextViewSentence(TextView tv, Sentence s) {

        if (s != null) {
            tv.setText(s.getText());
        }else{
            tv.setText(R.string.error_sentence_not_found);
        }
    }

}

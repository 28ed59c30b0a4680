// Stand-in for the GridPasswordView library (com.jungly.gridpasswordview): only the members this app calls.
package com.jungly.gridpasswordview;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A 6-digit password field: a LinearLayout holding one hidden-digit EditText limited to 6 digits.
 */
public class GridPasswordView extends LinearLayout {
    private static final int PASSWORD_LENGTH = 6;
    private OnPasswordChangedListener mListener;

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Unlike the library, which draws a separate box for each digit and reads custom
        // attributes such as the password length, this stub reads no custom attributes and uses
        // one plain EditText that is always limited to 6 digits.
        EditText input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        input.setGravity(Gravity.CENTER);
        input.setLetterSpacing(1f);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mListener == null) {
                    return;
                }
                String psw = s.toString();
                mListener.onTextChanged(psw);
                if (psw.length() == PASSWORD_LENGTH) {
                    mListener.onInputFinish(psw);
                }
            }
        });
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        mListener = listener;
    }

    public interface OnPasswordChangedListener {
        /** Every change of the typed digits. */
        void onTextChanged(String psw);

        /** All 6 digits typed. */
        void onInputFinish(String psw);
    }
}

/*
 * Builds a horizontal row in code, with no layout file: an EditText that fills the width plus an
 * eye ImageView. Tapping the eye flips isShowPwd and switches between masked and plain text. The
 * eye starts hidden and appears only after setIsShowPwdControl(true). Callers read and set the
 * text through getmEtPwd and setHint, because the wrapper forwards nothing else.
 */
package cn.melreza.app.gansu.views;

import android.content.Context;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.melreza.app.gansu.R;

/**
 * 密码输入框：EditText 加一个显示/隐藏密码的眼睛图标（setIsShowPwdControl 控制图标是否出现）。
 * 图标与首页余额一致：隐藏时为 psd_visible，显示时为 psd_invisible
 */
public class PwdEdittext extends LinearLayout {
    private EditText mEtPwd;
    private ImageView mIvEye;
    /**
     * The field starts false, matching the masked transformation set in the constructor; the click
     * handler keeps the two in step.
     */
    private boolean isShowPwd = false;

    public PwdEdittext(Context context) {
        this(context, null);
    }

    public PwdEdittext(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        // 16dp converted by hand, for example 48 px at density 3. The same value is used for the
        // text's left inset and the icon's padding.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        mEtPwd = new EditText(context);
        mEtPwd.setBackground(null);
        mEtPwd.setPadding(padding, 0, 0, 0);
        mEtPwd.setSingleLine(true);
        mEtPwd.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mEtPwd.setTextColor(getResources().getColor(R.color.qhyb_303133));
        mEtPwd.setHintTextColor(getResources().getColor(R.color.qhyb_909399));
        // The password input type makes the keyboard treat the field as a password; the
        // transformation on the next line does the actual masking.
        mEtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mEtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Zero width with weight 1 lets the text take all the space the eye icon leaves.
        addView(mEtPwd, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        mIvEye = new ImageView(context);
        mIvEye.setImageResource(R.mipmap.psd_visible);
        mIvEye.setPadding(padding, padding / 2, padding, padding / 2);
        // Hidden by default, so a plain password field shows no toggle unless the caller asks for
        // one.
        mIvEye.setVisibility(GONE);
        mIvEye.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isShowPwd = !isShowPwd;
                // HideReturnsTransformationMethod shows the characters as typed;
                // PasswordTransformationMethod masks them with dots.
                mEtPwd.setTransformationMethod(isShowPwd ? HideReturnsTransformationMethod.getInstance()
                        : PasswordTransformationMethod.getInstance());
                mIvEye.setImageResource(isShowPwd ? R.mipmap.psd_invisible : R.mipmap.psd_visible);
                // Puts the cursor back at the end of the text after the transformation swap, so
                // typing continues where it left off.
                mEtPwd.setSelection(mEtPwd.getText().length());
            }
        });
        addView(mIvEye, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * GONE rather than INVISIBLE, so a hidden eye leaves no empty gap beside the text.
     */
    public void setIsShowPwdControl(boolean isShow) {
        mIvEye.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setHint(String hint) {
        mEtPwd.setHint(hint);
    }

    /**
     * Exposes the inner EditText, which is where callers read the entered text.
     */
    public EditText getmEtPwd() {
        return mEtPwd;
    }
}

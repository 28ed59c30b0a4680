/*
 * Shows a full-width centered dialog with agreement text in which two bracketed titles are
 * clickable links that open web pages in WebViewActivity. Confirming stores true under the
 * "PROTOCOL_STATUS" key in Hawk, dismisses, and then calls the optional click listener. Cancelling
 * finishes the host Activity, so the popup must be created with an Activity context.
 */
package cn.melreza.app.gansu.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import cn.melreza.app.gansu.R;
import cn.melreza.app.gansu.web.WebViewActivity;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.util.XPopupUtils;
import com.orhanobut.hawk.Hawk;

public class ProtocolPop extends CenterPopupView {
    /**
     * May be null; the confirm handler checks before calling it.
     */
    private final OnClickListener onClickListener;
    private TextView tv_protocol;

    public ProtocolPop(Context context, OnClickListener onClickListener) {
        super(context);
        this.onClickListener = onClickListener;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        tv_protocol = findViewById(R.id.tv_protocol);
        initProtocol();

        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            // The flag is written before dismiss and the callback, so the callback already sees it
            // set.
            Hawk.put("PROTOCOL_STATUS", true);
            dismiss();
            if (onClickListener != null) {
                onClickListener.onClick(v);
            }
        });

        findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            ((Activity) getContext()).finish();
        });
    }

    @Override
    protected int getMaxWidth() {
        // Raising the maximum width to the window width lets the dialog span the full screen
        // width.
        return XPopupUtils.getWindowWidth(getContext());
    }

    private void initProtocol() {
        String text = "　　感谢您信任并使用甘肃医保APP，依据最新的法律要求，我们更新了隐私政策、用户协议。请您仔细阅读，充分理解《隐私政策》和《用户协议》各条款并确认了解我们对您的个人信息的处理原则。\n" +
                "　　如您同意《隐私政策》和《用户协议》，请点击“同意”后使用我们的产品和服务，我们依法全力保护您的个人信息安全。";
        // Each bracketed title appears twice in the text; lastIndexOf picks the second occurrence,
        // so only the copies in the second paragraph become links and are coloured. If the text no
        // longer contained a title, lastIndexOf would return -1 and setSpan would reject the
        // range.
        String ys = "《隐私政策》";
        String xy = "《用户协议》";
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebViewActivity.lunch(getContext(), "隐私政策", "https://ybdzpz.ylbz.gansu.gov.cn/hsa-pss-wechat-base/#/myTransaction/agreement/userInstructions2", true);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Keeps the link colour from the paint but drops the underline.
                ds.setUnderlineText(false);
            }
        }, text.lastIndexOf(ys), text.lastIndexOf(ys) + ys.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebViewActivity.lunch(getContext(), "用户协议", "https://ybdzpz.ylbz.gansu.gov.cn/hsa-pss-wechat-base/#/myTransaction/agreement/userInstructions", true);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        }, text.lastIndexOf(xy), text.lastIndexOf(xy) + xy.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        // Two separate span objects are needed, because setting the same span object again moves
        // it instead of adding a second range.
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getContext().getResources().getColor(R.color.colorPrimary));
        spannableString.setSpan(colorSpan, text.lastIndexOf(ys), text.lastIndexOf(ys) + ys.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(getContext().getResources().getColor(R.color.colorPrimary));
        spannableString.setSpan(colorSpan2, text.lastIndexOf(xy), text.lastIndexOf(xy) + xy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // ClickableSpan taps only fire when LinkMovementMethod is the TextView's movement method.
        tv_protocol.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the coloured background that would otherwise flash on a
        // tapped link.
        tv_protocol.setHighlightColor(Color.TRANSPARENT);
        tv_protocol.setText(spannableString);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_protocol;
    }
}

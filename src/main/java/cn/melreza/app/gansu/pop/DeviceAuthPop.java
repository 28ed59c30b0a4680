/*
 * Shows a centered dialog with a title, a message and confirm and cancel buttons, and renders the
 * message as HTML only when containsHtmlTags finds a tag in it. Confirm, cancel and the close icon
 * each notify the listener and then dismiss. All three do nothing at all when no listener is set,
 * so the dialog stays open.
 */
package cn.melreza.app.gansu.pop;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.widget.TextView;

import cn.melreza.app.gansu.R;

import com.lxj.xpopup.core.CenterPopupView;

import java.util.regex.Pattern;

public class DeviceAuthPop extends CenterPopupView {

    OnItemClickedListener onItemClickedListener;
    private String title;
    private String content;
    private String cancelTxt;
    private String sureTxt;

    /**
     * Short form: default title and button labels, with only the message supplied.
     */
    public DeviceAuthPop(Context context, String content) {
        super(context);
        this.title = "提示";
        this.content = content;
        this.cancelTxt = "取消";
        this.sureTxt = "确定";
    }

    /**
     * No null defaults here, unlike the short constructor; each value is shown as passed.
     */
    public DeviceAuthPop(Context context, String title, String content, String cancelTxt, String sureTxt) {
        super(context);
        this.title = title;
        this.content = content;
        this.sureTxt = sureTxt;
        this.cancelTxt = cancelTxt;
    }

    public void setOnItemClickedListener(OnItemClickedListener listener) {
        this.onItemClickedListener = listener;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        TextView tvTitle = findViewById(R.id.tv_title);
        TextView tvMsg = findViewById(R.id.tv_msg);
        TextView btnSure = findViewById(R.id.btn_pos);
        TextView btnCancel = findViewById(R.id.btn_neg);

        tvTitle.setText(title);

        // 如果 content 里面包含 html 标签，就使用 Html.fromHtml(content)
        if (containsHtmlTags(content)) {
            tvMsg.setText(content);
            // On API 24 and above the flagged fromHtml overload is used; older versions take the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tvMsg.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY));
            } else {
                tvMsg.setText(Html.fromHtml(content));
            }
        } else {
            tvMsg.setText(content);
        }

        btnSure.setText(sureTxt);
        btnCancel.setText(cancelTxt);

        // Dismiss sits inside the null check, so without a listener the dialog cannot be closed by
        // its buttons.
        btnSure.setOnClickListener(v -> {
            if (onItemClickedListener != null) {
                onItemClickedListener.onSureClick();
                dismiss();
            }
        });

        btnCancel.setOnClickListener(v -> {
            if (onItemClickedListener != null) {
                onItemClickedListener.onCancelClick();
                dismiss();
            }
        });

        // The close icon behaves exactly like cancel.
        findViewById(R.id.iv_close).setOnClickListener(v -> {
            if (onItemClickedListener != null) {
                onItemClickedListener.onCancelClick();
                dismiss();
            }
        });
    }


    /**
     * 判断字符串中是否包含 HTML 标签
     *
     * @param content 待判断的字符串
     * @return 如果包含 HTML 标签，返回 true；否则返回 false
     */
    public static boolean containsHtmlTags(String content) {
        // Null counts as no tags, so null content takes the plain-text branch.
        if (content == null) {
            return false;
        }
        // 匹配形如 < 开头，后面跟着非 > 字符，直到遇到 > 结尾的标签
        String regex = "<[^>]+>";
        // Needs at least one character between the brackets: "a <b> c" matches, while "a < b" and
        // "<>" do not. The pattern is compiled again on each call.
        Pattern pattern = Pattern.compile(regex);
        java.util.regex.Matcher matcher = pattern.matcher(content);
        return matcher.find();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_device_auth_pop;
    }

    public interface OnItemClickedListener {
        void onCancelClick();

        void onSureClick();
    }
}

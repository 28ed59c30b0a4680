/*
 * Shows a centered message popup with confirm and cancel buttons. Confirm dismisses it and then
 * forwards the click to the optional listener, while cancel only dismisses it.
 */
package cn.melreza.app.gansu.pop;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.melreza.app.gansu.R;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.util.XPopupUtils;

public class BizInfoPop extends CenterPopupView {
    String content;
    private TextView tv_protocol;
    private final View.OnClickListener onClickListener;

    public BizInfoPop(Context context, String content, View.OnClickListener onClickListener) {
        super(context);
        this.content = content;
        this.onClickListener = onClickListener;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        tv_protocol = findViewById(R.id.tv_protocol);
        // A null or empty content falls back to the fixed default message.
        tv_protocol.setText(!TextUtils.isEmpty(content) ? content : "您提交的业务已审核，请点击确定查看详情");
        findViewById(R.id.tv_confirm).setOnClickListener(view -> {
            // Dismissal happens before the listener runs, and a null listener means confirm just
            // closes.
            dismiss();
            if (onClickListener != null) {
                onClickListener.onClick(view);
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(view -> {
            dismiss();
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_biz_info;
    }

    @Override
    protected int getMaxWidth() {
        // Caps the width at the full window width.
        return XPopupUtils.getWindowWidth(getContext());
    }
}

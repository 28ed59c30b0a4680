/*
 * Shows three font-size choices, preselects the saved one and, on change, saves the new level,
 * applies its scale factor and broadcasts a restart. The listener is attached only after the
 * initial check, so opening the page does nothing until the user actually changes the selection.
 */
package cn.melreza.app.gansu.ui;

import android.os.Bundle;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.melreza.app.commonlib.event.EventConstants;
import cn.melreza.app.gansu.R;
import cn.melreza.app.gansu.util.FontSizeUtil;

import com.dorleren.baseandroiddevlibrary.AppConstant;
import com.dorleren.baseandroiddevlibrary.activity.BaseActivity;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;

/**
 * 字体大小：选择标准/中/大，保存到 Hawk "HNYBFONT_SIZE"，立即应用并通知首页重启
 */
public class FontSizeActivity extends BaseActivity {

    private RadioGroup mRgFont;

    @Override
    protected int setLayoutResouceId() {
        return R.layout.activity_font_size;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusBarTransparent();
        ((TextView) findViewById(R.id.tv_centertitle)).setText("字体大小");
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        mRgFont = findViewById(R.id.rg_font);
    }

    @Override
    protected void initData() {
        // When nothing is saved this defaults to small. Any stored value other than small or
        // middle preselects big.
        int fontSize = Hawk.get("HNYBFONT_SIZE", AppConstant.FONT_SIZE_SMALL);
        if (fontSize == AppConstant.FONT_SIZE_SMALL) {
            mRgFont.check(R.id.rb_small);
        } else if (fontSize == AppConstant.FONT_SIZE_MIDDLE) {
            mRgFont.check(R.id.rb_middle);
        } else {
            mRgFont.check(R.id.rb_big);
        }
        // 初始选中之后再监听，避免进入页面就触发重启
        mRgFont.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_small) {
                changeFontSize(AppConstant.FONT_SIZE_SMALL, 1.0f);
            } else if (checkedId == R.id.rb_middle) {
                // For example, choosing middle saves FONT_SIZE_MIDDLE and sets fontScale to 1.12,
                // so 15sp text renders at about 16.8sp.
                changeFontSize(AppConstant.FONT_SIZE_MIDDLE, 1.12f);
            } else if (checkedId == R.id.rb_big) {
                changeFontSize(AppConstant.FONT_SIZE_BIG, 1.2f);
            }
        });
    }

    /**
     * 缩放比例与 FontDisplayUtil 一致
     */
    private void changeFontSize(int fontSize, float scale) {
        // Saving first means the new level is already stored before any subscriber reacts to the
        // restart event.
        Hawk.put("HNYBFONT_SIZE", fontSize);
        FontSizeUtil.initTextFont(this, scale);
        // Posts RESTART through EventBus so that any subscribed screen can rebuild with the new
        // scale, then closes this page.
        EventBus.getDefault().post(EventConstants.RESTART);
        finish();
    }
}

/*
 * Shows a bottom popup with a wheel of business-type names and hands the chosen YwLxBean to a
 * listener on confirm. createArrays builds a fixed list, and onCreate preselects the entry whose
 * name matches the history item. The wheel listener then tracks the selection. ywlxNames and
 * ywlxList are filled in the same order, so a wheel position indexes the matching bean.
 */
package cn.melreza.app.gansu.pop;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import cn.melreza.app.gansu.R;
import cn.melreza.app.gansu.model.YwLxBean;

import com.lxj.xpopup.core.BottomPopupView;
import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;

import org.json.JSONException;

public class ChooseYwlxPop extends BottomPopupView implements View.OnClickListener {
    /**
     * Always the first wheel entry; its empty code stands for all types.
     */
    public static final YwLxBean DEFAULT_YWLXBEAN = new YwLxBean("全部类型", "");
    Context context;
    YwLxBean mHisYwlx;
    YwLxBean mCurrentChoosed;
    /**
     * Kept index-aligned with ywlxList below; the wheel shows these names.
     */
    ArrayList<String> ywlxNames = new ArrayList<>();

    ArrayList<YwLxBean> ywlxList = new ArrayList<>();
    private WheelView simpleWheelView;
    OnSureClickedListenner onSureClickedListenner;

    public void setOnSureClickedListenner(OnSureClickedListenner onSureClickedListenner) {
        this.onSureClickedListenner = onSureClickedListenner;
    }

    public interface OnSureClickedListenner {
        void onSureClicked(YwLxBean ywlx);
    }

    public ChooseYwlxPop(Context context, YwLxBean mHisYwlx) {
        super(context);
        this.context = context;
        this.mHisYwlx = mHisYwlx;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.tv_cancledd).setOnClickListener(this);
        findViewById(R.id.tv_suredd).setOnClickListener(this);
        simpleWheelView = findViewById(R.id.wheelview);
        simpleWheelView.setWheelAdapter(new ArrayWheelAdapter(context));
        simpleWheelView.setWheelSize(3);
        try {
            simpleWheelView.setWheelData(createArrays());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Matching is by name, not code; for example a history item named "生育登记" selects index 6,
        // and with no match the wheel keeps its default position.
        if (ywlxNames != null && ywlxNames.size() > 0 && mHisYwlx != null) {
            for (int i = 0; i < ywlxNames.size(); i++) {
                if (ywlxNames.get(i).equals(mHisYwlx.getYwlxName())) {
                    simpleWheelView.setSelection(i);
                    break;
                }
            }
        }
        simpleWheelView.setSkin(WheelView.Skin.None);
        simpleWheelView.setLoop(false);
        simpleWheelView.setWheelClickable(true);

        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.backgroundColor = Color.WHITE;
        style.textColor = Color.parseColor("#606266");
        style.selectedTextColor = Color.parseColor("#333333");
        style.selectedTextSize = 18;
        style.textSize = 16;
        simpleWheelView.setStyle(style);
        // The listener is registered after setSelection, so mCurrentChoosed starts at index 0 and
        // follows the wheel only once the wheel reports a selection.
        mCurrentChoosed = ywlxList.get(0);
        simpleWheelView.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener() {
            @Override
            public void onItemSelected(int position, Object o) {

                // Works because position also indexes ywlxList, given that the names were built
                // from it in order.
                mCurrentChoosed = ywlxList.get(position);
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_cancledd) {
            dismiss();
        } else if (view.getId() == R.id.tv_suredd) {
            // With no listener, confirm neither closes the popup nor reports anything; otherwise
            // it dismisses first and then reports.
            if (onSureClickedListenner != null) {
                dismiss();
                onSureClickedListenner.onSureClicked(mCurrentChoosed);
            }
        }
    }


    /**
     * Both lists are cleared and rebuilt on every call, so a second onCreate does not duplicate
     * entries. DEFAULT_YWLXBEAN has an empty code and every other entry has a three-digit code.
     * The returned list is the ywlxNames field itself.
     */
    private ArrayList<String> createArrays() throws JSONException {
        ywlxNames.clear();
        ywlxList.clear();
        ywlxList.add(DEFAULT_YWLXBEAN);
        ywlxList.add(new YwLxBean("门特就诊定点医院登记", "002"));
        ywlxList.add(new YwLxBean("转诊转院登记", "007"));
        ywlxList.add(new YwLxBean("门慢门特登记", "008"));
        ywlxList.add(new YwLxBean("城乡居民参保登记", "009"));

        ywlxList.add(new YwLxBean("异地安置登记", "012"));
        ywlxList.add(new YwLxBean("生育登记", "016"));
        ywlxList.add(new YwLxBean("跨省异地就医备案", "018"));
        ywlxList.add(new YwLxBean("门特就诊定点医院变更申请", "020"));
        // Names are copied in list order, which keeps wheel positions and ywlxList indexes
        // aligned.
        for (int i = 0; i < ywlxList.size(); i++) {
            ywlxNames.add(ywlxList.get(i).getYwlxName());
        }

        return ywlxNames;

    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.cartype_layout;
    }
}

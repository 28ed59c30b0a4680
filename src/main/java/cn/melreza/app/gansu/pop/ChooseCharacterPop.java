/*
 * Shows a centered popup listing UserInfo.ListBean entries. It preselects the entry stored in Hawk
 * under the login-character key, or DEFAULT_ALL when none is stored, and passes the adapter's
 * current choice to onChoosed when the next button is pressed. The list can be supplied before or
 * after creation: setData stores it and pushes it to the adapter only once the adapter exists, and
 * onCreate replays the stored list.
 */
package cn.melreza.app.gansu.pop;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.gansu.R;
import cn.melreza.app.gansu.adapter.PopChooseCharcAdapter;

import com.dorleren.baseandroiddevlibrary.user.UserInfo;
import com.lxj.xpopup.core.CenterPopupView;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

public abstract   class ChooseCharacterPop extends CenterPopupView {
    Context context;
    private List<UserInfo.ListBean> listBean = new ArrayList<>();
    private RecyclerView mRvChoose;
    private PopChooseCharcAdapter mChooseAdapter;
    /**
     * Static defaults shared by all instances, with ids "0" and "-1".
     */
    public static UserInfo.ListBean DEFAULT_CBRY = new UserInfo.ListBean("0", "", "参保服务");
    public static UserInfo.ListBean DEFAULT_ALL = new UserInfo.ListBean("-1", "", "全部服务");

    public ChooseCharacterPop(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mRvChoose = findViewById(R.id.rv_choselist);
        mRvChoose.setLayoutManager(new LinearLayoutManager(context));
        mChooseAdapter = new PopChooseCharcAdapter();
        mChooseAdapter.setOnCheckListener(new PopChooseCharcAdapter.OnCheckListener() {
            @Override
            public void onChecked(UserInfo.ListBean curItem) {
                // Checking an item only moves the adapter's current choice; nothing is reported
                // until the next button is pressed.
                mChooseAdapter.setCurrent(curItem);
            }
        });
        mRvChoose.setAdapter(mChooseAdapter);
        mChooseAdapter.setCurrent(Hawk.get("HNYBLOGIN_CHARACTER", DEFAULT_ALL));
        setData(listBean);
        findViewById(R.id.btn_next).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // onChoosed runs before the popup is dismissed.
                onChoosed(mChooseAdapter.getmCurChoosed());
                dismiss();
            }
        });
    }

    public abstract void onChoosed(UserInfo.ListBean mCurChoosed);

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_choosecharcter_list;
    }

    public void setData(List<UserInfo.ListBean> listBean) {
        this.listBean = listBean;
        // A null or empty list is stored but not pushed, so the adapter keeps whatever data it
        // already had.
        if(null!=listBean&&listBean.size()>0&&mChooseAdapter!=null){
            mChooseAdapter.setNewData(this.listBean);
        }
    }
}

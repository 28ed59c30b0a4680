/*
 * Lets the user pick a city, or one of its areas, from a two-level list fetched for a fixed
 * province code, and saves the choice. onCreate loads the last saved choice from Hawk under
 * "SELECTED_CITY", falling back to DEFAULT_CITY, and shows it. initData then requests the list and
 * binds it to the expandable view. Picking a group or a child, tapping the back icon or pressing
 * the system back key all end in back(). back() stores mCurrentCity, posts the "change_city"
 * string on the default EventBus and finishes, so listeners are notified even when the choice did
 * not change.
 */
package cn.melreza.app.gansu.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.melreza.app.gansu.R;
import cn.melreza.app.gansu.adapter.CityAdapter;
import cn.melreza.app.gansu.apireq.GetAllCityReq;
import cn.melreza.app.gansu.model.CityBean;
import cn.melreza.app.gansu.model.CityListBean;
import cn.melreza.app.gansu.views.SuperExpandableListView;

import com.jaeger.library.StatusBarUtil;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择城市
 */
public class ChooseCityActivity extends AppCompatActivity implements View.OnClickListener {
    //默认位置
    public static CityBean DEFAULT_CITY = new CityBean("甘肃省","620000");

    private CityAdapter mCityAdapter;
    /**
     * Holds the choice that back() persists; it starts as the saved or default city and is
     * replaced by each tap in the list.
     */
    private CityBean mCurrentCity = null;

    private SuperExpandableListView mRvCity;
    private TextView mTvNowChoose;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_city);
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.setColor(this, Color.WHITE,1);

        ImageView back = findViewById(R.id.iv_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView tv_centertitle = findViewById(R.id.tv_centertitle);
        tv_centertitle.setText("城市选择");

        // Fetching the icon again and setting this activity as its listener replaces the anonymous
        // listener above, so the back icon goes through onClick to back() and saves the choice
        // rather than only finishing.
        back = findViewById(R.id.iv_back);
        back.setImageResource(R.mipmap.back_black);
        back.setOnClickListener(this);
        mCurrentCity = Hawk.get("SELECTED_CITY", DEFAULT_CITY);
        mTvNowChoose = findViewById(R.id.tv_nowchoose);
        mTvNowChoose.setText(mCurrentCity.getAreaName());
        mRvCity = findViewById(R.id.rv_city);
        // A null group indicator removes the default expand arrow from the expandable list.
        mRvCity.setGroupIndicator(null);
        initData();
    }

    private void initData() {

        // The request is sent with the same code as DEFAULT_CITY, and both results arrive through
        // the overrides of this anonymous subclass.
        new GetAllCityReq(){

            @Override
            public void getAllCitySuc(final List<CityListBean> cityListBeans) {

                List<CityListBean.CityChildren> dataList = new ArrayList<>();

                // Only the first top-level entry of the response is used. An empty response list
                // leaves the list empty.
                if (cityListBeans.isEmpty()) {
                    return;
                }
                // Each city of the first entry is kept, and its areas are scanned. A city with any
                // area whose label is empty gets setNoAreas(true); for example, a city with areas
                // labelled "A" and "" is flagged when the second area is reached.
                for (CityListBean.CityChildren cityChildren : cityListBeans.get(0).getChildren()) {
                    for (CityListBean.CityBean areaChildren : cityChildren.getChildren()) {
                        if (TextUtils.isEmpty(areaChildren.getLabel())) {
                            cityChildren.setNoAreas(true);
                        }
                    }
                    dataList.add(cityChildren);
                }
                mCityAdapter = new CityAdapter(ChooseCityActivity.this, dataList);
                mRvCity.setAdapter(mCityAdapter);

                if(mCityAdapter != null) {
                    mCityAdapter.setListener(new CityAdapter.OnChildrenListener() {
                        @Override
                        public void onChildren(CityListBean.CityBean children) {
                            // A chosen area becomes the current city, with its label as the name
                            // and its value as the code, and the screen closes at once.
                            mTvNowChoose.setText(children.getLabel());
                            mCurrentCity = new CityBean(children.getLabel(), children.getValue());
                            back();
                        }

                        @Override
                        public void onGroup(CityListBean.CityChildren group) {
                            // Choosing a whole city works the same way, using the group's label
                            // and value.
                            mTvNowChoose.setText(group.getLabel());
                            mCurrentCity = new CityBean(group.getLabel(), group.getValue());
                            back();
                        }
                    });
                }
            }

            @Override
            public void getAllCityFail(String message) {
                // On failure the list stays empty and only the message is shown; the saved choice
                // keeps its old value until the user leaves.
                ToastUtils.showShortToast(message);
            }
        }.getAllCity("620000");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                back();
                break;
        }
    }


    @Override
    public void onBackPressed() {
        back();
    }

    private void back() {
        // Saving before posting means the value stored under "SELECTED_CITY" is already updated
        // when "change_city" is delivered.
        Hawk.put("SELECTED_CITY", mCurrentCity);
        EventBus.getDefault().post("change_city");
        finish();
    }
}

/*
 * Lists countries or regions for the user to pick from and returns the choice to the screen that
 * started it. The list is loaded once by GetNationsReq into NationAdapter, which also keeps the
 * list as the source for its filter. The filter runs on every change in the search box and again
 * when the search button is tapped. Tapping an item returns its label and value under NATION_NAME
 * and NATION_VALUE with RESULT_OK and closes the screen.
 */
package cn.melreza.app.gansu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.gansu.R;
import cn.melreza.app.gansu.adapter.NationAdapter;
import cn.melreza.app.gansu.apireq.GetNationsReq;
import cn.melreza.app.gansu.model.NationBean;

import com.dorleren.baseandroiddevlibrary.activity.BaseActivity;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;

import java.util.List;

public class SelectNationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code that callers pass to startActivityForResult; the two keys name the extras of
     * the result intent.
     */
    public static final int REQUEST_NATION_CODE = 1002;
    public static final String NATION_NAME = "NATION_NAME";
    public static final String NATION_VALUE = "NATION_VALUE";

    private EditText etSearch;
    private TextView tvSearch;
    private RecyclerView rvNations;
    private NationAdapter nationAdapter;

    @Override
    protected int setLayoutResouceId() {
        return R.layout.activity_nation_select;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusBarTransparent();
        ((TextView) findViewById(R.id.tv_centertitle)).setText("国家或地区");
        findViewById(R.id.iv_back).setOnClickListener(this);
        etSearch = findViewById(R.id.et_keyword);
        tvSearch = findViewById(R.id.tv_search);
        rvNations = findViewById(R.id.recyclerView);
        rvNations.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with no data and stays empty until the nation request returns.
        nationAdapter = new NationAdapter(null);
        rvNations.setAdapter(nationAdapter);
        nationAdapter.setOnNationClickedListener((item, position) -> {
            Intent intent = new Intent();
            intent.putExtra(NATION_NAME, item.getLabel());
            intent.putExtra(NATION_VALUE, item.getValue());
            setResult(RESULT_OK, intent);
            finish();
        });
        tvSearch.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // A failure only shows its message, which leaves the adapter as it was built with null.
        new GetNationsReq() {
            @Override
            public void onNationListSuc(List<NationBean> result) {
                // setNewData shows the list, and setSourceList gives the filter the full list to
                // search in.
                nationAdapter.setNewData(result);
                nationAdapter.setSourceList(result);
            }

            @Override
            public void onNationListFail(String err) {
                ToastUtils.showShortToast(err);
            }
        }.getNations();

        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every keystroke, including with empty text once the box is cleared.
                nationAdapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_search) {
            String keyword = etSearch.getText().toString().trim();
            // Only the button rejects an empty keyword; the live filter above accepts one.
            if (TextUtils.isEmpty(keyword)) {
                ToastUtils.showShortToast("请输入关键字搜素");
                return;
            }
            nationAdapter.getFilter().filter(keyword);
        }
    }
}

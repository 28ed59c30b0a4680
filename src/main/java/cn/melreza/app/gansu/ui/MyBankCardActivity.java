/*
 * Lists bank cards with pull-to-refresh and a footer that opens AddCardActivity. The list is built
 * once in initView from four strings, "第0" to "第3", passed to BankCardAdapter. Refreshing only
 * stops the spinner, so the list does not change after the screen opens.
 */
package cn.melreza.app.gansu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.melreza.app.gansu.R;
import cn.melreza.app.gansu.adapter.BankCardAdapter;
import cn.melreza.app.gansu.decoration.LinearSpacesItemDecoration;

import com.dorleren.baseandroiddevlibrary.activity.BaseActivity;

import java.util.ArrayList;

/**
 * 我的银行卡
 */
public class MyBankCardActivity extends BaseActivity implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout mRefersher;

    private View mFootView;

    @Override
    protected int setLayoutResouceId() {
        return R.layout.activity_my_bank_card;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusBarTransparent();
        TextView centerTitle = findViewById(R.id.tv_centertitle);
        centerTitle.setText(getResources().getString(R.string.string_bank_mycard));
        findViewById(R.id.iv_back).setOnClickListener(this);
        mRefersher = findViewById(R.id.swipe);
        mRefersher.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        mRefersher.setOnRefreshListener(this);
        RecyclerView banKRv = findViewById(R.id.rv_bank);
        banKRv.setLayoutManager(new LinearLayoutManager(this));
        banKRv.addItemDecoration(new LinearSpacesItemDecoration(32));
        // The loop runs for i = 0 to 3, giving four rows, one per string, with the footer after
        // them.
        ArrayList<String> data = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            data.add("第" + i);
        }
        BankCardAdapter bankCardAdapter = new BankCardAdapter(data);

        mFootView = getLayoutInflater().inflate(R.layout.bank_foot, null);
        bankCardAdapter.addFooterView(mFootView);
        banKRv.setAdapter(bankCardAdapter);

        // The footer is the only way to reach AddCardActivity from here; returning from it does
        // not rebuild the list.
        mFootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MyBankCardActivity.this, AddCardActivity.class));
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void onRefresh() {
        // Stops the refresh indicator at once; no data is fetched, so a pull only shows and hides
        // the spinner.
        mRefersher.setRefreshing(false);
    }
}

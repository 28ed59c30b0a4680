/*
 * Lists the user's trusted devices and opens the detail screen for the one tapped. initView
 * registers with EventBus and sets up the RecyclerView and its adapter. initData then loads the
 * list with the signed-in user's mobile and cert number. When the detail screen posts
 * "delete_device_suc", onMessageEvent loads the list again; registration lasts until onDestroy.
 */
package cn.melreza.app.gansu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.gansu.R;
import cn.melreza.app.gansu.adapter.DeviceManagerAdapter;
import cn.melreza.app.gansu.apireq.GetDevicesListReq;
import cn.melreza.app.gansu.model.DeviceBean;

import com.dorleren.baseandroiddevlibrary.activity.BaseActivity;
import com.dorleren.baseandroiddevlibrary.user.UserController;
import com.dorleren.baseandroiddevlibrary.user.UserException;
import com.dorleren.baseandroiddevlibrary.user.UserInfo;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeviceManagerActivity extends BaseActivity implements View.OnClickListener {
  private RecyclerView recyclerView;
  private DeviceManagerAdapter managerAdapter;
  /**
   * 初始化View
   *
   * @param savedInstanceState
   */
  @Override
  protected void initView(Bundle savedInstanceState) {
    //订阅
    EventBus.getDefault().register(this);
    //设置标题栏
    setStatusBarTransparent();
    TextView tv_centertitle = findViewById(R.id.tv_centertitle);
    tv_centertitle.setText("设备管理");
    //返回按钮
    findViewById(R.id.iv_back).setOnClickListener(this);
    //初始化recyclerView
    recyclerView = findViewById(R.id.mRecyclerView);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    managerAdapter = new DeviceManagerAdapter();
    recyclerView.setAdapter(managerAdapter);

    // The tapped DeviceBean is passed whole under "DEVICE_BEAN", the key the detail screen reads.
    managerAdapter.setOnItemClickListener((adapter, view, position) -> {
      List<DeviceBean> deviceBeans = managerAdapter.getData();
      Intent intent = new Intent(this,DeviceInfoActivity.class);
      intent.putExtra("DEVICE_BEAN", deviceBeans.get(position));
      startActivity(intent);
    });
  }

  /**
   * 初始化数据
   */
  @Override
  protected void initData() {
   getDevices();
  }

  private void getDevices(){
    try {
      // Reading the user first means the loading indicator is shown only when a request will be
      // sent; on UserException nothing is shown or loaded.
      UserInfo userInfo = UserController.getUserInfo();
      showLoading();
      new GetDevicesListReq(){

        @Override
        public void getDevicesListSuc(List<DeviceBean> deviceBeans) {
          dismissLoading();
          // The new data replaces the whole list, so a reload after a deletion drops the removed
          // device.
          managerAdapter.setNewData(deviceBeans);
        }

        @Override
        public void getDevicesListFail(String errorMsg) {
          // Loading is dismissed on both outcomes, so the indicator does not stay up after the
          // request ends.
          dismissLoading();
          ToastUtils.showShortToast(errorMsg);
        }
      }.getDevicesList(userInfo.getMobile(),userInfo.getCertNo());
    } catch (UserException e) {
      e.printStackTrace();
    }

  }

  @Override
  protected int setLayoutResouceId() {
    return R.layout.activity_device_list;
  }

  @Override
  public void onClick(View view) {
    if(view.getId()==R.id.iv_back){
      finish();
    }
  }

  @Override
  protected void onDestroy() {
    // Unregistering matches the register call in initView, so the bus keeps no reference to a
    // destroyed screen.
    super.onDestroy();
    //解订阅
    EventBus.getDefault().unregister(this);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(String event) {
    // Every String event on the default bus reaches this method, including others such as
    // "change_city", and only the deletion event triggers a reload.
    if (event.equals("delete_device_suc")) {
      getDevices();
    }
  }
}

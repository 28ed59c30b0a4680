/*
 * Displays one message that arrives as the serializable "data" extra, which actionStart attaches.
 * initView binds the views and initData fills in the formatted send time and the HTML content.
 * Messages of type TYPE_YWXX show getMsgCont and are also reported as read; every other type shows
 * getCont.
 */
package cn.melreza.app.gansu.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import cn.melreza.app.gansu.R;
import cn.melreza.app.gansu.apireq.MessageStatusReq;
import cn.melreza.app.gansu.fragment.MessageListFragment;
import cn.melreza.app.gansu.model.MessageBean;

import com.dorleren.baseandroiddevlibrary.activity.BaseActivity;
import com.dorleren.baseandroiddevlibrary.utils.StringUtils;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;

public class MessageCenterDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Stays null when the activity starts without the "data" extra, and the time and content views
     * are then left empty.
     */
    private MessageBean.ListBean data;
    private TextView mTvMsgTime;
    private TextView mTvMsgContent;

    @Override
    protected void initView(Bundle savedInstanceState) {
        findViewById(R.id.iv_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_centertitle)).setText(getResources().getString(R.string.string_msg_detail));
        mTvMsgTime = findViewById(R.id.tv_msg_time);
        mTvMsgContent = findViewById(R.id.tv_msg_content);
    }

    @Override
    protected void initData() {
        data = (MessageBean.ListBean) getIntent().getSerializableExtra("data");


        if (data != null){
            // The send time is turned into a Long and formatted by StringUtils.transferLongToDate
            // before display.
            mTvMsgTime.setText(StringUtils.transferLongToDate(Long.valueOf(data.getSendTime())));
            int type = data.getType();
            // Lets long content scroll inside the TextView itself.
            mTvMsgContent.setMovementMethod(ScrollingMovementMethod.getInstance());
            if (type == MessageListFragment.TYPE_YWXX){
                // The read report is sent only for TYPE_YWXX messages and runs asynchronously
                // while the content is already being set.
                setMsgStatus(data.getMsgId());
                mTvMsgContent.setText(Html.fromHtml(data.getMsgCont()));
            }else{
                mTvMsgContent.setText(Html.fromHtml(data.getCont()));
            }

        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    private void setMsgStatus(String msgId){
        new MessageStatusReq(){
            @Override
            public void onMsgReadSuc() {

            }

            // Success is ignored, and a failure only shows the error text; the message is
            // displayed either way.
            @Override
            public void onMsgReadFail(String errMsg) {
                ToastUtils.showShortToast(errMsg);
            }
        }.setMsgStatus(msgId);
    }

    /**
     * The "data" key must match the one read by getSerializableExtra in initData.
     */
    public static void actionStart(Context context,MessageBean.ListBean data){
        Intent intent = new Intent(context, MessageCenterDetailActivity.class);
        intent.putExtra("data",data);
        context.startActivity(intent);
    }

    @Override
    protected int setLayoutResouceId() {
        return R.layout.activity_message_center_detail;
    }
}

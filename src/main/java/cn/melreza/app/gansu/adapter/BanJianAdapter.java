/*
 * Binds each case record into a list_item_banjian row: the business description, a coloured status
 * label chosen from chkStas, the creator's name, a masked ID number and the creation time. Any
 * exception while binding is caught and printed, and the row is left partly filled.
 */
package cn.melreza.app.gansu.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import cn.melreza.app.gansu.R;
import cn.melreza.app.gansu.model.WdbjBean;
import cn.melreza.app.gansu.util.SensitiveInfoUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 办件审核状态(chk_stas)如下： 0:待审核
 * 1:已审核
 * 2:审核通过
 * 3:审核不通过
 * -1:已撤销
 */
public class BanJianAdapter extends BaseQuickAdapter<WdbjBean.ListBean, BaseViewHolder> {
    public BanJianAdapter() {
        super(R.layout.list_item_banjian);
    }

    @Override
    protected void convert(BaseViewHolder helper, WdbjBean.ListBean item) {
        try {
            helper.setText(R.id.tv_type, item.getBizDscr());
            TextView tv_status = helper.getView(R.id.tv_status);
            // The comparison calls equals on the constant, so a null chkStas matches no branch.
            // Any unmatched code leaves the status view's text and colour untouched.
            String chkStas = item.getChkStas();
            if ("0".equals(chkStas)) {
                tv_status.setText("待审核");
                // Pending (0) is blue and approved (2) is green. Reviewed (1), rejected (3) and
                // withdrawn (-1) all share the same red.
                tv_status.setTextColor(Color.parseColor("#3B71E8"));
            } else if ("2".equals(chkStas)) {
                tv_status.setText("审核通过");
                tv_status.setTextColor(Color.parseColor("#00B478"));
            } else if ("1".equals(chkStas)) {
                tv_status.setText("已审核");
                tv_status.setTextColor(Color.parseColor("#DB4D4D"));
            } else if ("3".equals(chkStas)) {
                tv_status.setText("审核不通过");
                tv_status.setTextColor(Color.parseColor("#DB4D4D"));
            } else if ("-1".equals(chkStas)) {
                tv_status.setText("已撤销");
                tv_status.setTextColor(Color.parseColor("#DB4D4D"));
            }
            helper.setText(R.id.tv_name, item.getCrterName());
            // A null or empty ID number blanks the field. Others pass through
            // SensitiveInfoUtils.idEncrypt before display.
            if (!TextUtils.isEmpty(item.getCertno())) {
                helper.setText(R.id.tv_cerno, SensitiveInfoUtils.idEncrypt(item.getCertno()));
            } else {
                helper.setText(R.id.tv_cerno, "");
            }
            helper.setText(R.id.tv_time, item.getCrteTime());
        } catch (Exception e) {
            // A throw from any step skips every step after it for this row. For example, a failure
            // in idEncrypt leaves tv_time unset.
            e.printStackTrace();
        }
    }
}

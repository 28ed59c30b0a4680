/*
 * Lists UserInfo.ListBean choices as radio buttons for a pop-up picker, with the one current
 * choice held in mCurChoosed. A row is checked when its identity equals the current one's, and
 * tapping a row only reports it to OnCheckListener; the check moves once the caller passes the
 * chosen item to setCurrent, which rebinds every row.
 */
package cn.melreza.app.gansu.adapter;

import android.view.View;
import android.widget.RadioButton;

import cn.melreza.app.gansu.R;
import cn.melreza.app.gansu.pop.ChooseCharacterPop;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dorleren.baseandroiddevlibrary.user.UserInfo;

public class PopChooseCharcAdapter extends BaseQuickAdapter<UserInfo.ListBean, BaseViewHolder> {

    OnCheckListener onCheckListener;

    // 默认选中【全部】
    public UserInfo.ListBean mCurChoosed = ChooseCharacterPop.DEFAULT_ALL;

    public void setOnCheckListener(OnCheckListener onCheckListener) {
        this.onCheckListener = onCheckListener;
    }

    public void setCurrent(UserInfo.ListBean current) {
        this.mCurChoosed = current;
        // Rebinds all rows so the old choice is unchecked and the new one checked; current and its
        // identity must be non-null, because convert calls equals on them.
        this.notifyDataSetChanged();
    }

    public UserInfo.ListBean getmCurChoosed() {
        return mCurChoosed;
    }

    public PopChooseCharcAdapter() {
        super(R.layout.list_item_popcharacter);
    }

    @Override
    protected void convert(BaseViewHolder helper, final UserInfo.ListBean item) {
        RadioButton checkView = helper.getView(R.id.rb_item);
        checkView.setText(item.getIdentityname());
        if (mCurChoosed.getIdentity().equals(item.getIdentity())) {
            checkView.setChecked(true);
        } else {
            checkView.setChecked(false);
        }
        helper.setOnClickListener(R.id.rl_detail, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCheckListener != null) {
                    onCheckListener.onChecked(item);
                }
            }
        });

    }

    public interface OnCheckListener {
        void onChecked(UserInfo.ListBean character);
    }
}

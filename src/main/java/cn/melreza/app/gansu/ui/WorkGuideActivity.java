/*
 * Guide screen that shows a two-level expandable list: each group is a WorkGuideBean, and its
 * children come from its getChildList. initView adds a header view, hides the default group
 * indicator, creates the inner GuideAdapter, requests the list through WorkGuideReq and then
 * attaches the adapter. On success the callback replaces group and rebuilds child as a parallel
 * list, where index i holds the children of group i, then notifies the adapter. The adapter reads
 * both fields of the outer activity directly.
 */
package cn.melreza.app.gansu.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melreza.app.gansu.R;
import cn.melreza.app.gansu.apireq.WorkGuideReq;
import cn.melreza.app.gansu.model.WorkGuideBean;

import com.dorleren.baseandroiddevlibrary.activity.BaseActivity;
import com.dorleren.baseandroiddevlibrary.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 办事指南
 */
public class WorkGuideActivity extends BaseActivity implements View.OnClickListener {

    private ExpandableListView expandableListView;
    private GuideAdapter guideAdapter;

    @Override
    protected int setLayoutResouceId() {
        return R.layout.activity_work_guide;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusBarTransparent();
        TextView tv_centertitle = findViewById(R.id.tv_centertitle);
        tv_centertitle.setText(getResources().getString(R.string.string_guide));
        findViewById(R.id.iv_back).setOnClickListener(this);
        expandableListView = findViewById(R.id.list);
        View headview = getLayoutInflater().inflate(R.layout.work_head, null);
        expandableListView.addHeaderView(headview);
        // Null removes the built-in expand indicator, and getGroupView draws its own arrow
        // instead.
        expandableListView.setGroupIndicator(null);
        guideAdapter = new GuideAdapter();
        // The request starts before setAdapter, but the adapter already exists, so the success
        // callback can call notifyDataSetChanged on it.
        initMyData();
        expandableListView.setAdapter(guideAdapter);

    }

    /**
     * Parallel to child: child.get(i) holds the children of group.get(i).
     */
    private List<WorkGuideBean> group = new ArrayList<>();

    private List<List<WorkGuideBean.ChildListBean>> child = new ArrayList<>();

    private void initMyData() {
        WorkGuideReq workGuideReq = new WorkGuideReq() {
            @Override
            public void onGetGuideListSuc(List<WorkGuideBean> workGuideBeans) {
                // The old lists are cleared, then group is replaced by the returned list itself
                // and child by a new list.
                group.clear();
                child.clear();
                group = workGuideBeans;
                child = new ArrayList<>();
                // Adds one entry per group, which may be null when a group has no child list;
                // getChildrenCount counts a null entry as zero children.
                for (int i = 0; i < group.size(); i++) {
                    List<WorkGuideBean.ChildListBean> data = group.get(i).getChildList();
                    child.add(data);
                }
                // Makes the list read group and child again, so that, for example, 3 returned
                // groups make getGroupCount return 3.
                guideAdapter.notifyDataSetChanged();

            }

            @Override
            public void onGetGuideListFail(String message) {

            }
        };
        workGuideReq.getGuideList();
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

    public class GuideAdapter extends BaseExpandableListAdapter {
        @Override
        public int getGroupCount() {
            // Guards against null; group starts as an empty list, so the count is 0 until data
            // arrives.
            return group == null ? 0 : group.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Returns 0 for a null list or a null entry, so a group whose getChildList returned
            // null shows no children.
            return child == null ? 0 : (child.get(groupPosition) == null ? 0 : child.get(groupPosition).size());
        }

        @Override
        public Object getGroup(int groupPosition) {
            return group.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return child.get(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Child ids are positions, so they are unique only within their group.
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            // Inflates a new row on each call instead of using convertView.
            View groupView = getLayoutInflater().inflate(R.layout.list_item_guide_group, null);
            TextView tv_Title = groupView.findViewById(R.id.tv_title);
            WorkGuideBean workGuideBean = group.get(groupPosition);
            tv_Title.setText(workGuideBean.getAmTypeName());
            ImageView expandableIV = groupView.findViewById(R.id.iv_expand);
            // The arrow follows the current state: up while the group is open and down while it is
            // closed.
            if (isExpanded) {
                expandableIV.setImageResource(R.mipmap.uparrow);
            } else {
                expandableIV.setImageResource(R.mipmap.downarrow);
            }

            return groupView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View childView = getLayoutInflater().inflate(R.layout.list_item_guide_childe, null);
            WorkGuideBean.ChildListBean childListBean = child.get(groupPosition).get(childPosition);
            TextView tv_child = childView.findViewById(R.id.tv_child);
            tv_child.setText(childListBean.getAmTypeName());

            // Tapping the row container shows a short toast with the zero-based child position, so
            // the third child in a group shows "点击了2".
            childView.findViewById(R.id.rl_container).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtils.showShortToast("点击了" + childPosition);

                }
            });


            return childView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {

            // Every child reports itself as selectable; the tap itself is handled by the container
            // listener above.
            return true;
        }
    }

}

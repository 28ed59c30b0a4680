/*
 * Feeds a two-level expandable list of cities. Each CityChildren is a group headed by its label,
 * with an up or down arrow matching its expanded state, and each entry of its getChildren list is
 * a child row. Taps on child rows go to a single OnChildrenListener. Taps on a group row go there
 * only when that group's isNoAreas is true. Every group and child view is inflated anew on each
 * call, and convertView is not reused.
 */
package cn.melreza.app.gansu.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.melreza.app.gansu.R;
import cn.melreza.app.gansu.model.CityListBean;

import java.util.List;

public class CityAdapter extends BaseExpandableListAdapter {
    /**
     * May be null, which only getGroupCount guards. The other methods assume this list, and each
     * group's children list, are non-null.
     */
    private List<CityListBean.CityChildren> cityBeans;
    private AppCompatActivity activity;

    public CityAdapter(AppCompatActivity activity, List<CityListBean.CityChildren> cityBeans) {
        this.activity = activity;
        this.cityBeans = cityBeans;
    }

    @Override
    public int getGroupCount() {
        if (cityBeans == null) {
            return 0;
        }
        return cityBeans.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Throws if a group's getChildren returns null.
        return cityBeans.get(groupPosition).getChildren().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return cityBeans.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return cityBeans.get(groupPosition).getChildren().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, and child ids repeat across groups (child 0 of every group has
        // id 0). They stay stable only while the list itself is unchanged.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A new view on each call means no arrow image or click handler carries over from an
        // earlier group.
        View item_city = activity.getLayoutInflater().inflate(R.layout.list_item_guide_group, null);
        TextView tv_title = item_city.findViewById(R.id.tv_title);
        tv_title.setText(cityBeans.get(groupPosition).getLabel());
        ImageView iv_expand = item_city.findViewById(R.id.iv_expand);
        if (isExpanded) {
            iv_expand.setImageResource(R.mipmap.uparrow);
        } else {
            iv_expand.setImageResource(R.mipmap.downarrow);
        }
        RelativeLayout rl_group = item_city.findViewById(R.id.rl_group);
        // Only groups with isNoAreas true get a handler, which reports the group itself to the
        // listener. Other groups leave the tap to the list.
        if (cityBeans.get(groupPosition).isNoAreas()) {
            rl_group.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onGroup(cityBeans.get(groupPosition));
                }
            });
        }
        return item_city;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View item_child = activity.getLayoutInflater().inflate(R.layout.list_item_guide_childe, null);
        TextView tv_child = item_child.findViewById(R.id.tv_child);
        tv_child.setText(cityBeans.get(groupPosition).getChildren().get(childPosition).getLabel());
        RelativeLayout rl_container = item_child.findViewById(R.id.rl_container);
        // The listener field is read at tap time, so setting it after rows are built still works.
        // With none set, the tap is ignored.
        rl_container.setOnClickListener(v -> {
            if (listener != null) {
                listener.onChildren(cityBeans.get(groupPosition).getChildren().get(childPosition));
            }
        });
        return item_child;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private OnChildrenListener listener;

    public void setListener(OnChildrenListener listener) {
        this.listener = listener;
    }

    public interface OnChildrenListener {
        //点击地区
        void onChildren(CityListBean.CityBean city);

        //点击市区
        void onGroup(CityListBean.CityChildren group);
    }
}

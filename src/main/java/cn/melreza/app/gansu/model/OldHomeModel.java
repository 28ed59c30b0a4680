/*
 * Serves as one item of a multi-type list for the BaseRecyclerViewAdapterHelper library.
 * getItemType returns the type set by the two-argument constructor or by setType, and the class
 * defines seven int constants, 0 to 6, for that type. Besides the type and its display name, an
 * item carries result data: a DingDianYiLiaoBean list, two YdjyResultBean results and two
 * YdjyZwzyListBean lists.
 */
package cn.melreza.app.gansu.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class OldHomeModel  extends OldManHomeYBDZPZBean implements MultiItemEntity {
    /**
     * 电子凭证
     */
    public static final int TYPE_YBDZPZ = 0;
    /**
     * 个人账户
     */
    public static final int TYPE_GRZH = 1;
    /**
     * 医保查询
     */
    public static final int TYPE_YBCX = 2;
    /**
     * 当地用药
     */
    public static final int TYPE_DDYY = 3;
    /**
     * 定点医疗
     */
    public static final int TYPE_DDYD = 4;

    /**
     * 异地就医查询-指定制作人员备案
     */
    public static final int TYPE_YDJYCX_ZWZYBA = 5;
    /**
     * 异地就医查询-异地安置备案
     */
    public static final int TYPE_YDJYCX_YDAZBA = 6;



    public List<DingDianYiLiaoBean> getDingDianYiLiaoList() {
        return dingDianYiLiaoList;
    }

    public void setDingDianYiLiaoList(List<DingDianYiLiaoBean> dingDianYiLiaoList) {
        this.dingDianYiLiaoList = dingDianYiLiaoList;
    }

    /**
     * dingDianYiLiaoList is public, so code can read or replace it directly as well as through the
     * accessors.
     */
    public List<DingDianYiLiaoBean> dingDianYiLiaoList ;
    public YdjyResultBean getYdjy_ydaz() {
        return ydjy_ydaz;
    }

    public void setYdjy_ydaz(YdjyResultBean ydjy_ydaz) {
        this.ydjy_ydaz = ydjy_ydaz;
    }

    public YdjyResultBean getYdjy_zwzy() {
        return ydjy_zwzy;
    }

    public void setYdjy_zwzy(YdjyResultBean ydjy_zwzy) {
        this.ydjy_zwzy = ydjy_zwzy;
    }

    /**
     * The two result objects and their two lists are separate fields; setting a result does not
     * fill or clear the matching list.
     */
    private YdjyResultBean ydjy_ydaz;
    private List<YdjyZwzyListBean> ydjy_ydaz_list;

    public List<YdjyZwzyListBean> getYdjy_ydaz_list() {
        return ydjy_ydaz_list;
    }

    public void setYdjy_ydaz_list(List<YdjyZwzyListBean> ydjy_ydaz_list) {
        this.ydjy_ydaz_list = ydjy_ydaz_list;
    }

    public List<YdjyZwzyListBean> getYdjy_zwzy_list() {
        return ydjy_zwzy_list;
    }

    public void setYdjy_zwzy_list(List<YdjyZwzyListBean> ydjy_zwzy_list) {
        this.ydjy_zwzy_list = ydjy_zwzy_list;
    }

    private YdjyResultBean ydjy_zwzy;
    private List<YdjyZwzyListBean> ydjy_zwzy_list;

    /**
     * 异地就医查询接口-异地安置结果 Bean
     */
    public class YdjyResultBean{

        /**
         * YdjyResultBean is a non-static inner class, so building one in code needs an enclosing
         * OldHomeModel, as in outer.new YdjyResultBean(); all its fields are strings and stay null
         * until set.
         */
        private String flag;
        public String getFlag() {return flag;}

        public void setFlag(String flag) { this.flag = flag;}

        private String branchPeaOrg;

        public String getBranchPeaOrg() {
            return branchPeaOrg;
        }

        public void setBranchPeaOrg(String branchPeaOrg) {
            this.branchPeaOrg = branchPeaOrg;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCerNo() {
            return cerNo;
        }

        public void setCerNo(String cerNo) {
            this.cerNo = cerNo;
        }

        public String getRegPlace() {
            return regPlace;
        }

        public void setRegPlace(String regPlace) {
            this.regPlace = regPlace;
        }

        public String getOutPlace() {
            return outPlace;
        }

        public void setOutPlace(String outPlace) {
            this.outPlace = outPlace;
        }

        public String getBeginTime() {
            return beginTime;
        }

        public void setBeginTime(String beginTime) {
            this.beginTime = beginTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        private String msg;

        private String name;
        private String cerNo;
        private String regPlace;
        private String outPlace;
        private String beginTime;
        private String endTime;

    }


    /**
     * 指定制作人员备案结果 list Bean
     *
     * ydjy_ydaz 和 ydjy_zwzy 公用
     */
    public static class YdjyZwzyListBean{
        public String getBaseOrg() {
            return baseOrg;
        }

        public void setBaseOrg(String baseOrg) {
            this.baseOrg = baseOrg;
        }

        /**
         * getMajorOprtOrg and setMajorOprtOrg use the same baseOrg field as getBaseOrg and
         * setBaseOrg, so a value set under either name is read back under both.
         */
        public String getMajorOprtOrg() {
            return baseOrg;
        }

        public void setMajorOprtOrg(String majorOprtOrg) {
            this.baseOrg = majorOprtOrg;
        }

        private String baseOrg;


    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * type defaults to 0, so an item from the no-argument constructor reports TYPE_YBDZPZ until
     * setType is called.
     */
    private int type;

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    private String typeName;

    /**
     * Sets both label and type in one step; the type passed here is what getItemType reports.
     */
    public OldHomeModel(String typeName, int type) {
        this.typeName = typeName;
        this.type = type;
    }

    /**
     * Delegates to getType, so getItemType tracks setType with no separate field.
     */
    @Override
    public int getItemType() {
        return getType();
    }

    /**
     * Leaves typeName null and type 0; fields must be filled through setters.
     */
    public OldHomeModel() {

    }
}

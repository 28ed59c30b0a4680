/*
 * Column name and id for one news tab. Both fields are read-only.
 */
package cn.melreza.app.gansu.model;

/**
 * 资讯栏目
 */
public class NewsTabBean {
    private String colName;
    private String colId;

    public String getColName() {
        return colName;
    }

    public String getColId() {
        return colId;
    }
}

/*
 * Holds an int itemType and four List<String> fields, all private.
 */
package cn.melreza.app.gansu.model;

import java.util.List;

public class HomeBean {
    private int itemType;


    private List<String> bannerlist;
    private List<String> dingdianlist;
    private List<String> ybxxlist;
    private List<String> ywjblist;
}

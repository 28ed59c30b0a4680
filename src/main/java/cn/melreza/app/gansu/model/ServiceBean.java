/*
 * A titled group of MenuData items for the service page. It stores the list it is given as-is and
 * exposes it through the getter.
 */
package cn.melreza.app.gansu.model;

import java.util.List;

/**
 * 服务页的一组菜单
 */
public class ServiceBean {
    private String title;
    private List<MenuData> servicedata;

    public ServiceBean(String title, List<MenuData> servicedata) {
        this.title = title;
        this.servicedata = servicedata;
    }

    public String getTitle() {
        return title;
    }

    public List<MenuData> getServicedata() {
        return servicedata;
    }
}

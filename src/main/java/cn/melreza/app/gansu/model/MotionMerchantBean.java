/*
 * Holds one return_url string behind a get/set pair, keeping the underscored name in the
 * accessors.
 */
package cn.melreza.app.gansu.model;

public class MotionMerchantBean {
    /**
     * return_url : 地址
     */

    private String return_url;

    public String getReturn_url() {
        return return_url;
    }

    public void setReturn_url(String return_url) {
        this.return_url = return_url;
    }
}

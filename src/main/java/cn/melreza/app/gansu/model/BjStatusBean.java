/*
 * Holds three counts, backCount, alreadyCount and waitCount, as strings. Any arithmetic on them
 * needs parsing first and must handle null or non-numeric text.
 */
package cn.melreza.app.gansu.model;

public class BjStatusBean {
    private String backCount;
    private String alreadyCount;
    private String waitCount;

    public String getBackCount() {
        return backCount;
    }

    public void setBackCount(String backCount) {
        this.backCount = backCount;
    }

    public String getAlreadyCount() {
        return alreadyCount;
    }

    public void setAlreadyCount(String alreadyCount) {
        this.alreadyCount = alreadyCount;
    }

    public String getWaitCount() {
        return waitCount;
    }

    public void setWaitCount(String waitCount) {
        this.waitCount = waitCount;
    }
}

/*
 * Holds uact and poolareaNo strings together with a uactStas flag. The boolean defaults to false,
 * so a new instance starts unselected.
 */
package cn.melreza.app.gansu.model;

public class CockpitBean {
    private String uact;
    private String poolareaNo;
    private boolean uactStas;//是否为当前选中项


    public String getUact() {
        return uact;
    }

    public void setUact(String uact) {
        this.uact = uact;
    }

    public String getPoolareaNo() {
        return poolareaNo;
    }

    public void setPoolareaNo(String poolareaNo) {
        this.poolareaNo = poolareaNo;
    }

    /**
     * The is prefix makes uactStas a boolean property under JavaBean naming, so its getter is
     * isUactStas and not getUactStas.
     */
    public boolean isUactStas() {
        return uactStas;
    }

    public void setUactStas(boolean uactStas) {
        this.uactStas = uactStas;
    }
}

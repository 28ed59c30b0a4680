/*
 * Holds one account summary of two strings, two doubles and three ints with plain get/set pairs,
 * adding these to what it inherits from OldManHomeYBCXBean.
 */
package cn.melreza.app.gansu.model;

/**
 * 个人账户
 */
public class OldManHomeGRZHBean extends OldManHomeYBCXBean{

    private String name;
    private String idCard;
    /**
     * The two amounts are double, so binary rounding applies: 0.1 + 0.2 gives 0.30000000000000004,
     * which matters when comparing or summing balances exactly.
     */
    private double lastYearInCrash;
    private double medicarePersonAccountBalance;
    /**
     * The three this-year fields are int and hold whole numbers only, so a fractional value such
     * as 12.5 cannot be stored in them, unlike the double amounts.
     */
    private int thisYearAccountIn;

    public int getThisYearAccountIn() {
        return thisYearAccountIn;
    }

    public void setThisYearAccountIn(int thisYearAccountIn) {
        this.thisYearAccountIn = thisYearAccountIn;
    }

    public int getThisYearOtherIn() {
        return thisYearOtherIn;
    }

    public void setThisYearOtherIn(int thisYearOtherIn) {
        this.thisYearOtherIn = thisYearOtherIn;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getLastYearInCrash() {
        return lastYearInCrash;
    }

    public void setLastYearInCrash(double lastYearInCrash) {
        this.lastYearInCrash = lastYearInCrash;
    }

    public int getThisYearAccountOut() {
        return thisYearAccountOut;
    }

    public void setThisYearAccountOut(int thisYearAccountOut) {
        this.thisYearAccountOut = thisYearAccountOut;
    }

    private int thisYearAccountOut;
    private int thisYearOtherIn;



    public double getMedicarePersonAccountBalance() {
        return medicarePersonAccountBalance;
    }

    public void setMedicarePersonAccountBalance(double medicarePersonAccountBalance) {
        this.medicarePersonAccountBalance = medicarePersonAccountBalance;
    }
}

/*
 * Holds the account balance as a string, unparsed.
 */
package cn.melreza.app.gansu.model;

/**
 * 个人账户待遇信息，仅用余额
 */
public class PerMedTreatBean {
    private String balance;

    public String getBalance() {
        return balance;
    }
}

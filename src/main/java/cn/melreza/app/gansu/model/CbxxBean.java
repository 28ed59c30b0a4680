/*
 * Plain data holder of 33 String fields, each with a getter and a setter, and no logic, validation
 * or conversion between them.
 */
package cn.melreza.app.gansu.model;

public class CbxxBean {
    /**
     * Date- and time-named fields such as this one are kept as raw text, so whatever format the
     * source sends is stored unchanged and must be parsed by callers.
     */
    private String crtInsuDate;
    private String poolareaNo;
    private String clctWay;
    private String psnType;
    private String psnInsuStas;
    private String crteOptinsNo;
    private String updtTime;
    private String psnNo;
    private String opterName;
    /**
     * rid is held as a string here, as it is in DeviceBean.
     */
    private String rid;
    private String crteTime;
    private String empFom;
    /**
     * Fields ending in Ym are strings like every other field here, and nothing checks their
     * format.
     */
    private String acctCrtnYm;
    private String empName;
    private String clctRuleTypeCodg;
    private String insuAdmdvs;
    private String clctstdCrtfRuleCodg;
    private String optTime;
    private String opterId;
    private String pausInsuDate;
    private String psnInsuDate;
    private String maxAcctprd;
    private String crterName;
    private String empNo;
    private String insutype;
    private String crterId;
    private String qutsType;
    private String psnInsuRltsId;
    private String optinsNo;
    private String fstInsuYm;
    private String insutypeRetrFlag;
    private String psnInsuMgtEid;
    /**
     * With no constructor declared, the default one leaves every field null until its setter runs
     * or a mapper fills it.
     */
    private String hiType;

    /**
     * Accessors follow the get/set pattern with the field name capitalised. A mapper that binds by
     * property or field name therefore sees the same names as the fields, and renaming either side
     * changes the key it binds to.
     */
    public String getCrtInsuDate() {
        return crtInsuDate;
    }

    public void setCrtInsuDate(String crtInsuDate) {
        this.crtInsuDate = crtInsuDate;
    }

    public String getPoolareaNo() {
        return poolareaNo;
    }

    public void setPoolareaNo(String poolareaNo) {
        this.poolareaNo = poolareaNo;
    }

    public String getClctWay() {
        return clctWay;
    }

    public void setClctWay(String clctWay) {
        this.clctWay = clctWay;
    }

    public String getPsnType() {
        return psnType;
    }

    public void setPsnType(String psnType) {
        this.psnType = psnType;
    }

    public String getPsnInsuStas() {
        return psnInsuStas;
    }

    public void setPsnInsuStas(String psnInsuStas) {
        this.psnInsuStas = psnInsuStas;
    }

    public String getCrteOptinsNo() {
        return crteOptinsNo;
    }

    public void setCrteOptinsNo(String crteOptinsNo) {
        this.crteOptinsNo = crteOptinsNo;
    }

    public String getUpdtTime() {
        return updtTime;
    }

    public void setUpdtTime(String updtTime) {
        this.updtTime = updtTime;
    }

    public String getPsnNo() {
        return psnNo;
    }

    public void setPsnNo(String psnNo) {
        this.psnNo = psnNo;
    }

    public String getOpterName() {
        return opterName;
    }

    public void setOpterName(String opterName) {
        this.opterName = opterName;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getCrteTime() {
        return crteTime;
    }

    public void setCrteTime(String crteTime) {
        this.crteTime = crteTime;
    }

    public String getEmpFom() {
        return empFom;
    }

    public void setEmpFom(String empFom) {
        this.empFom = empFom;
    }

    public String getAcctCrtnYm() {
        return acctCrtnYm;
    }

    public void setAcctCrtnYm(String acctCrtnYm) {
        this.acctCrtnYm = acctCrtnYm;
    }

    public String getEmpName() {
        return empName;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }

    public String getClctRuleTypeCodg() {
        return clctRuleTypeCodg;
    }

    public void setClctRuleTypeCodg(String clctRuleTypeCodg) {
        this.clctRuleTypeCodg = clctRuleTypeCodg;
    }

    public String getInsuAdmdvs() {
        return insuAdmdvs;
    }

    public void setInsuAdmdvs(String insuAdmdvs) {
        this.insuAdmdvs = insuAdmdvs;
    }

    public String getClctstdCrtfRuleCodg() {
        return clctstdCrtfRuleCodg;
    }

    public void setClctstdCrtfRuleCodg(String clctstdCrtfRuleCodg) {
        this.clctstdCrtfRuleCodg = clctstdCrtfRuleCodg;
    }

    public String getOptTime() {
        return optTime;
    }

    public void setOptTime(String optTime) {
        this.optTime = optTime;
    }

    public String getOpterId() {
        return opterId;
    }

    public void setOpterId(String opterId) {
        this.opterId = opterId;
    }

    public String getPausInsuDate() {
        return pausInsuDate;
    }

    public void setPausInsuDate(String pausInsuDate) {
        this.pausInsuDate = pausInsuDate;
    }

    public String getPsnInsuDate() {
        return psnInsuDate;
    }

    public void setPsnInsuDate(String psnInsuDate) {
        this.psnInsuDate = psnInsuDate;
    }

    public String getMaxAcctprd() {
        return maxAcctprd;
    }

    public void setMaxAcctprd(String maxAcctprd) {
        this.maxAcctprd = maxAcctprd;
    }

    public String getCrterName() {
        return crterName;
    }

    public void setCrterName(String crterName) {
        this.crterName = crterName;
    }

    public String getEmpNo() {
        return empNo;
    }

    public void setEmpNo(String empNo) {
        this.empNo = empNo;
    }

    public String getInsutype() {
        return insutype;
    }

    public void setInsutype(String insutype) {
        this.insutype = insutype;
    }

    public String getCrterId() {
        return crterId;
    }

    public void setCrterId(String crterId) {
        this.crterId = crterId;
    }

    public String getQutsType() {
        return qutsType;
    }

    public void setQutsType(String qutsType) {
        this.qutsType = qutsType;
    }

    public String getPsnInsuRltsId() {
        return psnInsuRltsId;
    }

    public void setPsnInsuRltsId(String psnInsuRltsId) {
        this.psnInsuRltsId = psnInsuRltsId;
    }

    public String getOptinsNo() {
        return optinsNo;
    }

    public void setOptinsNo(String optinsNo) {
        this.optinsNo = optinsNo;
    }

    public String getFstInsuYm() {
        return fstInsuYm;
    }

    public void setFstInsuYm(String fstInsuYm) {
        this.fstInsuYm = fstInsuYm;
    }

    public String getInsutypeRetrFlag() {
        return insutypeRetrFlag;
    }

    public void setInsutypeRetrFlag(String insutypeRetrFlag) {
        this.insutypeRetrFlag = insutypeRetrFlag;
    }

    public String getPsnInsuMgtEid() {
        return psnInsuMgtEid;
    }

    public void setPsnInsuMgtEid(String psnInsuMgtEid) {
        this.psnInsuMgtEid = psnInsuMgtEid;
    }

    public String getHiType() {
        return hiType;
    }

    public void setHiType(String hiType) {
        this.hiType = hiType;
    }
}

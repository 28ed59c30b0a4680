/*
 * Holds a medical organ record made of a numeric code and five descriptive strings, with plain
 * accessors and no logic.
 */
package cn.melreza.app.gansu.model;

public class DingDianYiLiaoBean {
    /**
     * As a primitive long, the code reads 0 until set rather than null, so 0 cannot be told apart
     * from a missing code. Leading zeros in a source value are also not kept.
     */
    private long medicalOrganCode;
    private String hospitalTelephone;
    private String hospitalLevel;
    private String medicalOrganName;
    private String hospitalAddress;
    private String medicalOrganType;

    public long getMedicalOrganCode() {
        return medicalOrganCode;
    }

    public void setMedicalOrganCode(long medicalOrganCode) {
        this.medicalOrganCode = medicalOrganCode;
    }

    public String getHospitalTelephone() {
        return hospitalTelephone;
    }

    public void setHospitalTelephone(String hospitalTelephone) {
        this.hospitalTelephone = hospitalTelephone;
    }

    public String getHospitalLevel() {
        return hospitalLevel;
    }

    public void setHospitalLevel(String hospitalLevel) {
        this.hospitalLevel = hospitalLevel;
    }

    public String getMedicalOrganName() {
        return medicalOrganName;
    }

    public void setMedicalOrganName(String medicalOrganName) {
        this.medicalOrganName = medicalOrganName;
    }

    public String getHospitalAddress() {
        return hospitalAddress;
    }

    public void setHospitalAddress(String hospitalAddress) {
        this.hospitalAddress = hospitalAddress;
    }

    public String getMedicalOrganType() {
        return medicalOrganType;
    }

    public void setMedicalOrganType(String medicalOrganType) {
        this.medicalOrganType = medicalOrganType;
    }
}

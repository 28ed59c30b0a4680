/*
 * Holds one record of eleven values behind plain get/set pairs, with no checks, conversion or
 * defaults beyond Java's own.
 */
package cn.melreza.app.gansu.model;

/**
 * Every field except idCard, applyReason and name is a primitive. A missing value therefore reads as 0 and
 * cannot be told apart from a real 0.
 */
public class OldHomeYdjyYdazBean {

    /**
     * applyType is an int code; nothing here limits it to known values.
     */
    private int applyType;
    /**
     * Identifiers held as int cannot keep leading zeros and stop at 2,147,483,647, so a longer or
     * zero-padded id taken from text would not round-trip.
     */
    private int resettleRegistrationId;
    private String idCard;
    private String applyReason;
    private String name;
    /**
     * startTime and endTime are int as well: a 13-digit millisecond count exceeds the int maximum,
     * unlike the long times in MyUpdateBean, and nothing checks that endTime follows startTime.
     */
    private int startTime;
    private int endTime;
    /**
     * personNo is numeric too, so any value given as text must be parsed before setPersonNo.
     */
    private int personNo;
    /**
     * The two area fields are ints with no lookup; they carry codes only, not names.
     */
    private int administrativeArea;
    private int medicalArea;
    private int resettleRegistrationHospitalId;

    public int getApplyType() {
        return applyType;
    }

    public void setApplyType(int applyType) {
        this.applyType = applyType;
    }

    public int getResettleRegistrationId() {
        return resettleRegistrationId;
    }

    public void setResettleRegistrationId(int resettleRegistrationId) {
        this.resettleRegistrationId = resettleRegistrationId;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getApplyReason() {
        return applyReason;
    }

    public void setApplyReason(String applyReason) {
        this.applyReason = applyReason;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getPersonNo() {
        return personNo;
    }

    public void setPersonNo(int personNo) {
        this.personNo = personNo;
    }

    public int getAdministrativeArea() {
        return administrativeArea;
    }

    public void setAdministrativeArea(int administrativeArea) {
        this.administrativeArea = administrativeArea;
    }

    public int getMedicalArea() {
        return medicalArea;
    }

    public void setMedicalArea(int medicalArea) {
        this.medicalArea = medicalArea;
    }

    public int getResettleRegistrationHospitalId() {
        return resettleRegistrationHospitalId;
    }

    public void setResettleRegistrationHospitalId(int resettleRegistrationHospitalId) {
        this.resettleRegistrationHospitalId = resettleRegistrationHospitalId;
    }
}

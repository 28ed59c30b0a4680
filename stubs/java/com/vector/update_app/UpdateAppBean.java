// Stand-in for the update-app library (com.vector.update_app): only the members this app calls.
package com.vector.update_app;

/**
 * The version-check answer as the app's UpdateCallback.parseJson fills it in.
 */
public class UpdateAppBean {
    /** "Yes" when a newer version exists. */
    private String update;
    private String newVersion;
    private String apkFileUrl;
    private String updateLog;
    /** Forced update: the dialog cannot be dismissed. */
    private boolean constraint;

    public boolean isUpdate() {
        return "Yes".equals(update);
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    public String getApkFileUrl() {
        return apkFileUrl;
    }

    public void setApkFileUrl(String apkFileUrl) {
        this.apkFileUrl = apkFileUrl;
    }

    public String getUpdateLog() {
        return updateLog;
    }

    public void setUpdateLog(String updateLog) {
        this.updateLog = updateLog;
    }

    public boolean isConstraint() {
        return constraint;
    }

    public void setConstraint(boolean constraint) {
        this.constraint = constraint;
    }
}

/*
 * Serializable holder for one status string, stored in field crtfStas and exposed through
 * getEcAuthStatus and setEcAuthStatus.
 */
package com.dorleren.baseandroiddevlibrary.user;

import java.io.Serializable;

public class AuthStatusBean implements Serializable {
    private String crtfStas;

    public String getEcAuthStatus() {
        return crtfStas;
    }

    public void setEcAuthStatus(String ecAuthStatus) {
        this.crtfStas = ecAuthStatus;
    }
}

// Stand-in for the VisualOn OSMP player SDK: DRM verification data given to VOCommonPlayer.setDRMVerificationInfo.
package com.visualon.OSMPPlayer;

public class VOOSMPVerificationInfo {
    private int dataFlag;
    private String verificationString;

    public void setDataFlag(int dataFlag) {
        this.dataFlag = dataFlag;
    }

    public void setVerificationString(String verificationString) {
        this.verificationString = verificationString;
    }
}

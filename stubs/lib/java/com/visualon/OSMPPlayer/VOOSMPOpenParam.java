// Stand-in for the VisualOn OSMP player SDK: parameters of VOCommonPlayer.open.
package com.visualon.OSMPPlayer;

public class VOOSMPOpenParam {
    private int decoderType;

    /** Or-ed VOOSMPType.VO_OSMP_DECODER_TYPE values. */
    public void setDecoderType(int decoderType) {
        this.decoderType = decoderType;
    }
}

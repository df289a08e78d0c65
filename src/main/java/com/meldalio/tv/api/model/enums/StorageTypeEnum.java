/*
 * Storage platforms, each carrying the text sent as a parameter; goAndIpTv joins both names with a
 * comma.
 */
package com.meldalio.tv.api.model.enums;

public enum StorageTypeEnum {
    go("go"),
    iptv("iptv"),
    goAndIpTv("go,iptv");

    @Override
    public String toString() {
        // String concatenation therefore yields "go,iptv" rather than the constant name, which
        // name() still gives.
        return parameterName;
    }

    private final String parameterName;
    StorageTypeEnum(String parameterName) {
        this.parameterName = parameterName;
    }


    public String getParameterName() {
        return parameterName;
    }
}

/*
 * Device entry identified by ecid: equals and hashCode use ecid alone, so name and id are ignored.
 * newSeparator builds an entry whose ecid is SEPARATOR and whose name holds the given title, while
 * newInstance builds an ordinary one; neither sets id, so it stays 0.
 */
package com.meldalio.tv.api.model;

public class Device {


    public final static String SEPARATOR = ":listSeparator";
    private String ecid;
    private String name;
    private long id;

    /**
     * Transient, so it reads false after deserialization; it changes only through setMyDevice.
     */
    private transient boolean myDevice;

    public static Device newSeparator(String title){
        Device d = new Device();
        d.ecid = SEPARATOR;
        d.name = title;
        return d;
    }

    public static Device newInstance(String ecid, String name){
        Device d = new Device();
        d.ecid = ecid;
        d.name = name;
        return d;
    }

    public boolean isMyDevice() {
        return myDevice;
    }
    public void setMyDevice(boolean myDevice) {
        this.myDevice = myDevice;
    }

    public String getEcid() {
        return ecid;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Device device = (Device) o;

        // This device's ecid must be non-null here or the call throws, while hashCode accepts a
        // null ecid.
        return getEcid().equals(device.getEcid());

    }

    @Override
    public int hashCode() {
        return ecid != null ? ecid.hashCode() : 0;
    }

    public long getId() {
        return id;
    }

    @Override
    public String toString() {
        return "Device{" +
                "ecid='" + ecid + '\'' +
                ", name='" + name + '\'' +
                ", id=" + id +
                ", myDevice=" + myDevice +
                '}';
    }
}

/*
 * Named channel map with an id, a default flag, an order string and links to an IPTV device, an
 * OTT device and a go device id. Only orderStr and the transient current-map flag can be changed
 * through setters.
 */
package com.meldalio.tv.api.model;

import android.support.annotation.NonNull;

import java.io.Serializable;

public class CustomChannelMap implements Serializable {

  public final static String SEPARATOR = ":listSeparator";
  private String id;
  private Long deviceGoId;
  private IpTvDevice iptvDevice;
  private OttDevice ottDevice;
  private boolean isDefault;
  private String name;
  private String orderStr;
  /**
   * Transient, so it is not serialized and reads false after deserialization.
   */
  private transient boolean mCurrentChannelMap;

  public CustomChannelMap() {
  }

  public CustomChannelMap(String id) {
    this.id = id;
  }

  public String getId() {
    return id;
  }

  public IpTvDevice getIptvDevice() {
    return iptvDevice;
  }

  public OttDevice getOttDevice() {
    return ottDevice;
  }

  public boolean isDefault() {
    return isDefault;
  }

  public String getName() {
    return name;
  }

  public String getOrderStr() {
    return orderStr;
  }

  public void setOrderStr(@NonNull String orderStr) {
    this.orderStr = orderStr;
  }

  /**
   * Leaves out deviceGoId, ottDevice and the current-map flag.
   */
  @Override
  public String toString() {
    return "CustomChannelMap{" +
        "id='" + id + '\'' +
        ", iptvDevice=" + iptvDevice +
        ", isDefault=" + isDefault +
        ", name='" + name + '\'' +
        ", orderStr='" + orderStr + '\'' +
        '}';
  }

  public Long getDeviceGoId() {
    return deviceGoId;
  }

  public boolean isCurrentChannelMap() {
    return mCurrentChannelMap;
  }

  public void setCurrentChannelMap(boolean currentChannelMap) {
    mCurrentChannelMap = currentChannelMap;
  }
}

/*
 * Serializable IPTV device record with a string id, an sn and an int subscriber id, read through
 * getters only; CustomChannelMap holds one as iptvDevice.
 */
package com.meldalio.tv.api.model;

import java.io.Serializable;

public class IpTvDevice implements Serializable {
  private String id;

  private String sn;

  private int subscriberId;

  public IpTvDevice() {
  }

  public String getId() {
    return id;
  }

  public String getSn() {
    return sn;
  }

  public int getSubscriberId() {
    return subscriberId;
  }

  @Override
  public String toString() {
    return "IpTvDevice{" +
        "id='" + id + '\'' +
        ", sn='" + sn + '\'' +
        ", subscriberId=" + subscriberId +
        '}';
  }
}

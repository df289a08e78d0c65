/*
 * Serializable OTT device record with an id and a dsid, read through getters only;
 * CustomChannelMap holds one as ottDevice.
 */
package com.meldalio.tv.api.model;

import java.io.Serializable;

public class OttDevice implements Serializable {
  private String id;

  private String dsid;

  public OttDevice() {
  }

  public String getId() {
    return id;
  }

  public String getDsid() {
    return dsid;
  }

  @Override public String toString() {
    return "OttDevice{" +
        "id='" + id + '\'' +
        ", dsid='" + dsid + '\'' +
        '}';
  }
}

/*
 * Serializable pair of boxed Long values, one for go and one for iptv, read through getters;
 * either may be null.
 */
package com.meldalio.tv.api.model;

import java.io.Serializable;

public class RecordableUntil implements Serializable {
  private Long go;
  private Long iptv;

  public RecordableUntil() {
  }

  public Long getGo() {
    return go;
  }

  public Long getIptv() {
    return iptv;
  }

  @Override
  public String toString() {
    return "RecordableUntil{" +
        "go=" + go +
        ", iptv=" + iptv +
        '}';
  }
}

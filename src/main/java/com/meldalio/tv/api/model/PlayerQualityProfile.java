/*
 * Serializable player quality profile with an id, a bitrate and a display name.
 */
package com.meldalio.tv.api.model;

import java.io.Serializable;

public class PlayerQualityProfile implements Serializable {
  private String id;
  private int bitrate;
  private String name;

  public PlayerQualityProfile() {
  }

  /**
   * Sets only the name: bitrate stays 0 and id is null.
   */
  public PlayerQualityProfile(String name) {
    this.id = null;
    this.name = name;
  }

  public String getId() {
    return id;
  }

  public int getBitrate() {
    return bitrate;
  }

  public String getName() {
    return name;
  }

  @Override
  public String toString() {
    return "PlayerQualityProfile{" +
        "id='" + id + '\'' +
        ", bitrate=" + bitrate +
        ", name='" + name + '\'' +
        '}';
  }

}

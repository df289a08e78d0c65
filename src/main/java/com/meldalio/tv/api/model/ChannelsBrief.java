/*
 * Summary of one channel: name, logo URL, id, live and archive flags, a nested Recordable flag
 * pair and a list position. Identity rests on channelId alone: equals, hashCode and getId all use
 * it, so two objects with the same id but different names are equal. compareTo orders by mPosition
 * and then by channelId. getNormalizedName builds a lowercased, accent-stripped name once and
 * caches it, and setName clears that cache so the next call rebuilds it from the new name.
 */
package com.meldalio.tv.api.model;

import eu.inloop.android.util.view.ViewAdapter;

import java.io.Serializable;
import java.text.Normalizer;

public class ChannelsBrief implements Serializable, Comparable<Object>, ViewAdapter.IIDProvider {

  private String name;
  private String logoUrl;
  private long channelId;
  private boolean hasLive;
  private boolean hasArchive;
  private Recordable recordable;
  /**
   * Sort key for compareTo; it starts at 0 and is read through getPosition.
   */
  protected int mPosition;
  /**
   * Cache for getNormalizedName; null means it has not been built since construction or the last
   * setName.
   */
  private String mNormalizedName;

  public Recordable getRecordable() {
    return recordable;
  }

  public ChannelsBrief() {
  }

  public ChannelsBrief(String name, long channelId) {
    this.name = name;
    this.channelId = channelId;
  }

  public long getChannelId() {
    return channelId;
  }

  @Override
  public long getId() {
    return channelId;
  }

  public String getLogoUrl() {
    return logoUrl;
  }

  public String getName() {
    return name;
  }

  /**
   * Returns lower case of normalized channel name to eliminate special characters
   */
  public String getNormalizedName() {
    if (name == null) {
      return null;
    } else {
      if (mNormalizedName == null) {
        // NFD splits an accented letter into its base letter and a combining mark, so the next
        // step can drop the mark: "Šport" becomes "Sport", then "sport". Characters with no ASCII
        // base letter, such as those of other scripts, are removed entirely.
        mNormalizedName = Normalizer.normalize(name, Normalizer.Form.NFD);
        mNormalizedName = mNormalizedName.replaceAll("[^\\p{ASCII}]", "");
        mNormalizedName = mNormalizedName.toLowerCase();
      }
      return mNormalizedName;
    }
  }

  public int getPosition() {
    return mPosition;
  }

  public boolean isHasLive() {
    return hasLive;
  }

  public void setChannelId(long channelId) {
    this.channelId = channelId;
  }

  public void setLogoUrl(String logoUrl) {
    this.logoUrl = logoUrl;
  }

  public void setName(String name) {
    this.name = name;
    mNormalizedName = null;
  }

  public boolean isHasArchive() {
    return hasArchive;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    ChannelsBrief that = (ChannelsBrief) o;

    // Only channelId decides equality; name, logo and position are ignored.
    return channelId == that.channelId;

  }

  @Override
  public int hashCode() {
    return Long.valueOf(channelId).hashCode();
  }

  @Override
  public int compareTo(Object another) {
    if (another instanceof ChannelsBrief) {
      // Sorts ascending by mPosition. Equal positions are ordered by channelId, so only equal
      // channels compare as 0.
      // Objects of other types compare as 0.
      return mPosition != ((ChannelsBrief) another).getPosition() ? (mPosition > ((ChannelsBrief) another).getPosition() ? 1 : -1) : Long.compare(channelId, ((ChannelsBrief) another).getChannelId());
    } else {
      return 0;
    }
  }

  @Override
  public String toString() {
    return "ChannelsBrief{"
        + "channelId=" + channelId
        + ", logoUrl='" + logoUrl + '\''
        + ", name='" + name + '\''
        + ", hasLive=" + hasLive
        + ", hasArchive=" + hasArchive
        + ", mPosition=" + mPosition
        + ", mNormalizedName='" + mNormalizedName + '\''
        + '}';
  }

  public static class Recordable implements Serializable {
    private boolean go;
    private boolean iptv;

    public boolean isIptv() {
      return iptv;
    }

    public boolean isGo() {
      return go;
    }

    @Override
    public String toString() {
      return "Recordable{"
          + "go=" + go
          + ", iptv=" + iptv
          + '}';
    }
  }
}

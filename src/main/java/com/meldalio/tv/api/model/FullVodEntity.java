/*
 * Full detail of a VOD title on top of BaseVodEntity: ratings and their links, trailer flag, image
 * URLs, length, persons grouped under keys, price and wished flag. isWished is the only field with
 * a setter. getImgUrls returns the list passed through Util.removePlaceholderItems on every call
 * rather than the stored field.
 */
package com.meldalio.tv.api.model;

import com.meldalio.tv.util.Util;

import java.io.Serializable;
import java.util.List;

public class FullVodEntity extends BaseVodEntity implements Serializable {

  private int csfdRating;

  private String csfdUrl;

  private boolean hasTrailer;

  private int imdbRating;

  private String imdbUrl;

  private List<String> imgUrls;

  /**
   * getLengthInMinutes divides this by 60, so it holds seconds.
   */
  private long length;

  private List<PersonList> persons;

  private double price;

  private boolean isWished;

  public FullVodEntity() {
  }

  public int getCsfdRating() {
    return csfdRating;
  }

  public String getCsfdUrl() {
    return csfdUrl;
  }

  public int getImdbRating() {
    return imdbRating;
  }

  public String getImdbUrl() {
    return imdbUrl;
  }

  public List<String> getImgUrls() {
    return Util.removePlaceholderItems(imgUrls);
  }

  public long getLength() {
    return length;
  }

  public long getLengthInMinutes() {
    // Integer division truncates: 5399 gives 89, not 90.
    return length / 60;
  }

  public List<PersonList> getPersons() {
    return persons;
  }

  public double getPrice() {
    return price;
  }

  public boolean isWished() {
    return isWished;
  }

  public boolean isHasTrailer() {
    return hasTrailer;
  }

  public void setWished(boolean isWished) {
    this.isWished = isWished;
  }

  /**
   * Leaves out hasTrailer.
   */
  @Override
  public String toString() {
    return "FullVodEntity{" +
            "csfdRating=" + csfdRating +
            ", csfdUrl='" + csfdUrl + '\'' +
            ", imdbRating=" + imdbRating +
            ", imdbUrl='" + imdbUrl + '\'' +
            ", imgUrls=" + imgUrls +
            ", length=" + length +
            ", persons=" + persons +
            ", price=" + price +
            ", isWished=" + isWished +
            '}';
  }

  /**
   * One group of people: a Key string with its Person list, read through getters only.
   */
  public static class PersonList {

    private String Key;

    private List<Person> Value;

    public String getKey() {
      return Key;
    }

    public List<Person> getValue() {
      return Value;
    }

    @Override
    public String toString() {
      return "PersonList{" +
              "Key='" + Key + '\'' +
              ", Value=" + Value +
              '}';
    }
  }

}

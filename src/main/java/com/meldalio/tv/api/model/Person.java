/*
 * One person in a credit list; toString returns just the name, which may be null.
 */
package com.meldalio.tv.api.model;

public class Person {
  private String name;

  public String getName() {
    return name;
  }

  @Override
  public String toString() {
    return name;
  }
}

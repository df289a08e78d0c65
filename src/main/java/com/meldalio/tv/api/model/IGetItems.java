/*
 * Contract for any object that exposes its contents as a list of T.
 */
package com.meldalio.tv.api.model;

import java.util.List;

public interface IGetItems<T> {
  List<T> getItems();
}

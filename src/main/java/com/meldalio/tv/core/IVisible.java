/*
 * Contract for objects whose visibility can be switched on or off.
 */
package com.meldalio.tv.core;

public interface IVisible {

    void setVisible(boolean visible);
}

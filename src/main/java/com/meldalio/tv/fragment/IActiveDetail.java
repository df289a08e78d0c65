/*
 * Single-method contract through which implementers receive one int position value.
 */
package com.meldalio.tv.fragment;

public interface IActiveDetail {

    void seActiveDetailPosition(int position);

}

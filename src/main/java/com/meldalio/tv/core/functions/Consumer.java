/*
 * Generic single-method callback that receives one value of type T and returns nothing.
 */
package com.meldalio.tv.core.functions;

public interface Consumer<T> {

    void accept(T t);

}

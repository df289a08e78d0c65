/*
 * Abstract unit of work whose onExecute returns a T or throws any exception.
 */
package com.meldalio.tv.api.request.parent;

public abstract class  LocalApiRequest<T> {

    public abstract T onExecute() throws Exception;

}

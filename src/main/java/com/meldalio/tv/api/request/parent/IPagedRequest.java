/*
 * Declares no members, so it only marks a type.
 */
package com.meldalio.tv.api.request.parent;

public interface IPagedRequest  {

}

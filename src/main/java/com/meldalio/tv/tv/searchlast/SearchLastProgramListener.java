/*
 * Implemented by a parent fragment or activity to receive tapped strings.
 */
package com.meldalio.tv.tv.searchlast;

import com.meldalio.tv.core.functions.Consumer;

public interface SearchLastProgramListener extends Consumer<String> {
}

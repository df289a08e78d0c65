/*
 * Declares a callback that receives a Date and answers with a boolean.
 */
package com.brilevik.view;

import java.util.Date;

public interface DateInterceptor {
    boolean intercept(Date date);
}

package com.meldalio.magiogo;

/**
 * Ids of the data-binding variables; the binding classes and DataBinderMapper use the same numbers.
 */
public class BR {
    public static final int _all = 0;
    public static final int model = 1;
    public static final int view = 2;
    public static final int viewModel = 3;
}

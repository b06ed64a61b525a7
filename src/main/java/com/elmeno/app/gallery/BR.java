package com.elmeno.app.gallery;

/**
 * Ids of the bindable properties. 0 stands for every property of an observable at once; each
 * binding's setViewModel notifies viewModel.
 */
public class BR {
    public static final int _all = 0;
    public static final int viewModel = 3;
}

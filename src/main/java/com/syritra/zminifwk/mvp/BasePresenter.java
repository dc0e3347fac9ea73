package com.syritra.zminifwk.mvp;

/**
 * A presenter of the MVP contracts; its view starts it once the view is ready.
 */
public interface BasePresenter {
    void start();
}

package com.syritra.zminifwk.mvp;

/**
 * A view of the MVP contracts; it is handed its presenter before the presenter starts.
 */
public interface BaseView<T extends BasePresenter> {
    void setPresenter(T presenter);
}

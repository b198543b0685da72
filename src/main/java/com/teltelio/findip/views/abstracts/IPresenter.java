package com.teltelio.findip.views.abstracts;

import android.os.Bundle;

/**
 * Presenter lifecycle driven by the base screens: initialize with a possibly null Bundle, then
 * start and finalizeView.
 */
public interface IPresenter<T> {
    void initialize(Bundle bundle);
    void start();
    void finalizeView();
    void setView(T view);
}

package com.teltelio.findip.views.abstracts;

/**
 * Toolbar operations a screen exposes: setting the title, showing or hiding the up icon, and
 * whether back navigation is offered.
 */
public interface ToolbarView {

    void setUpIconVisibility(boolean isVisible);

    void setTitle(CharSequence title);

    boolean canGoBack();

    void setTitle(int title);

}

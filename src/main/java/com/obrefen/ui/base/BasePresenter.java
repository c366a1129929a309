/*
 * Contract for presenters: attach a view with its context, and later detach it.
 */
package com.obrefen.ui.base;

import android.content.Context;

public interface BasePresenter<V> {
    void startView( V view,Context ct);
    void detachView();
}

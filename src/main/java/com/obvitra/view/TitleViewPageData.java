/*
 * Supplies a page's title and its view, which getView builds once through getFirstView and then
 * returns cached.
 */
package com.obvitra.view;

import android.view.View;

public abstract class TitleViewPageData {
    public abstract String getTitleName();

    protected View view;

    public View getView() {
        if (view == null) {
            view = getFirstView();
        }
        return view;
    }

    public abstract View getFirstView();

}

/*
 * Keeps the home view given to attachView until detachView sets it to null; no other method reads
 * that reference.
 */
package com.peldetec.goldpalace.presenter;

import cn.mm.framework.mvp.Presenter;

import com.peldetec.goldpalace.view.GoldPalaceHomeView;

public class GoldPalaceHomePresenter implements Presenter<GoldPalaceHomeView> {
    private GoldPalaceHomeView mHomeView;

    @Override
    public void attachView(GoldPalaceHomeView view) {
        this.mHomeView = view;
    }

    @Override
    public void detachView() {
        this.mHomeView = null;
    }
}

/*
 * Declares MVP view callbacks that open four separate feature screens from the home view.
 */
package com.peldetec.goldpalace.view;

import cn.mm.framework.mvp.MvpView;

public interface GoldPalaceHomeView extends MvpView {

    void showPaymentActivity();

    void showGardeningActivity();

    void showRepairActivity();

    void showExpressActivity();
}

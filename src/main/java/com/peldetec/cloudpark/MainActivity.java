/*
 * Hosts one of three sets of screens under a four-tab bottom bar and switches between the sets
 * when notifications arrive. Each of toKing88, toCenter88 and toGoldPalace rebuilds the bar with
 * its own icons and labels, stores a matching list of four fragments in fragments, and puts a home
 * fragment into the container. Tab presses then index into that list: the newly selected fragment
 * replaces the container content and the fragment of the tab being left is removed. Notifications
 * are observed only between onResume and onPause, and they either switch the whole set while
 * recording a project type, or select a tab of the current bar.
 */
package com.peldetec.cloudpark;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.mm.ecommerce.fragments.ActivityFragment;
import cn.mm.ecommerce.fragments.Center88MainFragment;
import cn.mm.ecommerce.fragments.MyFragment;
import cn.mm.ecommerce.fragments.ShopIndexFragment;
import cn.mm.external.utils.NotificationCenter;
import cn.mm.external.widget.emptyview.TEmptyView;
import cn.mm.external.widget.emptyview.TViewUtil;
import cn.mm.framework.activity.BaseActivity;
import cn.mm.framework.appupdater.UpdateChecker;
import cn.mm.framework.config.Project;
import cn.mm.framework.toolbar.Toolbar;
import cn.mm.kingee.home.King88MainFragment;
import cn.mm.kingee.shop.shopbusiness.ShopBusinessFragment;
import cn.mm.park.R;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.peldetec.goldpalace.fragment.GPMeFragment;
import com.peldetec.goldpalace.fragment.GoldPalaceHomeFragment;
import com.peldetec.goldpalace.fragment.LifeServiceFragment;
import com.peldetec.goldpalace.fragment.UnLockingFragment;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements BottomNavigationBar.OnTabSelectedListener, NotificationCenter.NotificationCenterDelegate {

    /**
     * The same bar object lives for the whole activity and is cleared and refilled by each switch
     * method.
     */
    private BottomNavigationBar footerBar;
    /**
     * Fragments of the current bar in tab order; replaced on every switch, so a tab position only
     * means something against the bar built alongside this list.
     */
    private List<Fragment> fragments;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes later getIntent calls return the newest intent rather than the one that first
        // started the activity.
        setIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHaveToolbar(Boolean.FALSE);
        setContentView(R.layout.activity_main);

        // Must be found before toKing88 runs, since that method fills this bar.
        footerBar = (BottomNavigationBar) findViewById(mm.jinting88.R.id_2.footer_bar);

        // The King88 set is what the activity shows at start, before any notification can arrive.
        toKing88();

        TEmptyView.init(TViewUtil.EmptyViewBuilder.getInstance(
                getApplicationContext()).setShowText(Boolean.TRUE).setEmptyText("NO DATA")
                .setShowButton(Boolean.FALSE)
                .setShowIcon(Boolean.TRUE));

        UpdateChecker.checkForDialog(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // These registrations are undone in onPause, so notifications posted while the activity is
        // not resumed never reach didReceivedNotification.
        NotificationCenter.getInstance().addObservers(this, NotificationCenter.toCenter88);
        NotificationCenter.getInstance().addObservers(this, NotificationCenter.toOnlineShop);

        NotificationCenter.getInstance().addObservers(this, NotificationCenter.toKing88);
        NotificationCenter.getInstance().addObservers(this, NotificationCenter.toCenter88);
        NotificationCenter.getInstance().addObservers(this, NotificationCenter.toGoldPalace);
        NotificationCenter.getInstance().addObservers(this, NotificationCenter.toKingActivityFragment);
        NotificationCenter.getInstance().addObservers(this, NotificationCenter.toKingBrandFragment);
    }

    @Override
    protected void onPause() {
        super.onPause();
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.toCenter88);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.toOnlineShop);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.toKing88);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.toCenter88);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.toGoldPalace);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.toKingActivityFragment);
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.toKingBrandFragment);
    }

    /**
     * 底部菜单栏切换
     */
    private void toCenter88() {
        // clearAll drops the previous set's items so the four added below do not pile onto them;
        // initialise then lays out the bar with tab 0 highlighted.
        footerBar.clearAll();
        footerBar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC);
        footerBar.setMode(BottomNavigationBar.MODE_FIXED);
        footerBar
                .addItem(new BottomNavigationItem(mm.sciener.R.drawable.ic_footer_home_pressed, "首页")
                        .setInactiveIconResource(mm.sciener.R.drawable.ic_footer_home).setActiveColorResource(R.color.gold))
                .addItem(new BottomNavigationItem(mm.sciener.R.drawable.ic_footer_activity_pressed, "活动")
                        .setInactiveIconResource(mm.sciener.R.drawable.ic_footer_activity).setActiveColorResource(R.color.gold))
                .addItem(new BottomNavigationItem(mm.sciener.R.drawable.ic_market_pressed, "线上商城")
                        .setInactiveIconResource(mm.sciener.R.drawable.ic_market).setActiveColorResource(R.color.gold))
                .addItem(new BottomNavigationItem(mm.sciener.R.drawable.ic_footer_me_pressed, "我的")
                        .setInactiveIconResource(mm.sciener.R.drawable.ic_footer_me).setActiveColorResource(R.color.gold))
                .setFirstSelectedPosition(0).setInActiveColor(mm.sciener.R.color.footer).setBarBackgroundColor(mm.sciener.R.color.footer_bg)
                .initialise();

        // Attached again after each rebuild so taps on the new bar reach onTabSelected.
        footerBar.setTabSelectedListener(this);

        fragments = getCenterFragments();
        // The home fragment is a new instance, separate from element 0 of the list just stored;
        // the list's own instances are used only once a tab is pressed.
        setDefaultFragment(new Center88MainFragment());
    }

    /**
     * Same steps as toCenter88 with the King88 icons; its second tab is the brand screen, and
     * toHomePage also lands here.
     */
    private void toKing88() {
        footerBar.clearAll();
        footerBar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC);
        footerBar.setMode(BottomNavigationBar.MODE_FIXED);
        footerBar
                .addItem(new BottomNavigationItem(cn.mm.kingee.R.drawable.ic_footer_kingee_home_pressed, "首页")
                        .setInactiveIconResource(cn.mm.kingee.R.drawable.ic_footer_kingee_home_normal).setActiveColorResource(R.color.gold))
                .addItem(new BottomNavigationItem(cn.mm.kingee.R.drawable.ic_footer_kingee_brand_pressed, "品牌")
                        .setInactiveIconResource(cn.mm.kingee.R.drawable.ic_footer_kingee_brand_normal).setActiveColorResource(R.color.gold))
                .addItem(new BottomNavigationItem(cn.mm.kingee.R.drawable.ic_footer_kingee_activity_pressed, "活动")
                        .setInactiveIconResource(cn.mm.kingee.R.drawable.ic_footer_kingee_activity_normal).setActiveColorResource(R.color.gold))
                .addItem(new BottomNavigationItem(cn.mm.kingee.R.drawable.ic_footer_kingee_my_pressed, "我的")
                        .setInactiveIconResource(cn.mm.kingee.R.drawable.ic_footer_kingee_my_normal).setActiveColorResource(R.color.gold))
                .setFirstSelectedPosition(0).setInActiveColor(mm.sciener.R.color.footer).setBarBackgroundColor(mm.sciener.R.color.footer_bg)
                .initialise();

        footerBar.setTabSelectedListener(this);

        fragments = getKingeeFragments();
        setDefaultFragment(new King88MainFragment());
    }


    /**
     * Same steps again; here the second tab is door unlocking and the third is life services.
     */
    private void toGoldPalace() {
        footerBar.clearAll();
        footerBar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC);
        footerBar.setMode(BottomNavigationBar.MODE_FIXED);
        footerBar
                .addItem(new BottomNavigationItem(mm.sciener.R.drawable.ic_footer_home_pressed, "首页")
                        .setInactiveIconResource(mm.sciener.R.drawable.ic_footer_home).setActiveColorResource(R.color.gold))
                .addItem(new BottomNavigationItem(mm.jinting88.R.mipmap.ic_footer_unlock_pressed, "小区开门")
                        .setInactiveIconResource(mm.jinting88.R.mipmap.ic_footer_unlock).setActiveColorResource(R.color.gold))
                .addItem(new BottomNavigationItem(mm.jinting88.R.mipmap.ic_footer_life_pressed, "生活服务")
                        .setInactiveIconResource(mm.jinting88.R.mipmap.ic_footer_life).setActiveColorResource(R.color.gold))
                .addItem(new BottomNavigationItem(mm.sciener.R.drawable.ic_footer_me_pressed, "我的")
                        .setInactiveIconResource(mm.sciener.R.drawable.ic_footer_me).setActiveColorResource(R.color.gold))
                .setFirstSelectedPosition(0).setInActiveColor(mm.sciener.R.color.footer).setBarBackgroundColor(mm.sciener.R.color.footer_bg)
                .initialise();

        footerBar.setTabSelectedListener(this);

        fragments = getGoldPalaceFragments();
        setDefaultFragment(new GoldPalaceHomeFragment());
    }

    private List<Fragment> getGoldPalaceFragments() {
        List<Fragment> fragmentArrayList = new ArrayList<>();
        fragmentArrayList.add(new GoldPalaceHomeFragment());
        fragmentArrayList.add(new UnLockingFragment());
        fragmentArrayList.add(new LifeServiceFragment());
        fragmentArrayList.add(GPMeFragment.newInstance());
        return fragmentArrayList;
    }

    /**
     * Uses plain commit, which throws if the activity state has already been saved; it is reached
     * from onCreate, from notifications handled while resumed, and from toHomePage.
     */
    private void setDefaultFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id_2.container, fragment);
        transaction.commit();
    }

    /**
     * Order must match the labels added in toCenter88: home, activity, online shop, me.
     */
    private List<Fragment> getCenterFragments() {
        List<Fragment> fragmentArrayList = new ArrayList<>();
        fragmentArrayList.add(new Center88MainFragment());
        fragmentArrayList.add(new ActivityFragment());
        fragmentArrayList.add(new ShopIndexFragment());
        fragmentArrayList.add(MyFragment.newInstance());
        return fragmentArrayList;
    }

    /**
     * Order must match toKing88: home, brand, activity, me; the second tab therefore shows
     * ShopBusinessFragment.
     */
    private List<Fragment> getKingeeFragments() {
        List<Fragment> fragmentArrayList = new ArrayList<>();
        fragmentArrayList.add(new King88MainFragment());
        fragmentArrayList.add(new ShopBusinessFragment());
        fragmentArrayList.add(new ActivityFragment());
        fragmentArrayList.add(MyFragment.newInstance());
        return fragmentArrayList;
    }

    @Override
    public void onTabSelected(int position) {
        // Positions past the end of the current list are ignored. commitAllowingStateLoss keeps a
        // tab change made after state saving from throwing, though that change may then be missing
        // when state is restored.
        if (fragments != null && position < fragments.size()) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            Fragment fragment = fragments.get(position);
            ft.replace(R.id_2.container, fragment);
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void onTabUnselected(int position) {
        if (fragments != null && position < fragments.size()) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            Fragment fragment = fragments.get(position);
            // Detaches the fragment of the tab being left, so only the selected tab's fragment
            // sits in the container.
            ft.remove(fragment);
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void onTabReselected(int position) {
    }

    @Override
    public void initToolbar(Toolbar toolbar) {

    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == NotificationCenter.toOnlineShop) {
            footerBar.selectTab(2);
        } else if (id == NotificationCenter.toKing88) {
            Project.getInstance().setType(1);
            toKing88();
        } else if (id == NotificationCenter.toCenter88) {
            Project.getInstance().setType(2);
            toCenter88();
        } else if (id == NotificationCenter.toGoldPalace) {
            Project.getInstance().setType(3);
            toGoldPalace();
        } else if (id == NotificationCenter.toKingActivityFragment) {
            footerBar.selectTab(2);
        } else if (id == NotificationCenter.toKingBrandFragment) {
            footerBar.selectTab(1);
        }
    }

    @Override
    public void toHomePage() {
        super.toHomePage();
        toKing88();
    }
}

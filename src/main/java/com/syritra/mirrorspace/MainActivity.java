/*
 * Hosts the app's page framework. UiCenterV2 decides which page is shown and calls back into the
 * delegate here, which turns each page change into a fragment transaction in main_container and
 * keeps a TabLayout in step. Tabs are added through onTabCreate, and tab taps go back to
 * UiCenterV2.selectTab, so selection flows both ways. PageRegistry.init runs before the delegate
 * is installed and before the first tab is selected.
 */
package com.syritra.mirrorspace;

import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.page.PageRegistry;
import ui.page.PageInfo;

import com.google.android.material.tabs.TabLayout;
import com.syritra.zminifwk.view.ui.UiCenter;
import com.syritra.zminifwk.view.ui.UiCenterV2;

public class MainActivity extends AppCompatActivity {
    private static final String TAG = "MainActivity";
    /**
     * Number of tabs created so far; the tab bar is shown only once there are two or more.
     */
    private int tabCreateCount = 0;

    @Override
    public void onBackPressed() {
        // The default back handling is skipped; leaving is left to UiCenterV2, which can call
        // moveToBack below.
        UiCenterV2.getInstance().handleBack();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        TabLayout main_tab = findViewById(R.id.main_tab);

        PageRegistry.init();

        UiCenterV2.getInstance().init(new UiCenterV2.IDelegate() {

            public UiCenterV2.IControl tabControl = null;

            @Override
            public void onInit(UiCenterV2.IControl control) {
                tabControl = control;

                //注册Tab监听
                main_tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        // The tab position is mapped to page info through the control passed to
                        // onInit; a position with no info is ignored.
                        PageInfo tabPageInfo = tabControl.getTabInfo(tab.getPosition());
                        if (tabPageInfo != null) {
                            UiCenterV2.getInstance().selectTab(tabPageInfo.getPageId(), null);
                        }
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {

                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }
                });
            }

            @Override
            public void onChangePage(UiCenter.IPage oldPage, UiCenter.IPage newPage, boolean isAdd, boolean isTabPage, Bundle extData) {
                // Pages that are not Fragments are ignored, so nothing on screen changes for them.
                if (!(newPage instanceof Fragment)) {
                    return;
                }

                Fragment fragment = (Fragment) newPage;
                Fragment lastFragment = oldPage instanceof Fragment ? (Fragment) oldPage : null;
                newPage.setPageData(extData);

                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // Hiding the old page before showing or adding the new one keeps a single page
                // visible.
                if (lastFragment != null) {
                    transaction.hide(lastFragment);
                }

                // A fragment that is already added, or a page not marked for adding, is just shown
                // again; only a new page marked for adding is added to main_container.
                if (!isAdd || fragment.isAdded()) {
                    transaction.show(fragment);
                } else {
                    transaction.add(R.id.main_container, fragment);
                }

                //提交事务
                transaction.commit();

                //设置Tab显示
                main_tab.setVisibility(isTabPage && tabCreateCount > 1 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onTabCreate(PageInfo.TabPageInfo tabPageInfo) {
                if (tabPageInfo != null) {
                    TabLayout.Tab tcTab = main_tab.newTab();
                    main_tab.addTab(tcTab);
                    tcTab.setText(tabPageInfo.getTitle());

                    // The drawable shows the normal icon when unselected and the selected icon
                    // when selected.
                    StateListDrawable listDrawable = new StateListDrawable();
                    listDrawable.addState(
                            new int[]{-android.R.attr.state_selected},
                            ResourcesCompat.getDrawable(getResources(),
                                    tabPageInfo.getIconResId(), null));
                    listDrawable.addState(
                            new int[]{android.R.attr.state_selected},
                            ResourcesCompat.getDrawable(getResources(),
                                    tabPageInfo.getIconSelectedResId(), null));

                    tcTab.setIcon(listDrawable);

                    if (++tabCreateCount > 1) {
                        main_tab.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onTabChanged(int newPos) {
                // Positions outside the current tab count are ignored.
                if (newPos >= 0 && newPos < main_tab.getTabCount()) {
                    main_tab.selectTab(main_tab.getTabAt(newPos));
                }
            }

            @Override
            public void showToast(String content) {
                Toast.makeText(MainActivity.this, content, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void moveToBack() {
                moveTaskToBack(true);
            }
        });

        // Opens on the PageRegistry.MS_PAGE_DOUBLE_APP tab once the delegate is in place.
        UiCenterV2.getInstance().selectTab(PageRegistry.MS_PAGE_DOUBLE_APP, null);
    }
}

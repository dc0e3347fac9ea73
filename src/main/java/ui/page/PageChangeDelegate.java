/*
 * onChangePage does nothing unless the new page is a Fragment. It stores ext on the new page and
 * hides the old page if that page is a Fragment, and a non-Fragment old page is left as it is. It
 * then shows the new fragment if it was already added, or hands it to addPage otherwise, before
 * committing. Subclasses supply the FragmentManager and decide how a fragment is first added.
 */
package ui.page;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.syritra.zminifwk.view.ui.UiCenter;

/**
 * Switches pages by swapping fragments within one transaction.
 */
public abstract class PageChangeDelegate implements UiCenter.IDelegate {
    @Override
    public void onChangePage(UiCenter.IPage old, UiCenter.IPage newPage, Bundle ext) {
        if (!(newPage instanceof Fragment))
            return;
        final Fragment newFragment = (Fragment) newPage;
        final Fragment oldFragment = old instanceof Fragment ? (Fragment) old : null;
        newPage.setPageData(ext);

        final FragmentTransaction ft = getFragmentManager().beginTransaction();

        if (oldFragment != null)
            ft.hide(oldFragment);

        if (newFragment.isAdded()) {
            ft.show(newFragment);
        } else {
            addPage(ft, newFragment);
        }

        ft.commit();
    }

    public abstract FragmentManager getFragmentManager();
    public abstract void addPage(FragmentTransaction transaction, Fragment newFragment);
}

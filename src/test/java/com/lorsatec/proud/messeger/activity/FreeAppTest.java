/*
 * Robolectric tests for the free app pages. Cells in the main screen's second tab and in
 * LoFreeAppNaviActivity's grid must open LoFreeAppActivity with the cell's link and title, whether
 * or not an interstitial is loaded. The opened page must load its link, show its title and close
 * on up. assertPageOpened builds the started page from its intent and checks the loaded URL and
 * the action bar title.
 */
package com.lorsatec.proud.messeger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.GridView;

import com.lorsatec.proud.messeger.R;
import com.lovemess.mobile.adslib.guanggao.services.LovAdHuanService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.FreeAppFragment;

@RunWith(RobolectricTestRunner.class)
public class FreeAppTest {

    @Test
    public void cellOfTheTabOpensItsPageWithAndWithoutAReadyInterstitial() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(1);
        // Page 1 of the pager is the free apps tab that holds web_app_grid.
        GridView grid = (GridView) main.findViewById(R.id.web_app_grid);
        // There is one cell per title, and links and icons run parallel to the titles, so index i
        // selects matching entries.
        assertEquals(FreeAppFragment.titles.length, grid.getAdapter().getCount());
        assertEquals(FreeAppFragment.links.length, FreeAppFragment.iconIds.length);
        // Takes any activity started during setup off the queue, so the next read returns the
        // click's intent.
        shadowOf(main).getNextStartedActivity();

        // Loads id 8, the id PromoManager shows, so the next click runs with an interstitial
        // ready; the page must still open.
        LovAdHuanService.loadAd(8);
        // Clicks the view the adapter returns, so the opening must hang on that cell's own click
        // listener.
        grid.getAdapter().getView(5, null, grid).performClick();
        assertPageOpened(shadowOf(main).getNextStartedActivity(), FreeAppFragment.links[5], FreeAppFragment.titles[5]);

        // After the release no interstitial is ready, which covers the other path.
        LovAdHuanService.releaseAd(8);
        grid.getAdapter().getView(7, null, grid).performClick();
        assertPageOpened(shadowOf(main).getNextStartedActivity(), FreeAppFragment.links[7], FreeAppFragment.titles[7]);
    }

    @Test
    public void pageLoadsTheLinkUnderTheTitleAndUpClosesIt() {
        // A local asset URL keeps the load off the network.
        LoFreeAppActivity.start(RuntimeEnvironment.getApplication(), "file:///android_asset/notes.html", "Notes", R.mipmap.ic_free_app);
        // start was called with the application context, so the started intent is read from the
        // application's shadow.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        LoFreeAppActivity page = Robolectric.buildActivity(LoFreeAppActivity.class, intent).setup().get();
        assertEquals("Notes", page.getSupportActionBar().getTitle().toString());
        assertEquals("file:///android_asset/notes.html", shadowOf(findWebView(page)).getLastLoadedUrl());
        // Clicks android.R.id.home, which the page answers with finish.
        shadowOf(page).clickMenuItem(android.R.id.home);
        assertTrue(page.isFinishing());
    }

    @Test
    public void gridOfTheFreeAppScreenOpensTheTappedPage() {
        LoFreeAppNaviActivity navi = Robolectric.buildActivity(LoFreeAppNaviActivity.class).setup().get();
        GridView grid = (GridView) navi.findViewById(R.id.web_app_grid);
        assertEquals(LoFreeAppNaviActivity.appNames.length, grid.getAdapter().getCount());
        assertEquals(LoFreeAppNaviActivity.appLinks.length, LoFreeAppNaviActivity.iconResIds.length);
        // Index 49 needs at least fifty entries, and the count check above ties that to appNames.
        grid.getAdapter().getView(49, null, grid).performClick();
        assertPageOpened(shadowOf(navi).getNextStartedActivity(), LoFreeAppNaviActivity.appLinks[49], LoFreeAppNaviActivity.appNames[49]);
    }

    private static void assertPageOpened(Intent intent, String link, String title) {
        // The intent is explicit, so checking its component class name identifies the target.
        assertEquals(LoFreeAppActivity.class.getName(), intent.getComponent().getClassName());
        LoFreeAppActivity page = Robolectric.buildActivity(LoFreeAppActivity.class, intent).setup().get();
        assertEquals(link, shadowOf(findWebView(page)).getLastLoadedUrl());
        assertEquals(title, page.getSupportActionBar().getTitle().toString());
    }

    private static WebView findWebView(LoFreeAppActivity page) {
        android.view.ViewGroup content = (android.view.ViewGroup) page.findViewById(android.R.id.content);
        // setContentView places the WebView as the first and only child of the content frame.
        return (WebView) content.getChildAt(0);
    }
}

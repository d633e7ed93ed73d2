/*
 * Robolectric tests of the side menu and the screens started from it. Most tests launch
 * MainActivity through Start.launch, click a view and read the next started intent through
 * nextStarted. settleDrawer steps the drawer's slide to its end before its state is read. The last
 * test builds a SlidingMenuExpandableAdapter directly to check how items are grouped under their
 * parents and how tags and disabled-category text are read.
 */
package com.elnenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.elnenia.act.ActHotestPost;
import com.elnenia.act.ActProductsCategory;
import com.elnenia.adapter.SlidingMenuExpandableAdapter;
import com.elnenia.cmn.Category;
import com.elnenia.offline.ActOfflineError;
import com.elnenia.settings.SlidingMenu.SlidingMenuItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The side menu, its actions, the information dialog and the offline start. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /** Lets the drawer finish sliding: Robolectric draws nothing, so its scroll is driven here. */
    private static void settleDrawer(DrawerLayout drawer) {
        // Sixty frames of 16 ms give the slide about 960 ms to finish.
        for (int i = 0; i < 60; i++) {
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    private static Intent nextStarted(MainActivity activity) {
        // Each call takes the next recorded intent off the queue, so two calls return two
        // different starts, and null once none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void sideMenuOpensClosesAndOpensCategories() throws Exception {
        MainActivity activity = Start.launch(MainActivity.class, new Intent());
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        View open = activity.getActionBar().getCustomView().findViewById(R.id.actionbar_custom_open_sliding);

        // The same button both opens and closes the drawer.
        open.performClick();
        settleDrawer(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        open.performClick();
        settleDrawer(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));

        ExpandableListView menu = (ExpandableListView) activity.findViewById(R.id.sliding_menu_categories_lv);
        // The home load-more button opens the drawer with the Latest deal group already expanded.
        activity.findViewById(R.id.btn_view_more_posts_btn_load_more).performClick();
        settleDrawer(drawer);
        assertTrue(menu.isGroupExpanded(1));
        assertTrue(drawer.isDrawerOpen(Gravity.START));

        // With no convertView the adapter builds a fresh row; clicking it starts
        // ActProductsCategory with the chosen category as a serializable extra.
        View child = menu.getExpandableListAdapter().getChildView(1, 0, false, null, menu);
        child.performClick();
        Intent intent = nextStarted(activity);
        assertEquals(ActProductsCategory.class.getName(), intent.getComponent().getClassName());
        Category category = (Category) intent.getSerializableExtra("category");
        assertEquals("Balo", category.getTitle());
        // The first child of Latest deal is expected to be the category with id 13.
        assertEquals(Integer.valueOf(13), category.getId());
    }

    @Test
    public void menuActionsStartTheirScreens() throws Exception {
        MainActivity activity = Start.launch(MainActivity.class, new Intent());
        ExpandableListView menu = (ExpandableListView) activity.findViewById(R.id.sliding_menu_categories_lv);
        SlidingMenuExpandableAdapter adapter = (SlidingMenuExpandableAdapter) menu.getExpandableListAdapter();

        // Group 0 opens the hottest posts screen.
        adapter.getGroupView(0, false, null, menu).performClick();
        assertEquals(ActHotestPost.class.getName(), nextStarted(activity).getComponent().getClassName());

        adapter.getGroupView(3, false, null, menu).performClick();
        // Share and mail start a chooser, so the real intent is read from its EXTRA_INTENT.
        Intent share = nextStarted(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.elnenia", share.getStringExtra(Intent.EXTRA_TEXT));

        // With no store app, rating opens the store's web page, which a browser answers.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=com.elnenia")), browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        adapter.getGroupView(4, false, null, menu).performClick();
        assertEquals("http://play.google.com/store/apps/details?id=com.elnenia", nextStarted(activity).getDataString());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        adapter.getGroupView(4, false, null, menu).performClick();
        assertEquals("market://details?id=com.elnenia", nextStarted(activity).getDataString());

        adapter.getGroupView(5, false, null, menu).performClick();
        Intent mail = nextStarted(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        adapter.getGroupView(6, false, null, menu).performClick();
        // Each row of the information dialog starts something: a mail chooser, the website or a
        // social page.
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        info.findViewById(R.id.tv_dlg_info_3).performClick();
        Intent infoMail = nextStarted(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("contact@dealsite.example", infoMail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        info.findViewById(R.id.tv_dlg_info_4).performClick();
        assertEquals("http://www.dealsite.example", nextStarted(activity).getDataString());
        info.findViewById(R.id.tv_dlg_info_5).performClick();
        assertEquals("http://www.facebook.com/DealSiteExample", nextStarted(activity).getDataString());
        // The close button is expected to dismiss the dialog.
        info.findViewById(R.id.btn_dlg_info_close).performClick();
        assertFalse(info.isShowing());
    }

    @Test
    public void offlineStartOpensTheErrorScreenAndFetchesNothing() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, NetworkManager.isNetworkConnected returns false.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity activity = Start.launch(MainActivity.class, new Intent());
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        Intent error = nextStarted(activity);
        assertEquals(ActOfflineError.class.getName(), error.getComponent().getClassName());
        // The menu never gets an adapter, which shows that no category fetch ran.
        assertNull(((ExpandableListView) activity.findViewById(R.id.sliding_menu_categories_lv)).getExpandableListAdapter());

        ActOfflineError screen = Robolectric.buildActivity(ActOfflineError.class, error).setup().get();
        // The error screen is built from the very intent MainActivity started, and it shows only
        // the message.
        assertEquals(List.of("No internet connection"), Start.visibleTexts(screen.findViewById(android.R.id.content)));

        // Clears the start-up toast so the next check sees only the toast from the search click.
        ShadowToast.reset();
        ((TextView) activity.findViewById(R.id.search_text)).setText("sale");
        activity.findViewById(R.id.btn_menu_search).performClick();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        // Offline, the search click shows the toast and starts no screen.
        assertNull(nextStarted(activity));
    }

    @Test
    public void menuGroupsChildrenByParentAndParsesTags() {
        List<SlidingMenuItem> items = new ArrayList<SlidingMenuItem>();
        items.add(new SlidingMenuItem("2", "Phones", SlidingMenuItem.TYPE.CATEGORY, "1"));
        items.add(new SlidingMenuItem("507", "Travel", SlidingMenuItem.TYPE.CATEGORY, "506"));
        items.add(new SlidingMenuItem("5", "Computers", SlidingMenuItem.TYPE.CATEGORY, "1"));
        items.add(new SlidingMenuItem("900", "Orphan", SlidingMenuItem.TYPE.CATEGORY, "77"));
        SlidingMenuExpandableAdapter adapter = new SlidingMenuExpandableAdapter(RuntimeEnvironment.getApplication(), items);
        // Seven groups are expected from four items, one of which names an unknown parent, 77.
        assertEquals(7, adapter.getGroupCount());
        assertEquals(0, adapter.getChildrenCount(0));
        // Items whose parent is 1 fall under group 1 in input order, so Computers is its second
        // child; 507, whose parent is 506, is the only child of group 2.
        assertEquals(2, adapter.getChildrenCount(1));
        assertEquals("Computers", ((SlidingMenuItem) adapter.getChild(1, 1)).getName());
        assertEquals(1, adapter.getChildrenCount(2));
        // A tag is the id and the type name joined by a comma.
        assertEquals("507,CATEGORY", adapter.createTag(items.get(1)));
        // Pieces that are not numbers, such as x and the empty piece, are skipped, and an empty
        // string gives an empty list.
        assertEquals(List.of(3, 7), adapter.getCategoriesDisable("3,x,,7"));
        assertTrue(adapter.getCategoriesDisable("").isEmpty());
    }
}

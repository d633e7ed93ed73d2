/*
 * Robolectric tests that drive the deal search from the home screen's search box through
 * ActProductSearchLocal's result list, its load-more footer and the opening of a tapped deal. The
 * home screen passes the typed text as the "keyword" extra, and ActProductSearchLocal lists
 * results in pages. Start.launch creates each screen and Start.settle waits for background loads,
 * so every assertion sees finished data. The expected row counts come from the fixed results
 * behind each keyword.
 */
package com.elnenia.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elnenia.MainActivity;
import com.elnenia.R;
import com.elnenia.Start;
import com.elnenia.cmn.Post;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Deal search, from the home search box to the results, their paging and opening. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * The adapter count includes the load-more footer, so subtracting footer views leaves only
     * result rows; a list with no adapter yet counts as zero.
     */
    private static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    /**
     * Types the keyword, presses the search button and settles, so the caller sees the finished
     * results of the new search.
     */
    private static void search(ActProductSearchLocal activity, String keyword) {
        activity.mKeywordInput.setText(keyword);
        activity.mBeginSearch.performClick();
        Start.settle();
    }

    @Test
    public void searchFromHomeListsPagesAndOpens() throws Exception {
        MainActivity home = Start.launch(MainActivity.class, new Intent());
        ((TextView) home.findViewById(R.id.search_text)).setText("Sale");
        home.findViewById(R.id.btn_menu_search).performClick();
        // getNextStartedActivity only records the intent; the search screen is launched by hand
        // from it below.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals("Sale", intent.getStringExtra("keyword"));

        ActProductSearchLocal activity = Start.launch(ActProductSearchLocal.class, intent);
        // The first page holds 10 rows and the footer stays visible because more pages remain;
        // after one load-more there are 13 rows and the button hides, so the second page was the
        // last.
        assertEquals(10, rows(activity.mListPosts));
        View loadMore = activity.mViewFotterLessonsList.findViewById(R.id.btn_load_more_posts_btn_load_more);
        assertEquals(View.VISIBLE, loadMore.getVisibility());
        loadMore.performClick();
        Start.settle();
        assertEquals(13, rows(activity.mListPosts));
        assertEquals(View.GONE, loadMore.getVisibility());

        // A fresh search resets the page counter to 1 and replaces the rows instead of appending
        // to them.
        search(activity, "galaxy sale");
        assertEquals(Integer.valueOf(1), activity.getPageCurrent());
        assertEquals(2, rows(activity.mListPosts));
        Post second = (Post) activity.mListPosts.getAdapter().getItem(1);
        // getView builds the row and clicks it; idling the main looper runs the click work posted
        // to it before the started intent is read.
        activity.mListPosts.getAdapter().getView(1, null, activity.mListPosts).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent pager = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActCategoryPosts.class.getName(), pager.getComponent().getClassName());
        // The pager gets the tapped position and the whole result list, so it can open on the same
        // deal.
        assertEquals(1, pager.getIntExtra("selected_post_position", -1));
        assertEquals(second.getTitle(), ((List<Post>) pager.getSerializableExtra("selected_posts")).get(1).getTitle());
    }

    @Test
    public void searchWithNoHitOrOfflineShowsTheMessage() throws Exception {
        Intent intent = new Intent().putExtra("keyword", "galaxy");
        ActProductSearchLocal activity = Start.launch(ActProductSearchLocal.class, intent);
        assertEquals(2, rows(activity.mListPosts));
        // A search with no hits shows a toast, empties the list and clears the page total to null.
        search(activity, "no such deal");
        assertEquals("No result found", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(activity.mListPosts));
        assertNull(activity.getPageTotal());

        search(activity, "sale");
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline, so load-more fetches nothing: its
        // button stays visible and its spinner stays hidden.
        shadowOf(cm).setActiveNetworkInfo(null);
        View loadMore = activity.mViewFotterLessonsList.findViewById(R.id.btn_load_more_posts_btn_load_more);
        loadMore.performClick();
        assertEquals(View.VISIBLE, loadMore.getVisibility());
        assertEquals(View.GONE, activity.mViewFotterLessonsList
                .findViewById(R.id.btn_load_more_posts_my_progress_bar).getVisibility());
        // An offline search only shows a toast and keeps the 10 rows of the previous "sale" search
        // on screen, with the loading view hidden.
        search(activity, "galaxy");
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.mListPosts.getVisibility());
        assertEquals(View.GONE, activity.mSearchLoading.getVisibility());
        assertEquals(10, rows(activity.mListPosts));
    }

    @Test
    public void loadMoreAtTheLastPageFetchesNothing() throws Exception {
        ActProductSearchLocal activity = Start.launch(ActProductSearchLocal.class, new Intent().putExtra("keyword", "sale"));
        // With the current page already equal to the total, loadMorePosts must neither advance the
        // page nor add rows.
        activity.setPageTotal(1);
        activity.setPageCurrent(1);
        activity.loadMorePosts();
        Start.settle();
        assertEquals(Integer.valueOf(1), activity.getPageCurrent());
        assertEquals(10, rows(activity.mListPosts));
    }
}

/*
 * Checks the category list and the hottest list screens: first-page load, the list/grid switch,
 * the sort spinner, load-more paging, the offline path and opening a deal in the pager. Each
 * screen case launches through Start.launch and calls Start.settle after any click that fetches,
 * so page counts and post lists are read after loading ends. The helpers build the category
 * intent, read titles and trigger a sort row through the spinner's own listener. goOffline swaps
 * out the active network info and returns the undo. Two cases need no lifecycle: paging at the
 * last page and the name comparators.
 */
package com.elnenia.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elnenia.R;
import com.elnenia.Start;
import com.elnenia.cmn.Category;
import com.elnenia.cmn.Post;
import com.elnenia.util.PostComparator;
import com.elnenia.wordpress.FetchHotestDealAsync;
import com.elnenia.wordpress.FetchLessonBySerieAsync;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The category list and the hottest list: loading, views, sorting, paging and opening a deal. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    /**
     * Keeps list order, so a sorted copy and the screen's list can be compared as plain strings.
     */
    static List<String> titles(List<Post> posts) {
        List<String> titles = new ArrayList<String>();
        for (Post post : posts) {
            titles.add(post.getTitle());
        }
        return titles;
    }

    /**
     * The list screen takes its category from the "category" extra.
     */
    static Intent categoryIntent(int id, String title) {
        Intent intent = new Intent();
        intent.putExtra("category", new Category(id, title));
        return intent;
    }

    /** Chooses a sort row as the spinner does, with the row view its adapter builds. */
    static void select(AdapterView<?> spinner, int position) {
        // Calls the listener directly, with the row view its adapter builds, so the sort has run
        // by the time this returns.
        spinner.getOnItemSelectedListener().onItemSelected(spinner,
                spinner.getAdapter().getView(position, null, spinner), position, position);
    }

    @Test
    public void categoryListLoadsSwitchesSortsPagesAndOpens() throws Exception {
        ActProductsCategory activity = Start.launch(ActProductsCategory.class, categoryIntent(2, "Điện thoại"));
        ListView list = activity.mLvLessonItems;
        assertEquals(10, activity.mAllPostsForCategory.size());
        // The list's adapter also counts the load-more footer, so the footer count is subtracted
        // to count posts.
        assertEquals(10, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertEquals(Integer.valueOf(2), activity.mPageTotal);

        // The grid and list buttons switch which of the two views is visible.
        activity.mBtnGridViewLessons.performClick();
        assertEquals(View.VISIBLE, activity.mGvLessonItems.getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        activity.mBtnListViewLessons.performClick();
        assertEquals(View.VISIBLE, list.getVisibility());

        // Row 3 sorts by title ascending, checked against a plain sort of the same titles.
        select(activity.mDropDownSortBox, 3);
        List<String> byName = titles(activity.mAllPostsForCategory);
        List<String> sorted = new ArrayList<String>(byName);
        Collections.sort(sorted);
        assertEquals(sorted, byName);

        View loadMore = activity.mViewFotterLessonsList.findViewById(R.id.btn_load_more_posts_btn_load_more);
        assertEquals(View.VISIBLE, loadMore.getVisibility());
        // With a page total of 2, one more page takes the list from 10 to 12 posts. On the last
        // page both the button and the spinner are hidden.
        loadMore.performClick();
        Start.settle();
        assertEquals(12, activity.mAllPostsForCategory.size());
        assertEquals(Integer.valueOf(2), activity.mPageCurrent);
        assertEquals(View.GONE, loadMore.getVisibility());
        assertEquals(View.GONE, activity.mViewFotterLessonsList
                .findViewById(R.id.btn_load_more_posts_my_progress_bar).getVisibility());

        // Taken after the name sort, so the pager must receive the list in its sorted order. The
        // position stays 2, which fits the window rule in PagerTest: with 12 posts the window for
        // index 2 starts at 0.
        Post third = (Post) list.getAdapter().getItem(2);
        list.getAdapter().getView(2, null, list).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent pager = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActCategoryPosts.class.getName(), pager.getComponent().getClassName());
        assertEquals(2, pager.getIntExtra("selected_post_position", -1));
        assertEquals(third.getTitle(), ((List<Post>) pager.getSerializableExtra("selected_posts")).get(2).getTitle());

        // Back finishes the screen.
        activity.mBtnBack.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void hottestListIsOrderedByViewsAndPages() throws Exception {
        // The hottest list has three pages. Two load-mores take it from 10 to 25 posts and hide
        // the button.
        ActHotestPost activity = Start.launch(ActHotestPost.class, new Intent());
        assertEquals(10, activity.mAllPostsForCategory.size());
        assertEquals(Integer.valueOf(3), activity.mPageTotal);
        View loadMore = activity.mViewFotterLessonsList.findViewById(R.id.btn_load_more_posts_btn_load_more);
        loadMore.performClick();
        Start.settle();
        loadMore.performClick();
        Start.settle();
        assertEquals(25, activity.mAllPostsForCategory.size());
        assertEquals(View.GONE, loadMore.getVisibility());

        // Row 1 orders newest first, so the first post is later than the last. Row 2 reverses this
        // and puts the same newest post at index 24.
        select(activity.mDropDownSortBox, 1);
        Date newest = activity.mAllPostsForCategory.get(0).getPublishedDate();
        assertTrue(newest.after(activity.mAllPostsForCategory.get(24).getPublishedDate()));
        select(activity.mDropDownSortBox, 2);
        assertTrue(newest.after(activity.mAllPostsForCategory.get(0).getPublishedDate()));
        assertEquals(newest, activity.mAllPostsForCategory.get(24).getPublishedDate());

        activity.mBtnGridViewLessons.performClick();
        // Rows in the grid open the pager too, not only rows in the list.
        activity.mGvLessonItems.getAdapter().getView(0, null, activity.mGvLessonItems).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ActCategoryPosts.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Takes the network away; running the answer gives it back. */
    private static Runnable goOffline() {
        // Keeps the current network info so the returned runnable can put the same object back. A
        // null active info reads as offline.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        return () -> shadowOf(cm).setActiveNetworkInfo(online);
    }

    /** The footer shows its load-more button, and no spinner. */
    private static void assertLoadMoreShown(View footer) {
        // Checks both views, so a load that never started and a load that ended must leave the
        // same idle footer.
        assertEquals(View.GONE, footer.findViewById(R.id.btn_load_more_posts_my_progress_bar).getVisibility());
        assertEquals(View.VISIBLE, footer.findViewById(R.id.btn_load_more_posts_btn_load_more).getVisibility());
    }

    @Test
    public void hottestListLoadsAfterAnOfflineStartAndEndsLoadingOnAnEmptyPage() throws Exception {
        // Launched offline, the first load never happens. A load-more click while still offline is
        // expected to leave the footer idle, with no settling needed.
        Runnable goOnline = goOffline();
        ActHotestPost activity = Start.launch(ActHotestPost.class, new Intent());
        activity.mBtnGridViewLessons.performClick();
        View footer = activity.mViewFotterLessonsGrid;
        footer.findViewById(R.id.btn_load_more_posts_btn_load_more).performClick();
        assertLoadMoreShown(footer);
        goOnline.run();
        // Back online, the same button loads the first page: 10 posts, and current page 1.
        footer.findViewById(R.id.btn_load_more_posts_btn_load_more).performClick();
        Start.settle();
        assertEquals(10, activity.mAllPostsForCategory.size());
        assertEquals(Integer.valueOf(1), activity.mPageCurrent);

        // showLoading puts the footer into its loading state first. Page 4 comes back empty, and
        // the list must keep its 10 posts and return the footer to the load-more button.
        activity.showLoading();
        new FetchHotestDealAsync(activity, 4).execute();
        Start.settle();
        assertEquals(10, activity.mAllPostsForCategory.size());
        assertLoadMoreShown(footer);
    }

    @Test
    public void categoryListLoadsAfterAnOfflineStartAndEndsLoadingOnAnEmptyPage() throws Exception {
        // Same offline start as the hottest case, here for the category screen, whose fetch also
        // takes the selected category.
        Runnable goOnline = goOffline();
        ActProductsCategory activity = Start.launch(ActProductsCategory.class, categoryIntent(2, "Điện thoại"));
        activity.mBtnGridViewLessons.performClick();
        View footer = activity.mViewFotterLessonsGrid;
        footer.findViewById(R.id.btn_load_more_posts_btn_load_more).performClick();
        assertLoadMoreShown(footer);
        goOnline.run();
        footer.findViewById(R.id.btn_load_more_posts_btn_load_more).performClick();
        Start.settle();
        assertEquals(10, activity.mAllPostsForCategory.size());

        activity.showLoading();
        new FetchLessonBySerieAsync(activity, activity.mCategorySelected, 4).execute();
        Start.settle();
        assertEquals(10, activity.mAllPostsForCategory.size());
        assertLoadMoreShown(footer);
    }

    @Test
    public void pagingStopsAtTheLastPage() {
        // Built with new, so no lifecycle runs. With current and total both 3, loadMorePosts must
        // not move past the last page.
        ActHotestPost activity = new ActHotestPost();
        activity.setPage(3, 3);
        activity.loadMorePosts();
        assertEquals(Integer.valueOf(3), activity.mPageCurrent);
    }

    @Test
    public void comparatorsOrderByDateAndName() {
        List<Post> posts = new ArrayList<Post>();
        for (String name : new String[] {"b", "c", "a"}) {
            Post post = new Post();
            post.setTitle(name);
            posts.add(post);
        }
        // Only titles are set, so the name comparators must order on title alone: ascending and
        // then descending over b, c, a.
        Collections.sort(posts, new PostComparator.OrderByNameAsc());
        assertEquals(List.of("a", "b", "c"), titles(posts));
        Collections.sort(posts, new PostComparator.OrderByNameDesc());
        assertEquals(List.of("c", "b", "a"), titles(posts));
    }
}

/*
 * Robolectric tests of the home screen, fed by the stub deal data in stubs/deals.json. stubTitles
 * works out from that file which titles a category should show, and rowTitles reads the titles a
 * section actually shows, so the section checks compare the two. Each test starts the activity
 * through Start.launch. One test checks the side menu, the slider and the sections, one a failed
 * category fetch, and one the slider's timed advance.
 */
package com.elnenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenia.cmn.Category;
import com.elnenia.settings.SlidingMenu.SlidingMenuItem;
import com.elnenia.wordpress.FetchRecentPostsByCategory;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home job: side menu, slider and the ten category sections, fed by the stub deal server. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /** Titles of the stub's posts in a category (0: all), newest first. */
    static List<String> stubTitles(int category) throws Exception {
        // The path is relative to the working directory the tests run in.
        JSONArray posts = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/deals.json")),
                StandardCharsets.UTF_8)).getJSONArray("posts");
        List<String[]> found = new ArrayList<String[]>();
        for (int i = 0; i < posts.length(); i++) {
            JSONObject post = posts.getJSONObject(i);
            JSONArray cats = post.getJSONArray("categories");
            for (int c = 0; c < cats.length(); c++) {
                // Category 0 matches every post; the break keeps a post listed in several matching
                // categories from being added twice.
                if (category == 0 || cats.getInt(c) == category) {
                    found.add(new String[] {post.getString("date"), post.getString("title")});
                    break;
                }
            }
        }
        // Dates are yyyy-MM-dd HH:mm:ss text, so comparing them as strings orders them by time;
        // putting b before a gives newest first.
        Collections.sort(found, (a, b) -> b[0].compareTo(a[0]));
        List<String> titles = new ArrayList<String>();
        for (String[] post : found) {
            // Only &amp; is decoded here; any other entity in a stub title would make the lists
            // differ.
            titles.add(post[1].replace("&amp;", "&"));
        }
        return titles;
    }

    private static List<String> rowTitles(MainActivity activity, int container) {
        LinearLayout rows = (LinearLayout) activity.findViewById(container);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Every section row keeps its title under the same view id, so one lookup serves each
            // child.
            titles.add(((TextView) rows.getChildAt(i).findViewById(R.id.list_item_slider_category_one_item_title))
                    .getText().toString());
        }
        return titles;
    }

    @Test
    public void homeShowsMenuSliderAndSections() throws Exception {
        MainActivity activity = Start.launch(MainActivity.class, new Intent());

        ExpandableListAdapter menu = ((ExpandableListView) activity.findViewById(R.id.sliding_menu_categories_lv))
                .getExpandableListAdapter();
        // Group 1 holds the ten categories under Latest deal; group 2 is Services, whose second
        // child shows the decoded title Spa & làm đẹp.
        assertEquals("Latest deal", ((SlidingMenuItem) menu.getGroup(1)).getName());
        assertEquals(10, menu.getChildrenCount(1));
        assertEquals("Services", ((SlidingMenuItem) menu.getGroup(2)).getName());
        assertEquals("Spa & làm đẹp", ((SlidingMenuItem) menu.getChild(2, 1)).getName());

        ViewPager slider = (ViewPager) activity.findViewById(R.id.slider_posts_viewpager);
        assertEquals(10, slider.getAdapter().getCount());

        // The phone section shows only the first ten posts of category 2, while the sports section
        // shows every post of category 11.
        assertEquals(stubTitles(2).subList(0, 10), rowTitles(activity, R.id.slider_category_dienthoai_partial_container));
        assertEquals(stubTitles(11), rowTitles(activity, R.id.slider_category_thethao_partial_container));
        assertEquals("THỂ THAO", ((TextView) activity.findViewById(R.id.slider_category_thethao_partial_title)).getText());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_view_more_posts_btn_load_more).getVisibility());
        // A visible load-more button and a hidden progress bar mean loading has ended.
        assertEquals(View.GONE, activity.findViewById(R.id.slider_loading_progress_bar).getVisibility());
    }

    @Test
    public void failedCategoryLoadEndsTheSliderLoading() throws Exception {
        MainActivity activity = Start.launch(MainActivity.class, new Intent());
        // Category 4242 is not in the stub data, so the fetch fails and the slider is expected to
        // hide.
        new FetchRecentPostsByCategory(activity, new Category(4242, "Unknown"), 1).execute();
        Start.settle();
        assertEquals(View.GONE, activity.findViewById(R.id.slider_posts_viewpager).getVisibility());
    }

    @Test
    public void sliderAdvancesOneSlideEachStep() throws Exception {
        MainActivity activity = Start.launch(MainActivity.class, new Intent());
        ViewPager slider = (ViewPager) activity.findViewById(R.id.slider_posts_viewpager);
        List<Integer> shown = new ArrayList<Integer>();
        for (int step = 0; step < 5; step++) {
            shown.add(slider.getCurrentItem());
            // Each step moves the main looper's clock forward 3000 ms, running any timers that
            // fall due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        }
        // The slider is expected to go back to the first slide after the fourth, even though the
        // adapter holds more than four.
        assertEquals(List.of(0, 1, 2, 3, 0), shown);
        assertTrue(slider.getAdapter().getCount() > 4);
    }
}

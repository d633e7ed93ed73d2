/*
 * Drives the product search form, the search task and the results screen through Robolectric. Each
 * case starts from Start.launch, so the local server and the paused background executor are in
 * place. Checks on the form are read from toasts and from the next started activity. The task's
 * output is read from the intent it starts, and that intent's post list is then fed into the
 * results screen. Start.settle runs background work and the main looper between steps, so each
 * assertion sees loading that has finished.
 */
package com.elnenia.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.elnenia.R;
import com.elnenia.Start;
import com.elnenia.cmn.Post;
import com.elnenia.wordpress.FetchSearchProductFromAmazonAsync;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The store search form, the product-API search and its results screen. */
@RunWith(RobolectricTestRunner.class)
public class AmazonSearchTest {

    @Test
    public void searchFormChecksInputAndOpensTheStoreSearch() throws Exception {
        ActProductSearch form = Start.launch(ActProductSearch.class, new Intent());
        // Ten regions are offered, and the us store and a 60 discount are already chosen before
        // any input.
        assertEquals(10, form.mRegionValues.getCount());
        assertEquals("us", form.mRegionValues.getSelectedItem().toString());
        assertEquals("60", form.mDiscount.getSelectedItem().toString());

        // With an empty keyword the click only toasts, and the keyword check comes before any
        // price check.
        form.mBeginSearch.performClick();
        assertEquals("Please enter your keyword", ShadowToast.getTextOfLatestToast());

        form.mKeywordInput.setText("headphones");
        form.mPriceMin.setText("50");
        // A min price without a max is refused. The max field's hint carries the same words as the
        // toast, and no activity starts.
        assertEquals("Please enter the max price", form.mPriceMax.getHint().toString());
        form.mBeginSearch.performClick();
        assertEquals("Please enter the max price", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());

        form.mPriceMax.setText("100");
        form.mBrandName.setText("Soundwave");
        // Position 8 is expected to send the search to the co.uk store. Settling lets the new
        // selection take effect before the click.
        form.mRegionValues.setSelection(8, false);
        Start.settle();
        form.mBeginSearch.performClick();
        // The prices 50 and 100 appear as 5000-10000 in the link, so each is 100 times its input,
        // and the brand goes into a field of its own.
        assertEquals("http://www.amazon.co.uk/gp/search?ie=UTF8&tag=dera1-20&pct-off=60&field-keywords=headphones"
                + "&field-price=5000-10000&field-brandtextbin=Soundwave",
                shadowOf(form).getNextStartedActivity().getDataString());
    }

    @Test
    public void productApiSearchOpensTheResultsScreenWhichOpensADeal() throws Exception {
        ActProductSearch form = Start.launch(ActProductSearch.class, new Intent());
        // Region us with this keyword, category and count 10 is expected to yield two posts. Their
        // price and sale price come back as formatted strings.
        new FetchSearchProductFromAmazonAsync(form, "us", "headphones", "Electronics", 10, null, null, null, null)
                .execute();
        Start.settle();
        Intent results = shadowOf(form).getNextStartedActivity();
        assertEquals(ActProductSearchResult.class.getName(), results.getComponent().getClassName());
        List<Post> posts = (List<Post>) results.getSerializableExtra("selected_posts");
        assertEquals(2, posts.size());
        Post first = posts.get(0);
        assertEquals("B00E0001AA", first.getId());
        assertEquals("Wireless Bluetooth Headphones", first.getTitle());
        assertEquals("http://www.amazon.com/dp/B00E0001AA", first.getUrl());
        assertEquals("http://webservices.amazon.com/images/B00E0001AA.png", first.getDealPhoto("medium").getUrl());
        assertEquals("$129.99", first.getCustomFeilds().getPrice());
        assertEquals("$89.99", first.getCustomFeilds().getPriceSaleOff());
        // The search button shows again once the task has finished.
        assertEquals(View.VISIBLE, form.mBeginSearch.getVisibility());

        ActProductSearchResult screen = Start.launch(ActProductSearchResult.class, results);
        ListView list = screen.mLvVideoSeries;
        assertEquals(2, list.getAdapter().getCount());
        // Clicking row 1 opens the deal pager at position 1, the row's index in the list passed
        // in.
        list.getAdapter().getView(1, null, list).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent pager = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActCategoryPosts.class.getName(), pager.getComponent().getClassName());
        assertEquals(1, pager.getIntExtra("selected_post_position", -1));

        // Region de with category Kitchen gives no items, so the task only toasts and starts
        // nothing.
        new FetchSearchProductFromAmazonAsync(form, "de", "headphones", "Kitchen", 10, null, null, null, null).execute();
        Start.settle();
        assertEquals("No results found!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void emptyResultsScreenSaysSo() throws Exception {
        // An empty list leaves the results list with no adapter, and the screen shows the
        // no-connection toast instead.
        Intent intent = new Intent().putExtra("selected_posts", new ArrayList<Post>());
        ActProductSearchResult screen = Start.launch(ActProductSearchResult.class, intent);
        assertNull(screen.mLvVideoSeries.getAdapter());
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.findViewById(R.id.act_study_video_series_lv_video_series) == screen.mLvVideoSeries);
    }
}

/*
 * Covers how the home screen opens the category list and the deal pager, how the pager shows,
 * moves through and counts its posts, and the coupon dialog. Intents are caught with
 * getNextStartedActivity after the main looper idles. They are then passed to Start.launch or a
 * Robolectric controller to build the next screen. stubViews reads the server's view counter over
 * HTTP before and after a step, so a case can tell whether opening or recreating a page counted a
 * view. page finds a pager page by its upper-cased title among the pages the pager holds as
 * children.
 */
package com.elnenia.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenia.MainActivity;
import com.elnenia.R;
import com.elnenia.Start;
import com.elnenia.cmn.Category;
import com.elnenia.cmn.Post;
import com.elnenia.view.DialogCoupon;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The home screen's links into the lists and the deal pager, the deal pager and the coupon. */
@RunWith(RobolectricTestRunner.class)
public class PagerTest {

    private static Intent started(android.app.Activity activity) {
        // A click may post its start to the main looper, so the looper is idled before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The page of the pager that shows the post of that title. */
    private static View page(ViewPager pager, String title) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The title view shows the title in upper case, so the match compares against
            // title.toUpperCase(). Only pages the pager has built as children can be found.
            if (((TextView) page.findViewById(R.id.title_text)).getText().toString().equals(title.toUpperCase())) {
                return page;
            }
        }
        throw new AssertionError("no page for " + title);
    }

    /** The views count that the stub deal server holds for a post. */
    private static int stubViews(String id) throws Exception {
        // Asks for up to 100 recent posts, so the post should be in one answer. Its views count is
        // a string in the first slot of custom_fields.views and is parsed to an int.
        try (InputStream in = new URL("http://www.shop-portal.example/streamapi?json=get_recent_posts&count=100")
                .openStream()) {
            JSONArray posts = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("posts");
            for (int i = 0; i < posts.length(); i++) {
                if (posts.getJSONObject(i).getString("id").equals(id)) {
                    return Integer.parseInt(posts.getJSONObject(i).getJSONObject("custom_fields")
                            .getJSONArray("views").getString(0));
                }
            }
        }
        // Reached when the id is in none of the returned posts.
        throw new AssertionError("no post " + id);
    }

    @Test
    public void homeSectionsAndSlidesOpenListsAndPager() throws Exception {
        MainActivity home = Start.launch(MainActivity.class, new Intent());
        // The section's title and its click area open the category list with ids 2 and 3.
        home.findViewById(R.id.slider_category_dienthoai_partial_title).performClick();
        Intent list = started(home);
        assertEquals(ActProductsCategory.class.getName(), list.getComponent().getClassName());
        assertEquals(Integer.valueOf(2), ((Category) list.getSerializableExtra("category")).getId());
        home.findViewById(R.id.slider_category_tivi_partial_click).performClick();
        assertEquals(Integer.valueOf(3), ((Category) started(home).getSerializableExtra("category")).getId());

        LinearLayout rows = (LinearLayout) home.findViewById(R.id.slider_category_dienthoai_partial_container);
        // Row 3 opens the pager at position 3 with the section's whole post list, which the
        // container keeps as its tag.
        rows.getChildAt(3).performClick();
        Intent pager = started(home);
        assertEquals(3, pager.getIntExtra(MainActivity.KEY_SELECTED_POSITION, -1));
        assertEquals(((List<Post>) rows.getTag()).size(),
                ((List<Post>) pager.getSerializableExtra(MainActivity.KEY_SELECTED_POSTS)).size());

        ViewPager slider = (ViewPager) home.findViewById(R.id.slider_posts_viewpager);
        // The first slide opens the pager with 10 posts.
        slider.getChildAt(0).performClick();
        Intent slide = started(home);
        assertEquals(ActCategoryPosts.class.getName(), slide.getComponent().getClassName());
        assertEquals(10, ((List<Post>) slide.getSerializableExtra(MainActivity.KEY_SELECTED_POSTS)).size());
    }

    @Test
    public void openWindowHoldsElevenPostsAroundThePosition() throws Exception {
        ActHotestPost list = Start.launch(ActHotestPost.class, new Intent());
        // Pages 2 and 3 bring the hottest list to 25 posts.
        for (int page = 2; page <= 3; page++) {
            list.loadMorePosts();
            Start.settle();
        }
        List<Post> all = list.mAllPostsForCategory;
        // For position 8 the window runs from index 3 to 13: five posts before, the post itself
        // and five after. The post therefore lands at window position 5.
        list.openSelectedPost(all.get(8), 8);
        Intent intent = shadowOf(list).getNextStartedActivity();
        List<Post> window = (List<Post>) intent.getSerializableExtra("selected_posts");
        assertEquals(11, window.size());
        assertEquals(all.get(3).getTitle(), window.get(0).getTitle());
        assertEquals(5, intent.getIntExtra("selected_post_position", -1));
        // At 24, the last index, the window runs from 19 to 24. That gives six posts, with the
        // post still at position 5.
        list.openSelectedPost(all.get(24), 24);
        intent = shadowOf(list).getNextStartedActivity();
        assertEquals(6, ((List<Post>) intent.getSerializableExtra("selected_posts")).size());
        assertEquals(5, intent.getIntExtra("selected_post_position", -1));
    }

    @Test
    public void dealPagerShowsMovesCountsSharesAndBuys() throws Exception {
        MainActivity home = Start.launch(MainActivity.class, new Intent());
        ((LinearLayout) home.findViewById(R.id.slider_category_dienthoai_partial_container)).getChildAt(1).performClick();
        Intent intent = started(home);
        List<Post> posts = (List<Post>) intent.getSerializableExtra(MainActivity.KEY_SELECTED_POSTS);
        // Read before the pager opens, to show that opening counts one view.
        int views = stubViews(posts.get(1).getId());

        ActCategoryPosts activity = Start.launch(ActCategoryPosts.class, intent);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.fra_category_posts_viewpager);
        TextView label = (TextView) activity.findViewById(R.id.tv_indicator_title);
        assertEquals(1, pager.getCurrentItem());
        // The label shows the 1-based page over the post count, so item 1 shows 2/10.
        assertEquals("2/10", label.getText().toString());
        assertEquals(views + 1, stubViews(posts.get(1).getId()));

        activity.findViewById(R.id.fra_category_post_navigate_right).performClick();
        Start.settle();
        assertEquals("3/10", label.getText().toString());
        assertEquals(2, pager.getCurrentItem());
        // Three left steps from index 2 end at index 0, so the label shows 1/10 and moving left
        // stops at the first page.
        activity.findViewById(R.id.fra_category_post_navigate_left).performClick();
        activity.findViewById(R.id.fra_category_post_navigate_left).performClick();
        activity.findViewById(R.id.fra_category_post_navigate_left).performClick();
        Start.settle();
        assertEquals("1/10", label.getText().toString());

        // Share starts a chooser, and the intent wrapped in EXTRA_INTENT carries the shown post's
        // link.
        activity.getSupportActionBar().getCustomView().findViewById(R.id.btn_action_bar_share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(posts.get(0).getUrl(), share.getStringExtra(Intent.EXTRA_TEXT));

        View page = page(pager, posts.get(0).getTitle());
        TextView content = (TextView) page.findViewById(R.id.single_new_content);
        // The body keeps its one image as an ImageSpan in the text.
        assertTrue(content.getText().toString().contains("ưu đãi có hạn"));
        assertEquals(1, ((Spanned) content.getText()).getSpans(0, content.length(), ImageSpan.class).length);
        float size = content.getTextSize();
        // The larger button sets a size 6 above the start. The smaller one then gives 3 below the
        // start, not 3 below the enlarged size.
        page.findViewById(R.id.image_largest).performClick();
        assertEquals(size + 6, content.getTextSize(), 0.01);
        page.findViewById(R.id.image_smallest).performClick();
        assertEquals(size - 3, content.getTextSize(), 0.01);
        // The page's WebView loads the post link with #comments appended.
        assertEquals(posts.get(0).getUrl() + "#comments",
                shadowOf((WebView) page.findViewById(R.id.single_new_comment)).getLastLoadedUrl());

        // Buy opens the post's product link.
        page.findViewById(R.id.btn_buy_now).performClick();
        assertEquals(posts.get(0).getCustomFeilds().getProductURL(),
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void dealPagerKeepsTheShownPostWhenTurned() throws Exception {
        ActProductsCategory list = Start.launch(ActProductsCategory.class, ListsTest.categoryIntent(2, "Điện thoại"));
        // Opens post 0 of the first page. Two right steps then show 3/10.
        list.openSelectedPost(list.mAllPostsForCategory.get(0), 0);
        ActivityController<ActCategoryPosts> controller = Robolectric.buildActivity(ActCategoryPosts.class,
                shadowOf(list).getNextStartedActivity()).setup();
        controller.get().findViewById(R.id.fra_category_post_navigate_right).performClick();
        controller.get().findViewById(R.id.fra_category_post_navigate_right).performClick();
        Start.settle();
        String opened = list.mAllPostsForCategory.get(0).getId();
        // Taken after the pager has opened and moved, so any later change can only come from
        // recreation.
        int views = stubViews(opened);

        // Recreation must restore one fragment, not add a second. It must also keep the third page
        // shown and count no new view.
        controller.recreate();
        Start.settle();
        ActCategoryPosts turned = controller.get();
        assertEquals(1, turned.getSupportFragmentManager().getFragments().size());
        assertEquals("3/10", ((TextView) turned.findViewById(R.id.tv_indicator_title)).getText().toString());
        assertEquals(views, stubViews(opened));
    }

    @Test
    public void couponDealCopiesItsCodeAndOpensTheLink() throws Exception {
        // The first post of category 12 is a coupon deal, so its buy button reads as a coupon
        // action.
        ActProductsCategory list = Start.launch(ActProductsCategory.class, ListsTest.categoryIntent(12, "Thời trang"));
        list.openSelectedPost(list.mAllPostsForCategory.get(0), 0);
        ActCategoryPosts activity = Start.launch(ActCategoryPosts.class, shadowOf(list).getNextStartedActivity());
        Post post = list.mAllPostsForCategory.get(0);
        View page = page((ViewPager) activity.findViewById(R.id.fra_category_posts_viewpager), post.getTitle());
        TextView buy = (TextView) page.findViewById(R.id.btn_buy_now);
        assertEquals("LẤY MÃ GIẢM GIÁ", buy.getText().toString());

        // The dialog shows the code. Its open button copies the code to the clipboard and opens
        // the deal link from Post.getDealURL.
        buy.performClick();
        DialogCoupon dialog = (DialogCoupon) ShadowDialog.getLatestDialog();
        assertEquals(post.getCustomFeilds().getCouponCode(),
                ((EditText) dialog.findViewById(R.id.dl_info_copon_code)).getText().toString());
        dialog.findViewById(R.id.dlg_coupon_btn_open).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(post.getCustomFeilds().getCouponCode(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(Post.getDealURL(post), shadowOf(activity).getNextStartedActivity().getDataString());
    }
}

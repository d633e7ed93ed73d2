/*
 * Checks that a freshly set-up MainActivity shows the action bar title, the search field and the
 * side menu list.
 */
package com.elnenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsWithTitleSearchAndMenu() {
        // setup runs the activity through creation and resume; only views present right after that
        // are checked.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView title = (TextView) activity.getActionBar().getCustomView().findViewById(R.id.tv_actionbar_title);
        assertEquals("DEALS", title.getText().toString());
        assertNotNull(activity.findViewById(R.id.search_text));
        assertNotNull(activity.findViewById(R.id.sliding_menu_categories_lv));
    }
}

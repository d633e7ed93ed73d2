package com.elnenia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.io.IOException;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the app under Robolectric, as the host starts it: MainActivity, or the activity named by
 * -Dstart.activity (e.g. ActProductSearch). It lets the screen's loading run to its end and prints
 * every text the screen shows, in order, then the side menu's groups and entries.
 * Run: mvn -q test -Dtest=Start [-Dstart.activity=ActProductSearch]
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    private static PausedExecutorService sExecutor;

    /** Starts stubs/server.py on port 80 unless a server already answers there. */
    public static synchronized void startStubServer() throws Exception {
        if (answers()) {
            return;
        }
        final Process server = new ProcessBuilder("python3", "stubs/server.py").inheritIO().start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        for (int i = 0; i < 100 && !answers(); i++) {
            Thread.sleep(100);
        }
    }

    private static boolean answers() {
        try (Socket socket = new Socket("127.0.0.1", 80)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Builds the activity with its intent, then runs its background loading to its end. */
    public static <T extends Activity> T launch(Class<T> activityClass, Intent intent) throws Exception {
        startStubServer();
        sExecutor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(sExecutor);
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        settle();
        return activity;
    }

    /** Runs queued background tasks and the main looper until neither has work left. */
    public static void settle() {
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (sExecutor.runAll() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The texts of the shown TextViews under root, depth first; an empty field gives its hint. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<String>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    @Test
    public void start() throws Exception {
        String name = System.getProperty("start.activity", "MainActivity");
        Class<?> activityClass;
        try {
            activityClass = Class.forName(name.contains(".") ? name : "com.elnenia." + name);
        } catch (ClassNotFoundException e) {
            activityClass = Class.forName("com.elnenia.act." + name);
        }
        @SuppressWarnings("unchecked")
        Activity activity = launch((Class<Activity>) activityClass, new Intent());
        System.out.println("== " + activityClass.getSimpleName());
        for (String text : visibleTexts(activity.getActionBar().getCustomView())) {
            System.out.println(text);
        }
        for (String text : visibleTexts(activity.findViewById(android.R.id.content))) {
            System.out.println(text);
        }
        View menu = activity.findViewById(R.id.sliding_menu_categories_lv);
        if (menu != null) {
            System.out.println("== side menu");
            ExpandableListAdapter adapter = ((ExpandableListView) menu).getExpandableListAdapter();
            for (int g = 0; adapter != null && g < adapter.getGroupCount(); g++) {
                TextView group = (TextView) adapter.getGroupView(g, false, null, null).findViewById(R.id.lblListHeader);
                System.out.println(group.getText());
                for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                    TextView child = (TextView) adapter.getChildView(g, c, false, null, null).findViewById(R.id.lblListItem);
                    System.out.println("  " + child.getText());
                }
            }
        }
    }
}

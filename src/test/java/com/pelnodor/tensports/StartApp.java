/*
 * After the handover it builds whichever activity the splash asked for, taking the class name from
 * the intent. It finds the first RecyclerView in that screen's view tree and waits until its
 * adapter has rows. It then lays the list out on a fixed 1080 by 4000 px area and prints the texts
 * of each row laid out. A screen without a list is printed with its name and title only.
 */
package com.pelnodor.tensports;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The start (README): runs the app in its host. The content server from stubs/ serves the sample
 * catalogue, the proxy setting points the app at it, SplashScreen starts as Android's launcher
 * starts it, the main looper runs until the splash hands over, and the screen reached is printed.
 * Not a test: surefire runs it only when named (-Dtest=StartApp).
 */
public class StartApp extends TestSupport {

    @Test
    public void start() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.pelnodor.tensports");
        Activity splash = Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();
        System.out.println("started " + splash.getClass().getSimpleName());
        // 2.5 s is the splash's delay; if nothing was started by then, next is null and the next
        // line throws NullPointerException.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        final Intent next = shadowOf(splash).getNextStartedActivity();
        Class<? extends Activity> screenClass =
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        final Activity screen = Robolectric.buildActivity(screenClass, next).setup().get();
        final RecyclerView list = findList(screen.getWindow().getDecorView());
        // Without a list there is nothing to wait for; otherwise idleUntil gives the list 20 s to
        // receive rows.
        idleUntil("the screen's list", () -> list == null || list.getAdapter().getItemCount() > 0);

        System.out.println("screen reached: " + screen.getClass().getName());
        System.out.println("title: " + screen.getTitle());
        if (list != null) {
            System.out.println("its list shows " + list.getAdapter().getItemCount() + " rows:");
            // RecyclerView creates row views only during layout and only for rows that fit, so
            // fewer rows may be printed than the item count.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            for (int i = 0; i < list.getChildCount(); i++) {
                System.out.println("  " + texts(list.getChildAt(i), new StringBuilder()));
            }
        }
    }

    /**
     * Depth-first search returning the first RecyclerView in child order, or null when the tree
     * has none.
     */
    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Appends the non-empty text of each TextView, depth-first, separated by " | "; a row with
     * texts "A", "" and "B" gives "A | B".
     */
    private static StringBuilder texts(View view, StringBuilder out) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(out.length() > 0 ? " | " : "").append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}

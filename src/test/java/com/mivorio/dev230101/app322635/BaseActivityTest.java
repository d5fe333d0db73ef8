/*
 * Robolectric tests of the shared screen behaviour: Up from the pager back to the grid, the detail
 * theme, the request code round trip through preferences, the banner reload after the delay, and
 * where showWhenReady runs its action. Tests that swap AdHelper's static helpers depend on the
 * fields captured per instance and restored in @After, so later tests see the original helpers
 * again. ScriptedInterstitial queues its action inside its constructor, so a new instance's events
 * already record the first call.
 */
package com.mivorio.dev230101.app322635;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    /**
     * Captured when the test instance is built, before any test body replaces the helpers.
     */
    private final AdHelperBase bannerHelper = AdHelper.bannerHelper;
    private final InterstitialHelperBase interstitialHelper = AdHelper.interstitialHelper;

    @After
    public void restoreAdHelpers() {
        AdHelper.bannerHelper = bannerHelper;
        AdHelper.interstitialHelper = interstitialHelper;
    }

    private static boolean showsUp(MivorioActivity activity) {
        ActionBar actionBar = activity.getSupportActionBar();
        // Reads the DISPLAY_HOME_AS_UP bit, the option that setDisplayHomeAsUpEnabled toggles.
        return (actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }

    @Test
    public void upOnThePagerReturnsToTheGridWhichHasNoUp() {
        Gallery32377 gallery = GalleryTest.launch();
        // The grid shows no Up, so it has no reachable parent.
        assertFalse(showsUp(gallery));

        Gallery32377_Content content = PagerTest.openPhoto(1).get();
        assertTrue(showsUp(content));
        // true means MivorioActivity handled Home itself rather than passing it to the superclass.
        assertTrue(content.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        // Robolectric records the intent instead of starting the screen, so the target is read
        // from the shadow.
        Intent up = shadowOf(content).getNextStartedActivity();
        assertEquals(Gallery32377.class.getName(), up.getComponent().getClassName());
        assertTrue(content.isFinishing());
    }

    @Test
    public void theDetailScreenAppliesThePinnedOverrides() {
        TypedValue background = new TypedValue();
        PagerTest.openPhoto(0).get().getTheme().resolveAttribute(android.R.attr.windowBackground, background, true);
        // resolveAttribute with resolveRefs set leaves the colour value in data, which is compared
        // with the platform black.
        assertEquals(RuntimeEnvironment.getApplication().getColor(android.R.color.black), background.data);
    }

    @Test
    public void theRequestCodeIsSavedOnStopAndLoadedAtTheNextStart() throws Exception {
        // Reflection reaches the private static counter, so the test depends on that field's name
        // and type.
        Field field = RequestCodeStore.class.getDeclaredField("requestCounter");
        field.setAccessible(true);
        AtomicInteger counter = (AtomicInteger) field.get(null);
        // Each launch below starts as a new process would, with nothing loaded.
        counter.set(0);
        // setup() runs the screen up to resumed, and stop() triggers the save in onStop.
        Robolectric.buildActivity(Gallery32377.class).setup().stop();
        int saved = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getInt("last_request_code", 0);
        // The preference holds exactly the counter's value at the moment of the stop.
        assertEquals(counter.get(), saved);

        counter.set(0);
        Robolectric.buildActivity(Gallery32377.class).setup();
        // The new launch's onCreate loads the saved value back into the cleared counter.
        assertEquals(saved, counter.get());
    }

    @Test
    public void theBannerSlotIsFilledOnCreateAndAgainAfterTheDelay() {
        // An array, so the anonymous helper can increment it.
        final int[] loads = {0};
        AdHelper.bannerHelper = new AdHelperBase() {
            @Override
            protected boolean isReady() {
                return true;
            }

            @Override
            protected boolean showInView(Activity activity, View view) {
                return false;
            }

            @Override
            public boolean addToContainer(Activity activity, ViewGroup adContainer, int idx) {
                loads[0]++;
                // Each load adds one 1 x 1 view, so the slot's child count shows how many views
                // remain.
                adContainer.addView(new View(activity), idx, new ViewGroup.LayoutParams(1, 1));
                return true;
            }

            @Override
            protected int getStatus() {
                return 0;
            }
        };
        Gallery32377 gallery = GalleryTest.launch();
        // The grid's onCreate fills its slot once.
        assertEquals(1, loads[0]);
        Gallery32377_Content content = Robolectric.buildActivity(Gallery32377_Content.class).setup().get();
        // The pager's onCreate adds the second load.
        assertEquals(2, loads[0]);
        // Advancing the main looper by the delay runs both screens' onDelayedAdLoad, each loading
        // once more, for 4 in all.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MivorioActivity.DELAYED_AD_LOAD_MILLIS));
        assertEquals(4, loads[0]);
        // Each slot still holds one view, because loadBanner empties it before adding.
        assertEquals(1, ((LinearLayout) gallery.findViewById(R.id.contentAdLayout)).getChildCount());
        assertEquals(1, ((LinearLayout) content.findViewById(R.id.contentAdLayout)).getChildCount());
    }

    /** An interstitial whose state and show result each case sets, recording what happens in order. */
    static final class ScriptedInterstitial extends InterstitialHelperBase {
        final List<String> events = new ArrayList<>();
        final int state;
        final boolean shows;

        /**
         * The fields are set before showWhenReady, since getAdState and tryShow must already
         * answer during that call.
         */
        ScriptedInterstitial(int state, boolean shows) {
            this.state = state;
            this.shows = shows;
            // Registers itself as AdHelper's interstitial; restoreAdHelpers undoes this after each
            // test.
            AdHelper.interstitialHelper = this;
            showWhenReady(new Runnable() {
                @Override
                public void run() {
                    events.add("action");
                }
            });
        }

        @Override
        protected int getAdState() {
            return state;
        }

        @Override
        protected boolean tryShow() {
            events.add("show");
            return shows;
        }

        @Override
        protected void loadAd() {
            events.add("load");
        }

        /**
         * The loaded, requested and canShow answers stay false; only the state and the show result
         * vary between cases.
         */
        @Override
        protected boolean isLoaded() {
            return false;
        }

        @Override
        protected boolean isRequested() {
            return false;
        }

        @Override
        protected boolean canShow(Activity activity) {
            return false;
        }
    }

    @Test
    public void showWhenReadyRunsTheActionOnceWhereTheStateSays() {
        // Even with DISABLED, tryShow is called; then the action runs and the next ad loads.
        assertEquals(Arrays.asList("show", "action", "load"), new ScriptedInterstitial(AdState.DISABLED, false).events);
        // AFTER_SHOW with a successful show gives the same order.
        assertEquals(Arrays.asList("show", "action", "load"), new ScriptedInterstitial(AdState.AFTER_SHOW, true).events);

        ScriptedInterstitial before = new ScriptedInterstitial(AdState.BEFORE_SHOW, true);
        before.onAdDismissed();
        // BEFORE_SHOW runs the action and loads before showing; the dismissal then loads again
        // without repeating the action.
        assertEquals(Arrays.asList("action", "load", "show", "load"), before.events);

        ScriptedInterstitial afterClose = new ScriptedInterstitial(AdState.AFTER_CLOSE, true);
        // AFTER_CLOSE holds the action back after the show.
        assertEquals(Arrays.asList("show"), afterClose.events);
        afterClose.onAdFailed();
        afterClose.onAdDismissed();
        afterClose.onAdDismissed();
        // A failure only loads the next ad. The first dismissal runs the action and the second
        // only loads, so the action runs once.
        assertEquals(Arrays.asList("show", "load", "action", "load", "load"), afterClose.events);

        ScriptedInterstitial closeOrFail = new ScriptedInterstitial(AdState.AFTER_CLOSE_OR_FAIL, true);
        closeOrFail.onAdFailed();
        closeOrFail.onAdDismissed();
        // AFTER_CLOSE_OR_FAIL runs the action on the failure, and the later dismissal only loads.
        assertEquals(Arrays.asList("show", "action", "load", "load"), closeOrFail.events);
    }
}

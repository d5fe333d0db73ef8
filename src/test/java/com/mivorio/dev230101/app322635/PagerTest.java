/*
 * Tests the path from a tapped grid cell into the photo pager, and what that pager shows.
 * openPhoto and currentPage are shared helpers that WallpaperTest also calls. openPhoto replays
 * the intent the gallery really started, so the pager starts the way a tap would start it. Before
 * reading a page, currentPage runs the main looper so that pending fragment work has finished.
 */
package com.mivorio.dev230101.app322635;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class PagerTest {

    /**
     * Clicks one laid-out grid cell and builds the pager from the intent that click recorded, set
     * up through resume. getChildAt counts only attached cells, so position must be a cell on
     * screen.
     */
    static ActivityController<Gallery32377_Content> openPhoto(int position) {
        Gallery32377 gallery = GalleryTest.launch();
        RecyclerView grid = gallery.findViewById(R.id.recycler);
        grid.getChildAt(position).performClick();
        Intent started = shadowOf(gallery).getNextStartedActivity();
        return Robolectric.buildActivity(Gallery32377_Content.class, started).setup();
    }

    /**
     * Without the idle, the current page's fragment may not have been created or given its view
     * yet. The page is found through the adapter's pageFragments at the pager's current item.
     */
    static View currentPage(Gallery32377_Content content) {
        shadowOf(Looper.getMainLooper()).idle();
        return content.adapter.pageFragments.get(content.pager.getCurrentItem()).get().getView();
    }

    @Test
    public void tapOnACellOpensThePagerAtThatPhoto() {
        Gallery32377 gallery = GalleryTest.launch();
        RecyclerView grid = gallery.findViewById(R.id.recycler);
        grid.getChildAt(2).performClick();
        Intent started = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery32377_Content.class.getName(), started.getComponent().getClassName());
        // The clicked cell's index travels as the index_position extra; -1 is only this test's
        // default for a missing extra.
        assertEquals(2, started.getIntExtra("index_position", -1));
    }

    @Test
    public void pagerShowsTheChosenPhotoWithItsTitleAndCaption() throws InterruptedException {
        Gallery32377_Content content = openPhoto(2).get();
        assertEquals(2, content.pager.getCurrentItem());
        View page = currentPage(content);
        assertEquals("Yellow", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals("A plain yellow placeholder.", ((TextView) page.findViewById(R.id.caption)).getText().toString());
        ImageView photo = page.findViewById(R.id.photo);
        // The photo loads off the main thread, so the test waits for it before checking that a
        // drawable is set.
        GalleryTest.awaitImages(photo);
        assertNotNull(photo.getDrawable());
    }

    @Test
    public void pagerWithoutAPositionOpensOnTheFirstPhoto() {
        // No intent extras are given, so the pager falls back to item 0, whose title is Red.
        Gallery32377_Content content = Robolectric.buildActivity(Gallery32377_Content.class).setup().get();
        assertEquals(0, content.pager.getCurrentItem());
        assertEquals("Red", ((TextView) currentPage(content).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void captionsToggleHidesTheCaptionAndStaysHiddenAfterARecreation() {
        ActivityController<Gallery32377_Content> controller = openPhoto(2);
        Gallery32377_Content content = controller.get();
        content.onOptionsItemSelected(new RoboMenuItem(R.id.captions));
        assertEquals(View.GONE, currentPage(content).findViewById(R.id.caption).getVisibility());

        // recreate() destroys and rebuilds the activity, so a hidden caption here shows that the
        // toggle state outlives the old instance. The second toggle below shows that the state
        // flips back rather than staying set.
        content = controller.recreate().get();
        assertEquals(View.GONE, currentPage(content).findViewById(R.id.caption).getVisibility());
        content.onOptionsItemSelected(new RoboMenuItem(R.id.captions));
        assertEquals(View.VISIBLE, currentPage(content).findViewById(R.id.caption).getVisibility());
    }

    @Test
    public void captionsToggleFadesOutTheOtherLivePages() {
        Gallery32377_Content content = openPhoto(2).get();
        content.onOptionsItemSelected(new RoboMenuItem(R.id.captions));
        // Page 3 is alive only because ViewPager keeps one page on each side of the current one by
        // default.
        View neighbour = content.adapter.pageFragments.get(3).get().getView().findViewById(R.id.caption);
        assertNotNull(neighbour.getAnimation());
        // One second of looper time lets the fade run to its end, where the caption is set to
        // GONE.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(View.GONE, neighbour.getVisibility());
    }
}

/*
 * A Robolectric test of the grid screen, opened with the package's launch intent. It checks that
 * there is one cell per listed photo, the title, an empty ad slot, the cell size, and that every
 * thumbnail gets its bitmap. launch and awaitImages are also called by the other tests.
 */
package com.mivorio.dev230101.app322635;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /** Runs the main looper until the loader's background decodes have been delivered. */
    static void awaitImages(ImageView... views) throws InterruptedException {
        // Up to 500 rounds of about 10 ms, roughly five seconds. It then returns without failing,
        // and the caller's assertions report what is missing.
        for (int i = 0; i < 500; i++) {
            // Idling delivers whatever decode results the loader has posted to the main looper so
            // far.
            shadowOf(Looper.getMainLooper()).idle();
            boolean done = true;
            for (ImageView view : views) {
                done &= view.getDrawable() != null;
            }
            if (done) {
                return;
            }
            // The decodes run on the loader's own threads, so real time has to pass between
            // rounds.
            Thread.sleep(10);
        }
    }

    static Gallery32377 launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() takes the screen to resumed, so the grid is laid out by the time the test reads
        // it.
        return Robolectric.buildActivity(Gallery32377.class, launcher).setup().get();
    }

    @Test
    public void gridShowsEveryPhotoInCellsSizedFromTheDisplay() throws InterruptedException {
        Gallery32377 gallery = launch();
        RecyclerView grid = gallery.findViewById(R.id.recycler);
        String[] files = gallery.getResources().getStringArray(R.array.Gallery32377_photo_index_files);
        // Every photo must be bound at once, since the count of attached children is compared with
        // the list length.
        assertEquals(files.length, grid.getChildCount());
        assertEquals("Gallery", gallery.getTitle().toString());
        // The no-op banner helper leaves the ad slot empty.
        assertEquals(0, ((LinearLayout) gallery.findViewById(R.id.contentAdLayout)).getChildCount());
        ImageView[] thumbnails = new ImageView[files.length];
        for (int i = 0; i < files.length; i++) {
            thumbnails[i] = grid.getChildAt(i).findViewById(R.id.thumbnail);
            // 320 x 470 px: a third of the shorter side is 106, so 4 columns of 80.
            assertEquals(80, thumbnails[i].getLayoutParams().width);
            assertEquals(80, thumbnails[i].getLayoutParams().height);
        }
        awaitImages(thumbnails);
        for (ImageView thumbnail : thumbnails) {
            assertNotNull(thumbnail.getDrawable());
            // A null tag means each delivery matched the path its cell asked for.
            assertEquals(null, thumbnail.getTag());
        }
    }
}

/*
 * Tests the set-as-wallpaper flow from both the pager menu and the grid's context menu. The flow
 * covers the storage permission check and its rationale dialog, export into a Pictures subfolder,
 * and the ATTACH_DATA chooser. When nothing can handle the chooser, it covers the fallback that
 * sets the wallpaper directly. Before each test, grantStorage grants the permission and installs
 * LegacyMediaStore, so the exported file's path can be registered. offered then checks the chooser
 * and returns the bytes written to disk.
 */
package com.mivorio.dev230101.app322635;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.View;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The export folder that offered reads from, and that the permission test checks for
     * wallpaper.png.
     */
    private final File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Candy Wallpapers");

    /**
     * The MediaStore of a device with legacy storage, which takes the _data path of a file that an
     * app has written. Robolectric's own refuses that column, as Android 10 and later do.
     */
    public static final class LegacyMediaStore extends ContentProvider {
        /**
         * Holds registered paths in insert order. A path's id is its list index plus one, so the
         * first insert gets id 1.
         */
        private final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // args[0] is taken to be the file path. An unknown path yields null rather than an
            // empty cursor. A duplicate path resolves to its first id, because indexOf finds the
            // earliest match.
            if (!paths.contains(args[0])) {
                return null;
            }
            MatrixCursor cursor = new MatrixCursor(new String[]{BaseColumns._ID});
            cursor.addRow(new Object[]{paths.indexOf(args[0]) + 1});
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            paths.add(values.getAsString(MediaStore.MediaColumns.DATA));
            // The id is the new list size, so it agrees with what query later returns for the same
            // path: the third insert gives .../3.
            return ContentUris.withAppendedId(uri, paths.size());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Nothing is deleted or updated here; both report zero rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void grantStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registering under MediaStore.AUTHORITY puts this provider in place of Robolectric's for
        // all MediaStore URIs in the test.
        Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
    }

    private byte[] asset(String name) throws Exception {
        // These are the source images that the exported files must match byte for byte.
        try (InputStream in = app.getAssets().open("Gallery32377/gallery_0/" + name)) {
            return in.readAllBytes();
        }
    }

    /** The exported file's bytes, after checking that the started chooser offers it as ATTACH_DATA. */
    private byte[] offered(Activity activity, String fileName) throws Exception {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        // The data URI must be one the MediaStore insert produced, which is why LegacyMediaStore
        // must be installed.
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
        return Files.readAllBytes(new File(folder, fileName).toPath());
    }

    @Test
    public void pagerMenuExportsThePhotoAndOffersItAsWallpaper() throws Exception {
        Gallery32377_Content content = PagerTest.openPhoto(4).get();
        content.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
        // Photo 4 of the gallery is blue.png.
        assertArrayEquals(asset("blue.png"), offered(content, "wallpaper.png"));

        // A second export takes the next free name.
        content.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
        // wallpaper.png already exists, so the second export goes to wallpaper1.png and leaves the
        // first file untouched.
        assertArrayEquals(asset("blue.png"), offered(content, "wallpaper1.png"));
    }

    @Test
    public void gridContextMenuSetsThatCellsPhoto() throws Exception {
        Gallery32377 gallery = GalleryTest.launch();
        View cell = ((RecyclerView) gallery.findViewById(R.id.recycler)).getChildAt(3);
        ContextMenu menu = new ContextMenuBuilder(gallery);
        cell.createContextMenu(menu);
        // The cell offers exactly one context item, the wallpaper action. Green is photo 3.
        assertEquals(1, menu.size());
        gallery.onContextItemSelected(menu.getItem(0));
        assertArrayEquals(asset("green.png"), offered(gallery, "wallpaper.png"));
    }

    @Test
    public void withoutThePermissionItIsRequestedAndADenialSetsNothing() {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Gallery32377_Content content = PagerTest.openPhoto(1).get();
        content.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
        // The wallpaper action asks for the permission with request code 2, which the results
        // below must repeat.
        assertEquals(2, shadowOf(content).getLastRequestedPermission().requestCode);
        // Clears any started activity recorded so far, so the null check below sees only what the
        // results themselves start.
        shadowOf(content).getNextStartedActivity();
        content.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        // Empty arrays are what the platform delivers when the request is interrupted; like a
        // denial, they must export nothing.
        content.onRequestPermissionsResult(2, new String[0], new int[0]);
        assertNull(shadowOf(content).getNextStartedActivity());
        assertTrue(!new File(folder, "wallpaper.png").exists());

        // A grant completes the pending export without the menu being chosen again.
        content.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(new File(folder, "wallpaper.png").exists());

        // Where the platform asks for a rationale, its positive button requests the permission.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        Gallery32377_Content again = PagerTest.openPhoto(1).get();
        again.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
        // With a rationale due, the dialog comes first and the permission is not yet requested.
        assertNull(shadowOf(again).getLastRequestedPermission());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's request is posted, so the looper must run before the request is recorded.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(again).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withNoActivityForTheChooserTheStreamIsSetAndToastedOnce() throws Exception {
        Gallery32377_Content content = PagerTest.openPhoto(0).get();
        // With checkActivities on, starting the chooser fails because no activity resolves it. The
        // code then sets the wallpaper directly through WallpaperManager.
        shadowOf(app).checkActivities(true);
        content.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
        assertTrue(shadowOf(android.app.WallpaperManager.getInstance(app)).getBitmap(android.app.WallpaperManager.FLAG_SYSTEM) != null);
        // No toast appears yet: it waits for the system's wallpaper-changed broadcast, not for the
        // call returning.
        assertEquals(0, ShadowToast.shownToastCount());
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Two broadcasts yield one toast, so the receiver reacts only once per export.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
    }
}

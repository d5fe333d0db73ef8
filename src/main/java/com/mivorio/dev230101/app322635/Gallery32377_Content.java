/*
 * Shows the bundled gallery photos in a swipeable pager with caption toggling, sharing and
 * set-as-wallpaper actions. Three parallel string arrays supply each page's asset file, title and
 * caption. The adapter builds a viewer fragment per page and keeps weak references to them, so a
 * caption toggle can reach every live page. Wallpaper requests pass a storage permission check
 * under request code 2. They then either write the asset straight to WallpaperManager, or export
 * it, register it with MediaStore and offer it to an ACTION_ATTACH_DATA chooser. captionsVisible
 * survives recreation under "CaptionState", and wallpaperPending links a direct set to the toast
 * from the wallpaper-changed receiver.
 */
package com.mivorio.dev230101.app322635;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.mivorio.dev230101.app322635.ads.AdPlacement;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Full-screen pager over the photos listed in R.array.Gallery32377_photo_files, whose assets live
 * under "Gallery32377/gallery_0/". The page change callbacks near the end refresh the captions.
 */
public class Gallery32377_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Static, so it is shared by every instance of this activity; isParentReachable queries it
     * with this activity and the key "material".
     */
    private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();
    int pendingIndex = -1;
    PhotoViewPager pager;
    PhotoPagerAdapter adapter;
    /**
     * When true, onCreate moves the pager to the page named by the "index_position" intent extra.
     */
    private boolean restorePosition = true;
    /**
     * Read once per instance. When false, the wallpaper menu and context items are left out and
     * both wallpaper methods do nothing.
     */
    private boolean wallpaperSupported = (!FeatureFlags.isWallpaperDisabled());
    /**
     * Gates the share menu item, the share context item and both share intent builders; while
     * false, the builders return null and no share item is added.
     */
    private boolean shareSupported = false;
    /**
     * Starting caption state for a fresh launch; when false, the captions menu item is also
     * removed.
     */
    private boolean captionsAvailable = true;

    /**
     * Wraps createShareIntent in a system chooser titled with share_using, and passes null through
     * when sharing is off or the copy failed.
     */
    private Intent createShareChooser(int position) {
        if (!shareSupported)
            return null;

        Intent intent = createShareIntent(position);

        if (intent != null) {
            return Intent.createChooser(intent, getString(R.string.share_using));
        } else {
            return null;
        }
    }

    /**
     * Copies the page's asset into the app's private files directory under a millisecond-timestamp
     * name that keeps the asset's extension. It then attaches a FileProvider content URI with read
     * permission granted to the receiving app. Example: asset "Gallery32377/gallery_0/p1.png"
     * copied at time 12345 ms becomes files/12345.png.
     */
    private Intent createShareIntent(int position) {
        if (!shareSupported)
            return null;

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        String asset = getPhotoPath(position);
        if (asset != "") {
            // lastIndexOf keeps the dot, so the extension is for example ".png" rather than "png".
            String extension = asset.substring(asset.lastIndexOf("."));
            String uniqueName = System.currentTimeMillis() + extension;
            File file = new File(getFilesDir(), uniqueName);
            try {
                InputStream is = getAssets().open(asset);
                byte[] buffer = new byte[1024];
                int length = 0;
                FileOutputStream os = new FileOutputStream(file);
                // read returns -1 at end of stream, which ends the loop; only the bytes actually
                // read are written.
                while ((length = is.read(buffer, 0, 1024)) > 0) {
                    os.write(buffer, 0, length);
                }
                os.close();
                is.close();
                // The authority passed is the package name followed by ".provider".
                Uri imageUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
            }
            catch (Exception x) {
                // Any failure while copying or building the URI yields null, so the caller gets no
                // intent at all.
                return null;
            }

            return intent;
        }

        return null;
    }

    /**
     * Maps a pager position to an asset path by prefixing the gallery folder to that entry of the
     * photo-files array. Example: position 0 with entry "p1.jpg" gives
     * "Gallery32377/gallery_0/p1.jpg". Positions below 0 or at or past the array length give an
     * empty result, which callers test before opening anything.
     */
    private String getPhotoPath(int position) {
        String result = "";
        final Resources resources = this.getResources();
        String[] paths = resources.getStringArray(R.array.Gallery32377_photo_files);
        if (position >= 0 && position < paths.length) {
            if (paths[position] != "") {
                result = "Gallery32377/gallery_0/" + paths[position];
            }
        }
        return result;
    }

    /**
     * Builds one PhotoViewerFragment per photo and tracks the live ones by position through weak
     * references, so the activity can push caption changes to pages the pager still holds without
     * keeping destroyed fragments alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Keyed by page position. Destroyed pages have their reference cleared rather than
         * removed, so a lookup can return a reference whose get() is null.
         */
        Map<Integer, WeakReference<Fragment>> pageFragments = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            final Resources resources = getResources();

            if (resources == null)
                return null;

            final String[] photoFiles = resources.getStringArray(R.array.Gallery32377_photo_files);
            final String[] photoTitles = resources.getStringArray(R.array.Gallery32377_photo_titles);
            final String[] photoCaptions = resources.getStringArray(R.array.Gallery32377_photo_captions);

            if (photoFiles == null || photoTitles == null || photoCaptions == null)
                return null;

            return PhotoViewerFragment.newInstance("Gallery32377/gallery_0/"
                            + photoFiles[position],
                    photoTitles[position],
                    photoCaptions[position],
                    captionsVisible,
                    imageLoader);
        }

        @Override
        public int getCount() {
            // The page count follows the photo-files array only.
            return getResources().getStringArray(R.array.Gallery32377_photo_files).length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Clearing the reference lets the caption loop in onOptionsItemSelected skip this page
            // until it is instantiated again.
            WeakReference<Fragment> weakRef = pageFragments.get(position);
            if (weakRef != null) {
                weakRef.clear();
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The base class returns the fragment the manager already holds for this position, or
            // creates one through getItem. In either case the map is repointed at the fragment now
            // in use, which is what refreshFragment relies on.
            Object frag = super.instantiateItem(container, position);
            if (frag != null) {
                // The cast holds because getItem only ever creates PhotoViewerFragment pages.
                PhotoViewerFragment fragment = (PhotoViewerFragment) frag;
                WeakReference<Fragment> old = pageFragments.get(position);
                if (old != null)
                    old.clear();
                pageFragments.put(position, new WeakReference<>(fragment));
            }
            return frag;
        }
    }

    @Override
    protected int getDetailOverridesResId()
    {
        // Swaps either unpinned detail style from the base class for its pinned counterpart; any
        // other style id is returned unchanged.
        int resId = super.getDetailOverridesResId();
        if(resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
        {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else if(resId ==  R.style.DetailOverrides_UnpinnedNoImage)
        {
            return R.style.DetailOverrides_PinnedNoImage;
        }
        else return resId;
    }

    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Gallery32377_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Photo";
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * One receiver object per activity. It is registered in onCreate and unregistered in
     * onDestroy, and both calls must use this same instance.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperResultReceiver();

    final class WallpaperResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Shows the success toast only when this activity started the change, as marked by
            // wallpaperPending; wallpaper changes made elsewhere are ignored. Clearing the flag
            // limits it to one toast per request. The chooser path never raises the flag, so it
            // gets no toast.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Raised just before WallpaperManager.setStream, and lowered on IOException or by the
     * receiver.
     */
    private boolean wallpaperPending = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery32377_activity_title);

        // A saved CaptionState takes precedence over captionsAvailable, so recreation keeps the
        // user's toggle; a bundle without the key falls back to true.
        captionsVisible = (savedInstanceState != null) ?
                savedInstanceState.getBoolean("CaptionState", true) : captionsAvailable;

        // Created before the adapter is attached, because getItem hands it to every page fragment.
        imageLoader = ImageLoader.create(this);

        final IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        adapter = new PhotoPagerAdapter(getSupportFragmentManager());

        pager = findViewById(R.id.pager);

        // Set spacing between pages.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources()
                .getDisplayMetrics());
        // The margin is 16 dp converted to pixels for this display, for example 32 px at a density
        // of 2.0.
        pager.setPageMargin(pageMargin);

        pager.setAdapter(adapter);
        // This activity is the listener, so onPageScrolled and onPageSelected keep the caption
        // state of incoming pages current.
        pager.setOnPageChangeListener(this);

        if (restorePosition) {
            int initialPosition = -1;
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // Without the extra, the value stays -1 and the pager remains on its first page.
                // Passing false to setCurrentItem jumps to the page without a scroll animation.
                initialPosition = bundle.getInt("index_position", -1);
            }
            if (initialPosition != -1) {
                pager.setCurrentItem(initialPosition, false);
            }
        }

        AdHelper.loadBanner(this, findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        // Re-reads the flag from the same bundle that onCreate already used, so both paths agree
        // on the caption state.
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (bundle != null) {
            // Stores the current toggle so that onCreate and onRestoreInstanceState can bring it
            // back after recreation.
            bundle.putBoolean("CaptionState", captionsVisible);
        }
    }

    /**
     * Shared by all page fragments through getItem.
     */
    private ImageLoader imageLoader = null;

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        // Items are removed from the inflated menu according to the per-instance flags, so
        // disabled features never appear.
        if (menu != null) {
            if (!captionsAvailable)
                menu.removeItem(R.id.captions);

            if (!wallpaperSupported)
                menu.removeItem(R.id.set_as_wallpaper);
        }

        if (shareSupported) {
            // The share item is added in code rather than inflated, and is pinned to the toolbar
            // as an always-visible icon.
            MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Set to 2 by checkPermissionAndSetWallpaper and used by the rationale dialog's request.
     * onRequestPermissionsResult matches on the literal 2, so the two values must stay equal.
     */
    private int permissionRequestCode;

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.captions:
                // The current page is refreshed with immediate set to true and every other live
                // page in the map with false. Pages not in memory pick up the new flag from
                // getItem when they are rebuilt.
                captionsVisible = !captionsVisible;
                int index = pager.getCurrentItem();
                refreshFragment(index, captionsVisible, true);
                // Positions without a reference, or whose fragment has been collected, are
                // skipped.
                for (int i = 0; i < adapter.getCount(); ++i) {
                    WeakReference<Fragment> weak = adapter.pageFragments.get(i);
                    PhotoViewerFragment fragment = (PhotoViewerFragment)
                            ((weak != null) ? weak.get() : null);
                    if (i != index && fragment != null) {
                        fragment.setCaptionVisible(captionsVisible, false);
                    }
                }
                break;
            case R.id.set_as_wallpaper:
                checkPermissionAndSetWallpaper();
                break;
            case R.id.share:
                Intent shareChooser = createShareChooser(pager.getCurrentItem());
                startActivity(shareChooser);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void checkPermissionAndSetWallpaper() {
        // Without WRITE_EXTERNAL_STORAGE, permission is requested under code 2, and a rationale
        // dialog is shown first when the platform says one is due. The wallpaper work then resumes
        // in onRequestPermissionsResult. If permission is already granted, it goes straight to
        // setWallpaperDirect for the current page.
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showPermissionRationale(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The rationale dialog binds this listener to both buttons, so only the
                        // positive button leads to a request.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Gallery32377_Content.this, new String[] {
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
                        }
                    }
                });
            } else {
                // The literal 2 matches permissionRequestCode and the case handled in
                // onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
            }
        } else {
            setWallpaperDirect(pager.getCurrentItem());
        }
    }

    private static void copyAssetToFile(AssetFileDescriptor afd, File destFile)
            throws IOException {
        // Streams the descriptor's bytes into destFile through buffered streams with an 8 KB
        // buffer. Closing the output in finally also flushes its buffer. IOExceptions are printed
        // and rethrown so that exportPhoto can delete the partial file.
        InputStream istr = null;
        OutputStream ostr = null;
        // Copy the contents to the specified file.
        try {
            byte[] buffer = new byte[8192];
            istr = new BufferedInputStream(afd.createInputStream());
            ostr = new BufferedOutputStream(new FileOutputStream(destFile));
            int read = -1;
            while ((read = istr.read(buffer)) != -1) {
                ostr.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (istr != null) {
                    istr.close();
                }
                if (ostr != null) {
                    ostr.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    // Export the photo and register it with the media scanner, so that it 
    // appears on the file system.
    private Uri exportPhoto(final int index, boolean forWallpaper) {
        Uri result = null;
        final String photoPath = getPhotoPath(index);
        if (photoPath != "") {
            // The asset path is parsed as a URI only to take its last segment as the file name.
            Uri photoUri = Uri.parse(photoPath);
            if (photoUri != null) {
                String filename = photoUri.getLastPathSegment();
                String extension = filename.substring(filename.lastIndexOf("."));
                String title = "image";
                // A wallpaper export uses the base name "wallpaper" with the asset's extension.
                // Example: "p1.jpg" gives title "wallpaper" and extension ".jpg", so the first
                // export is wallpaper.jpg.
                if (forWallpaper) {
                    title = "wallpaper";
                    if (filename != null && !"".equals(filename)) {
                        title = "wallpaper";
                        extension = filename.substring(filename.lastIndexOf("."));
                    } else {
                        title = "wallpaper";
                        extension = ".jpg";
                    }
                } else {
                    if (filename != null && !"".equals(filename)) {
                        title = filename;
                    } else {
                        title = "image";
                        extension = ".jpg";
                    }
                }

                File path = null;
                // From FROYO on, the public Pictures directory is used; older releases build a
                // Pictures path on external storage by hand. Both end in the same subfolder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    path = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "Candy Wallpapers");
                } else {
                    path = new File(Environment.getExternalStorageDirectory()  + File.separator +
                            "Pictures" + File.separator + "Candy Wallpapers");
                }

                // Creates the folder, and any missing parents, on the first export.
                if (!path.exists())
                    path.mkdirs();

                String dirName = path.getAbsolutePath();
                String uriName = null;
                if (dirName != null) {
                    uriName = uniqueFileName(dirName, title, extension);
                }
                File targetFile = null;
                if (uriName != null) {
                    Uri uri = Uri.parse(uriName);
                    if (uri != null) {
                        // getPath drops the file scheme, leaving the absolute path that the copy
                        // writes to.
                        targetFile = new File(uri.getPath());
                        result = uri;
                    }
                }
                if (targetFile != null) {
                    try {
                        AssetManager assets = this.getResources().getAssets();
                        // openFd throws an IOException for assets stored compressed, which ends up
                        // in the catch below.
                        AssetFileDescriptor afd = assets.openFd(photoPath);
                        copyAssetToFile(afd, targetFile);
                        // The scanner broadcast makes the exported copy visible to media apps. A
                        // failed copy is logged and its file deleted, so no media row is made for it.
                        sendBroadcast(new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                    } catch (IOException e) {
                        e.printStackTrace();
                        targetFile.delete();
                    }
                }
            }
        }
        return result;
    }

    /**
     * Looks for the MediaStore image row whose DATA column equals the file's absolute path and
     * returns its content URI built from the _ID; for example, _ID 42 gives EXTERNAL_CONTENT_URI
     * with "/42" appended. If no row matches and the file exists, it inserts a row holding only
     * the path. It returns null when the file is missing.
     */
    private static Uri findOrInsertMediaUri(Context context, File file) {
        String filePath = file.getAbsolutePath();
        ContentResolver cr = context.getContentResolver();
        Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { BaseColumns._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] { filePath }, null);
        if (cur != null) {
            // Only the first matching row is used, and the cursor is closed on both the found and
            // not-found branches.
            if (cur.moveToFirst()) {
                // Get the id of the existing media item.
                int id = cur.getInt(cur.getColumnIndex(BaseColumns._ID));
                cur.close();
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            }
            cur.close();
        }
        if (file.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, filePath);
            return cr.insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        return null;
    }

    private static String uniqueFileName(String dirName, String name, String extension) {
        String fileName = name + extension;
        File file = new File(dirName, fileName);
        int count = 0;
        while (file.exists()) {
            // Pre-increment makes the first numbered candidate end in 1, not 0.
            fileName = name + ++count + extension;
            file = new File(dirName, fileName);
        }
        return "file://" + dirName + File.separator + fileName;
    }

    private void setWallpaperDirect(final int index) {
        // Below GINGERBREAD, and without chooser support, the asset is streamed straight into
        // WallpaperManager; otherwise the export-and-chooser flow is used. The stream is closed in
        // finally even if setStream throws. On an IOException the pending flag is dropped and a
        // failure toast is shown.
        if (wallpaperSupported) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserSupported()) {
                String setSrc = getPhotoPath(index);
                if (setSrc != "") {
                    try {
                        wallpaperPending = true;
                        InputStream is = this.getResources().getAssets().open(setSrc);
                        try {
                            WallpaperManager.getInstance(this).setStream(is);
                        } finally {
                            is.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException x) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                setWallpaperWithChooser(index);
            }
        }
    }

    private void setWallpaperWithChooser(final int index) {
        // Exports the photo, swaps its file URI for a MediaStore content URI and offers it through
        // an ACTION_ATTACH_DATA chooser with read and write grants. If no activity can handle the
        // chooser, it starts WallpaperHelper's fallback when one exists, and otherwise sets the
        // wallpaper from the asset the way setWallpaperDirect does.
        if (wallpaperSupported) {
            final String setSrc = getPhotoPath(index);
            if (setSrc != "") {
                // wallpaperSupported is true inside this branch, so the export is named as a
                // wallpaper.
                Uri imageUri = exportPhoto(index, wallpaperSupported);
                imageUri = findOrInsertMediaUri(this, new File(imageUri.getPath()));
                if (imageUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(imageUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException x) {
                        if (WallpaperHelper.isFallbackAvailable()) {
                            WallpaperHelper.startFallback(this);
                        } else {
                            try {
                                if (setSrc != "") {
                                    try {
                                        wallpaperPending = true;
                                        InputStream is = this.getResources().getAssets().open(setSrc);
                                        try {
                                            WallpaperManager.getInstance(this).setStream(is);
                                        } finally {
                                            is.close();
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch (IOException xx) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException npe) {
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        // Group ids match those added in onCreateContextMenu: 1 sets the wallpaper and 3 shares,
        // while group 2 is consumed without any action. Each case acts on the pager's current
        // page.
        switch (item.getGroupId()) {
            case 1: {
                final int index = pager.getCurrentItem();
                if (index != -1) {
                    if (wallpaperSupported) {
                        checkPermissionAndSetWallpaper();
                    }
                    return true;
                }
                break;
            }
            case 2: {
                final int index = pager.getCurrentItem();
                if (index != -1) {
                    return true;
                }
                break;
            }
            case 3: {
                final int index = pager.getCurrentItem();
                if (index != -1) {
                    if (shareSupported) {
                        Intent shareIntent = createShareChooser(index);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    return true;
                }
                break;
            }
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
        // Only groups 1 and 3 are added, each gated by its feature flag, with item id 0 for both;
        // onContextItemSelected tells them apart by group.
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperSupported) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareSupported) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    /**
     * Field initializers run in declaration order and captionsAvailable is declared earlier, so
     * this starts with its value until onCreate applies any saved state.
     */
    private boolean captionsVisible = captionsAvailable;

    private void refreshFragment(final int index, final boolean captionsVisible, boolean immediate) {
        // Fetches the page's fragment through instantiateItem, which returns the one the manager
        // already holds if there is one, and pushes the caption flag to it. Positions outside 0 to
        // count minus 1 are ignored, which covers position plus 1 on the last page.
        if (index >= 0 && index < adapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) adapter.instantiateItem(pager, index);
            if (fragment != null) {
                fragment.setCaptionVisible(captionsVisible, immediate);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a swipe, both the page at position and the page to its right get the current flag
        // without animation, so the incoming page shows the right caption state.
        refreshFragment(position, captionsVisible, false);
        refreshFragment(position + 1, captionsVisible, false);
    }

    @Override
    public void onPageSelected(final int position) {
        pager.pendingSelection = null;

        refreshFragment(position, captionsVisible, false);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; the receiver must not outlive the activity.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Repeats the banner load from onCreate when the base class signals a delayed ad load.
        AdHelper.loadBanner(this, findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
    }

    private void showPermissionRationale(String rationale, DialogInterface.OnClickListener onOkClickListener) {
        // The same listener is bound to OK and Cancel, so it must check which button was pressed,
        // as the listener in checkPermissionAndSetWallpaper does.
        new android.support.v7.app.AlertDialog.Builder(this)
                .setMessage(rationale)
                .setPositiveButton(android.R.string.ok, onOkClickListener)
                .setNegativeButton(android.R.string.cancel, onOkClickListener)
                .create().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {

        // Only request code 2 is handled here. On a grant it continues with the pager's current
        // page; a denial or an empty result array does nothing. Other codes go to the base class.
        switch (requestCode) {
            case 2: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaperDirect(pager.getCurrentItem());
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
    }
}

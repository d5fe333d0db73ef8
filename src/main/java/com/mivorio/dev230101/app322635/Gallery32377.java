/*
 * Shows a grid of photos shipped as app assets, opens a detail screen for a tapped photo, and
 * offers set-as-wallpaper and share actions from a long-press menu. onCreate sizes square cells
 * from the display and hands them to PhotoAdapter, whose view holders report taps and build the
 * context menu. A wallpaper choice goes through onContextItemSelected, then a
 * WRITE_EXTERNAL_STORAGE check, then setWallpaper. setWallpaper either copies the asset into the
 * public Pictures folder for a "set as" chooser or streams it into WallpaperManager.
 * pendingPosition carries the chosen photo across the asynchronous permission request, and
 * wallpaperPending tells the broadcast receiver when a success toast is due.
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
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mivorio.dev230101.app322635.ads.AdPlacement;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery32377 extends MivorioActivity implements IndexListener
{
    /**
     * Computed once when the class loads. The static view holder reads it to decide whether a long
     * press gets a context menu at all.
     */
    private static boolean wallpaperEnabled = !FeatureFlags.isRestricted();
    /**
     * While this is false, no share entry is added to the menu and group 3 in
     * onContextItemSelected does nothing.
     */
    private static boolean shareEnabled = false;
    private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();
    /**
     * Resolved at most once, in onCreate, while it still holds the -1 sentinel.
     */
    int styleId = -1;
    /**
     * Holds the photo chosen in the context menu until onRequestPermissionsResult can act on it,
     * because the permission answer arrives in a later callback.
     */
    private int pendingPosition;
    PhotoAdapter adapter;
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;
    private int lastSelectedIndex = -1;
    /**
     * Set to true just before the wallpaper is streamed, and cleared on failure or after the
     * toast. The receiver checks it, so a wallpaper change made by another app shows no toast
     * here.
     */
    private boolean wallpaperPending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy. The two calls must stay paired, or the
     * unregister throws.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    private int itemSize = 0;
    private int spanCount = 0;
    /**
     * 1 selects the grid layout and item spacing in onCreate; 0 or any other value gives a
     * vertical list.
     */
    private int layoutMode = 1;
    /**
     * Set to 2 before the rationale dialog so its callback requests the permission with the code
     * that onRequestPermissionsResult handles.
     */
    int permissionRequestCode;

    /**
     * Toasts once per wallpaper set by this activity, then clears the flag so later system
     * wallpaper broadcasts stay silent.
     */
    final class WallpaperReceiver extends BroadcastReceiver {
        private WallpaperReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (Gallery32377.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery32377.this.wallpaperPending = false;
            }
        }
    }

    /**
     * Supplies one square thumbnail cell per name in the photo index array. The cells are sized by
     * the itemSize given by the activity, and taps are forwarded to the IndexListener.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        Resources resources;
        String[] photoFiles;
        private int itemSize;
        private ImageLoader imageLoader = null;
        /**
         * Thumbnails come from this array, while getPhotoPath reads full photos from a separate
         * array. A grid position indexes both, so the two arrays are matched by index.
         */
        int photoFilesArrayId = R.array.Gallery32377_photo_index_files;
        private IndexListener listener;

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private IndexListener listener;

            public PhotoViewHolder(View itemView, int size, IndexListener listener) {
                super(itemView);
                this.listener = listener;
                itemView.setOnClickListener(this);
                // The menu listener is attached only when some menu action is enabled, so with
                // both flags off a long press shows nothing.
                if (Gallery32377.wallpaperEnabled || Gallery32377.shareEnabled) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                this.thumbnail = itemView.findViewById(R.id.thumbnail);
                if (this.thumbnail != null) {
                    // Forces the thumbnail to a size-by-size square so that every grid cell has
                    // the same height.
                    this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                }
            }

            @Override
            public final void onClick(View v) {
                if (this.listener != null) {
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while a layout
                    // change is pending. The value is passed on unchanged.
                    int position = getAdapterPosition();
                    this.listener.onIndexChanged(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The adapter position becomes the menu item id and the group id names the action
                // (1 wallpaper, 3 share). onContextItemSelected decodes both.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (Gallery32377.wallpaperEnabled) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (Gallery32377.shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }

        /**
         * The file-name array is read once here; getItemCount and onBindViewHolder use that copy,
         * so the item count is fixed for the adapter's lifetime.
         */
        public PhotoAdapter(Context context, int size, IndexListener listener) {
            this.inflater = LayoutInflater.from(context);
            this.imageLoader = ImageLoader.getInstance(context);
            this.resources = context.getResources();
            this.photoFiles = this.resources.getStringArray(this.photoFilesArrayId);
            this.itemSize = size;
            this.listener = listener;
        }

        @Override
        public final int getItemCount() {
            return this.photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
            if (photoHolder != null && photoHolder.thumbnail != null) {
                // Builds the path relative to the assets root, for example
                // "Gallery32377/gallery_0/" plus the listed name.
                String photoFilePath = "Gallery32377/gallery_0/" + this.photoFiles[position];
                ImageLoadTask loadTask = new ImageLoadTask(photoHolder.thumbnail, photoFilePath);
                // The path goes on the view's tag before loading. If the loader returns a bitmap
                // at once, it is shown and the tag is cleared. A null result leaves the tag set
                // and the loadTask with the loader.
                photoHolder.thumbnail.setTag(photoFilePath);
                BitmapDrawable bitmap = this.imageLoader.load(photoFilePath, loadTask);
                if (bitmap != null) {
                    photoHolder.thumbnail.setImageDrawable(bitmap);
                    photoHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches item views itself.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(itemView, itemSize, listener);
        }
    }

    private Uri copyAssetToGallery(int position, boolean isWallpaper) {
        String outputFilename;
        String outputFileExt;
        String uriString;
        File outputFile = null;
        String assetFilePath = getPhotoPath(position);
        if (assetFilePath == "") {
            return null;
        }
        Uri assetFileUri = Uri.parse(assetFilePath);
        if (assetFileUri == null) {
            return null;
        }
        String assetFileName = assetFileUri.getLastPathSegment();
        int index = assetFileName.lastIndexOf(".");
        // The extension keeps its leading dot, so "a.png" gives ".png".
        outputFileExt = assetFileName.substring(index);
        // Wallpaper copies are always named "wallpaper" plus the asset's extension. For example,
        // "a.png" becomes wallpaper.png, or wallpaper1.png if that name is taken.
        if (isWallpaper) {
            if (assetFileName == null || "".equals(assetFileName)) {
                outputFilename = "wallpaper";
                outputFileExt = ".jpg";
            } else {
                outputFilename = "wallpaper";
                index = assetFileName.lastIndexOf(".");
                outputFileExt = assetFileName.substring(index);
            }
        } else if (assetFileName == null || "".equals(assetFileName)) {
            outputFilename = "image";
            outputFileExt = ".jpg";
        } else {
            outputFilename = assetFileName;
        }
        File outputDir = null;
        // getExternalStoragePublicDirectory exists from API 8 (FROYO) on. Older builds assemble
        // the same Pictures path by hand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            outputDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Candy Wallpapers");
        } else {
            outputDir = new File((Environment.getExternalStorageDirectory() + File.separator) + "Pictures" + File.separator + "Candy Wallpapers");
        }
        if (!outputDir.exists()) {
            // The result of mkdirs is not checked. If the folder cannot be created, the copy below
            // fails with an IOException.
            outputDir.mkdirs();
        }
        String outputDirPath = outputDir.getAbsolutePath();
        if (outputDirPath != null) {
            uriString = uniqueFileUri(outputDirPath, outputFilename, outputFileExt);
        } else {
            uriString = null;
        }
        Uri outputFileUri = uriString != null ? Uri.parse(uriString) : null;
        if (outputFileUri != null) {
            outputFile = new File(outputFileUri.getPath());
        }
        if (outputFile != null) {
            try {
                // AssetFileDescriptor comes from openFd, which works only for assets stored
                // uncompressed in the APK; otherwise it throws. On any IOException the partly
                // written file is deleted.
                copyStream(getResources().getAssets().openFd(assetFilePath), outputFile);
                // The scan request lets MediaStore index the new file, which findMediaUri then
                // looks up.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outputFileUri));
            } catch (IOException ioe) {
                ioe.printStackTrace();
                outputFile.delete();
            }
        }
        return outputFileUri;
    }

    /**
     * Turns a file path into a MediaStore images content Uri by matching the _data column against
     * the absolute path. If no row matches but the file exists, it inserts a row holding only that
     * path and returns the new Uri. If there is neither a row nor a file, it returns null.
     */
    private static Uri findMediaUri(Context context, File targetFile) {
        Uri localUri = null;
        String filePath = targetFile.getAbsolutePath();
        ContentResolver resolver = context.getContentResolver();
        String[] projection = new String[]{BaseColumns._ID};
        String[] selectionArgs = new String[]{filePath};
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "_data=? ", selectionArgs, null);
        // This branch covers both a failed query (null cursor) and an empty result. The cursor is
        // closed before any insert is attempted.
        if (cursor == null || !cursor.moveToFirst()) {
            if (cursor != null) {
                cursor.close();
            }
            if (targetFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, filePath);
                localUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            return localUri;
        }
        int colId = cursor.getColumnIndex(BaseColumns._ID);
        // Builds the content Uri by appending the row id, for example EXTERNAL_CONTENT_URI plus
        // "/42".
        localUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(cursor.getInt(colId)));
        cursor.close();
        return localUri;
    }

    // Appends a counter to the base name until no file with that name exists.
    private static String uniqueFileUri(String outputDirPath, String baseFilename, String extension) {
        // For example, with base "wallpaper" and ".jpg", where wallpaper.jpg and wallpaper1.jpg
        // already exist, the loop stops at count 2 and returns wallpaper2.jpg.
        int count = 0;
        String filename = baseFilename + extension;
        File file = new File(outputDirPath, filename);
        while (file.exists()) {
            count++;
            filename = baseFilename + count + extension;
            file = new File(outputDirPath, filename);
        }
        return "file://" + outputDirPath + File.separator + filename;
    }

    /**
     * Copies the asset in 8 KB chunks until read returns -1. Errors are printed and rethrown so
     * that copyAssetToGallery can delete the partial file. Both streams are closed in finally,
     * even after a failure.
     */
    private static void copyStream(AssetFileDescriptor copyFrom, File copyTo) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buf = new byte[8192];
            in = new BufferedInputStream(copyFrom.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(copyTo));
            while (true) {
                int bytesRead = in.read(buf);
                if (bytesRead == -1) {
                    break;
                }
                out.write(buf, 0, bytesRead);
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
            throw ioe;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
                throw ioe;
            }
        }
    }

    /**
     * Maps a grid position to an asset path through the photo_files array. The position must lie
     * inside that array, or the lookup throws ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int position) {
        String path = "";
        String[] listOfPhoto = getResources().getStringArray(R.array.Gallery32377_photo_files);
        if (listOfPhoto[position] != path) {
            return "Gallery32377/gallery_0/" + listOfPhoto[position];
        }
        return path;
    }

    /**
     * On API 9 and above, or when WallpaperHelper supports the chooser, it goes through the "set as"
     * chooser. Otherwise it streams the asset straight into WallpaperManager.
     */
    private void setWallpaper(int position) {
        // When wallpaperEnabled is false the call is ignored, even if it comes from a permission
        // result.
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isChooserSupported()) {
                setWallpaperViaIntent(position);
                return;
            }
            String assetFilePath = getPhotoPath(position);
            if (assetFilePath != "") {
                try {
                    // The flag is raised before setStream so that the WALLPAPER_CHANGED broadcast
                    // triggered by the call finds it set.
                    wallpaperPending = true;
                    InputStream inputStream = getResources().getAssets().open(assetFilePath);
                    try {
                        WallpaperManager.getInstance(this).setStream(inputStream);
                    } finally {
                        inputStream.close();
                    }
                    getActivityTitleForAnalytics();
                } catch (IOException ioe) {
                    // The flag is cleared on failure so that a later wallpaper change made
                    // elsewhere does not show a success toast.
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Copies the photo into the gallery, finds its MediaStore Uri, and offers it through an
     * ACTION_ATTACH_DATA chooser. If no activity can handle the chooser, it uses WallpaperHelper's
     * fallback when available, or else streams the asset into WallpaperManager as setWallpaper
     * does.
     */
    private void setWallpaperViaIntent(int position) {
        if (wallpaperEnabled) {
            String assetFilePath = getPhotoPath(position);
            if (assetFilePath != "") {
                // wallpaperEnabled is always true at this point, so the copy is named "wallpaper"
                // plus the asset's extension.
                Uri outputUri = copyAssetToGallery(position, wallpaperEnabled);
                Uri mediaUri = findMediaUri(this, new File(outputUri.getPath()));
                if (mediaUri != null) {
                    Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    attachIntent.setDataAndType(mediaUri, "image/*");
                    attachIntent.putExtra("mimeType", "image/*");
                    // The read and write grants let the app chosen in the chooser open the
                    // MediaStore Uri without its own storage permission.
                    attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    attachIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
                    // Starts the chooser in a new task.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException notfe) {
                        if (WallpaperHelper.isFallbackAvailable()) {
                            WallpaperHelper.startFallback(this);
                            return;
                        }
                        try {
                            if (assetFilePath != "") {
                                try {
                                    wallpaperPending = true;
                                    InputStream inputStream = getResources().getAssets().open(assetFilePath);
                                    try {
                                        WallpaperManager.getInstance(this).setStream(inputStream);
                                    } finally {
                                        inputStream.close();
                                    }
                                    getActivityTitleForAnalytics();
                                } catch (IOException ioe) {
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

    /**
     * Loads the detail activity class by name and passes the tapped position as "index_position".
     * If the class cannot be found, the tap does nothing. CLEAR_TOP brings back an existing
     * instance of that activity instead of stacking another one.
     */
    @Override
    public final void onIndexChanged(int position) {
        try {
            Class<?> clazz = Class.forName("com.mivorio.dev230101.app322635.Gallery32377_Content");
            Intent intent = new Intent(this, clazz);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.launch(this, intent);
        } catch (ClassNotFoundException cnfe) {
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery32377_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // Reachability is decided by the shared static checker with the "material" key.
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The item id carries the adapter position set in onCreateContextMenu, and -1 items go to the
     * superclass. The group id selects the action: 1 wallpaper, 2 nothing, 3 share. Handled groups
     * return true to consume the selection.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int position = item.getItemId();
        if (position == -1) {
            return super.onContextItemSelected(item);
        }
        switch (item.getGroupId()) {
            case 1:
                if (wallpaperEnabled) {
                    this.permissionRequestCode = 2;
                    // The position is stored before any permission request so that
                    // onRequestPermissionsResult, which receives only the request code, can find
                    // it.
                    this.pendingPosition = position;
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // If the user denied the permission before, an explanation dialog comes
                        // first. Only the OK button requests the permission; Cancel leaves the
                        // wallpaper unset with no message.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String request = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener dialogCallback = new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        ActivityCompat.requestPermissions(Gallery32377.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Gallery32377.this.permissionRequestCode);
                                    }
                                }
                            };
                            new android.support.v7.app.AlertDialog.Builder(this).setMessage(request).setPositiveButton(android.R.string.ok, dialogCallback).setNegativeButton(android.R.string.cancel, dialogCallback).create().show();
                            break;
                        }
                        // The literal 2 must match case 2 in onRequestPermissionsResult.
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                        break;
                    }
                    // With the permission already granted, the wallpaper is set at once.
                    setWallpaper(this.pendingPosition);
                    break;
                }
                break;
            case 2:
                break;
            case 3:
                if (shareEnabled) {
                    Intent shareIntent = null;
                    String assetFilePath;
                    if (shareEnabled) {
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("image/jpeg");
                        assetFilePath = getPhotoPath(position);
                        if (assetFilePath != "") {
                            // Shares the asset through the app's content provider by appending the
                            // asset path to its authority, so no copy is made. The MIME type is
                            // image/jpeg whatever the asset's extension.
                            Uri uri = Uri.parse("content://com.mivorio.dev230101.app322635.provider.FileAssetProvider/" + assetFilePath);
                            sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                            shareIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
                        }
                    }
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listens for system wallpaper changes so that WallpaperReceiver can confirm a wallpaper
        // this activity set.
        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(this.wallpaperReceiver, wallpaperFilter);
        // Only the first onCreate on an instance resolves the style; later calls keep the resolved
        // value.
        if (this.styleId == -1) {
            this.styleId = ThemeResolver.resolveStyle(this);
        }
        setToolbarTitle(R.string.Gallery32377_activity_title);
        this.recyclerView = findViewById(R.id.recycler);
        if (this.recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Aims for about three cells across the shorter screen side. On a 1000x1800 display,
            // min(333, 600) gives 333 and 1000/333 gives 3. Because 3 is below 3.003 the span
            // becomes 4, and the cell size is recomputed to 1000/4 = 250, so the columns fill the
            // width exactly.
            this.itemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            this.spanCount = display.getWidth() / this.itemSize;
            // The span is rounded up whenever the width is not an exact multiple of the first
            // size, so cells shrink rather than leave a gap at the edge.
            if (this.spanCount < (double) display.getWidth() / this.itemSize) {
                this.spanCount++;
            }
            this.itemSize = display.getWidth() / this.spanCount;
            this.recyclerView.setHasFixedSize(true);
            switch (this.layoutMode) {
                case 0:
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    this.layoutManager = new GridLayoutManager(this, this.spanCount);
                    break;
                default:
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
            }
            this.recyclerView.setLayoutManager(this.layoutManager);
            this.adapter = new PhotoAdapter(this, this.itemSize, this);
            if (this.layoutMode == 1) {
                // Spacing is added only in grid mode.
                this.recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0f));
            }
            this.recyclerView.setAdapter(this.adapter);
        }
        // The banner is requested here and requested again in onDelayedAdLoad.
        AdHelper.loadBanner(this, findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdHelper.loadBanner(this, findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Handles request code 2 from onContextItemSelected. If the permission is granted, it sets the
     * wallpaper for the stored pendingPosition. A denial or an empty result (a cancelled request)
     * returns silently. Other codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(this.pendingPosition);
                    return;
                }
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }
}

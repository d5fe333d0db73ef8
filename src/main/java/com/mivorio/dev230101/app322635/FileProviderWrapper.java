/*
 * A single static pass-through to FileProvider.getUriForFile; the file must lie under a path
 * configured for that authority, or the library throws IllegalArgumentException.
 */
package com.mivorio.dev230101.app322635;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Content uris for the app's own files, through the support FileProvider.
 */
public final class FileProviderWrapper {
    public static Uri getUriForFile(Context context, String authority, File file) {
        return FileProvider.getUriForFile(context, authority, file);
    }
}

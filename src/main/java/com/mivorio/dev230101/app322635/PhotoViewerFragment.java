/*
 * newInstance puts the path, title, caption and caption flag into the arguments and passes the
 * loader as a plain field, because a loader cannot go in a Bundle. onCreateView fills the views
 * from the arguments and asks the loader for the photo. A cached bitmap is set at once; otherwise
 * the callback gets a chance to set it later. setCaptionVisible writes the flag back into the
 * arguments first, so a view created later starts in the latest state.
 */
package com.mivorio.dev230101.app322635;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.github.chrisbanes.photoview.PhotoView;

/**
 * One page of the photo screen: the photo in a PhotoView, with its title and its caption. A long
 * press on the photo opens the screen's context menu.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_PATH = "path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTION_VISIBLE = "caption_visible";

    private ImageLoader imageLoader;
    private TextView captionView;
    private boolean captionVisible;

    public static PhotoViewerFragment newInstance(String path, String title, String caption,
                                                  boolean captionVisible, ImageLoader imageLoader) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTION_VISIBLE, captionVisible);
        fragment.setArguments(args);
        // A plain field lives only as long as this instance does.
        fragment.imageLoader = imageLoader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        captionView = view.findViewById(R.id.caption);
        captionView.setText(args.getString(ARG_CAPTION));
        // The field mirrors the flag in the arguments, so setCaptionVisible can tell whether
        // anything changes.
        captionVisible = args.getBoolean(ARG_CAPTION_VISIBLE);
        captionView.setVisibility(captionVisible ? View.VISIBLE : View.GONE);

        PhotoView photoView = view.findViewById(R.id.photo);
        registerForContextMenu(photoView);
        // A page that the pager restored after a recreation has lost its loader.
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance(getContext());
        }
        String path = args.getString(ARG_PATH);
        // The tag is set before load so that a late delivery can check that this view still wants
        // this path.
        photoView.setTag(path);
        BitmapDrawable bitmap = imageLoader.load(path, new PhotoViewBitmapCallback(photoView, path));
        if (bitmap != null) {
            // A cache hit is shown at once.
            photoView.setImageDrawable(bitmap);
            // The tag is cleared here as well, so a filled view reads the same whichever path
            // filled it.
            photoView.setTag(null);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the reference lets setCaptionVisible detect a page without a view, and the
        // destroyed view is no longer held.
        captionView = null;
    }

    /**
     * Shows or hides the caption. Hiding fades it out unless immediate is set; a page without a
     * view takes the state when its view is made.
     */
    public void setCaptionVisible(boolean visible, boolean immediate) {
        // Written before the early return, so the requested state is kept even when no view shows
        // it now.
        getArguments().putBoolean(ARG_CAPTION_VISIBLE, visible);
        // Covers a page without a view, and no change at all: hiding a caption that is already
        // hidden returns here.
        if (captionView == null || visible == captionVisible) {
            return;
        }
        captionVisible = visible;
        captionView.clearAnimation();
        // Showing is always immediate and only a hide may fade: (false, false) fades, (false,
        // true) hides at once, and (true, either) shows at once.
        if (visible || immediate) {
            captionView.setVisibility(visible ? View.VISIBLE : View.GONE);
        } else {
            Animation fadeOut = new AlphaAnimation(1f, 0f);
            fadeOut.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
            fadeOut.setAnimationListener(new VisibilityAnimationListener(captionView));
            // captionVisible is already false, so a second hide during the fade returns at the
            // check above.
            captionView.startAnimation(fadeOut);
        }
    }
}

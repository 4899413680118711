/*
 * Shows one asset photo through Glide with a title and caption, all kept in the arguments Bundle
 * so they come back when the fragment is recreated. The caption's shown or hidden state is kept
 * there too. setCaptionVisible writes it before touching the view, and onCreateView reads it to
 * build the view in that state without a fade.
 */
package com.mivorio.dev677517.app704045;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * One page of a gallery: a photo from the assets with its title and caption.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_PATH = "assetPath";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTION_VISIBLE = "captionVisible";

    private CaptionHelper captionHelper;
    private View captionPanel;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean captionVisible, CaptionHelper captionHelper) {
        Bundle args = new Bundle();
        args.putString(ARG_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTION_VISIBLE, captionVisible);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        // The helper is a plain field, not an argument, so a fragment the framework recreates
        // starts without it.
        fragment.captionHelper = captionHelper;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (captionHelper == null) {
            // Covers that case by taking the process-wide instance.
            captionHelper = CaptionHelper.getInstance(getActivity());
        }
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer_fragment, container, false);
        ImageView photo = view.findViewById(R.id.photo);
        ((TextView) view.findViewById(R.id.photo_title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.photo_caption)).setText(args.getString(ARG_CAPTION));
        captionPanel = view.findViewById(R.id.caption_panel);
        // No fade when building: the page appears already in its saved state.
        captionHelper.setCaptionVisible(captionPanel, args.getBoolean(ARG_CAPTION_VISIBLE), false);
        // The asset path is prefixed with the android_asset file root, so Glide reads the photo
        // from the APK's assets.
        Glide.with(this).load(Uri.parse("file:///android_asset/" + args.getString(ARG_PATH))).into(photo);
        // A long press on the photo opens the gallery's context menu.
        getActivity().registerForContextMenu(photo);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With the view reference gone, a later setCaptionVisible updates only the argument and
        // never a detached view.
        captionPanel = null;
    }

    public void setCaptionVisible(boolean visible, boolean animate) {
        // Written first, so a page whose view is gone, or is rebuilt later, shows the new state.
        getArguments().putBoolean(ARG_CAPTION_VISIBLE, visible);
        if (captionPanel != null) {
            captionHelper.setCaptionVisible(captionPanel, visible, animate);
        }
    }
}

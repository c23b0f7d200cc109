/*
 * Shows one image inside a zoomable PhotoView, with the image path carried in the fragment
 * arguments. newInstance stores the path, onCreate reads it back, and onCreateView inflates the
 * layout and starts a Glide load into the view. releaseImage cancels that load and frees the
 * view's image.
 */
package com.lormevio.sports.fitness.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.widget.photoview.PhotoView;
import com.pelrorex.tryfits.common.utils.Logger;

public class ImagePreviewFragment extends Fragment {

    private static final String TAG = "ImagePreviewFragment";

    /**
     * Bundle key shared by newInstance and readArguments.
     */
    private static final String ARG_IMAGE_PATH = "IMAGE_PATH";

    private PhotoView photoView;
    private String imagePath;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_preview_layout, container, false);
        photoView = (PhotoView) view.findViewById(R.id.touch_image_view);
        // Loading happens here and not in onCreate because photoView must exist first; imagePath
        // is already set, since onCreate runs before this.
        loadImage();
        return view;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments(getArguments());
    }

    private void readArguments(Bundle bundle) {
        // Expects arguments to have been set, as newInstance does; without them getArguments
        // returns null and this call throws.
        imagePath = bundle.getString(ARG_IMAGE_PATH);
    }

    public void loadImage() {

        // Glide ties the request to this fragment's lifecycle. SOURCE caches only the original
        // download on disk, and a failed load shows the default thumbnail.
        Glide.with(this)
                .load(imagePath)
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .error(R.drawable.default_thumb_icon)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {

                        Logger.info(TAG, "onException " + e.toString() + ", model = " + model.toString());
                        // Returning false lets Glide go on with its default handling, which here
                        // draws the error image.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

                        Logger.info(TAG, "onResourceReady  model = " + model.toString());
                        // Returning false again, so Glide itself sets the loaded drawable into
                        // photoView.
                        return false;
                    }

                }).into(photoView);

    }


    public void releaseImage() {
        // photoView is null until onCreateView has run.
        if (photoView != null) {
            Glide.clear(photoView);
        }
    }

    public static ImagePreviewFragment newInstance(String imagePath) {

        Bundle args = new Bundle();
        args.putString(ARG_IMAGE_PATH, imagePath);

        ImagePreviewFragment fragment = new ImagePreviewFragment();
        fragment.setArguments(args);
        return fragment;
    }
}

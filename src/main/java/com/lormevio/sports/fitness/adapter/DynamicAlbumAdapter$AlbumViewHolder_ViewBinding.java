/*
 * Wires and clears the image view of a DynamicAlbumAdapter.AlbumViewHolder. The constructor looks
 * the view up by R.id.image_view in the row, and unbind nulls it and drops the holder.
 */
package com.lormevio.sports.fitness.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lormevio.sports.fitness.R;

public class DynamicAlbumAdapter$AlbumViewHolder_ViewBinding<T extends DynamicAlbumAdapter.AlbumViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public DynamicAlbumAdapter$AlbumViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mImageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'mImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is nulled at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    target.mImageView = null;

    this.target = null;
  }
}

/*
 * Connects DownloadProgressFragment's three view fields to views in its inflated layout, and later
 * clears them. ButterKnife.bind in the fragment's onCreateView creates this binding, and unbind
 * undoes it once.
 */
package com.nortalio.player.download_progress;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortalio.player.R;

public class DownloadProgressFragment_ViewBinding implements Unbinder {
  private DownloadProgressFragment target;

  @UiThread
  public DownloadProgressFragment_ViewBinding(DownloadProgressFragment target, View source) {
    this.target = target;

    // Each lookup throws when the id is absent from source or the view is not of the given type;
    // the quoted field name goes into the message.
    target.downloadImage = Utils.findRequiredViewAsType(source, R.id.download_play_list_image, "field 'downloadImage'", ImageView.class);
    target.downloadTitle = Utils.findRequiredViewAsType(source, R.id.download_title, "field 'downloadTitle'", TextView.class);
    target.downloadTextProgress = Utils.findRequiredViewAsType(source, R.id.download_progress, "field 'downloadTextProgress'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadProgressFragment target = this.target;
    // Clearing target before the fields makes a second unbind throw instead of nulling the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.downloadImage = null;
    target.downloadTitle = null;
    target.downloadTextProgress = null;
  }
}

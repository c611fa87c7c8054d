/*
 * Binds WelcomeActivity's logo and text views, and the logo's click handler, when ButterKnife.bind
 * is called. The constructor looks up each view by id and fails with a message naming the field if
 * a view is absent or of the wrong type. unbind undoes every assignment.
 */
package com.nortalio.player;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WelcomeActivity_ViewBinding implements Unbinder {
  private WelcomeActivity target;

  private View welcomeLogoView;

  @UiThread
  public WelcomeActivity_ViewBinding(WelcomeActivity target) {
    // The window's decor view is the search root, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WelcomeActivity_ViewBinding(final WelcomeActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.welcome_logo, "field 'welcomeLogo' and method 'onLogoClicked'");
    target.welcomeLogo = Utils.castView(view, R.id.welcome_logo, "field 'welcomeLogo'", ImageView.class);
    welcomeLogoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onLogoClicked();
      }
    });
    target.welcomeText = Utils.findRequiredViewAsType(source, R.id.welcome_text, "field 'welcomeText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WelcomeActivity target = this.target;
    // Clearing target on the first call makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.welcomeLogo = null;
    target.welcomeText = null;

    welcomeLogoView.setOnClickListener(null);
    welcomeLogoView = null;
  }
}

/*
 * Links CustomLoadingFactory's textView field to the R.id.progress view found under the given
 * root, failing if that view is absent or not a TextView. unbind clears the field and throws if it
 * is called a second time.
 */
package com.tornelix.social3d.ui.custom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tornelix.social3d.R;

public class CustomLoadingFactory_ViewBinding implements Unbinder {
  private CustomLoadingFactory target;

  @UiThread
  public CustomLoadingFactory_ViewBinding(CustomLoadingFactory target) {
    // Searching the decor view requires the content view to be set first, as onCreate does before
    // binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CustomLoadingFactory_ViewBinding(CustomLoadingFactory target, View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.progress, "field 'textView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomLoadingFactory target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
  }
}

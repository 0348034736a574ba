/*
 * Ties the activity's annotated fields to views found under the given source view and sends clicks
 * on the title button and the refresh icon to the activity's onClick. The constructor looks up
 * each required view by id and casts it to the field's type. It keeps the two clickable views so
 * unbind can detach their listeners. unbind nulls every bound field and both listeners, then
 * clears target, so a second call throws.
 */
package com.quarolor.quarolor.matchwifi.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quarolor.quarolor.R;
import com.quarolor.quarolor.matchwifi.view.CustomButtonView1;

public class UDiskWiFiInternetSettingsActivity_ViewBinding<T extends UDiskWiFiInternetSettingsActivity> implements Unbinder {
  protected T target;

  /**
   * Keeps the title button view so unbind can remove its click listener.
   */
  private View view2131952528;

  private View view2131952530;

  @UiThread
  public UDiskWiFiInternetSettingsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.setting_title_button, "field 'setting_title_button' and method 'onClick'");
    target.setting_title_button = Utils.castView(view, R.id.setting_title_button, "field 'setting_title_button'", LinearLayout.class);
    view2131952528 = view;
    // The debouncing listener filters rapid repeated clicks before it forwards a click to
    // target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibRefresh, "field 'ibRefresh' and method 'onClick'");
    target.ibRefresh = Utils.castView(view, R.id.ibRefresh, "field 'ibRefresh'", ImageView.class);
    view2131952530 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The required lookups throw when the id is missing from the source view, so a layout without
    // one of these views fails here.
    target.cbv_top = Utils.findRequiredViewAsType(source, R.id.cbv_top, "field 'cbv_top'", CustomButtonView1.class);
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pbLoading, "field 'pbLoading'", ProgressBar.class);
    target.failedLayout = Utils.findRequiredViewAsType(source, R.id.failedLayout, "field 'failedLayout'", RelativeLayout.class);
    target.lvWiFiList = Utils.findRequiredViewAsType(source, R.id.lvWiFiList, "field 'lvWiFiList'", ListView.class);
    target.successedLayout = Utils.findRequiredViewAsType(source, R.id.successedLayout, "field 'successedLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is set to null at the end of unbind, so this guard rejects a second call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.setting_title_button = null;
    target.ibRefresh = null;
    target.cbv_top = null;
    target.pbLoading = null;
    target.failedLayout = null;
    target.lvWiFiList = null;
    target.successedLayout = null;

    // Removing the listeners drops the anonymous classes that hold target.
    view2131952528.setOnClickListener(null);
    view2131952528 = null;
    view2131952530.setOnClickListener(null);
    view2131952530 = null;

    this.target = null;
  }
}

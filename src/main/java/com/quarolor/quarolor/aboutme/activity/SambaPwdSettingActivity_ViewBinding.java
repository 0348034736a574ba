/*
 * Connects a SambaPwdSettingActivity to the views under source in the constructor and disconnects
 * it in unbind. All four listeners call the same target.onViewClicked, so that method must branch
 * on the view it receives, for example to tell cl_cg_pwd from cl_no_pwd. The four clickable views
 * are also kept here, in the order back, cl_cg_pwd, cl_no_pwd, btn_save, so unbind can remove
 * their listeners; txtPwd, imgCgPwd and imgNoPwd are bound without a listener.
 */
package com.quarolor.quarolor.aboutme.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quarolor.quarolor.R;

/**
 * ButterKnife binding for SambaPwdSettingActivity: seven required views, and clicks on back,
 * cl_cg_pwd, cl_no_pwd and btn_save sent to target.onViewClicked.
 */
public class SambaPwdSettingActivity_ViewBinding<T extends SambaPwdSettingActivity> implements Unbinder {
  protected T target;

  private View view2131952511;

  private View view2131952512;

  private View view2131952513;

  private View view2131952514;

  /**
   * Must run on the UI thread before the activity reads any bound field; a missing id makes
   * findRequiredView throw, with the description string in its message.
   */
  @UiThread
  public SambaPwdSettingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onViewClicked'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", LinearLayout.class);
    view2131952511 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The description strings name the Java fields, such as clCgPwd, not the ids, and they appear
    // only in the error thrown for a missing or wrong-typed view.
    view = Utils.findRequiredView(source, R.id.cl_cg_pwd, "field 'clCgPwd' and method 'onViewClicked'");
    target.clCgPwd = Utils.castView(view, R.id.cl_cg_pwd, "field 'clCgPwd'", ConstraintLayout.class);
    view2131952512 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cl_no_pwd, "field 'clNoPwd' and method 'onViewClicked'");
    target.clNoPwd = Utils.castView(view, R.id.cl_no_pwd, "field 'clNoPwd'", ConstraintLayout.class);
    view2131952513 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.txtPwd = Utils.findRequiredViewAsType(source, R.id.txt_pwd, "field 'txtPwd'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'onViewClicked'");
    target.btnSave = Utils.castView(view, R.id.btn_save, "field 'btnSave'", Button.class);
    view2131952514 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.imgCgPwd = Utils.findRequiredViewAsType(source, R.id.img_cg_pwd, "field 'imgCgPwd'", ImageView.class);
    target.imgNoPwd = Utils.findRequiredViewAsType(source, R.id.img_no_pwd, "field 'imgNoPwd'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws, because the final step nulls it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.back = null;
    target.clCgPwd = null;
    target.clNoPwd = null;
    target.txtPwd = null;
    target.btnSave = null;
    target.imgCgPwd = null;
    target.imgNoPwd = null;

    // Removing the listeners stops later clicks from reaching a target whose fields are already
    // null.
    view2131952511.setOnClickListener(null);
    view2131952511 = null;
    view2131952512.setOnClickListener(null);
    view2131952512 = null;
    view2131952513.setOnClickListener(null);
    view2131952513 = null;
    view2131952514.setOnClickListener(null);
    view2131952514 = null;

    // Clearing target last marks the binding as used up.
    this.target = null;
  }
}

/*
 * Connects a PopupaddkebiaoUtils instance to the views in a source hierarchy. Five widgets are
 * looked up by id and stored in the target's fields, and four clickable ids all forward to
 * target.onViewClicked. bind must run before those fields are read. unbind clears the five fields
 * but leaves the click listeners in place.
 */
package com.md.utils;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.md.yleducationuser.R;

public class PopupaddkebiaoUtils$$ViewBinder<T extends PopupaddkebiaoUtils> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field or method description if the id is absent, so
    // each id here has to exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.tv_startime, "field 'tvStartime'");
    target.tvStartime = finder.castView(view, R.id.tv_startime, "field 'tvStartime'");
    view = finder.findRequiredView(source, R.id.tv_endtime, "field 'tvEndtime'");
    target.tvEndtime = finder.castView(view, R.id.tv_endtime, "field 'tvEndtime'");
    view = finder.findRequiredView(source, R.id.rb_kongxian, "field 'rbKongxian'");
    target.rbKongxian = finder.castView(view, R.id.rb_kongxian, "field 'rbKongxian'");
    view = finder.findRequiredView(source, R.id.rb_youke, "field 'rbYouke'");
    target.rbYouke = finder.castView(view, R.id.rb_youke, "field 'rbYouke'");
    view = finder.findRequiredView(source, R.id.et_add, "field 'etAdd'");
    target.etAdd = finder.castView(view, R.id.et_add, "field 'etAdd'");
    view = finder.findRequiredView(source, R.id.tv_kbcancel, "method 'onViewClicked'");
    // DebouncingOnClickListener ignores further clicks until the next frame, so a quick double tap
    // on cancel, confirm or a time row reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_kbok, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_startime, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_endtime, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared. The four click listeners keep their reference to target for as
    // long as their views live.
    target.tvStartime = null;
    target.tvEndtime = null;
    target.rbKongxian = null;
    target.rbYouke = null;
    target.etAdd = null;
  }
}

/*
 * Connects the teacher-type popup to its inflated layout: bind finds the list, the confirm text
 * view and ll_t by id, casts each and assigns it to the popup's field, and unbind resets all three
 * fields to null so the views can be released.
 */
package com.md.utils;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.md.yleducationuser.R;

public class SimpleCustomteaPop$$ViewBinder<T extends SimpleCustomteaPop> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listpopu, "field 'listpopu'");
    target.listpopu = finder.castView(view, R.id.listpopu, "field 'listpopu'");
    view = finder.findRequiredView(source, R.id.tv_popuoneok, "field 'tvPopuoneok'");
    target.tvPopuoneok = finder.castView(view, R.id.tv_popuoneok, "field 'tvPopuoneok'");
    view = finder.findRequiredView(source, R.id.ll_t, "field 'll_t'");
    target.ll_t = finder.castView(view, R.id.ll_t, "field 'll_t'");
  }

  @Override
  public void unbind(T target) {
    target.listpopu = null;
    target.tvPopuoneok = null;
    target.ll_t = null;
  }
}

/*
 * Connects the course-type popup to its inflated layout: bind finds the list and the confirm text
 * view by id, casts each and stores it on the popup's field, and unbind sets both fields back to
 * null.
 */
package com.md.utils;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.md.yleducationuser.R;

public class SimpleCustomPop$$ViewBinder<T extends SimpleCustomPop> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listpopu, "field 'listpopu'");
    target.listpopu = finder.castView(view, R.id.listpopu, "field 'listpopu'");
    view = finder.findRequiredView(source, R.id.tv_popuoneok, "field 'tvPopuoneok'");
    target.tvPopuoneok = finder.castView(view, R.id.tv_popuoneok, "field 'tvPopuoneok'");
  }

  @Override
  public void unbind(T target) {
    target.listpopu = null;
    target.tvPopuoneok = null;
  }
}

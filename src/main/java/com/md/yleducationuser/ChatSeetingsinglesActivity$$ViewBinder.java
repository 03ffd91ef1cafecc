/*
 * Connects ChatSeetingsinglesActivity to its layout for ButterKnife. bind looks up each view by id
 * in the given source, casts it into the matching target field, and attaches debounced click
 * listeners. Three views, the delete button, the add-member row and the history text, all send
 * their clicks to the single onViewClicked(View) method, which tells them apart by id. unbind
 * clears the five view fields so the activity stops holding them.
 */
package com.md.yleducationuser;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ChatSeetingsinglesActivity$$ViewBinder<T extends ChatSeetingsinglesActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from the source and puts the quoted
    // description in the error message, so every listed view must exist in the layout.
    view = finder.findRequiredView(source, R.id.img_chasetting, "field 'imgChasetting'");
    target.imgChasetting = finder.castView(view, R.id.img_chasetting, "field 'imgChasetting'");
    view = finder.findRequiredView(source, R.id.tv_nameuser, "field 'tvNameuser'");
    target.tvNameuser = finder.castView(view, R.id.tv_nameuser, "field 'tvNameuser'");
    view = finder.findRequiredView(source, R.id.cb_miandarao, "field 'cbMiandarao'");
    target.cbMiandarao = finder.castView(view, R.id.cb_miandarao, "field 'cbMiandarao'");
    view = finder.findRequiredView(source, R.id.cb_zhiding, "field 'cbZhiding'");
    target.cbZhiding = finder.castView(view, R.id.cb_zhiding, "field 'cbZhiding'");
    view = finder.findRequiredView(source, R.id.bt_del, "field 'bt_del' and method 'onViewClicked'");
    target.bt_del = finder.castView(view, R.id.bt_del, "field 'bt_del'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_addchengyuan, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_lookjilu, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Only the fields are cleared here; the click listeners set in bind stay attached to their
   * views.
   */
  @Override public void unbind(T target) {
    target.imgChasetting = null;
    target.tvNameuser = null;
    target.cbMiandarao = null;
    target.cbZhiding = null;
    target.bt_del = null;
  }
}

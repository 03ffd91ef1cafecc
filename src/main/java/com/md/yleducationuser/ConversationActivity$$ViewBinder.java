/*
 * Connects ConversationActivity to its layout. bind finds the two title-bar images by id, stores
 * them in the target's fields, and sends debounced clicks on the right image to the no-argument
 * onViewClicked. The back image gets no listener here. unbind nulls both fields.
 */
package com.md.yleducationuser;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class ConversationActivity$$ViewBinder<T extends ConversationActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_title_rigth, "field 'imgTitleRigth' and method 'onViewClicked'");
    target.imgTitleRigth = finder.castView(view, R.id.img_title_rigth, "field 'imgTitleRigth'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.img_title_back, "field 'img_title_back'");
    target.img_title_back = finder.castView(view, R.id.img_title_back, "field 'img_title_back'");
  }

  @Override public void unbind(T target) {
    target.imgTitleRigth = null;
    target.img_title_back = null;
  }
}

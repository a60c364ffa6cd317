/*
 * Binds SelectChapterFragment's progress bar from the inflated layout through ButterKnife's
 * Unbinder contract. The constructor fails if the progress_bar view is missing, and unbind clears
 * the field and may run only once.
 */
package co.valmera.app.ui.tutor.createtest.selectchapter;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;

import co.valmera.llp.R;

import butterknife.internal.Utils;

public class SelectChapterFragment_ViewBinding implements Unbinder {
  public SelectChapterFragment target;

  public SelectChapterFragment_ViewBinding(SelectChapterFragment target, View source) {
    this.target = target;

    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    SelectChapterFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
  }
}

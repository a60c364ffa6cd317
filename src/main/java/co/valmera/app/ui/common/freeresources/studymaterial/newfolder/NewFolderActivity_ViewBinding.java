/*
 * Connects NewFolderActivity to its layout: the constructor finds the toolbar, name field,
 * category row and category label by id and assigns them to the activity. Taps on the category row
 * go through a debouncing listener to onSelectCategoryClicked. unbind clears those references and
 * the listener, and works only once.
 */
package co.valmera.app.ui.common.freeresources.studymaterial.newfolder;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.valmera.llp.R;

public class NewFolderActivity_ViewBinding implements Unbinder {
  public NewFolderActivity target;

  /**
   * Kept separately so unbind can remove the click listener after the target's fields are cleared.
   */
  public View selectCategoryView;

  public NewFolderActivity_ViewBinding(final NewFolderActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.et_folder_name = Utils.findRequiredViewAsType(source, R.id.et_folder_name, "field 'et_folder_name'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ll_select_category, "field 'll_select_category' and method 'onSelectCategoryClicked'");
    target.ll_select_category = view;
    selectCategoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectCategoryClicked();
      }
    });
    target.tv_categories = Utils.findRequiredViewAsType(source, R.id.tv_categories, "field 'tv_categories'", TextView.class);
  }

  @Override
  public void unbind() {
    NewFolderActivity target = this.target;
    // A second unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.et_folder_name = null;
    target.ll_select_category = null;
    target.tv_categories = null;

    selectCategoryView.setOnClickListener(null);
    selectCategoryView = null;
  }
}

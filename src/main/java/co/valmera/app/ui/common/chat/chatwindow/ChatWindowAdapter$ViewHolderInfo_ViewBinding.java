/*
 * Binds the date TextView of a chat info row holder to its view by id, and clears that reference
 * again when unbind is called.
 */
package co.valmera.app.ui.common.chat.chatwindow;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import co.valmera.llp.R;

import butterknife.internal.Utils;

public class ChatWindowAdapter$ViewHolderInfo_ViewBinding implements Unbinder {
  public ChatWindowAdapter.ViewHolderInfo target;

  public ChatWindowAdapter$ViewHolderInfo_ViewBinding(ChatWindowAdapter.ViewHolderInfo target,
      View source) {
    this.target = target;

    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatWindowAdapter.ViewHolderInfo target = this.target;
    // Unbinding twice throws, because the first call sets target to null before clearing the
    // field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.date = null;
  }
}

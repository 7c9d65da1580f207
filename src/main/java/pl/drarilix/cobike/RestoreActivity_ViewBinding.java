/*
 * Sets RestoreActivity's five view fields from views looked up by id under a root view, and clears
 * them again on unbind. The one-argument constructor uses the window's decor view as that root.
 * findRequiredViewAsType throws when an id is missing or the view has a different type, so the
 * layout must keep these ids and types.
 */
package pl.drarilix.cobike;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class RestoreActivity_ViewBinding implements Unbinder {
  private RestoreActivity target;

  public RestoreActivity_ViewBinding(RestoreActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RestoreActivity_ViewBinding(RestoreActivity target, View source) {
    this.target = target;

    target.textRestoreInfo = Utils.findRequiredViewAsType(source, R.id.textRestoreInfo, "field 'textRestoreInfo'", TextView.class);
    target.textListInfo = Utils.findRequiredViewAsType(source, R.id.textListInfo, "field 'textListInfo'", TextView.class);
    target.textProgress = Utils.findRequiredViewAsType(source, R.id.textProgress, "field 'textProgress'", TextView.class);
    target.listFiles = Utils.findRequiredViewAsType(source, R.id.listFiles, "field 'listFiles'", ListView.class);
    target.progressRestore = Utils.findRequiredViewAsType(source, R.id.progressRestore, "field 'progressRestore'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    RestoreActivity target = this.target;
    // unbind works only once; a second call throws because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textRestoreInfo = null;
    target.textListInfo = null;
    target.textProgress = null;
    target.listFiles = null;
    target.progressRestore = null;
  }
}

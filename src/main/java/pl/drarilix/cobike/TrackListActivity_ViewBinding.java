/*
 * Binds the activity's RecyclerView field to the view with id track_list and clears it on unbind,
 * which throws if called a second time.
 */
package pl.drarilix.cobike;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class TrackListActivity_ViewBinding implements Unbinder {
  private TrackListActivity target;

  public TrackListActivity_ViewBinding(TrackListActivity target) {
    // With no source given, the lookup searches the activity window's whole view tree.
    this(target, target.getWindow().getDecorView());
  }

  public TrackListActivity_ViewBinding(TrackListActivity target, View source) {
    this.target = target;

    target.trackList = Utils.findRequiredViewAsType(source, R.id.track_list, "field 'trackList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    TrackListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.trackList = null;
  }
}

/*
 * Connects a TrackListActivity.TrackViewHolder to the views of one inflated row. The constructor
 * looks up each of the thirteen row views by id inside the given source view and stores it in the
 * holder's matching field. unbind clears all those fields again. The holder's constructor triggers
 * this through ButterKnife.bind, so the fields are usable only after construction, and each
 * binding can be unbound only once.
 */
package pl.drarilix.cobike;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class TrackListActivity$TrackViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled; unbind sets it to null, which is how a second unbind is
   * detected.
   */
  private TrackListActivity.TrackViewHolder target;

  public TrackListActivity$TrackViewHolder_ViewBinding(TrackListActivity.TrackViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the view has another type; the quoted
    // field name only labels that error message.
    target.rowContent = Utils.findRequiredViewAsType(source, R.id.row_content, "field 'rowContent'", ConstraintLayout.class);
    target.imageMap = Utils.findRequiredViewAsType(source, R.id.imageMap, "field 'imageMap'", ImageView.class);
    target.activityTypeBackground = Utils.findRequiredViewAsType(source, R.id.activityTypeBackground, "field 'activityTypeBackground'", ImageView.class);
    target.activityType = Utils.findRequiredViewAsType(source, R.id.activityType, "field 'activityType'", ImageView.class);
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.textTitle, "field 'textTitle'", TextView.class);
    target.textStartTime = Utils.findRequiredViewAsType(source, R.id.textStartTime, "field 'textStartTime'", TextView.class);
    target.textDuration = Utils.findRequiredViewAsType(source, R.id.textDuration, "field 'textDuration'", TextView.class);
    target.textDistance = Utils.findRequiredViewAsType(source, R.id.textDistance, "field 'textDistance'", TextView.class);
    target.textAvgSpeed = Utils.findRequiredViewAsType(source, R.id.textAvgSpeed, "field 'textAvgSpeed'", TextView.class);
    target.progressDistance = Utils.findRequiredViewAsType(source, R.id.progressDist, "field 'progressDistance'", ProgressBar.class);
    target.progressDuration = Utils.findRequiredViewAsType(source, R.id.progressDuration, "field 'progressDuration'", ProgressBar.class);
    target.progressAvgSpeed = Utils.findRequiredViewAsType(source, R.id.progressAvgSpeed, "field 'progressAvgSpeed'", ProgressBar.class);
    target.buttonContinue = Utils.findRequiredViewAsType(source, R.id.buttonContinue, "field 'buttonContinue'", ImageButton.class);
  }

  @Override
  public void unbind() {
    TrackListActivity.TrackViewHolder target = this.target;
    // A second call finds the target already cleared and fails instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropped before the fields are reset, so the binding no longer references the holder even if
    // clearing a field were to fail.
    this.target = null;

    target.rowContent = null;
    target.imageMap = null;
    target.activityTypeBackground = null;
    target.activityType = null;
    target.textTitle = null;
    target.textStartTime = null;
    target.textDuration = null;
    target.textDistance = null;
    target.textAvgSpeed = null;
    target.progressDistance = null;
    target.progressDuration = null;
    target.progressAvgSpeed = null;
    target.buttonContinue = null;
  }
}

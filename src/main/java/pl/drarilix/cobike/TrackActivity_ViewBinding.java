/*
 * Sets TrackActivity's view fields from views looked up by id under a root view, and clears them
 * in unbind. The activity type image is the only view that also gets a click handler: a
 * DebouncingOnClickListener forwarding to target.activityTypeClick. That view is kept in
 * activityTypeView so unbind can detach the listener. The one-argument constructor uses the
 * window's decor view as root, and each lookup throws when an id is missing or the view has the
 * wrong type.
 */
package pl.drarilix.cobike;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import lecho.lib.hellocharts.view.LineChartView;
import lecho.lib.hellocharts.view.PreviewLineChartView;

public class TrackActivity_ViewBinding implements Unbinder {
  private TrackActivity target;

  /**
   * Kept only so unbind can remove the click listener; the other views need no reference here
   * because nothing is attached to them.
   */
  private View activityTypeView;

  public TrackActivity_ViewBinding(TrackActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is final because the anonymous click listener below calls activityTypeClick on it.
   */
  public TrackActivity_ViewBinding(final TrackActivity target, View source) {
    this.target = target;

    target.mainScrollView = Utils.findRequiredViewAsType(source, R.id.main_scroll_view, "field 'mainScrollView'", ScrollView.class);
    target.textAvgSpeed = Utils.findRequiredViewAsType(source, R.id.avgspeed, "field 'textAvgSpeed'", TextView.class);
    target.textMaxSpeed = Utils.findRequiredViewAsType(source, R.id.maxspeed, "field 'textMaxSpeed'", TextView.class);
    target.textMotionAvgSpeed = Utils.findRequiredViewAsType(source, R.id.motion_avgspeed, "field 'textMotionAvgSpeed'", TextView.class);
    target.textDist = Utils.findRequiredViewAsType(source, R.id.dist, "field 'textDist'", TextView.class);
    target.textKCal = Utils.findRequiredViewAsType(source, R.id.kcal, "field 'textKCal'", TextView.class);
    target.textTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'textTime'", TextView.class);
    target.textMotionTime = Utils.findRequiredViewAsType(source, R.id.motion_time, "field 'textMotionTime'", TextView.class);
    target.textAvgSpeedUnit = Utils.findRequiredViewAsType(source, R.id.avgspeed_unit, "field 'textAvgSpeedUnit'", TextView.class);
    target.textMaxSpeedUnit = Utils.findRequiredViewAsType(source, R.id.maxspeed_unit, "field 'textMaxSpeedUnit'", TextView.class);
    target.textMotionAvgSpeedUnit = Utils.findRequiredViewAsType(source, R.id.motion_avgspeed_unit, "field 'textMotionAvgSpeedUnit'", TextView.class);
    target.textDistUnit = Utils.findRequiredViewAsType(source, R.id.dist_unit, "field 'textDistUnit'", TextView.class);
    target.editTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'editTitle'", EditText.class);
    View view;
    // The plain View is fetched first, because the listener and activityTypeView need it as a
    // View. The error text names both the field and the click method that depend on this id.
    view = Utils.findRequiredView(source, R.id.activityType, "field 'activityType' and method 'activityTypeClick'");
    target.activityType = Utils.castView(view, R.id.activityType, "field 'activityType'", ImageView.class);
    activityTypeView = view;
    // DebouncingOnClickListener ignores a second click that arrives before the first has been
    // reset, so a quick double tap calls activityTypeClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.activityTypeClick();
      }
    });
    // The chart and its preview come from the hellocharts library and must match those exact
    // classes in the layout.
    target.speedAltitudeChart = Utils.findRequiredViewAsType(source, R.id.speed_altitude_chart, "field 'speedAltitudeChart'", LineChartView.class);
    target.speedAltitudeChartPreview = Utils.findRequiredViewAsType(source, R.id.speed_altitude_chart_preview, "field 'speedAltitudeChartPreview'", PreviewLineChartView.class);
    target.statCard = Utils.findRequiredViewAsType(source, R.id.statCard, "field 'statCard'", CardView.class);
  }

  @Override
  public void unbind() {
    TrackActivity target = this.target;
    // A second unbind throws, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainScrollView = null;
    target.textAvgSpeed = null;
    target.textMaxSpeed = null;
    target.textMotionAvgSpeed = null;
    target.textDist = null;
    target.textKCal = null;
    target.textTime = null;
    target.textMotionTime = null;
    target.textAvgSpeedUnit = null;
    target.textMaxSpeedUnit = null;
    target.textMotionAvgSpeedUnit = null;
    target.textDistUnit = null;
    target.editTitle = null;
    target.activityType = null;
    target.speedAltitudeChart = null;
    target.speedAltitudeChartPreview = null;
    target.statCard = null;

    // Detaches the listener before dropping the reference, so the image view no longer holds a
    // listener that calls back into the activity.
    activityTypeView.setOnClickListener(null);
    activityTypeView = null;
  }
}

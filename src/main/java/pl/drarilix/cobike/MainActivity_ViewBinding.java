/*
 * Looks up each view MainActivity needs in a root view by resource id and stores it in the
 * activity's fields. It also attaches click listeners that call the activity's handlers for the
 * drawer toggle and the five record buttons. The constructor does all of this binding at once and
 * stops with an exception at the first id that is missing or has the wrong view type. The six
 * clicked views are kept here so unbind can detach their listeners later. unbind may run only
 * once, and after it every bound field of the activity is null.
 */
package pl.drarilix.cobike;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.maps.MapView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import lecho.lib.hellocharts.view.LineChartView;
import lecho.lib.hellocharts.view.PreviewLineChartView;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null here is how a second unbind is detected.
   */
  private MainActivity target;

  /**
   * Kept only so unbind can remove this view's click listener; the same pattern holds for the five
   * fields below.
   */
  private View drawerToggleClickView;

  private View fabRecordFirstTimeClickView;

  private View fabRecordClickView;

  private View fabContinueRecordClickView;

  private View fabPauseClickView;

  private View fabStopClickView;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set, or every required lookup fails.
   */
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The description strings go into error messages only. A missing id or wrong view type throws at
   * that lookup, and any fields assigned before it stay set.
   */
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    // Reused for each lookup; each value is cast and stored in its field before the variable is
    // overwritten.
    View view;
    view = Utils.findRequiredView(source, R.id.sp_time, "field 'textSpTime'");
    // castView checks the found view against the given class, so a layout that swaps a TextView
    // for an unrelated widget fails here.
    target.textSpTime = Utils.castView(view, R.id.sp_time, "field 'textSpTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.sp_time_title, "field 'textSpTimeTitle'");
    target.textSpTimeTitle = Utils.castView(view, R.id.sp_time_title, "field 'textSpTimeTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.sp_battery, "field 'textSpBattery'");
    target.textSpBattery = Utils.castView(view, R.id.sp_battery, "field 'textSpBattery'", TextView.class);
    view = Utils.findRequiredView(source, R.id.sp_battery_unit, "field 'textSpBatteryUnit'");
    target.textSpBatteryUnit = Utils.castView(view, R.id.sp_battery_unit, "field 'textSpBatteryUnit'", TextView.class);
    view = Utils.findRequiredView(source, R.id.sp_battery_title, "field 'textSpBatteryTitle'");
    target.textSpBatteryTitle = Utils.castView(view, R.id.sp_battery_title, "field 'textSpBatteryTitle'", TextView.class);
    // This description names both the field and the click method, because this one view feeds
    // both.
    view = Utils.findRequiredView(source, R.id.drawer_toggle, "field 'drawerToggle' and method 'drawerToggleClick'");
    target.drawerToggle = Utils.castView(view, R.id.drawer_toggle, "field 'drawerToggle'", ImageButton.class);
    // Stored before the listener is attached, so unbind can later find the exact view that holds
    // it.
    drawerToggleClickView = view;
    // The debouncing listener drops clicks that come too soon after an accepted one, so a fast
    // double tap calls drawerToggleClick once. The anonymous class keeps the final target, so the
    // view holds a reference to the activity until unbind clears the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p) {
				target.drawerToggleClick();
			}
		});
    // findRequiredViewAsType does the lookup and the type check in one call, with the same
    // failures. No local view is needed here because no listener is attached.
    target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer'", DrawerLayout.class);
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navigationView'", NavigationView.class);
    // Same find, cast, store and listen steps as the drawer toggle, this time for the first-time
    // record button.
    view = Utils.findRequiredView(source, R.id.fabRecordFirstTime, "field 'fabRecordFirstTime' and method 'setFabRecordFirstTimeClick'");
    target.fabRecordFirstTime = Utils.castView(view, R.id.fabRecordFirstTime, "field 'fabRecordFirstTime'", Button.class);
    fabRecordFirstTimeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p) {
				target.setFabRecordFirstTimeClick();
			}
		});
    // The record, continue, pause and stop buttons each get their own stored view and listener, so
    // each can be detached on its own in unbind.
    view = Utils.findRequiredView(source, R.id.fabRecord, "field 'fabRecord' and method 'fabRecordClick'");
    target.fabRecord = Utils.castView(view, R.id.fabRecord, "field 'fabRecord'", Button.class);
    fabRecordClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p) {
				target.fabRecordClick();
			}
		});
    view = Utils.findRequiredView(source, R.id.fabContinueRecord, "field 'fabContinueRecord' and method 'fabContinueRecordClick'");
    target.fabContinueRecord = Utils.castView(view, R.id.fabContinueRecord, "field 'fabContinueRecord'", Button.class);
    fabContinueRecordClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p) {
				target.fabContinueRecordClick();
			}
		});
    // Only the handler differs from the record buttons above: a tap here calls fabPauseClick on
    // the activity.
    view = Utils.findRequiredView(source, R.id.fabPause, "field 'fabPause' and method 'fabPauseClick'");
    target.fabPause = Utils.castView(view, R.id.fabPause, "field 'fabPause'", Button.class);
    fabPauseClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p) {
				target.fabPauseClick();
			}
		});
    // Last of the six listener bindings. The lookups after this only fill fields and keep no view
    // of their own.
    view = Utils.findRequiredView(source, R.id.fabStop, "field 'fabStop' and method 'fabStopClick'");
    target.fabStop = Utils.castView(view, R.id.fabStop, "field 'fabStop'", Button.class);
    fabStopClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p) {
				target.fabStopClick();
			}
		});
    // From here on each lookup only sets a field. Nothing after this line adds a listener, so
    // unbind only needs to null these fields.
    view = Utils.findRequiredView(source, R.id.address, "field 'textAddress'");
    target.textAddress = Utils.castView(view, R.id.address, "field 'textAddress'", TextView.class);
    view = Utils.findRequiredView(source, R.id.gps_pos, "field 'textGPSPos'");
    target.textGPSPos = Utils.castView(view, R.id.gps_pos, "field 'textGPSPos'", TextView.class);
    view = Utils.findRequiredView(source, R.id.avgspeed_title, "field 'textAvgSpeedTitle'");
    target.textAvgSpeedTitle = Utils.castView(view, R.id.avgspeed_title, "field 'textAvgSpeedTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.speed_title, "field 'textSpeedTitle'");
    target.textSpeedTitle = Utils.castView(view, R.id.speed_title, "field 'textSpeedTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.motion_avgspeed_title, "field 'textMotionAvgSpeedTitle'");
    target.textMotionAvgSpeedTitle = Utils.castView(view, R.id.motion_avgspeed_title, "field 'textMotionAvgSpeedTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.avgspeed, "field 'textAvgSpeed'");
    target.textAvgSpeed = Utils.castView(view, R.id.avgspeed, "field 'textAvgSpeed'", TextView.class);
    view = Utils.findRequiredView(source, R.id.speed, "field 'textSpeed'");
    target.textSpeed = Utils.castView(view, R.id.speed, "field 'textSpeed'", TextView.class);
    view = Utils.findRequiredView(source, R.id.motion_avgspeed, "field 'textMotionAvgSpeed'");
    target.textMotionAvgSpeed = Utils.castView(view, R.id.motion_avgspeed, "field 'textMotionAvgSpeed'", TextView.class);
    view = Utils.findRequiredView(source, R.id.dist_title, "field 'textDistTitle'");
    target.textDistTitle = Utils.castView(view, R.id.dist_title, "field 'textDistTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.dist, "field 'textDist'");
    target.textDist = Utils.castView(view, R.id.dist, "field 'textDist'", TextView.class);
    view = Utils.findRequiredView(source, R.id.dist_unit, "field 'textDistUnit'");
    target.textDistUnit = Utils.castView(view, R.id.dist_unit, "field 'textDistUnit'", TextView.class);
    view = Utils.findRequiredView(source, R.id.kcal, "field 'textKCal'");
    target.textKCal = Utils.castView(view, R.id.kcal, "field 'textKCal'", TextView.class);
    view = Utils.findRequiredView(source, R.id.kcal_unit, "field 'textKCalUnit'");
    target.textKCalUnit = Utils.castView(view, R.id.kcal_unit, "field 'textKCalUnit'", TextView.class);
    view = Utils.findRequiredView(source, R.id.kcal_title, "field 'textKCalTitle'");
    target.textKCalTitle = Utils.castView(view, R.id.kcal_title, "field 'textKCalTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.time, "field 'textTime'");
    target.textTime = Utils.castView(view, R.id.time, "field 'textTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.time_title, "field 'textTimeTitle'");
    target.textTimeTitle = Utils.castView(view, R.id.time_title, "field 'textTimeTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.altitude, "field 'textAltitude'");
    target.textAltitude = Utils.castView(view, R.id.altitude, "field 'textAltitude'", TextView.class);
    view = Utils.findRequiredView(source, R.id.altitude_title, "field 'textAltitudeTitle'");
    target.textAltitudeTitle = Utils.castView(view, R.id.altitude_title, "field 'textAltitudeTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.motion_time, "field 'textMotionTime'");
    target.textMotionTime = Utils.castView(view, R.id.motion_time, "field 'textMotionTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.motion_time_title, "field 'textMotionTimeTitle'");
    target.textMotionTimeTitle = Utils.castView(view, R.id.motion_time_title, "field 'textMotionTimeTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.avgspeed_unit, "field 'textAvgSpeedUnit'");
    target.textAvgSpeedUnit = Utils.castView(view, R.id.avgspeed_unit, "field 'textAvgSpeedUnit'", TextView.class);
    view = Utils.findRequiredView(source, R.id.speed_unit, "field 'textSpeedUnit'");
    target.textSpeedUnit = Utils.castView(view, R.id.speed_unit, "field 'textSpeedUnit'", TextView.class);
    view = Utils.findRequiredView(source, R.id.motion_avgspeed_unit, "field 'textMotionAvgSpeedUnit'");
    target.textMotionAvgSpeedUnit = Utils.castView(view, R.id.motion_avgspeed_unit, "field 'textMotionAvgSpeedUnit'", TextView.class);
    view = Utils.findRequiredView(source, R.id.altitude_unit, "field 'textAltitudeUnit'");
    target.textAltitudeUnit = Utils.castView(view, R.id.altitude_unit, "field 'textAltitudeUnit'", TextView.class);
    // The large speed value and its unit are separate views from textSpeed and textSpeedUnit, and
    // both pairs are bound independently.
    view = Utils.findRequiredView(source, R.id.big_speed, "field 'bigSpeed'");
    target.bigSpeed = Utils.castView(view, R.id.big_speed, "field 'bigSpeed'", TextView.class);
    view = Utils.findRequiredView(source, R.id.big_speed_unit, "field 'bigSpeedUnit'");
    target.bigSpeedUnit = Utils.castView(view, R.id.big_speed_unit, "field 'bigSpeedUnit'", TextView.class);
    view = Utils.findRequiredView(source, R.id.map_type_terrain, "field 'textMapTypeTerrain'");
    target.textMapTypeTerrain = Utils.castView(view, R.id.map_type_terrain, "field 'textMapTypeTerrain'", TextView.class);
    view = Utils.findRequiredView(source, R.id.map_type_hybrid, "field 'textMapTypeHybrid'");
    target.textMapTypeHybrid = Utils.castView(view, R.id.map_type_hybrid, "field 'textMapTypeHybrid'", TextView.class);
    // Both switches are only looked up and cast to Switch here. No change listener is attached to
    // them in this class.
    view = Utils.findRequiredView(source, R.id.map_type, "field 'mapTypeSwitch'");
    target.mapTypeSwitch = Utils.castView(view, R.id.map_type, "field 'mapTypeSwitch'", Switch.class);
    view = Utils.findRequiredView(source, R.id.dark_mode_label, "field 'textDarkModeLabel'");
    target.textDarkModeLabel = Utils.castView(view, R.id.dark_mode_label, "field 'textDarkModeLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.dark_mode, "field 'darkModeSwitch'");
    target.darkModeSwitch = Utils.castView(view, R.id.dark_mode, "field 'darkModeSwitch'", Switch.class);
    view = Utils.findRequiredView(source, R.id.gps_status, "field 'textGpsStatus'");
    target.textGpsStatus = Utils.castView(view, R.id.gps_status, "field 'textGpsStatus'", TextView.class);
    view = Utils.findRequiredView(source, R.id.start_message, "field 'textStartMessage'");
    target.textStartMessage = Utils.castView(view, R.id.start_message, "field 'textStartMessage'", TextView.class);
    // The bottom panel and the three page layouts below all must be ConstraintLayout, or the cast
    // throws.
    view = Utils.findRequiredView(source, R.id.bottom_panel, "field 'bottomPanelLayout'");
    target.bottomPanelLayout = Utils.castView(view, R.id.bottom_panel, "field 'bottomPanelLayout'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.mapPage, "field 'mapPage'");
    target.mapPage = Utils.castView(view, R.id.mapPage, "field 'mapPage'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.speedometerPage, "field 'speedometerPage'");
    target.speedometerPage = Utils.castView(view, R.id.speedometerPage, "field 'speedometerPage'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.chartPage, "field 'chartPage'");
    target.chartPage = Utils.castView(view, R.id.chartPage, "field 'chartPage'", ConstraintLayout.class);
    // Bound only as a view; no selection listener is set on the bottom navigator here.
    view = Utils.findRequiredView(source, R.id.bottomNavigator, "field 'bottomNavigator'");
    target.bottomNavigator = Utils.castView(view, R.id.bottomNavigator, "field 'bottomNavigator'", BottomNavigationView.class);
    // The map is bound as a plain MapView field. This class forwards no lifecycle calls to it.
    view = Utils.findRequiredView(source, R.id.map, "field 'mainMap'");
    target.mainMap = Utils.castView(view, R.id.map, "field 'mainMap'", MapView.class);
    // The chart and its preview are bound as two separate views, each with its own chart class.
    // Nothing here links the two charts.
    view = Utils.findRequiredView(source, R.id.speed_altitude_chart, "field 'speedAltitudeChart'");
    target.speedAltitudeChart = Utils.castView(view, R.id.speed_altitude_chart, "field 'speedAltitudeChart'", LineChartView.class);
    view = Utils.findRequiredView(source, R.id.speed_altitude_chart_preview, "field 'speedAltitudeChartPreview'");
    target.speedAltitudeChartPreview = Utils.castView(view, R.id.speed_altitude_chart_preview, "field 'speedAltitudeChartPreview'", PreviewLineChartView.class);
  }

  /**
   * Undoes the constructor in two phases: first it nulls the activity's view fields, then it
   * detaches the six click listeners.
   */
  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second call finds target already null and throws. For example, two calls to unbind in a
    // row make the second one fail with IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so an exception later in this method still marks the
    // binding as used.
    this.target = null;

    // After this, any activity code that reads a bound field gets null, so view access must stop
    // once unbind has run.
    target.textSpTime = null;
    target.textSpTimeTitle = null;
    target.textSpBattery = null;
    target.textSpBatteryUnit = null;
    target.textSpBatteryTitle = null;
    target.drawerToggle = null;
    target.drawer = null;
    target.navigationView = null;
    target.fabRecordFirstTime = null;
    target.fabRecord = null;
    target.fabContinueRecord = null;
    target.fabPause = null;
    target.fabStop = null;
    target.textAddress = null;
    target.textGPSPos = null;
    target.textAvgSpeedTitle = null;
    target.textSpeedTitle = null;
    target.textMotionAvgSpeedTitle = null;
    target.textAvgSpeed = null;
    target.textSpeed = null;
    target.textMotionAvgSpeed = null;
    target.textDistTitle = null;
    target.textDist = null;
    target.textDistUnit = null;
    target.textKCal = null;
    target.textKCalUnit = null;
    target.textKCalTitle = null;
    target.textTime = null;
    target.textTimeTitle = null;
    target.textAltitude = null;
    target.textAltitudeTitle = null;
    target.textMotionTime = null;
    target.textMotionTimeTitle = null;
    target.textAvgSpeedUnit = null;
    target.textSpeedUnit = null;
    target.textMotionAvgSpeedUnit = null;
    target.textAltitudeUnit = null;
    target.bigSpeed = null;
    target.bigSpeedUnit = null;
    target.textMapTypeTerrain = null;
    target.textMapTypeHybrid = null;
    target.mapTypeSwitch = null;
    target.textDarkModeLabel = null;
    target.darkModeSwitch = null;
    target.textGpsStatus = null;
    target.textStartMessage = null;
    target.bottomPanelLayout = null;
    target.mapPage = null;
    target.speedometerPage = null;
    target.chartPage = null;
    target.bottomNavigator = null;
    target.mainMap = null;
    target.speedAltitudeChart = null;
    target.speedAltitudeChartPreview = null;

    // Removing each listener breaks the view → listener → activity chain built in the constructor.
    // The stored view field is then dropped as well.
    drawerToggleClickView.setOnClickListener(null);
    drawerToggleClickView = null;
    fabRecordFirstTimeClickView.setOnClickListener(null);
    fabRecordFirstTimeClickView = null;
    fabRecordClickView.setOnClickListener(null);
    fabRecordClickView = null;
    fabContinueRecordClickView.setOnClickListener(null);
    fabContinueRecordClickView = null;
    fabPauseClickView.setOnClickListener(null);
    fabPauseClickView = null;
    // The stop button is the last of the six; after this, no reference from this binding to a view
    // or to the activity is left.
    fabStopClickView.setOnClickListener(null);
    fabStopClickView = null;
  }
}

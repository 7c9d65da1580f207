/*
 * Fills a line chart with two lines over the same time axis, speed in blue and altitude in green,
 * in the units the user picked. The preview chart gets a copy of the same data, and any change of
 * its viewport is passed to the main chart, which has zoom and scroll turned off.
 */
package pl.drarilix.cobike;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lecho.lib.hellocharts.listener.ViewportChangeListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.LineChartView;
import lecho.lib.hellocharts.view.PreviewLineChartView;

import pl.drarilix.cobike.data.model.Point;

/**
 * Draws a track's speed and altitude over its minutes; the preview chooses the chart's viewport.
 */
class SpeedAltitudeChart {

    static void show(final LineChartView chart, PreviewLineChartView preview, List<Point> points, Units units) {
        List<PointValue> speed = new ArrayList<>();
        List<PointValue> altitude = new ArrayList<>();
        for (Point point : points) {
            // The x value is minutes since the first point, so a point 90,000 ms later sits at
            // 1.5; with no points the loop never reads the first item.
            float minutes = (point.getTime() - points.get(0).getTime()) / 60000f;
            speed.add(new PointValue(minutes, units.speedValue(point.getSpeed())));
            altitude.add(new PointValue(minutes, units.altitudeValue(point.getAltitude())));
        }
        LineChartData data = new LineChartData(Arrays.asList(
                new Line(speed).setColor(ChartUtils.COLOR_BLUE).setHasPoints(false),
                new Line(altitude).setColor(ChartUtils.COLOR_GREEN).setHasPoints(false)));
        data.setAxisXBottom(new Axis().setHasLines(true));
        data.setAxisYLeft(new Axis().setHasLines(true).setName(units.speedUnit + " / " + units.altitudeUnit));

        chart.setLineChartData(data);
        chart.setZoomEnabled(false);
        // With gestures off, the main chart's viewport only moves through the preview's listener
        // below.
        chart.setScrollEnabled(false);

        preview.setLineChartData(new LineChartData(data));
        preview.setViewportChangeListener(new ViewportChangeListener() {
            @Override
            public void onViewportChanged(Viewport viewport) {
                chart.setCurrentViewport(viewport);
            }
        });
        // The preview's selection starts out covering the whole time range.
        preview.setCurrentViewport(preview.getMaximumViewport());
    }
}

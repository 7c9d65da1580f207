/*
 * Reports touches on the map to a listener by laying a transparent, full-size frame over the map
 * view. The frame sees touch events before the map, calls the listener on each press and release,
 * then passes each event on through normal dispatch. setListener must run before the first touch.
 */
package pl.drarilix.cobike;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

public class CoBikeMapFragment extends SupportMapFragment
{
	/**
	 * Used by the wrapper without a null check, so touches before setListener would fail.
	 */
	private OnTouchListener mListener;

	public interface OnTouchListener
	{
		void onTouch();
	}

	public class TouchableWrapper extends FrameLayout
	{

		public TouchableWrapper(Context context)
		{
			super(context);
		}

		@Override
		public boolean dispatchTouchEvent(MotionEvent event)
		{
			switch (event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
				{
					mListener.onTouch();
					break;
				}
				case MotionEvent.ACTION_UP:
				{
					mListener.onTouch();
					break;
				}
			}
			// Uses the normal dispatch result, so the wrapper only watches the event and does not
			// decide by itself who handles it.
			return super.dispatchTouchEvent(event);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		View layout = super.onCreateView(inflater, parent, savedInstanceState);
		// Added as the last child of the map's layout, so it is on top and gets touches first.
		TouchableWrapper frameLayout = new TouchableWrapper(getActivity());
		// The cast requires the map fragment's own view to be a ViewGroup.
		frameLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		((ViewGroup) layout).addView(frameLayout, 
		new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
		ViewGroup.LayoutParams.MATCH_PARENT));
		return layout;
	}
 
	public void setListener(OnTouchListener listener) {
		mListener = listener;
	}
}

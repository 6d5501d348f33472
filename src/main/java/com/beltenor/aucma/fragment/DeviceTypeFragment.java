/*
 * Builds the device-type screen: a large circle image with six device tiles and an add-device
 * tile, all sized and placed as fractions of the screen width so the layout scales with the
 * display. Tapping a device tile opens that device type's list activity, and the add-device tile
 * opens an AddDeviceDialog. All sizing happens in init while the view is created, before its first
 * layout pass.
 */
package com.beltenor.aucma.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltenor.aucma.activity.AirConditionListActivity;
import com.beltenor.aucma.activity.FreezerListActivity;
import com.beltenor.aucma.activity.HeatWaterListActivity;
import com.beltenor.aucma.activity.IceBoxListActivity;
import com.beltenor.aucma.activity.R;
import com.beltenor.aucma.activity.RangeHoodListActivity;
import com.beltenor.aucma.activity.WasherListActivity;
import com.beltenor.aucma.view.AddDeviceDialog;

public class DeviceTypeFragment extends Fragment {

	private RelativeLayout relayout_top;
	private TextView tv_topTitle;
	private ImageView iv;
	private LinearLayout layout_heatWater, layout_iceBox, layout_washer, layout_freezer, layout_rangeHood,
			layout_airCondition, layout_addDevice;
	private RelativeLayout rlayout_bgAddDevice;
	/**
	 * The host activity, taken in init. It supplies the display metrics, the intent context and
	 * the dialog context.
	 */
	private Activity context;
	private ImageView iv_heatWater, iv_iceBox, iv_washer, iv_airCondition, iv_rangeHood, iv_freezer;
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_device_type, null);
		// init needs the freshly inflated view, so sizing runs once each time the view is created.
		init(view);
		return view;
	}

	private void init(View view) {
		// Non-null here because onCreateView runs while the fragment is attached.
		context = getActivity();

		relayout_top = (RelativeLayout) view.findViewById(R.id.deviceType);
		tv_topTitle = (TextView) relayout_top.findViewById(R.id.tv_top_title);
		tv_topTitle.setText(getResources().getString(R.string.deviceType));
		tv_topTitle.setTextColor(getResources().getColor(R.color.white_backgroug));
		iv = (ImageView) view.findViewById(R.id.iv_circle);
		layout_heatWater = (LinearLayout) view.findViewById(R.id.layout_heatWater);
		layout_iceBox = (LinearLayout) view.findViewById(R.id.layout_icebox);
		layout_washer = (LinearLayout) view.findViewById(R.id.layout_washer);
		layout_rangeHood = (LinearLayout) view.findViewById(R.id.layout_rangeHood);
		layout_freezer = (LinearLayout) view.findViewById(R.id.layout_Freezer);
		layout_airCondition = (LinearLayout) view.findViewById(R.id.layout_airCondition);
		layout_addDevice = (LinearLayout) view.findViewById(R.id.layout_addDevice);
		rlayout_bgAddDevice = (RelativeLayout) view.findViewById(R.id.relayout_addDevice);

		iv_heatWater = (ImageView) view.findViewById(R.id.imageView_heatWater);
		iv_iceBox = (ImageView) view.findViewById(R.id.imageView_icebox);
		iv_washer = (ImageView) view.findViewById(R.id.imageView_washer);
		iv_airCondition = (ImageView) view.findViewById(R.id.imageView_airCondition);
		iv_rangeHood = (ImageView) view.findViewById(R.id.imageView_rangeHood);
		iv_freezer = (ImageView) view.findViewById(R.id.imageView_Freezer);

		// The window width in pixels drives every size and offset below. At 1080 px wide, for
		// example, the circle becomes 702 px square.
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 65% of the width is used for both width and height, so the circle stays square.
		float screenWidth = dm.widthPixels * 0.65f;
		ViewGroup.LayoutParams params = iv.getLayoutParams();
		params.width = (int) screenWidth;
		params.height = (int) screenWidth;
		iv.setLayoutParams(params);

		layout_heatWater = (LinearLayout) view.findViewById(R.id.layout_heatWater);
		// Every tile shares one listener, which dispatches on view id.
		layout_heatWater.setOnClickListener(click);

		layout_iceBox.setOnClickListener(click);
		layout_washer.setOnClickListener(click);
		layout_airCondition.setOnClickListener(click);
		layout_addDevice.setOnClickListener(click);
		layout_rangeHood.setOnClickListener(click);
		layout_freezer.setOnClickListener(click);

		// Each device tile is a square 20% of the width, which is 216 px at 1080 px. The layout
		// params are changed in place before the first layout pass reads them.
		layout_heatWater.getLayoutParams().height = (int) (dm.widthPixels * 0.2f);
		layout_heatWater.getLayoutParams().width = (int) (dm.widthPixels * 0.2f);
		layout_washer.getLayoutParams().height = (int) (dm.widthPixels * 0.2f);
		layout_washer.getLayoutParams().width = (int) (dm.widthPixels * 0.2f);
		layout_iceBox.getLayoutParams().height = (int) (dm.widthPixels * 0.2f);
		layout_iceBox.getLayoutParams().width = (int) (dm.widthPixels * 0.2f);
		layout_airCondition.getLayoutParams().height = (int) (dm.widthPixels * 0.2f);
		layout_airCondition.getLayoutParams().width = (int) (dm.widthPixels * 0.2f);
		layout_rangeHood.getLayoutParams().height = (int) (dm.widthPixels * 0.2f);
		layout_rangeHood.getLayoutParams().width = (int) (dm.widthPixels * 0.2f);
		layout_freezer.getLayoutParams().height = (int) (dm.widthPixels * 0.2f);
		layout_freezer.getLayoutParams().width = (int) (dm.widthPixels * 0.2f);

		// The add-device background is larger, at 30% of the width (324 px at 1080 px).
		rlayout_bgAddDevice.getLayoutParams().height = (int) (dm.widthPixels * 0.3f);
		rlayout_bgAddDevice.getLayoutParams().width = (int) (dm.widthPixels * 0.3f);

		// Icon sizes differ per device. Heat water is 10% tall by 15% wide (108 x 162 px at 1080),
		// ice box is 10% by 20%, and the others are 12% by 15%.
		iv_heatWater.getLayoutParams().height = (int) (dm.widthPixels * 0.1f);
		iv_heatWater.getLayoutParams().width = (int) (dm.widthPixels * 0.15f);
		iv_iceBox.getLayoutParams().height = (int) (dm.widthPixels * 0.1f);
		iv_iceBox.getLayoutParams().width = (int) (dm.widthPixels * 0.2f);
		iv_washer.getLayoutParams().height = (int) (dm.widthPixels * 0.12f);
		iv_washer.getLayoutParams().width = (int) (dm.widthPixels * 0.15f);
		iv_airCondition.getLayoutParams().height = (int) (dm.widthPixels * 0.12f);
		iv_airCondition.getLayoutParams().width = (int) (dm.widthPixels * 0.15f);
		iv_rangeHood.getLayoutParams().height = (int) (dm.widthPixels * 0.12f);
		iv_rangeHood.getLayoutParams().width = (int) (dm.widthPixels * 0.15f);
		iv_freezer.getLayoutParams().height = (int) (dm.widthPixels * 0.12f);
		iv_freezer.getLayoutParams().width = (int) (dm.widthPixels * 0.15f);
		// This runs before layout, so each view's left and top are still 0 and setX/setY act as
		// offsets from where the layout places the tile. Tiles come in mirrored pairs: heat water
		// at +0.2 and ice box at -0.2 of the width share the same Y.
		layout_heatWater.setX(dm.widthPixels * 0.2f);
		// A negative Y moves the tile up: -64.8 px at a width of 1080 px.
		layout_heatWater.setY(-dm.widthPixels * 0.06f);

		layout_iceBox.setX(-dm.widthPixels * 0.2f);
		layout_iceBox.setY(-dm.widthPixels * 0.06f);

		// Washer and air conditioner mirror each other at ±0.22 of the width, moved down by 0.1 of
		// it.
		layout_washer.setX(dm.widthPixels * 0.22f);
		layout_washer.setY(dm.widthPixels * 0.1f);

		layout_airCondition.setX(-dm.widthPixels * 0.22f);
		layout_airCondition.setY(dm.widthPixels * 0.1f);

		// Range hood and freezer mirror each other near the centre at ±0.05 of the width, moved
		// down by 0.02 of it.
		layout_rangeHood.setX(dm.widthPixels * 0.05f);
		layout_rangeHood.setY(dm.widthPixels * 0.02f);

		layout_freezer.setX(-dm.widthPixels * 0.05f);
		layout_freezer.setY(dm.widthPixels * 0.02f);
	}

	/**
	 * Each device tile starts its list activity with the host activity as context; ids with no
	 * case are ignored.
	 */
	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			Intent intent = null;
			switch (id) {
			case R.id.layout_heatWater:

				intent = new Intent(context, HeatWaterListActivity.class);
				startActivity(intent);
				break;
			case R.id.layout_icebox:

				intent = new Intent(context, IceBoxListActivity.class);
				startActivity(intent);
				break;
			case R.id.layout_washer:

				intent = new Intent(context, WasherListActivity.class);
				startActivity(intent);
				break;
			case R.id.layout_airCondition:

				intent = new Intent(context, AirConditionListActivity.class);
				startActivity(intent);
				break;
			case R.id.layout_rangeHood:

				intent = new Intent(context, RangeHoodListActivity.class);
				startActivity(intent);
				break;
			case R.id.layout_Freezer:

				intent = new Intent(context, FreezerListActivity.class);
				startActivity(intent);
				break;
			case R.id.layout_addDevice:

				// The dialog can be closed with back or by a tap outside it.
				AddDeviceDialog dialog = new AddDeviceDialog(context);
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
				break;

			default:
				break;
			}
		}
	};
}

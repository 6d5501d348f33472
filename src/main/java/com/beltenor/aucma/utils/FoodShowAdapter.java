/*
 * Grid adapter over a list of FoodInfo that the caller owns, showing each item's image from assets
 * under eats/, its name, an expired label, and a delete icon toggled by isShowDelete. Tapping
 * delete removes the matching database rows by deviceId, type and imagePath, then removes the list
 * entry and refreshes the grid. The list is held by reference, so removals also change the
 * caller's list.
 */
package com.beltenor.aucma.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltenor.aucma.activity.R;
import com.beltenor.aucma.info.FoodInfo;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class FoodShowAdapter extends BaseAdapter {
	private List<FoodInfo> mInfoList;
	private Activity mActivity;
	private boolean isShoWdelete;
	private DbUtils mdDbUtils;

	public FoodShowAdapter(Activity activity, List<FoodInfo> infoList,
			DbUtils dbUtils) {
		this.mActivity = activity;
		this.mInfoList = infoList;
		this.mdDbUtils = dbUtils;
	}

	@Override
	public int getCount() {
		return mInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mActivity, R.layout.gridview_item, null);
			// the holder attaches itself to the view as its tag
			new ViewHolder(convertView);
		}

		// Recycled views already carry their holder, so the findViewById lookups run once per
		// inflated view.
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		final FoodInfo foodInfo = mInfoList.get(position);
		viewHolder.iv_food.setImageBitmap(Utils.getImageFromAssetsFile(
				mActivity, "eats/" + foodInfo.getImagePath()));
		viewHolder.tv_foodName.setText(foodInfo.getFoodName());
		final String outTime = foodInfo.getOutTime();

		// Visibility is set on every bind because a recycled view keeps the state from its
		// previous item.
		if (isShoWdelete) {
			viewHolder.iv_delete.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the icon's space, so cells do not shift when delete mode is
			// switched.
			viewHolder.iv_delete.setVisibility(View.INVISIBLE);
		}
		
		// Exact string match on the expired text; any other value hides the label.
		if (outTime.equals("已过期")) {
			viewHolder.tv_outTimeShow.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tv_outTimeShow.setVisibility(View.GONE);
		}

		viewHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the position captured at bind time; notifyDataSetChanged rebinds every
				// cell, so later clicks see the updated positions.
				FoodInfo foodInfo = mInfoList.get(position);
				try {
					// Every row matching all three columns is deleted, so duplicates sharing
					// deviceId, type and imagePath are removed together.
					mdDbUtils.delete(
							FoodInfo.class,
							WhereBuilder.b("deviceId", "=",
									foodInfo.getDeviceId())
									.and("type", "=", foodInfo.getType())
									.and("imagePath", "=", foodInfo.getImagePath()));
				} catch (DbException e) {
					e.printStackTrace();
				}
				// The list entry is removed whether or not the database delete succeeded.
				mInfoList.remove(position);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView iv_delete, iv_food;
		TextView tv_foodName,tv_outTimeShow;

		public ViewHolder(View view) {
			iv_delete = (ImageView) view.findViewById(R.id.iv_foodDelete);
			iv_food = (ImageView) view.findViewById(R.id.iv_selectedFood);
			tv_foodName = (TextView) view.findViewById(R.id.tv_selectedFoodName);
			tv_outTimeShow = (TextView) view.findViewById(R.id.tv_outTimeShow);
			view.setTag(this);
		}
	}

	/**
	 * Sets delete mode and redraws all cells; the return value is simply the flag that was just
	 * set.
	 */
	public boolean isShowDelete(boolean isShow) {
		isShoWdelete = isShow;
		notifyDataSetChanged();
		return isShoWdelete;
	}
}

/*
 * Shows the food stored for one device compartment, chosen by the device and type extras of the
 * launching intent, as a grid, and offers a bottom popup of checkable food tags in five categories
 * for adding more. onCreate runs init, which builds the grid adapter and then initPopuWindow. That
 * method maps each tag name to its image path, builds the tags, and loads the saved rows through
 * queryRoomData. Checking a tag either rejects a food already stored for this compartment or opens
 * a DateDialog that shares the list, the tag boxes and the database. The dialog's rows come back
 * through getListFromDialog, which rebuilds the grid contents.
 */
package com.beltenor.aucma.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beltenor.aucma.R;
import com.beltenor.aucma.info.FoodInfo;
import com.beltenor.aucma.utils.AppContext;
import com.beltenor.aucma.utils.FoodShowAdapter;
import com.beltenor.aucma.utils.MyAppConfig;
import com.beltenor.aucma.utils.Utils;
import com.beltenor.aucma.view.DateDialog;
import com.beltenor.aucma.view.FoodSelectedPopupWindow;
import com.beltenor.aucma.view.XCFlowLayout;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class FoodManageActivity extends FragmentActivity {
	/**
	 * Filled in init from the default display; initPopuWindow sizes each tag area as a fraction of
	 * its heightPixels.
	 */
	private DisplayMetrics dm ;// 获取当前的设置的屏幕的大小
	private Button btn_popWindowConfimm, btn_popWindowCancle,btn_addFood;
	private RelativeLayout relayoutTop;
	private ImageView iv_back;
	private TextView tv_topTitle, tv_delete;
	/**
	 * Each name array is paired by index with its matching path array, so the two arrays of a
	 * category must have the same order and length.
	 */
	private String[] vegetablesArr, vegetablesPathArr, fruitArr,
			fruitPathArr, foodArr, foodPathArr, meatArr, meatPathArr,
			drinkArr, drinkPathArr;
	private XCFlowLayout xcfFlowLayout_vegetables, xcfFlowLayout_food,
			xcfFlowLayout_fruit, xcfFlowLayout_meat,
			xcfFlowLayout_drink;
	private int vegetableArrLen, fruitArrLen, foodArrLen, meatArrLen,
			drinkArrLen;
	/**
	 * Each map goes from a tag's text to its image path, filled in initPopuWindow; when a name
	 * appears twice in one array, the later path replaces the earlier one.
	 */
	private HashMap<String, String> vegetables_hashMap = new HashMap<String, String>(),
			fruitList_hashMap = new HashMap<String, String>(),
			foodList_hashMap = new HashMap<String, String>(),
			meatList_hashMap = new HashMap<String, String>(),
			drinkList_hashMap = new HashMap<String, String>();
	/**
	 * list is handed to every DateDialog. listAdapter is the list given to the grid adapter and is
	 * what the grid shows, so every change to it is followed by notifyDataSetChanged.
	 */
	private List<FoodInfo> list = new ArrayList<FoodInfo>(),
				    listAdapter=new ArrayList<FoodInfo>() ;
	/**
	 * Every tag box of all five categories, so setCheckBoxUnChecked can clear them together and
	 * each DateDialog gets them too.
	 */
	private List<CheckBox> boxList=new ArrayList<CheckBox>();
	private FoodSelectedPopupWindow menuWindow; // 底部弹出框
	private DateDialog dateDialog;// 日期设置对话框

	private String foodName, imagePath,deviceLab,type;
	private Resources res; // 相应资源的操作
	private AppContext appContext;
	private Context mContext;
	private GridView gv;
	private FoodShowAdapter foodShowAdaprer;
	private DbUtils db;
	private Intent intent;
	/**
	 * isClickDelete tracks whether the grid is in delete mode. isFoodOutDate is set only by
	 * outTimeUpsdateDB and makes queryRoomData show the expiry toast.
	 */
	private boolean isClickDelete,isFoodOutDate;// 判断是否点击过删除的字样
	private RelativeLayout layout_main;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 取消默认的标题栏特征
		setContentView(R.layout.activity_food_manage);
		init();
	}

	/**
	 * The order matters: db must exist before the adapter and queries use it, and foodShowAdaprer
	 * is created before initPopuWindow, whose call to queryRoomData refreshes it.
	 */
	private void init() {
		mContext = this;
		res = mContext.getResources();
		appContext=(AppContext)getApplication();
		db=appContext.getDBUtils();
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		layout_main=(RelativeLayout)findViewById(R.id.layout_foodManage_main);
		relayoutTop = (RelativeLayout) findViewById(R.id.include_about);
		intent=getIntent();
		// Together with the type extra, this value filters every database query and is passed to
		// each DateDialog; a missing extra leaves it null.
		deviceLab = intent.getStringExtra(MyAppConfig.DEVICE_LAB);
		type = intent.getStringExtra(MyAppConfig.ICE_TYPE);
		iv_back = (ImageView) relayoutTop.findViewById(R.id.iv_top_back);
		tv_topTitle = (TextView) relayoutTop.findViewById(R.id.tv_top_title);
		tv_delete=(TextView)relayoutTop.findViewById(R.id.tv_top_add);
		tv_delete.setVisibility(View.VISIBLE);
		tv_delete.setTextSize(25);
		tv_delete.setTextColor(Color.BLUE);
		tv_delete.setText("删除");
		tv_delete.setOnClickListener(click);
		gv=(GridView)findViewById(R.id.gv_selectedFood);
		relayout_topbg = (RelativeLayout) findViewById(R.id.app_top_layout);
		relayout_topbg.setBackgroundColor(getResources().getColor(
				R.color.graycolor));
		iv_back.setVisibility(View.VISIBLE);
		tv_topTitle.setText(getResources().getString(R.string.food_manager));
		btn_addFood=(Button)findViewById(R.id.btn_addFood);
		iv_back.setOnClickListener(click);
		btn_addFood.setOnClickListener(click);
		tv_delete.setOnClickListener(click);
		// listAdapter starts empty; queryRoomData fills it at the end of initPopuWindow.
		foodShowAdaprer=new FoodShowAdapter(this,listAdapter,db);
		gv.setAdapter(foodShowAdaprer);
		initPopuWindow();
	}

	/**
	 * 初始化popwindow界面
	 */
	private void initPopuWindow() {
		menuWindow = new FoodSelectedPopupWindow(this);
		View mMenuView = menuWindow.getPopuWindowView();
		// Creating a dismissed dialog here means dateDialog is never null when onKeyDown asks
		// whether it is showing, even before any tag was checked.
		initDateDialog();
		vegetablesArr = res.getStringArray(R.array.vegetable);
		vegetablesPathArr = res.getStringArray(R.array.vegetable_path);
		fruitArr = res.getStringArray(R.array.fruite);
		fruitPathArr = res.getStringArray(R.array.fruit_path);
		foodArr = res.getStringArray(R.array.food);
		foodPathArr = res.getStringArray(R.array.food_path);
		meatArr = res.getStringArray(R.array.meat);
		meatPathArr = res.getStringArray(R.array.meat_path);
		drinkArr = res.getStringArray(R.array.drink);
		drinkPathArr = res.getStringArray(R.array.drink_path);
		xcfFlowLayout_vegetables = (XCFlowLayout) mMenuView
				.findViewById(R.id.flowlayout_vegetables);
		xcfFlowLayout_fruit = (XCFlowLayout) mMenuView
				.findViewById(R.id.flowlayout_fruits);
		xcfFlowLayout_food = (XCFlowLayout) mMenuView
				.findViewById(R.id.flowlayout_foods);
		xcfFlowLayout_meat = (XCFlowLayout) mMenuView
				.findViewById(R.id.flowlayout_meats);
		xcfFlowLayout_drink = (XCFlowLayout) mMenuView
				.findViewById(R.id.flowlayout_drinks);
		// Each tag area gets a fixed share of screen height; on a 1920 px tall screen the
		// vegetables area is (int)(1920*0.45) = 864 px and drinks (int)(1920*0.1) = 192 px.
		xcfFlowLayout_vegetables.getLayoutParams().height=(int)(dm.heightPixels*0.45);
		xcfFlowLayout_fruit.getLayoutParams().height=(int)(dm.heightPixels*0.4);
		xcfFlowLayout_food.getLayoutParams().height=(int)(dm.heightPixels*0.25);
		xcfFlowLayout_meat.getLayoutParams().height=(int)(dm.heightPixels*0.38);
		xcfFlowLayout_drink.getLayoutParams().height=(int)(dm.heightPixels*0.1);
		btn_popWindowCancle = (Button) mMenuView
				.findViewById(R.id.btn_cancleFoodSelected);
		btn_popWindowConfimm = (Button) mMenuView
				.findViewById(R.id.btn_confirmFoodSelected);
		btn_popWindowCancle.setOnClickListener(click);
		btn_popWindowConfimm.setOnClickListener(click);
		vegetableArrLen = vegetablesArr.length;
		fruitArrLen = fruitArr.length;
		foodArrLen = foodArr.length;
		meatArrLen = meatArr.length;
		drinkArrLen = drinkArr.length;
		// A path array shorter than its name array makes these loops throw
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < vegetableArrLen; i++)
			vegetables_hashMap.put(vegetablesArr[i], vegetablesPathArr[i]);
		for (int i = 0; i < fruitArrLen; i++)
			fruitList_hashMap.put(fruitArr[i], fruitPathArr[i]);
		for (int i = 0; i < foodArrLen; i++)
			foodList_hashMap.put(foodArr[i], foodPathArr[i]);
		for (int i = 0; i < meatArrLen; i++)
			meatList_hashMap.put(meatArr[i], meatPathArr[i]);
		for (int i = 0; i < drinkArrLen; i++) {
			FoodInfo info = new FoodInfo();
			info.setFoodName(drinkArr[i]);
			info.setImagePath(drinkPathArr[i]);
			drinkList_hashMap.put(drinkArr[i], drinkPathArr[i]);
		}
		// Tags are built after the maps are filled, because each tag's listener looks up its image
		// path by its text.
		initFlowLayout();
		gv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes listAdapter, so the grid's order must match that list; the
				// details screen gets the row's image, name, save time and expiry time.
				FoodInfo info=listAdapter.get(position);
				Intent intent=new Intent(mContext,SaveFoodDetailsActivity.class);
				intent.putExtra(MyAppConfig.FOOD_IMAGE, info.getImagePath());
				intent.putExtra(MyAppConfig.FOOD_NAME, info.getFoodName());
				intent.putExtra(MyAppConfig.SAVE_TIME, info.getSaveTime());
				intent.putExtra(MyAppConfig.OUT_TIME, info.getOutTime());
				startActivity(intent);
			}
		});
		// Runs last, after the path arrays are loaded, since it queries one row per known image
		// path.
		queryRoomData();
	}

	private RelativeLayout relayout_topbg;

	/**
	 * 初始化FlowLayout，并且将数据进行设置
	 */
	private void initFlowLayout() {
		// One margin object is reused for every tag in all five areas, giving each tag 5 dp on
		// every side.
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
				ViewGroup.MarginLayoutParams.WRAP_CONTENT,
				ViewGroup.MarginLayoutParams.WRAP_CONTENT);
		int dp2px = dp2px(5);
		lp.rightMargin = dp2px;
		lp.leftMargin = dp2px;
		lp.topMargin = dp2px;
		lp.bottomMargin = dp2px;
		LayoutInflater layoutInflater = LayoutInflater.from(mContext);
		// The five loops below follow the same pattern, each with its own area, name array and
		// map.
		for (int j = 0; j < vegetableArrLen; j++) {
			final CheckBox box_vegetables = (CheckBox) layoutInflater.inflate(
					R.layout.checkbox, xcfFlowLayout_vegetables, false);
			box_vegetables.setBackgroundResource(R.drawable.selector_tag_checkbox);
			box_vegetables.setText(vegetablesArr[j]);
			box_vegetables.setGravity(Gravity.CENTER);
			box_vegetables.setPadding(5, 5, 5, 5);
			xcfFlowLayout_vegetables.addView(box_vegetables, lp);
			boxList.add(box_vegetables);
			box_vegetables
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// The check on true matters: setCheckBoxUnChecked clears every box,
							// which calls this listener again with false, and that call must do
							// nothing.
							if(isChecked){
								foodName = box_vegetables.getText().toString();
								imagePath = vegetables_hashMap.get(foodName);
								// Only one row per device, type and image path is allowed, so a
								// food already stored for this compartment shows a toast and every
								// tag is cleared instead of opening the date dialog.
								boolean isHaveSave=queryElement(deviceLab, type, imagePath);
								if(isHaveSave){
									Toast.makeText(mContext, "该食材当前已经被保存", 1).show();
								setCheckBoxUnChecked();
									
								}else{
									// A new dialog is built for each check so it carries the
									// current name and path, and it replaces the one that
									// onKeyDown closes.
									dateDialog = new DateDialog(
											FoodManageActivity.this, list, foodName,
											imagePath,deviceLab,type,boxList,db);
									dateDialog.show();
								}
							}
						}
					});

		}
		// Same flow as the vegetables loop, using the fruit area and map.
		for (int j = 0; j < fruitArrLen; j++) {
			final CheckBox box_fruit = (CheckBox) layoutInflater.inflate(
					R.layout.checkbox, xcfFlowLayout_fruit, false);
			box_fruit.setBackgroundResource(R.drawable.selector_tag_checkbox);
			box_fruit.setText(fruitArr[j]);
			box_fruit.setGravity(Gravity.CENTER);
			box_fruit.setPadding(5, 5, 5, 5);
			xcfFlowLayout_fruit.addView(box_fruit, lp);
			boxList.add(box_fruit);
			box_fruit.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if(isChecked){
					foodName = box_fruit.getText().toString();
					imagePath = fruitList_hashMap.get(foodName);
					boolean isHaveSave=queryElement(deviceLab, type, imagePath);
					if(isHaveSave){
						Toast.makeText(mContext, "该食材当前已经被保存", 1).show();
						setCheckBoxUnChecked();
					}else{
					dateDialog = new DateDialog(FoodManageActivity.this, list,
							foodName, imagePath,deviceLab,type,boxList,db);
					dateDialog.show();
					}}
				}
			});
		}
		// Same flow, for the staple food area and map.
		for (int j = 0; j < foodArrLen; j++) {
			final CheckBox box_food = (CheckBox) layoutInflater.inflate(
					R.layout.checkbox, xcfFlowLayout_food, false);
			box_food.setBackgroundResource(R.drawable.selector_tag_checkbox);
			box_food.setText(foodArr[j]);
			box_food.setGravity(Gravity.CENTER);
			box_food.setPadding(5, 5, 5, 5);
			xcfFlowLayout_food.addView(box_food, lp);
			boxList.add(box_food);
			box_food.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if(isChecked){
					foodName = box_food.getText().toString();
					imagePath = foodList_hashMap.get(foodName);
					boolean isHaveSave=queryElement(deviceLab, type, imagePath);
					if(isHaveSave){
						Toast.makeText(mContext, "该食材当前已经被保存", 1).show();
						setCheckBoxUnChecked();
						
					}else{
					dateDialog = new DateDialog(FoodManageActivity.this, list,
							foodName, imagePath,deviceLab,type,boxList,db);
					dateDialog.show();
					}}
				}
			});
		}
		// Same flow, for the meat area and map.
		for (int j = 0; j < meatArrLen; j++) {
			final CheckBox box_meat = (CheckBox) layoutInflater.inflate(
					R.layout.checkbox, xcfFlowLayout_meat, false);
			box_meat.setBackgroundResource(R.drawable.selector_tag_checkbox);
			box_meat.setText(meatArr[j]);
			box_meat.setGravity(Gravity.CENTER);
			box_meat.setPadding(5, 5, 5, 5);
			xcfFlowLayout_meat.addView(box_meat, lp);
			boxList.add(box_meat);
			box_meat.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if(isChecked){
					foodName = box_meat.getText().toString();
					imagePath = meatList_hashMap.get(foodName);
					boolean isHaveSave=queryElement(deviceLab, type, imagePath);
					if(isHaveSave){
						Toast.makeText(mContext, "该食材当前已经被保存", 1).show();
						setCheckBoxUnChecked();
						
					}else{
					dateDialog = new DateDialog(FoodManageActivity.this, list,
							foodName, imagePath,deviceLab,type,boxList, db);
					dateDialog.show();
					}}
				}
			});
		}
		// Same flow, for the drink area and map.
		for (int j = 0; j < drinkArrLen; j++) {
			final CheckBox box_drink = (CheckBox) layoutInflater.inflate(
					R.layout.checkbox, xcfFlowLayout_drink, false);
			box_drink.setBackgroundResource(R.drawable.selector_tag_checkbox);
			box_drink.setText(drinkArr[j]);
			box_drink.setGravity(Gravity.CENTER);
			box_drink.setPadding(5, 5, 5, 5);
			xcfFlowLayout_drink.addView(box_drink, lp);
			boxList.add(box_drink);
			box_drink.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if(isChecked){
					foodName = box_drink.getText().toString();
					imagePath = drinkList_hashMap.get(foodName);
					boolean isHaveSave=queryElement(deviceLab, type, imagePath);
					if(isHaveSave){
						Toast.makeText(mContext, "该食材当前已经被保存", 1).show();
						setCheckBoxUnChecked();
						
					}else{
					dateDialog = new DateDialog(FoodManageActivity.this, list,
							foodName, imagePath,deviceLab,type,boxList, db);
					dateDialog.show();
					}}
				}
			});
		}

	}

	/**
	 * Holds the rows found in the database at start; getListFromDialog keeps it after the dialog's
	 * rows.
	 */
	List<FoodInfo> temlist;

	/**
	 * 查询对应温室对应的食材
	 */
	private void queryRoomData() {
		// Must be a fresh list before the loops, because outTimeUpsdateDB adds each found row to
		// it.
		temlist = new ArrayList<FoodInfo>();
		FoodInfo foodInfo;
	
		for (int i = 0; i < vegetablesPathArr.length; i++) {
			try {
				// findFirst returns at most one row per image path, so the grid lists each known
				// food once; rows whose path is in none of the five path arrays are not shown.
				foodInfo=db.findFirst(Selector.from(FoodInfo.class).where("deviceId", "=",deviceLab).and("type","=",type).and("imagePath", "=", vegetablesPathArr[i]));
				if(foodInfo!=null)
					outTimeUpsdateDB(foodInfo);
				
	
			} catch (DbException e) {
				// A failed query only prints the stack trace, and that path is skipped.
				e.printStackTrace();
			}
		}
		for (int i = 0; i < fruitPathArr.length; i++) {
			try {
				foodInfo=db.findFirst(Selector.from(FoodInfo.class).where("deviceId", "=",deviceLab).and("type","=",type).and("imagePath", "=", fruitPathArr[i]));
				if(foodInfo!=null)
					outTimeUpsdateDB(foodInfo);
			
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		for (int i = 0; i < foodPathArr.length; i++) {
			try {
				foodInfo=db.findFirst(Selector.from(FoodInfo.class).where("deviceId", "=",deviceLab).and("type","=",type).and("imagePath", "=", foodPathArr[i]));
				if(foodInfo!=null)
					outTimeUpsdateDB(foodInfo);
			
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		for (int i = 0; i < meatPathArr.length; i++) {
			try {
				foodInfo=db.findFirst(Selector.from(FoodInfo.class).where("deviceId", "=",deviceLab).and("type","=",type).and("imagePath", "=", meatPathArr[i]));
				if(foodInfo!=null)
					outTimeUpsdateDB(foodInfo);
				
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		for (int i = 0; i < drinkPathArr.length; i++) {
			try {
				foodInfo=db.findFirst(Selector.from(FoodInfo.class).where("deviceId", "=",deviceLab).and("type","=",type).and("imagePath", "=", drinkPathArr[i]));
				// Drink rows are added directly, without the expiry check that the other four
				// categories get through outTimeUpsdateDB.
				if(foodInfo!=null)
					temlist.add(foodInfo);

			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		if (temlist != null) {
			// A single toast covers every expired row, however many outTimeUpsdateDB marked.
			if(isFoodOutDate)
				Utils.setToastContent(mContext, "当前温室有食材过期,请查看");
			listAdapter.addAll(temlist);
			foodShowAdaprer.notifyDataSetChanged();
		}
	}

	/**
	 * 初始化dialog，将list等值设置进去
	 */
	private void initDateDialog() {
		// foodName and imagePath are still null at this point; this instance only exists so that
		// dateDialog is set.
		dateDialog = new DateDialog(this, list, foodName, imagePath,deviceLab,type,boxList, db);
		dateDialog.dismiss();

	}

	/**
	 * One listener serves the add button, back arrow, delete text and the popup's two buttons, and
	 * switches on the view id.
	 */
	View.OnClickListener click = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.btn_addFood:
				menuWindow.showAtLocation(layout_main, Gravity.CENTER_HORIZONTAL
						| Gravity.BOTTOM, 0, 0);
				break;
			case R.id.iv_top_back:
				FoodManageActivity.this.finish();
				break;
			case R.id.tv_top_add:
				// Delete mode only toggles when the grid has rows; the label flips between 删除 and
				// 取消, and the adapter is told whether to show its delete markers.
				if(listAdapter.size()!=0){
				if(isClickDelete){
					tv_delete.setText("删除");
					foodShowAdaprer.isShowDelete(false);
					isClickDelete=false;
				}else{
					tv_delete.setText("取消");
					foodShowAdaprer.isShowDelete(true);
					isClickDelete=true;
				}
				}
				break;
			case R.id.btn_cancleFoodSelected:
				menuWindow.dismiss();
				break;
			case R.id.btn_confirmFoodSelected:
				// Rows are added by the dialog callback, so confirming only refreshes the grid and
				// closes the popup.
				foodShowAdaprer.notifyDataSetChanged();
				menuWindow.dismiss();
				break;
			}

		}
	};

	/**
	 * 将dp值转为px，方便FloawLayout进行动态的添加
	 * **/
	private int dp2px(int dp) {
		// applyDimension gives a float that the cast truncates; at density 2.0, dp2px(5) is 10 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	/**
	 * 设置保存当前时间的过程
	 */
	private String setDateFormat() {
		// Formats today's date in the default time zone, for example 2000-01-31 style output with
		// zero-padded month and day.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String t = format.format(new Date());
		return t;
	}

	// 根据毫秒数得到相应的时间
	public String getDateTimeFromMillisecond(Long millisecond) {
		// Passing a null Long throws NullPointerException when it is unboxed; 0 gives 1970-01-01
		// in a UTC time zone.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date(millisecond);
		String dataStr = simpleDateFormat.format(date);
		return dataStr;
	}

	/**
	 * Shows the caller's list in reverse order, newest first, without changing the caller's order.
	 * The grid shows mList first, followed by the rows loaded at start.
	 */
	public void getListFromDialog(List<FoodInfo> mList) {
		// rows deleted from the grid stay deleted; the dialog's last row is the one just kept
		mList.subList(0, mList.size() - 1).retainAll(listAdapter);
		// Start-up rows deleted from the grid are dropped too, so they do not come back after
		// listAdapter is cleared.
		temlist.retainAll(listAdapter);
		List<FoodInfo> newestFirst = new ArrayList<FoodInfo>(mList);
		Collections.reverse(newestFirst);
		 // listAdapter is cleared and refilled in place instead of replaced, because it is the
		 // list the adapter was built with.
		 listAdapter.clear();
		 listAdapter.addAll(newestFirst);
		 listAdapter.addAll(temlist);
		 foodShowAdaprer.notifyDataSetChanged();	
		
	}
	/**
	 * 查看元素对应的数据是否存在于数据库
	 * @param deviceId
	 * @param type
	 * @param imagePath
	 * @return true 代表已经被存储了。false代表没有被存入数据库
	 */
	private boolean queryElement(String deviceId,String type, String imagePath){
		FoodInfo foodInfo = null;
		try {
			foodInfo=db.findFirst(Selector.from(FoodInfo.class).where("deviceId", "=",deviceId).and("type", "=", type).and("imagePath", "=", imagePath));
		} catch (DbException e) {
			e.printStackTrace();
		}
		// A DbException leaves foodInfo null, so a failed query reads as not stored and lets the
		// dialog open.
		return foodInfo!=null;
	}
	//监听返回键
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the key press is handled, so each back press does one step: close the date dialog
		// and clear the tags, else close the popup, else finish the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (dateDialog.isShowing()) {
				dateDialog.dismiss();
				setCheckBoxUnChecked();
			} else if(menuWindow.isShowing()){
				menuWindow.dismiss();
			}else {
			finish();
		}
			// Returning true consumes the press, so the default back handling never runs for it.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Clearing a box fires its listener with false, which the listeners ignore.
	 */
	private void setCheckBoxUnChecked(){
		for(int i=0;i<boxList.size();i++){
			boxList.get(i).setChecked(false);;
		}
	}
	/**
	 * Marks a row as expired when its stored expiry time, in milliseconds, has passed, writes that
	 * mark to the database, and always adds the row to temlist.
	 */
	private void outTimeUpsdateDB(FoodInfo foodInfo){
				String deviceLab=foodInfo.getDeviceId();
				String imagePath=foodInfo.getImagePath();
				String matchOutTime=foodInfo.getMatchOutTime();
				long currentTime=System.currentTimeMillis();
				if(!TextUtils.isEmpty(matchOutTime)){
					// A value that is not a number throws NumberFormatException here, which is not
					// caught; an empty or null value skips the check and keeps the row as it is.
					long  matchTime=Long.parseLong(matchOutTime);
					// For example, with matchOutTime "1000" and any current time past the epoch's
					// first second, the row's outTime becomes 已过期.
					if(currentTime>matchTime){
						foodInfo.setOutTime("已过期");
						try {
							isFoodOutDate=true;
						// Only the outTime column is written, for rows matching device, compartment
						// type and image path.
						db.update(foodInfo, WhereBuilder.b("deviceId","=",deviceLab).and("type", "=", foodInfo.getType()).and("imagePath", "=", imagePath), "outTime");
						} catch (DbException e) {
							e.printStackTrace();
						}
						}
				}
				// Runs whether or not the row expired, so every row passed in reaches the grid.
				temlist.add(foodInfo);
	}
}

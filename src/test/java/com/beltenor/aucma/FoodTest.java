/*
 * Exercises food records kept per fridge room. A fridge's food-manager popup leads to the room
 * chooser, and a room screen lists the FoodInfo rows for its device label and room type. Adding,
 * expiring and deleting food are checked both on screen and in the database. The first test walks
 * the whole user path from the device screen; the second boots without login, seeds rows straight
 * into the DbUtils store and starts the screens by intent with the label and room type as extras.
 * Dates are compared through the same Utils formatters the app uses.
 */
package com.beltenor.aucma;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.beltenor.aucma.activity.FoodManageActivity;
import com.beltenor.aucma.activity.MainActivity;
import com.beltenor.aucma.activity.R;
import com.beltenor.aucma.activity.SaveFoodDetailsActivity;
import com.beltenor.aucma.activity.TemRoomChoiceActivity;
import com.beltenor.aucma.info.FoodInfo;
import com.beltenor.aucma.utils.AppContext;
import com.beltenor.aucma.utils.MyAppConfig;
import com.beltenor.aucma.utils.Utils;
import com.beltenor.aucma.view.FoodManagerPopupWindow;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.Launcher;
import stubs.Screens;

/** Food records per fridge room (TemRoomChoiceActivity, FoodManageActivity, DateDialog, SaveFoodDetailsActivity). */
@RunWith(RobolectricTestRunner.class)
public class FoodTest {
	/**
	 * One day in milliseconds, for keep-until times relative to now.
	 */
	private static final long DAY = 24 * 3600 * 1000L;

	@After
	public void end() throws Exception {
		Launcher.shutdown();
	}

	/** The user binds the fridge or freezer, opens its screen, waits for its status (shown), then opens the food-manager popup from its icon. */
	static View foodManager(MainActivity main, String deviceId, int tile, int icon, String... shown) {
		// Binding first puts the device in the list, so openDevice can reach it through its tile.
		AppSteps.bind(deviceId);
		AppSteps.openDevice(main, tile, deviceId, shown).findViewById(icon).performClick();
		// The popup is read from the application shadow because it is not an activity; it must be
		// a FoodManagerPopupWindow that is showing.
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(p instanceof FoodManagerPopupWindow && p.isShowing());
		return p.getContentView();
	}

	private static FoodInfo row(String deviceLab, String type, String image) throws Exception {
		// A record is identified by device label, room type and image name together; findFirst
		// gives null when none matches, which the delete checks rely on.
		return AppContext.getContext().getDBUtils().findFirst(Selector.from(FoodInfo.class)
				.where("deviceId", "=", deviceLab).and("type", "=", type).and("imagePath", "=", image));
	}

	private static Activity room(String deviceLab, String type) {
		return Screens.start(new Intent(AppContext.getContext(), FoodManageActivity.class)
				.putExtra(MyAppConfig.DEVICE_LAB, deviceLab).putExtra(MyAppConfig.ICE_TYPE, type));
	}

	/** Ticks a food on the tag sheet; a new one opens the keep-time dialog. */
	private static void pick(Activity room, String food) {
		room.findViewById(R.id.btn_addFood).performClick();
		// The tag sheet is an overlay, so each overlay is searched for a view with the food's
		// text; get throws when no overlay has it.
		Launcher.overlays(room).stream().map(v -> Launcher.find(v, food)).filter(v -> v != null).findFirst().get().performClick();
	}

	@Test
	public void keepsShowsAndDeletesFood() throws Exception {
		String lab = "#au0201#bx01000"; // the fridge's id and its model byte
		// Opens the food-manager popup once the fridge shows online at 3℃, then presses its
		// food-manage button.
		foodManager(AppSteps.loggedIn(), "#au0201#bx0100", R.id.layout_icebox, R.id.iv_iceBox_foodManager, "在线", "3℃").findViewById(R.id.btn_food_manage).performClick();
		Activity rooms = Screens.current();
		assertEquals(TemRoomChoiceActivity.class, rooms.getClass());
		// For this fridge the chooser offers the change-temperature room.
		assertEquals(View.VISIBLE, rooms.findViewById(R.id.tv_clickChangeTemRoom).getVisibility());
		// The ice room's records carry type "3", as the row lookups below show.
		rooms.findViewById(R.id.tv_clickIceRoom).performClick();
		Activity room = Screens.current();
		pick(room, "白菜");
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// The keep-time dialog shows the chosen food's picture.
		assertNotNull(((ImageView) dialog.findViewById(R.id.iv_dialogFood)).getDrawable());
		((EditText) dialog.findViewById(R.id.et_inputDays)).setText("3");
		dialog.findViewById(R.id.btn_choiceConfirm).performClick();
		// Keeping cabbage for 3 days stores a row whose outTime is now plus 3 × DAY in the app's
		// date format and whose saveTime is today's formatted date.
		FoodInfo kept = row(lab, "3", "cabbage.png");
		assertEquals("白菜", kept.getFoodName());
		assertEquals(Utils.setDateFormat(), kept.getSaveTime());
		assertEquals(Utils.getDateTimeFromMillisecond(System.currentTimeMillis() + 3 * DAY), kept.getOutTime());
		GridView grid = (GridView) room.findViewById(R.id.gv_selectedFood);
		assertEquals(1, grid.getAdapter().getCount());
		// Clicking the only cell opens the details screen, which shows "过期日期:" followed by the
		// stored outTime.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		Activity details = Screens.current();
		assertEquals(SaveFoodDetailsActivity.class, details.getClass());
		assertTrue(Launcher.texts(details.getWindow().getDecorView()).contains("过期日期:" + kept.getOutTime()));
		assertNotNull(((ImageView) details.findViewById(R.id.iv_saveFoodName)).getDrawable());
		Screens.back();
		// tv_top_add puts the grid into edit mode, where each cell shows its delete icon; deleting
		// removes both the cell and the row.
		room.findViewById(R.id.tv_top_add).performClick();
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_foodDelete).performClick();
		assertEquals(0, grid.getAdapter().getCount());
		assertNull(row(lab, "3", "cabbage.png"));
		pick(room, "白菜"); // kept again: the deleted row does not come back beside it
		dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		((EditText) dialog.findViewById(R.id.et_inputDays)).setText("2");
		dialog.findViewById(R.id.btn_choiceConfirm).performClick();
		assertEquals(1, grid.getAdapter().getCount());
		for (String food : new String[] { "菠菜", "芹菜" }) { // the grid shows the newest first
			pick(room, food);
			dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
			((EditText) dialog.findViewById(R.id.et_inputDays)).setText("2");
			dialog.findViewById(R.id.btn_choiceConfirm).performClick();
		}
		// Three picks in the order cabbage, spinach, celery read back newest first.
		assertEquals("芹菜 菠菜 白菜", java.util.stream.IntStream.range(0, 3)
				.mapToObj(i -> ((FoodInfo) grid.getAdapter().getItem(i)).getFoodName()).collect(java.util.stream.Collectors.joining(" ")));
	}

	@Test
	public void roomsExpiryAndQueriesKeepToTheirDeviceAndRoom() throws Exception {
		// No login here: rows are saved straight into the database and screens are started by
		// intent.
		Launcher.boot();
		DbUtils db = AppContext.getContext().getDBUtils();
		// A label no other step uses, so only the rows saved here are found.
		String lab = "#au0201#bx01010";
		for (String type : new String[] { "1", "3" }) {
			FoodInfo f = new FoodInfo();
			f.setDeviceId(lab);
			f.setFoodName("白菜");
			f.setImagePath("cabbage.png");
			f.setType(type);
			// The cold-room row (type "1") expired a day ago and the ice-room row (type "3")
			// expires in two days; matchOutTime keeps the raw millis beside the formatted outTime.
			long out = System.currentTimeMillis() + (type.equals("1") ? -DAY : 2 * DAY);
			f.setOutTime(Utils.getDateTimeFromMillisecond(out));
			f.setMatchOutTime(String.valueOf(out));
			db.save(f);
		}
		Activity cold = room(lab, "1");
		// Opening the cold room with an expired row gives the expired-food toast, marks its cell,
		// and rewrites that row's outTime to "已过期", while the other room's row keeps its date.
		assertEquals("当前温室有食材过期,请查看", ShadowToast.getTextOfLatestToast());
		GridView grid = (GridView) cold.findViewById(R.id.gv_selectedFood);
		assertEquals(View.VISIBLE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_outTimeShow).getVisibility());
		assertEquals("已过期", row(lab, "1", "cabbage.png").getOutTime());
		assertEquals(Utils.getDateTimeFromMillisecond(System.currentTimeMillis() + 2 * DAY), row(lab, "3", "cabbage.png").getOutTime());
		pick(cold, "白菜");
		// A food already kept in this room gets a toast instead of the keep-time dialog.
		assertEquals("该食材当前已经被保存", ShadowToast.getTextOfLatestToast());
		pick(cold, "苹果");
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		((EditText) dialog.findViewById(R.id.et_inputDays)).setText("0");
		dialog.findViewById(R.id.btn_choiceConfirm).performClick();
		assertEquals("天数格式错误", ShadowToast.getTextOfLatestToast());
		cold.findViewById(R.id.tv_top_add).performClick();
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_foodDelete).performClick();
		// Deleting in the cold room removes only its own row; the same food in the ice room stays
		// and is still listed there.
		assertNull(row(lab, "1", "cabbage.png"));
		assertNotNull(row(lab, "3", "cabbage.png"));
		Activity ice = room(lab, "3");
		assertEquals(1, ((GridView) ice.findViewById(R.id.gv_selectedFood)).getAdapter().getCount());
		Activity newFridge = Screens.start(new Intent(AppContext.getContext(), TemRoomChoiceActivity.class)
				.putExtra(MyAppConfig.DEVICE_LAB, "#au0202#bx02000"));
		// A label from the #au0202 range hides the change-temperature room but keeps the ice room.
		assertEquals(View.GONE, newFridge.findViewById(R.id.tv_clickChangeTemRoom).getVisibility());
		assertEquals(View.VISIBLE, newFridge.findViewById(R.id.tv_clickIceRoom).getVisibility());
		Activity freezer = Screens.start(new Intent(AppContext.getContext(), TemRoomChoiceActivity.class)
				.putExtra(MyAppConfig.DEVICE_LAB, "#au0501#fz0001"));
		// The freezer's chooser hides the cold room, and its freezer room opens as type "1".
		assertEquals(View.GONE, freezer.findViewById(R.id.layout_clickColdRoom).getVisibility());
		freezer.findViewById(R.id.iv_freezerRoom).performClick();
		assertEquals("1", Screens.current().getIntent().getStringExtra(MyAppConfig.ICE_TYPE));
	}
}

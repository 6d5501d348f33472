/*
 * Opens the content screens. These are the recipe grid reached from the freezer's food manager
 * with each of its 16 dish pages and their pictures, the instructions and About pages under the
 * second and third tabs, and the shopping web page. texts flattens every visible text of a screen
 * through Launcher.texts, so the checks only need a substring.
 */
package com.beltenor.aucma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;

import com.beltenor.aucma.activity.AboutActivity;
import com.beltenor.aucma.activity.CookingActivity;
import com.beltenor.aucma.activity.CookingDeatailsActivity;
import com.beltenor.aucma.activity.InstructeActivity;
import com.beltenor.aucma.activity.MainActivity;
import com.beltenor.aucma.activity.R;
import com.beltenor.aucma.activity.WebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.Launcher;
import stubs.Screens;

/** Recipes (CookingActivity, 16 detail screens), instructions, the store page and About. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {

	@After
	public void end() throws Exception {
		Launcher.shutdown();
	}

	private static String texts(Activity a) {
		// Starts from the decor view, so the flattened text covers the whole window.
		return Launcher.texts(a.getWindow().getDecorView());
	}

	@Test
	public void recipesEachOpenWithTheirPicture() {
		// FoodTest.foodManager opens the freezer with the given online state and temperature, and
		// the activity it returns holds the recipe button.
		FoodTest.foodManager(AppSteps.loggedIn(), "#au0501#fz0001", R.id.layout_Freezer, R.id.iv_freezer_foodManager, "在线", "-18").findViewById(R.id.btn_vegetables_use).performClick();
		Activity list = Screens.current();
		assertEquals(CookingActivity.class, list.getClass());
		GridView grid = list.findViewById(R.id.gv_cooking);
		assertEquals(16, grid.getAdapter().getCount());
		for (int i = 0; i < 16; i++) {
			String dish = (String) grid.getAdapter().getItem(i);
			assertNotNull(((ImageView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.iv_cook)).getDrawable());
			// Clicks position i with no view; the details screen must contain the dish name read
			// from the adapter's item.
			grid.performItemClick(null, i, i);
			Activity details = Screens.current();
			assertEquals(CookingDeatailsActivity.class, details.getClass());
			assertTrue(dish, texts(details).contains(dish));
			// Detail images are looked up by name and numbered from 1; e.g. position 0 gives
			// iv_cookingDetails1.
			int image = details.getResources().getIdentifier("iv_cookingDetails" + (i + 1), "id", details.getPackageName());
			assertNotNull(((ImageView) details.findViewById(image)).getDrawable());
			// Back returns to the grid for the next dish.
			Screens.back();
		}
	}

	@Test
	public void instructionsAboutAndStorePageOpen() {
		MainActivity main = AppSteps.loggedIn();
		main.findViewById(R.id.layout_item_two).performClick();
		Screens.current().findViewById(R.id.layout_instructe).performClick();
		assertEquals(InstructeActivity.class, Screens.current().getClass());
		assertTrue(texts(Screens.current()).contains("使用说明"));
		Screens.back();
		main.findViewById(R.id.layout_item_three).performClick();
		Screens.current().findViewById(R.id.layout_about).performClick();
		assertEquals(AboutActivity.class, Screens.current().getClass());
		assertTrue(texts(Screens.current()).contains("版本号：5.5"));
		Screens.back();
		// Goes back to the first tab before opening the freezer again.
		main.findViewById(R.id.layout_item_one).performClick();
		FoodTest.foodManager(main, "#au0501#fz0001", R.id.layout_Freezer, R.id.iv_freezer_foodManager, "在线", "-18").findViewById(R.id.btn_net_shopping).performClick();
		Activity web = Screens.current();
		assertEquals(WebViewActivity.class, web.getClass());
		// Only the last URL handed to the WebView is checked; no page content is fetched.
		assertEquals("https://store.example/search.htm", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
	}
}

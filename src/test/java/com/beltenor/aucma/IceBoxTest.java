/*
 * Tests the fridge screens against simulated appliances over the cloud. open resets and binds one
 * fridge, then opens it from the fridge tile once it shows online. command moves the freezer
 * room's temperature in status byte 7, performs an action, then waits for the masked frame byte
 * and for the screen to show the new temperature. One test checks that each fridge id opens its
 * own screen class; the others walk the room arcs and mode buttons of three models.
 */
package com.beltenor.aucma;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.beltenor.aucma.activity.IceBoxDetailsActivity;
import com.beltenor.aucma.activity.IceBoxDetailsActivity31;
import com.beltenor.aucma.activity.IceBoxDetailsActivity32;
import com.beltenor.aucma.activity.IceBoxDetailsActivity33;
import com.beltenor.aucma.activity.IceBoxDetailsActivity34;
import com.beltenor.aucma.activity.IceBoxDetailsActivity35;
import com.beltenor.aucma.activity.IceBoxNewDetailsActivity;
import com.beltenor.aucma.activity.IceBoxNewDetailsActivity21;
import com.beltenor.aucma.activity.MainActivity;
import com.beltenor.aucma.activity.R;
import com.beltenor.aucma.view.BaseSeekArc;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.Launcher;
import stubs.Screens;
import stubs.UserInput;
import stubs.appliance.Appliance;
import stubs.appliance.Appliances;

/** The fridges over the cloud, each model on its screen, their status and commands. */
@RunWith(RobolectricTestRunner.class)
public class IceBoxTest {
	private Appliance device;
	private Activity screen;
	/**
	 * Freezer-room temperature for command, lowered by one before each action.
	 */
	private int mark = -20;

	@After
	public void end() throws Exception {
		Launcher.shutdown();
	}

	private MainActivity login() {
		return AppSteps.login(AppSteps.start(), AppSteps.newUser("secret1"), "secret1");
	}

	private void open(MainActivity main, String id) {
		device = Appliances.get(id);
		device.reset();
		AppSteps.bind(id);
		// "在线" makes openDevice wait until the screen shows online.
		screen = AppSteps.openDevice(main, R.id.layout_icebox, id, "在线");
	}

	private String shown() {
		return Launcher.texts(screen.getWindow().getDecorView());
	}

	private BaseSeekArc arc(int id) {
		return (BaseSeekArc) screen.findViewById(id);
	}

	/** The freezer room's temperature moves, then the user acts; the field takes the value and the status frame brings the new temperature. */
	private void command(Runnable act, int index, int mask, int value) {
		// Byte 7 holds the temperature plus 100: the first call sets mark to -21, writes 79 and
		// waits for "-21℃" on screen.
		device.set(7, 100 + --mark);
		act.run();
		Launcher.waitFor(() -> (device.getFrame()[index] & mask) == value && shown().contains(mark + "℃"), 10000);
	}

	private void click(int id) {
		screen.findViewById(id).performClick();
	}

	/**
	 * A label counts as selected when its text is drawn in the splashkWhite colour.
	 */
	private boolean selected(int textId) {
		return ((TextView) screen.findViewById(textId)).getCurrentTextColor() == screen.getResources().getColor(R.color.splashkWhite);
	}

	@Test
	public void listRoutesEachModelToItsScreen() {
		MainActivity main = login();
		// ids and screens are parallel; bx0101 opens the …32 screen and bx0102 the …31 one.
		String[] ids = { "#au0201#bx0100", "#au0201#bx0101", "#au0201#bx0102", "#au0201#bx0103", "#au0201#bx0104",
				"#au0201#bx0105", "#au0202#bx0200", "#au0202#bx0201" };
		Class<?>[] screens = { IceBoxDetailsActivity.class, IceBoxDetailsActivity32.class, IceBoxDetailsActivity31.class,
				IceBoxDetailsActivity33.class, IceBoxDetailsActivity34.class, IceBoxDetailsActivity35.class,
				IceBoxNewDetailsActivity.class, IceBoxNewDetailsActivity21.class };
		for (int i = 0; i < ids.length; i++) {
			open(main, ids[i]);
			assertEquals(screens[i], screen.getClass());
			// Back to the list before the next model is opened.
			Screens.back();
		}
	}

	@Test
	public void fridgeShowsStatusAndTakesEachCommand() {
		open(login(), "#au0201#bx0100");
		assertEquals("-8", ((TextView) screen.findViewById(R.id.tv_setchangeTemRoomTem)).getText().toString());
		// The cold arc reads one less than its temperature: progress 4 shows 3, so a drag to 7
		// sends 106 (6 + 100). The change-room arc at 5 shows -8, so a drag to 12 sends 99.
		assertEquals(4, arc(R.id.seekArc_coldRoom).getProgress());
		assertEquals(5, arc(R.id.seekArc_changeTemRoom).getProgress());
		assertEquals(6, arc(R.id.seekArc_iceRoom).getProgress());
		// the room wheel: the row above the middle brings the cold room to the front
		View wheel = screen.findViewById(R.id.wheel_iceFuntionChoice);
		UserInput.tap(wheel, wheel.getWidth() / 2f, wheel.getHeight() / 6f);
		assertEquals("3", ((TextView) screen.findViewById(R.id.tv_setColdTem)).getText().toString());
		// Dragging a room's arc to 0 sets its off flag in byte 16 (0x20 cold, 0x40 change room); a
		// later non-zero drag clears it and sends the new value.
		command(() -> UserInput.drag(arc(R.id.seekArc_coldRoom), 7), 9, 0xff, 106);
		command(() -> UserInput.drag(arc(R.id.seekArc_coldRoom), 0), 16, 0x20, 0x20);
		command(() -> UserInput.drag(arc(R.id.seekArc_changeTemRoom), 12), 11, 0xff, 99);
		command(() -> UserInput.drag(arc(R.id.seekArc_changeTemRoom), 0), 16, 0x40, 0x40);
		command(() -> UserInput.drag(arc(R.id.seekArc_iceRoom), 2), 13, 0xff, 77);
		command(() -> UserInput.drag(arc(R.id.seekArc_coldRoom), 5), 16, 0x20, 0);
		// The cold room back on at arc 5 sends 104.
		assertEquals(104, device.getFrame()[9]);
		// Quick cold, quick ice and AI share mask 0x1c of byte 16, so each click replaces the mode
		// set before it.
		command(() -> click(R.id.layout_quickCold), 16, 0x1c, 0x10);
		command(() -> click(R.id.layout_quickIce), 16, 0x1c, 0x08);
		command(() -> click(R.id.layout_ai), 16, 0x1c, 0x04);
		// Holiday sets bit 0x02 of byte 19; the change-room arc then reads 0 while the cold and
		// ice arcs keep their last values.
		command(() -> click(R.id.layout_holiday), 19, 0x02, 0x02);
		assertEquals(true, selected(R.id.tv_holiday));
		assertEquals(0, arc(R.id.seekArc_changeTemRoom).getProgress());
		assertEquals(5, arc(R.id.seekArc_coldRoom).getProgress());
		assertEquals(2, arc(R.id.seekArc_iceRoom).getProgress());
	}

	@Test
	public void changeRoomOfTheThreeRoomFridgeSwitchesOff() {
		open(login(), "#au0201#bx0102");
		// The three-room model has its own change-room arc; dragging it to 0 sets the same 0x40
		// flag.
		command(() -> UserInput.drag(arc(R.id.seekArc_changeTemRoom31), 0), 16, 0x40, 0x40);
	}

	@Test
	public void newFridgeShowsStatusAndTakesEachCommand() {
		open(login(), "#au0202#bx0200");
		// On the new fridge, cold progress 4 shows 5, so a drag to 6 sends 107; an ice-room drag
		// to 3 sends 81.
		assertEquals("5", ((TextView) screen.findViewById(R.id.tv_setColdTem)).getText().toString());
		assertEquals(4, arc(R.id.seekArc_newColdRoom).getProgress());
		assertEquals(6, arc(R.id.seekArc_newiceRoom).getProgress());
		command(() -> UserInput.drag(arc(R.id.seekArc_newColdRoom), 6), 9, 0xff, 107);
		command(() -> UserInput.drag(arc(R.id.seekArc_newColdRoom), 0), 16, 0x20, 0x20);
		command(() -> UserInput.drag(arc(R.id.seekArc_newiceRoom), 3), 13, 0xff, 81);
		command(() -> click(R.id.layout_quickCold), 16, 0x1c, 0x10);
		command(() -> click(R.id.layout_holiday), 19, 0x02, 0x02);
		// After holiday, the new fridge's cold arc reads 0 and the ice arc keeps 3.
		assertEquals(true, selected(R.id.tv_holiday));
		assertEquals(0, arc(R.id.seekArc_newColdRoom).getProgress());
		assertEquals(3, arc(R.id.seekArc_newiceRoom).getProgress());
	}
}

/*
 * Tests both water-heater screens against a simulated appliance over the cloud. open logs in a new
 * user, resets the appliance, binds it and opens its screen. command changes the appliance's water
 * temperature, performs a user action, then waits until the chosen bits of one frame byte hold the
 * expected value and the screen shows the new temperature. The mark field carries that temperature
 * from command to command, so each wait needs a status frame that arrived after the action. The
 * last test reopens a heater that went offline and expects the status shown before it left.
 */
package com.beltenor.aucma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import java.util.Calendar;
import java.util.TimeZone;

import com.beltenor.aucma.activity.HeatWaterDetailsActivity;
import com.beltenor.aucma.activity.HeatWaterNewDetailsActivity;
import com.beltenor.aucma.activity.MainActivity;
import com.beltenor.aucma.activity.R;
import com.beltenor.aucma.utils.AppContext;
import com.beltenor.aucma.view.BaseSeekArc;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.Launcher;
import stubs.Screens;
import stubs.UserInput;
import stubs.appliance.Appliance;
import stubs.appliance.Appliances;

/** The water heaters, old and new, over the cloud; the last saved status of one that went offline. */
@RunWith(RobolectricTestRunner.class)
public class HeatWaterTest {
	private Appliance device;
	private Activity screen;
	/**
	 * Water temperature used by command; starts at 40 and rises by one per command.
	 */
	private int mark = 40;

	@After
	public void end() throws Exception {
		Launcher.shutdown();
	}

	private void open(String id) {
		MainActivity main = AppSteps.login(AppSteps.start(), AppSteps.newUser("secret1"), "secret1");
		device = Appliances.get(id);
		// reset gives each test the appliance's starting frame.
		device.reset();
		device.set(7, 99); // no minute: the phone sets the clock
		AppSteps.bind(id);
		// Binding before opening puts the heater in the list behind the tile.
		screen = AppSteps.openDevice(main, R.id.layout_heatWater, id);
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private BaseSeekArc arc(int id) {
		return (BaseSeekArc) screen.findViewById(id);
	}

	/** The device's water temperature moves, then the tap goes; its field takes the value and the status frame comes back to the temperature view. */
	private void command(Runnable tap, int index, int mask, int value, int temperatureView) {
		// Raising the temperature before the tap means the wait cannot pass on a status frame sent
		// before the command; the first call writes 41.
		device.set(3, ++mark);
		tap.run();
		// Only the masked bits are compared, so other fields in the byte may differ; e.g. mask
		// 0x60 with value 0x40 accepts 0x41 or 0xC0.
		Launcher.waitFor(() -> (device.getFrame()[index] & mask) == value && text(temperatureView).equals(String.valueOf(mark)), 10000);
	}

	private void click(int id) {
		screen.findViewById(id).performClick();
	}

	@Test
	public void oldHeaterShowsStatusAndTakesEachCommand() {
		open("#au0301#hw0001");
		assertTrue(screen instanceof HeatWaterDetailsActivity);
		int t = R.id.tv_nowTemperature;
		Launcher.waitFor(() -> text(t).equals("45"), 10000);
		assertEquals("标准", text(R.id.tv_heatwater_mode));
		assertEquals("已开机", text(R.id.tv_heatWater_switchNotice));
		assertEquals("2人", text(R.id.textView_havedOrderPeople));
		// The main arc reads 30 less than the set temperature: 75 later shows as 45, and a drag to
		// 35 sends 65.
		assertEquals(30, arc(R.id.seekArc).getProgress());
		command(() -> { click(R.id.layout_heatingMode); click(R.id.layout_heatingMode_whole); }, 4, 0x60, 0x40, t);
		assertEquals("整胆", text(R.id.tv_heatwater_mode));
		command(() -> click(R.id.layout_order), 4, 0x0e, 0x04, t);
		// choosing order mode asks the time service; its answer sets the device's clock (D2/D3), the hour in 24-hour form
		// (the minute may have turned since it was sent)
		Launcher.waitFor(() -> device.getFrame()[7] != 99, 10000);
		// Current time in GMT+8, compared with the hour and minute the heater received.
		Calendar now = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
		int sent = device.getFrame()[6] * 60 + device.getFrame()[7];
		// Minutes since midnight, compared modulo 1440 so a day rollover still passes: now 00:00
		// and sent 23:59 give (0 − 1439 + 1440) % 1440 = 1.
		assertTrue((now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) - sent + 1440) % 1440 <= 1);
		command(() -> click(R.id.layout_threePeople_bg), 13, 0xff, 3, t);
		assertEquals("3人", text(R.id.textView_havedOrderPeople));
		// Dragging the order arc to 45 sends minute 30 in byte 9 and hour 7 in byte 8, shown as
		// "7:30".
		command(() -> UserInput.drag(arc(R.id.seekArc_order), 45), 9, 0xff, 30, t);
		assertEquals(7, device.getFrame()[8]);
		assertEquals("7:30", text(R.id.textView_havedOrderTime));
		// Mesotherm sets byte 15 to 1 with 40 in byte 14; increase capacity sets 2 with 75 and
		// moves the main arc to 45.
		command(() -> click(R.id.layout_mesotherm), 15, 0xff, 1, t);
		assertEquals(40, device.getFrame()[14]);
		command(() -> click(R.id.layout_increaseCapacity), 15, 0xff, 2, t);
		assertEquals(75, device.getFrame()[14]);
		assertEquals(45, arc(R.id.seekArc).getProgress());
		command(() -> click(R.id.layout_heating), 4, 0x0e, 0, t);
		// A manually set temperature puts byte 15 back to 0.
		command(() -> UserInput.drag(arc(R.id.seekArc), 35), 14, 0xff, 65, t);
		assertEquals(0, device.getFrame()[15]);
		command(() -> click(R.id.layout_nightElectric), 4, 0x0e, 0x02, t);
		// The switch clears bit 0 of byte 4, and the notice turns to powered off.
		command(() -> click(R.id.iv_heatWater_switch), 4, 0x01, 0, t);
		assertEquals("已关机", text(R.id.tv_heatWater_switchNotice));
	}

	@Test
	public void newHeaterShowsStatusAndTakesEachCommand() {
		open("#au0302#hw0002");
		assertTrue(screen instanceof HeatWaterNewDetailsActivity);
		int t = R.id.tv_nowTemperatureShow;
		Launcher.waitFor(() -> text(t).equals("52"), 10000);
		assertEquals("已开机", text(R.id.tv_newheatWater_switchNotice));
		assertEquals("2000W", text(R.id.tv_newheatwater_power));
		assertEquals(5, arc(R.id.TemseekArc).getProgress());
		// On the new heater, dragging the temperature arc to 3 sends 45 in byte 14.
		command(() -> UserInput.drag(arc(R.id.TemseekArc), 3), 14, 0xff, 45, t);
		command(() -> { click(R.id.iv_changeSpeed); click(R.id.layout_threeThousand); }, 4, 0x60, 0x40, t);
		assertEquals("3000W", text(R.id.tv_newheatwater_power));
		command(() -> { click(R.id.iv_personWashing); click(R.id.relayout_twoPeople_bground); }, 13, 0xff, 2, t);
		assertEquals("2人", text(R.id.tv_orderPeopleNum));
		command(() -> click(R.id.iv_orderItem), 4, 0x0e, 0x06, t);
		// Dragging the order arc to 485 sends hour 8 in byte 8 and minute 5 in byte 9, shown as
		// "8:05".
		command(() -> UserInput.drag(arc(R.id.seekArc_orderTime), 485), 9, 0xff, 5, t);
		assertEquals(8, device.getFrame()[8]);
		assertEquals("8:05", text(R.id.tv_orderTimeShow));
		// The order is confirmed before the presets, which then move the temperature arc to 2 and
		// then 9.
		click(R.id.tv_order_clickConfirm);
		command(() -> click(R.id.iv_binaryTem), 15, 0xff, 1, t);
		assertEquals(2, arc(R.id.TemseekArc).getProgress());
		command(() -> click(R.id.iv_highTem), 15, 0xff, 2, t);
		assertEquals(9, arc(R.id.TemseekArc).getProgress());
		command(() -> click(R.id.iv_newheatWater_switch), 4, 0x01, 0, t);
		assertEquals("已关机", text(R.id.tv_newheatWater_switchNotice));
	}

	@Test
	public void offlineHeaterShowsItsLastSavedStatus() {
		open("#au0301#hw0001");
		Launcher.waitFor(() -> text(R.id.tv_nowTemperature).equals("45"), 10000);
		// The mode is changed to whole tank before going offline, so the reopened screen must show
		// that mode and the last mark rather than the starting status.
		command(() -> { click(R.id.layout_heatingMode); click(R.id.layout_heatingMode_whole); }, 4, 0x60, 0x40,
				R.id.tv_nowTemperature);
		Screens.back();
		device.offline();
		MainActivity main = (MainActivity) Screens.current();
		// Waits until the handler sees the heater off both cloud and LAN, so the screen opens in
		// its offline state.
		Launcher.waitFor(() -> !AppContext.getContext().getHanglers().getDeviceById(device.id).isWanOnline()
				&& !AppContext.getContext().getHanglers().deviceIsLanOnline(device.id), 20000);
		screen = AppSteps.openDevice(main, R.id.layout_heatWater, device.id);
		assertEquals("该设备不在线", ShadowToast.getTextOfLatestToast());
		assertEquals("离线", text(R.id.tv_heatWater_state));
		// mark still holds the temperature of the last status frame received.
		assertEquals(String.valueOf(mark), text(R.id.tv_nowTemperature));
		assertEquals("整胆", text(R.id.tv_heatwater_mode));
		assertEquals(30, arc(R.id.seekArc).getProgress());
	}
}

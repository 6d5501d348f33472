/*
 * Stands in for the firmware of the real appliances: the status frame of each appliance type and
 * how each command frame changes it, worked out from the details screens that decode the frames
 * (com.beltenor.aucma.activity.*DetailsActivity and the *ListActivity routing).
 */
package stubs.appliance;

/**
 * One appliance type. A command frame is [head, 0x01 (0x00 for the washer query), cmd, value,
 * check]; the check byte is not verified, since the screens compute it in several ways. A status
 * frame is [head, 0x01, fields..., check] with check = ~(sum of the bytes before it).
 */
final class Model {
	/** Family "au0301" etc. */
	final String family;
	final int sub, head, length;
	/** Rules {cmd, index, shift, width[, constant]}: the value (or constant) goes into those bits. */
	final int[][] rules;
	/** {index, value} pairs of the initial state. */
	final int[] init;
	/** Name announced on the LAN. */
	final String nick;

	private Model(String family, int sub, int head, int length, int[] init, int[]... rules) {
		this.family = family;
		this.sub = sub;
		this.head = head;
		this.length = length;
		this.init = init;
		this.rules = rules;
		this.nick = family.startsWith("au03") ? "热水器" : family.startsWith("au02") ? "冰箱" : family.equals("au0501") ? "冷柜"
				: family.equals("au0101") ? "空调" : family.equals("au0401") ? "洗衣机" : "油烟机";
	}

	/** family e.g. "au0201"; sub = fridge model byte [38] or range hood motor type byte [3]. */
	static Model of(String family, int sub) {
		if (family.equals("au0301") || family.equals("au0302")) {
			// [3] water temp, [4] b0 on, b3..1 run mode (0 instant, 1 night, 2 order; new model:
			// b1 persons, b2 order), b6..5 tank or power, [5] 1 heating / 0 keep warm (new),
			// [6][7] clock, [8][9] order time, [13] persons, [14] set temp, [15] 1 mesotherm,
			// 2 increase capacity (old) or function 0..2 (new)
			boolean old = family.equals("au0301");
			return new Model(family, 0, 0x5e, 20,
					new int[] { 3, old ? 45 : 52, 4, 0x21, 5, 1, 6, 10, 7, 30, 13, old ? 2 : 0, 14, old ? 60 : 55 },
					new int[] { 0xd8, 4, 0, 1 }, new int[] { 0xdb, 4, 5, 2 }, new int[] { 0xd9, 4, 1, 3 },
					new int[] { 0xdd, 15, 0, 8 }, new int[] { 0xd1, 14, 0, 8 },
					new int[] { 0xdc, 13, 0, 8 }, new int[] { 0xd4, 8, 0, 8 }, new int[] { 0xd5, 9, 0, 8 },
					new int[] { 0xd2, 6, 0, 8 }, new int[] { 0xd3, 7, 0, 8 });
		} else if (family.equals("au0201") || family.equals("au0202")) {
			// [3][5][7] room temps and [9][11][13] set points (cold, variable, freezer room), all
			// unsigned +100; the screens put set points on arcs with a per-model zero offset, so the
			// state starts a few steps above each offset. [16] b1 unlocked, b2 eco/AI, b3 quick
			// ice, b4 quick cold, b5 cold room off, b6 variable room off; [19] b1 holiday;
			// [38] model subtype.
			int[][] offsets = family.equals("au0201")
					? new int[][] { { 99, 87, 75 }, { 101, 79, 75 }, { 101, 76, 76 }, { 101, 81, 75 }, { 99, 77, 75 }, { 99, 81, 78 } }
					: new int[][] { { 101, 0, 78 }, { 101, 0, 75 } };
			int[] o = offsets[sub];
			int cold = o[0] + 4, change = o[1] == 0 ? 0 : o[1] + 5, ice = o[2] + 6;
			return new Model(family, sub, 0x5d, 40,
					new int[] { 3, cold, 5, change, 7, ice, 9, cold, 11, change, 13, ice, 16, 0x02, 38, sub },
					new int[] { 0xd2, 16, 2, 1 }, new int[] { 0xd3, 16, 3, 1 }, new int[] { 0xd4, 16, 4, 1 },
					new int[] { 0xe0, 19, 1, 1 }, new int[] { 0xd5, 16, 5, 1 }, new int[] { 0xd6, 16, 6, 1 },
					new int[] { 0xdb, 9, 0, 8 }, new int[] { 0xdb, 16, 5, 1, 0 }, new int[] { 0xdd, 11, 0, 8 },
					new int[] { 0xdd, 16, 6, 1, 0 }, new int[] { 0xdf, 13, 0, 8 });
		} else if (family.equals("au0501")) {
			// [2]/[3] temp +100 ([2] wins when not 0), [4] set point >= 100 (cold keeping) else
			// [5] (freezing), both progress+60; [8] b0 unlocked, b2..1 mode 0 normal, 1 coldest,
			// 2 economy, b4/b5 warnings
			return new Model(family, 0, 0x5d, 16, new int[] { 3, 82, 5, 82, 8, 0x01 },
					new int[] { 0xd5, 4, 0, 8 }, new int[] { 0xd6, 5, 0, 8 }, new int[] { 0xd6, 4, 0, 8, 0 },
					new int[] { 0xd0, 8, 0, 1 }, new int[] { 0xd1, 8, 2, 1, 0 }, new int[] { 0xd1, 8, 1, 1 },
					new int[] { 0xd2, 8, 1, 1, 0 }, new int[] { 0xd2, 8, 2, 1 });
		} else if (family.equals("au0101")) {
			// [12] b7..5 mode (0 auto, 1 cold, 2 dry, 3 fan, 4 heat), b4..0 set temp (arc
			// progress); [13] b7..4 swing (0 fixed, 6 swing); [14] b0 power, b2 strong, b5..3
			// fan speed (0 auto, 1 high, 2 middle, 3 low, 4 silent); [16] room temp +127;
			// [43] power-on timer, [44] power-off timer (10-minute steps)
			return new Model(family, 0, 0xc5, 46, new int[] { 12, 0x20 | 10, 14, 0x01, 16, 127 + 27 },
					new int[] { 0xd1, 14, 0, 1 }, new int[] { 0xd3, 14, 2, 1 }, new int[] { 0xd4, 14, 3, 3 },
					new int[] { 0xd6, 12, 0, 5 }, new int[] { 0xd7, 12, 5, 3 }, new int[] { 0xd9, 13, 4, 4 },
					new int[] { 0xda, 43, 0, 8 }, new int[] { 0xdb, 44, 0, 8 });
		} else if (family.equals("au0401")) {
			// [3] b3..0 program 0..7, b5..4 stage (0 soak, 1 wash); [4] b7..4 water level;
			// [5] order time; [12] b2 child lock; [13] b0 on, b1 running; [16] b2..0 function
			// (4 none), b5..3 rinse (6 none); [17] b2..0 wash strength (4 none), b5..3 left bar (as
			// the spin); [18] b2..0 spin (0 9 min, 1 7, 2 5, 3 3 min, 4 none); 0xe3/0xe4 in the hook
			return new Model(family, 0, 0x52, 20, new int[] { 3, 0x05, 4, 0x50, 13, 0x01, 16, 0x0c, 17, 0x01, 18, 0x02 },
					new int[] { 0xd1, 13, 0, 1 }, new int[] { 0xd2, 13, 1, 1 }, new int[] { 0xd9, 5, 0, 8 },
					new int[] { 0xde, 4, 4, 4 }, new int[] { 0xda, 3, 0, 4 }, new int[] { 0xe1, 16, 3, 3 },
					new int[] { 0xdf, 16, 0, 3 }, new int[] { 0xe2, 17, 0, 3 });
		} else if (family.equals("au0601")) {
			// [2] on, [3] motor type (0 single, 1 double), [4] single motor speed 0..3,
			// [6] delay, [7] cleaning, [8] anion, [9] needs-cleaning reminder (0xda clears it),
			// [10]/[11] left/right motor speed (not shown by the screen)
			return new Model(family, sub, 0x5a, 13, new int[] { 2, 1, 3, sub, 4, sub == 0 ? 1 : 0, 10, sub, 11, sub },
					new int[] { 0xd1, 2, 0, 8 }, new int[] { 0xd4, 4, 0, 8 }, new int[] { 0xd5, 10, 0, 8 },
					new int[] { 0xd6, 11, 0, 8 }, new int[] { 0xd7, 6, 0, 8 }, new int[] { 0xd8, 7, 0, 8 },
					new int[] { 0xd9, 8, 0, 8 }, new int[] { 0xda, 9, 0, 8, 0 });
		}
		throw new IllegalArgumentException("no appliance type " + family);
	}

	/** Applies a command frame to the status frame (without its check byte). */
	void apply(byte[] f, byte[] cmd) {
		if (cmd == null || cmd.length < 4 || (cmd[0] & 0xff) != head) {
			return;
		}
		int c = cmd[2] & 0xff, v = cmd[3] & 0xff;
		for (int[] r : rules) {
			if (r[0] == c) {
				int mask = ((1 << r[3]) - 1) << r[2];
				f[r[1]] = (byte) ((f[r[1]] & ~mask) | (((r.length > 4 ? r[4] : v) << r[2]) & mask));
			}
		}
		if (head == 0x5e) {
			if (c == 0xd9 && family.equals("au0301")) {
				f[15] = 0; // a run mode ends mesotherm / increase capacity
			}
			f[5] = (byte) (f[3] < f[14] ? 1 : 0);
			if (family.equals("au0302")) {
				// new model: mid / high temperature and a person count end each other; b1 persons set
				if (c == 0xdd && v != 0) {
					f[13] = 0;
				} else if (c == 0xdc && v != 0) {
					f[15] = 0;
				}
				f[4] = (byte) ((f[4] & ~0x02) | (f[13] != 0 ? 0x02 : 0));
			}
		} else if (head == 0x5d && length == 40 && v == 1 && (c == 0xd2 || c == 0xd3 || c == 0xd4 || c == 0xe0)) {
			// the four modes exclude each other, as the screens show one at a time
			f[16] &= (byte) ~(0x1c & ~(c == 0xd2 ? 0x04 : c == 0xd3 ? 0x08 : c == 0xd4 ? 0x10 : 0));
			if (c != 0xe0) {
				f[19] &= ~0x02;
			}
		} else if (head == 0x52) {
			if (c == 0xd1 && v == 0) {
				f[13] &= ~0x02;
			} else if (c == 0xe4 || c == 0xe3) {
				// spin sent 0 9 min, 1 7 min, 3 5 min, 4 3 min, 5 none, the left bar 0, 1, 3, 4, 5 from
				// top to bottom; both reported 0..3 and 4 none
				int i = c == 0xe4 ? 18 : 17, at = c == 0xe4 ? 0 : 3;
				f[i] = (byte) ((f[i] & ~(7 << at)) | (v < 2 ? v : v - 1) << at);
			}
			f[3] = (byte) ((f[3] & ~0x30) | ((f[13] & 0x02) << 3));
		}
	}

	byte[] initial() {
		byte[] f = new byte[length];
		f[0] = (byte) head;
		f[1] = 0x01;
		for (int i = 0; i < init.length; i += 2) {
			f[init[i]] = (byte) init[i + 1];
		}
		return f;
	}

	/** Writes the check byte. */
	static void seal(byte[] f) {
		int sum = 0;
		for (int i = 0; i < f.length - 1; i++) {
			sum += f[i] & 0xff;
		}
		f[f.length - 1] = (byte) ~sum;
	}
}

/*
 * Checks MYiDateEx on fixed dates: lunar conversion both ways, rejected dates with their messages,
 * term moments and solar-month branches, day pillar, weekday, numerals, day stepping and time
 * correction.
 */
package me.MelteNex.JinKouJue;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** MYiDateEx against the check values (Beijing time). */
public class CalendarRulesTest
{
	private final MYiDateEx cal = new MYiDateEx();

	private static short[] d(int y, int m, int day, int h, int min)
	{
		return new short[]{(short) y, (short) m, (short) day, (short) h, (short) min};
	}

	@Test
	public void gregorianAndLunarConvertBothWays()
	{
		short[] out = new short[5];
		assertFalse(cal.Gong_Nong(d(2024, 1, 1, 12, 0), out));
		// Hour and minute pass through unchanged; only the year, month and day convert.
		assertArrayEquals(d(2023, 11, 20, 12, 0), out);
		assertTrue(cal.Nong_Gong(d(2023, 11, 20, 12, 0), out, false, new StringBuffer()));
		assertArrayEquals(d(2024, 1, 1, 12, 0), out);
	}

	@Test
	public void leapMonthConvertsBothWays()
	{
		short[] out = new short[5];
		// Lunar 2023 has a leap second month, and its first day is 2023-03-22.
		assertTrue(cal.Nong_Gong(d(2023, 2, 1, 8, 0), out, true, new StringBuffer()));
		assertArrayEquals(d(2023, 3, 22, 8, 0), out);
		assertTrue(cal.Gong_Nong(d(2023, 3, 22, 8, 0), out));
		assertArrayEquals(d(2023, 2, 1, 8, 0), out);
	}

	@Test
	public void impossibleDatesAreRefusedWithTheirReason()
	{
		StringBuffer msg = new StringBuffer();
		assertFalse(cal.Nong_Gong(d(2024, 3, 1, 0, 0), new short[5], true, msg));
		assertEquals("农历2024年没有闰3月", msg.toString());
		msg = new StringBuffer();
		assertFalse(cal.Nong_Gong(d(2023, 11, 30, 0, 0), new short[5], false, msg));
		// The eleventh lunar month of 2023 has 29 days, so day 30 fails the round-trip check.
		assertEquals("农历2023年11月没有30日", msg.toString());
		assertFalse(cal.ChkDate(d(2023, 2, 29, 0, 0)));
		assertTrue(cal.ChkDate(d(2024, 2, 29, 23, 59)));
		assertFalse(cal.ChkDate(d(2024, 4, 31, 0, 0)));
		assertFalse(cal.ChkDate(d(2024, 1, 1, 24, 0)));
	}

	@Test
	public void termMomentsMatchToTheMinute()
	{
		short[] out = new short[5];
		cal.GetJieQiDate((short) 2024, (short) 0, true, out);
		assertArrayEquals(d(2024, 1, 6, 4, 49), out);
		short[][] three = new short[3][5];
		// 1999-05-20 lies after 立夏, term 8 of 1999 and so index -16 counted from 2000;
		// floorMod(-16, 24) / 2 + 2 = 6, which is 巳.
		assertEquals(6, cal.GetYue_SanJieQi(d(1999, 5, 20, 14, 30), three));
		assertArrayEquals(d(1999, 5, 6, 7, 1), three[0]);
		assertArrayEquals(d(1999, 5, 21, 19, 52), three[1]);
		// before 立春 the month is still 丑
		assertEquals(2, cal.GetYue_SanJieQi(d(2024, 2, 4, 0, 0), three));
		// The search starts at 大雪 of 2023, index 574, and 小寒 at 576 is still ahead; 574 mod 24 =
		// 22 gives 22 / 2 + 2 = 13, which wraps to 1, 子.
		assertEquals(1, cal.GetYue_SanJieQi(d(2024, 1, 1, 12, 0), three));
	}

	@Test
	public void dayPillarWeekAndNumerals()
	{
		// Noon of 2024-01-01 is Julian day 2460311: (2460311 + 49) % 60 + 1 = 1, which is 甲子, and
		// (2460311 + 1) % 7 = 1, which is Monday.
		assertEquals(1, cal.GetRiZhu(d(2024, 1, 1, 12, 0)));
		assertEquals(50, cal.GetRiZhu(d(1999, 1, 1, 12, 0)));
		assertEquals(1, cal.GetWeek(d(2024, 1, 1, 0, 0)));
		assertEquals(38, cal.EncGanZhi((short) 8, (short) 2));
		assertEquals("二〇二四", cal.NumToHz(2024));
		assertEquals("十", cal.NumToHz(10));
		assertEquals("二十一", cal.NumToHz(21));
		short[] day = d(1999, 12, 31, 23, 30);
		cal.IncDay(day);
		assertArrayEquals(d(2000, 1, 1, 23, 30), day);
	}

	@Test
	public void trueSolarAndLocalMeanTime()
	{
		short[] t = d(2024, 1, 1, 12, 0);
		cal.DateConvert(116.4f, t, (byte) 2);
		// 116.4° east is 3.6° short of 120°, which is 14.4 minutes earlier, rounded to 11:46.
		assertArrayEquals(d(2024, 1, 1, 11, 46), t);
		t = d(2024, 1, 1, 12, 0);
		cal.DateConvert(116.4f, t, (byte) 1);
		// The equation of time is negative in early January, so it moves noon a few minutes
		// earlier again, to 11:42.
		assertArrayEquals(d(2024, 1, 1, 11, 42), t);
		t = d(2024, 11, 3, 12, 0);
		cal.DateConvert(120f, t, (byte) 1);
		assertArrayEquals(d(2024, 11, 3, 12, 16), t);
	}
}

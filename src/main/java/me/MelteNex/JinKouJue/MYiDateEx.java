package me.MelteNex.JinKouJue;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.LunarYear;
import com.nlf.calendar.Solar;

/**
 * Calendar of the engine. Dates are short[5] (year, month, day, hour, minute) in Beijing time;
 * Julian days carry the time as their fraction. Term moments come from obb_class.
 */
public class MYiDateEx
{
	private static final double J2000 = 2451545.0;
	private static final String HzNum = "〇一二三四五六七八九";
	private obb_class m_obb = new obb_class(null);

	public double Cal2Julian(short[] d)
	{
		int y = d[0], m = d[1];
		// January and February count as months 13 and 14 of the previous year, so the leap day
		// falls at the end of the counted year.
		if (m <= 2) { y--; m += 12; }
		int a = y / 100;
		// This correction applies to every year, so early dates come out on the proleptic
		// Gregorian calendar.
		int b = 2 - a + a / 4;
		double jd = Math.floor(365.25 * (y + 4716)) + Math.floor(30.6001 * (m + 1)) + d[2] + b - 1524.5;
		// Hours and minutes become the fraction of the day: 12:00 adds 0.5.
		return jd + (d[3] + d[4] / 60.0) / 24.0;
	}

	public void Julian2Cal(double jd, short[] d)
	{
		// Rounds to whole minutes first, so 11:59.99 prints as 12:00 and not 11:59; the +0.5 moves
		// the day boundary to midnight.
		long mins = Math.round((jd + 0.5) * 1440.0);
		long z = Math.floorDiv(mins, 1440);
		int minOfDay = (int) (mins - z * 1440);
		long alpha = (long) ((z - 1867216.25) / 36524.25);
		long a = z + 1 + alpha - alpha / 4;
		long b = a + 1524;
		long c = (long) ((b - 122.1) / 365.25);
		long dd = (long) (365.25 * c);
		long e = (long) ((b - dd) / 30.6001);
		int day = (int) (b - dd - (long) (30.6001 * e));
		int month = (int) (e < 14 ? e - 1 : e - 13);
		d[0] = (short) (month > 2 ? c - 4716 : c - 4715);
		d[1] = (short) month;
		d[2] = (short) day;
		d[3] = (short) (minOfDay / 60);
		d[4] = (short) (minOfDay % 60);
	}

	private int MonthDays(int y, int m)
	{
		if (m == 2) return (y % 4 == 0 && y % 100 != 0) || y % 400 == 0 ? 29 : 28;
		return (m == 4 || m == 6 || m == 9 || m == 11) ? 30 : 31;
	}

	public boolean ChkDate(short[] d)
	{
		if (d[1] < 1 || d[1] > 12) return false;
		if (d[2] < 1 || d[2] > MonthDays(d[0], d[1])) return false;
		return d[3] >= 0 && d[3] <= 23 && d[4] >= 0 && d[4] <= 59;
	}

	public void IncDay(short[] d)
	{
		Julian2Cal(Cal2Julian(d) + 1, d);
	}

	private long DayNumber(short[] d)
	{
		// At noon the Julian day is a whole number, well away from the .5 boundary, so the
		// truncation gives the civil day's number.
		short[] t = {d[0], d[1], d[2], 12, 0};
		return (long) Cal2Julian(t);
	}

	/** 0 = Sunday. */
	public int GetWeek(short[] d)
	{
		// 2024-01-01 is day 2460311: (2460311 + 1) % 7 = 1, Monday.
		return (int) ((DayNumber(d) + 1) % 7);
	}

	/** Day pillar 1..60 (1 = 甲子) of the civil date. */
	public int GetRiZhu(short[] d)
	{
		// 2024-01-01 gives (2460311 + 49) % 60 + 1 = 1, 甲子.
		return (int) ((DayNumber(d) + 49) % 60) + 1;
	}

	/** The 1..60 index whose %10 is the stem and %12 the branch. */
	public short EncGanZhi(short gan, short zhi)
	{
		// Stem and branch must share parity, otherwise nothing matches and 0 is returned. gan 8
		// with zhi 2 gives 38.
		for (short n = 1; n <= 60; n++)
			if (n % 10 == gan % 10 && n % 12 == zhi % 12) return n;
		return 0;
	}

	/** Gregorian to lunar (y, m, d, h, min); returns true in a leap month. */
	public boolean Gong_Nong(short[] gong, short[] nong)
	{
		Lunar lunar = Solar.fromYmd(gong[0], gong[1], gong[2]).getLunar();
		nong[0] = (short) lunar.getYear();
		nong[1] = (short) Math.abs(lunar.getMonth());
		nong[2] = (short) lunar.getDay();
		nong[3] = gong[3];
		nong[4] = gong[4];
		// A leap month comes back from the library as a negative month.
		return lunar.getMonth() < 0;
	}

	/** Lunar to Gregorian; false, with the reason in msg, when the lunar date does not exist. */
	public boolean Nong_Gong(short[] nong, short[] gong, boolean leap, StringBuffer msg)
	{
		if (leap && LunarYear.fromYear(nong[0]).getLeapMonth() != nong[1])
		{
			msg.append(String.format("农历%d年没有闰%d月", nong[0], nong[1]));
			return false;
		}
		Solar solar;
		try
		{
			solar = Lunar.fromYmd(nong[0], leap ? -nong[1] : nong[1], nong[2]).getSolar();
		}
		catch (Exception e)
		{
			solar = null;
		}
		// The lunar day is compared back, so a conversion that lands on another day is refused as
		// a date that does not exist.
		if (solar == null || solar.getLunar().getDay() != nong[2])
		{
			msg.append(String.format("农历%d年%s%d月没有%d日", nong[0], leap ? "闰" : "", nong[1], nong[2]));
			return false;
		}
		gong[0] = (short) solar.getYear();
		gong[1] = (short) solar.getMonth();
		gong[2] = (short) solar.getDay();
		gong[3] = nong[3];
		gong[4] = nong[4];
		return true;
	}

	/** Julian day (Beijing time) of term g, counted in JieQiName order from 小寒 of 2000. */
	private double JieQiJulian(int g)
	{
		// Term g lies at solar longitude 285° + 15°·g: g 0 (小寒) is 285°, g 2 (立春) is 315°.
		return m_obb.qi_accurate((285 + 15.0 * g) * Math.PI / 180) + J2000;
	}

	/** The moment of term n (JieQiName order) of a Gregorian year, in Beijing time. */
	public void GetJieQiDate(short year, short n, boolean bBeiJing, short[] out)
	{
		Julian2Cal(JieQiJulian((year - 2000) * 24 + n), out);
	}

	/**
	 * Fills the month's 节, its 中气 and the next 节, and returns the branch of the solar month
	 * (寅 = 3 from 立春 on).
	 */
	public int GetYue_SanJieQi(short[] d, short[][] out3)
	{
		double jd = Cal2Julian(d);
		// Starts at the previous year's 大雪 (g ≡ 22) and steps over 节 only (even g) until the next
		// 节 is later than the time.
		int g = (d[0] - 2000) * 24 - 2;
		while (JieQiJulian(g + 2) <= jd) g += 2;
		for (int k = 0; k < 3; k++) Julian2Cal(JieQiJulian(g + k), out3[k]);
		// Maps a 节 to the month branch: 小寒 (0) gives 2 丑, 立春 (2) gives 3 寅, 大雪 (22) gives 1 子.
		return (Math.floorMod(g, 24) / 2 + 2) % 12;
	}

	/** Chinese numerals: 1..99 as 一, 十, 十一, 二十一; a larger number digit by digit. */
	public String NumToHz(int n)
	{
		if (n >= 100 || n <= 0)
		{
			String s = "";
			// Outside 1..99 each digit stands alone: 2024 gives 二〇二四, and a negative number loses
			// its sign.
			for (char c : String.valueOf(Math.abs(n)).toCharArray()) s += HzNum.charAt(c - '0');
			return s;
		}
		String s = n >= 20 ? HzNum.charAt(n / 10) + "十" : (n >= 10 ? "十" : "");
		if (n % 10 != 0) s += HzNum.charAt(n % 10);
		return s;
	}

	/**
	 * Beijing time to iDate 1 true solar time (longitude and equation of time) or 2 local mean
	 * time (longitude only), in place.
	 */
	public void DateConvert(float jingdu, short[] d, byte iDate)
	{
		// 4 minutes per degree east of 120°E: at 116.4°E that is 14.4 minutes earlier, so 12:00
		// becomes 11:46 after rounding.
		double jd = Cal2Julian(d) + (jingdu - 120.0) * 4 / 1440.0;
		if (iDate == 1)
		{
			double t = (jd - J2000) / 36525;
			double l0 = Math.toRadians(280.46646 + 36000.76983 * t);
			double m = Math.toRadians(357.52911 + 35999.05029 * t);
			double e = 0.016708634 - 0.000042037 * t;
			double y = Math.tan(Math.toRadians(23.439291 - 0.0130042 * t) / 2);
			y *= y;
			double eot = y * Math.sin(2 * l0) - 2 * e * Math.sin(m) + 4 * e * y * Math.sin(m) * Math.cos(2 * l0)
					- 0.5 * y * y * Math.sin(4 * l0) - 1.25 * e * e * Math.sin(2 * m);
			// The equation of time is in radians, and a full turn is one day, so eot / 2π is in
			// days.
			jd += eot / (2 * Math.PI);
		}
		Julian2Cal(jd, d);
	}
}

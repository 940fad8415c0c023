package me.MelteNex.JinKouJue;

import com.nlf.calendar.util.ShouXingUtil;

class eph0
{
	/** ΔT = TT - UT in days, at t days from J2000. */
	public static double dt_T(double t)
	{
		// Both t and the result are in days, so the result adds straight onto a Julian day.
		return ShouXingUtil.dtT(t);
	}
}

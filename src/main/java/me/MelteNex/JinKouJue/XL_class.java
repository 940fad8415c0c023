package me.MelteNex.JinKouJue;

import com.nlf.calendar.util.ShouXingUtil;

/**
 * Ephemeris of sun and moon: the time (Julian centuries from J2000) at which the apparent solar
 * longitude, or the moon-sun elongation, reaches W radians.
 */
class XL_class
{
	public double S_aLon_t(double W)
	{
		// The result is in Julian centuries from J2000; multiply it by 36525 before adding it to a
		// Julian day.
		return ShouXingUtil.saLonT(W);
	}

	public double MS_aLon_t(double W)
	{
		return ShouXingUtil.msaLonT(W);
	}
}

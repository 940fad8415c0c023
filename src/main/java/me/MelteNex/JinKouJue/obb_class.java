/*
 * Turns angle values into Julian day numbers for solar-term and new-moon moments, and looks up
 * era-year text for a lunar year in a table of 529 '*'-delimited rows read from m_adapter. The
 * *_accurate2 methods round a day number down to a step in the solar or lunar cycle and pass the
 * matching angle to qi_accurate or so_accurate.
 */
package me.MelteNex.JinKouJue;

import android.app.Activity;
import android.widget.ArrayAdapter;

class obb_class
{
    private static final int Jnb_len = 529;//表长

    private static ArrayAdapter m_adapter;
	public XL_class XL = new XL_class();//星历类实例

    public obb_class(Activity act)
    {
    }


    public String getNH(int lunarYear)
    {
    	int i,firstYear,yearLen,startYear;
        String sRet= "",s,ss,tg,dz,sZhu;

        // Each row holds seven '*'-terminated fields: first year, span, start number, three
        // bracketed or spaced labels and a title, where a lone space means empty. A row without
        // the final '*' makes substring throw.
        for (i=0 ; i < Jnb_len ; i++)
        {
        	s = (String)m_adapter.getItem(i);
        	int k1,k2,k3,k4,k5;
        	k1 = s.indexOf("*");
        	firstYear=Integer.parseInt(s.substring(0,k1));//起始年
        	ss =s.substring(k1+1, s.length());
        	k2 = ss.indexOf("*");
        	yearLen=Integer.parseInt(ss.substring(0,k2));//长度
        	ss =ss.substring(k2+1, ss.length());
        	k3 = ss.indexOf("*");
        	startYear=Integer.parseInt(ss.substring(0,k3));//年

        	ss =ss.substring(k3+1, ss.length());
        	k4 = ss.indexOf("*");
        	sZhu=ss.substring(0,k4);
        	if(sZhu.compareTo(" ")==0)
        	{
        		sZhu="";
        	}

        	ss =ss.substring(k4+1, ss.length());
        	k5 = ss.indexOf("*");
        	tg=ss.substring(0,k5);
        	if(tg.compareTo(" ")==0)
        	{
        		tg="";
        	}

        	ss =ss.substring(k5+1, ss.length());
        	k5 = ss.indexOf("*");
        	dz=ss.substring(0,k5);
        	if(dz.compareTo(" ")==0)
        	{
        		dz="";
        	}

        	ss =ss.substring(k5+1, ss.length());
        	k5 = ss.indexOf("*");
        	ss=ss.substring(0,k5);
        	if(ss.compareTo(" ")==0)
        	{
        		ss="";
        	}

        	//年份落在本条范围内时输出
        	if((lunarYear>=firstYear) && (lunarYear<(firstYear+yearLen)))
        	{
        		ss = String.format("%s%d年",ss,(lunarYear-firstYear+1+startYear));
        		if(sRet.length()>0){
        			sRet = sRet+String.format("*[%s] %s %s ",sZhu,tg,dz)+ss;
        		}
        		else{
        			sRet = sRet+String.format("[%s] %s %s ",sZhu,tg,dz)+ss;
        		}
        	}

        }
        // Matches are separated by '*' and a '*' is added at the end, so a year with no match
        // returns "*".
        sRet+="*";
		return sRet;
    }

	public double qi_accurate(double W) {
		// 36525 is the number of days in a Julian century; 8.0/24 adds eight hours as a fraction
		// of a day.
		double JD = XL.S_aLon_t(W)*36525;
		return JD - eph0.dt_T(JD) + 8.0/24.0 ;
		}	//中气的儒略日数
    public double so_accurate(double W) {
		double JD = XL.MS_aLon_t(W)*36525;
		return JD - eph0.dt_T(JD)+8.0/24.0 ;
		}		// 朔,合朔所在的儒略日数

    public double qi_accurate2(double jd)
	{
	// 交节

	double W = Math.floor((jd + 293) / 365.2422 * 24) * 3.14159265 / 12;
	return qi_accurate(W);
	};
	public double so_accurate2(double jd)
	{
	// 合朔,交朔时刻

	double W = Math.floor((jd + 8) / 29.5306) * 3.14159265 * 2;
	return so_accurate(W);
	};
}

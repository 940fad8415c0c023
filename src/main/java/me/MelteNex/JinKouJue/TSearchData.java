package me.MelteNex.JinKouJue;

import java.io.Serializable;

/**
 * Search filters of SearchDlg. Iname and Icname: 0 off, 1 contains, 2 equals.
 */
public class TSearchData implements Serializable
{
	public short sheng;				//-1 不用此项
	public boolean Bsex, sex;		//sex true 男
	public boolean Bdate;
	public short y1, y2;
	public byte Iname;
	public char[] name = new char[6];
	public byte Icname;
	public char[] cname = new char[7];
	public byte Ievent;

	public void ZeroData()
	{
		// A sheng of 0 still filters on region 0; only -1 turns the region filter off.
		sheng = 0;
		Bsex = sex = Bdate = false;
		y1 = y2 = 0;
		Iname = Icname = Ievent = 0;
		java.util.Arrays.fill(name, (char) 0);
		java.util.Arrays.fill(cname, (char) 0);
	}
}

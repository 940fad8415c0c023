package me.MelteNex.JinKouJue;

/**
 * The four positions of a chart: ren a stem, gui and jiang 60-cycle indices, di a branch.
 */
public class TKePan
{
	/**
	 * gui and jiang are 1..60 indices, the same kind that MYiDateEx.EncGanZhi gives.
	 */
	public byte ren, gui, jiang, di;
	public byte yueJiang;
	public byte wang;		//旺的五行
	public byte yong;		//用爻 0..3
	public byte ren_Two, gui_Two, jiang_Two;	//再遁
}

package me.MelteNex.JinKouJue;

/**
 * Results for one position: parity, element, strength, void flag and marks.
 */
public class TKePanEx
{
	public byte yinyang;
	public byte wuxing;
	public byte wang;
	public boolean kongwang;
	/**
	 * It starts empty, so marks can be appended without a null check.
	 */
	public String sShensha = "";
}

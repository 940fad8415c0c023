/*
 * Holds one public int field and no methods; callers read and set it directly.
 */
package me.MelteNex.JinKouJue;

public class TTextEdit
{
	public int isText;		//1: 盘式从案例载入
}

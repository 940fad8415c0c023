/*
 * Opens InputDlg, RiShiKeDlg, SetDlg and SearchDlg from a fresh main and feeds each a value it
 * must refuse. The test then checks the toast and that the dialog stays open. Where a value would
 * be stored, it also checks that main's state or the saved preferences are unchanged. The last
 * test stores an interface size of 20 before main starts and checks that every dialog takes it.
 */
package me.MelteNex.JinKouJue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;

import java.util.Date;

/** The error paths and input rules that the jobs rest on, through the dialogs. */
public class DialogRulesTest extends AppRobot
{
	@Test
	public void emptyNameOrQuestionIsRefused()
	{
		InputDlg in = input(startMain());
		// A name made only of a space counts as empty.
		type(in, R.id.EdtName, " ");
		click(in, R.id.BtoPai);
		assertEquals("姓名不能为空", toast());
		type(in, R.id.EdtName, "张三");
		type(in, R.id.EdtEvent, "");
		click(in, R.id.BtoPai);
		assertEquals("占问事宜不能为空", toast());
		assertFalse(in.isFinishing());
		// a refused input leaves main's chart input as it was
		click(in, R.id.BtoCancel);
		// trim also strips the '\0' padding after the text in the char arrays, so the defaults
		// compare as plain strings.
		assertEquals("某人", String.valueOf(main.m_kein.name).trim());
		assertEquals("关心的事情", String.valueOf(main.m_kein.event).trim());
	}

	@Test
	public void aDateThatDoesNotExistShowsTheReason() throws Exception
	{
		main m = startMain();
		// February 30 exists in no year, so the cast still fails after the year is recast to 1999.
		cast(m, "张三", 2023, 2, 30, 12);
		assertEquals("不存在这个日期", toast());
		assertFalse(main.m_panFlag);
	}

	@Test
	public void lunarInputAndLeapMonth() throws Exception
	{
		main m = startMain();
		InputDlg in = input(m);
		fill(in, "张三", 1999, 4, 6, 14);
		click(in, R.id.RdoNongLi);
		click(in, R.id.BtoPai);
		result(in, m);
		// Lunar 1999, fourth month, sixth day at 14 o'clock lands on 1999-5-20, as EngineRulesTest
		// also shows.
		assertTrue(shown(), shown().contains("起课公历：1999年5月20日14时0分"));
		in = input(m);
		fill(in, "张三", 2023, 2, 1, 12);
		click(in, R.id.ChkRun);
		click(in, R.id.BtoPai);
		result(in, m);
		// the unregistered year 1999 has no leap month
		assertEquals("农历1999年没有闰2月", toast());
	}

	@Test
	public void nowSetsTheCurrentGregorianTime()
	{
		InputDlg in = input(startMain());
		click(in, R.id.RdoNongLi);
		select(in, R.id.SpnY, 0);
		click(in, R.id.BtoNow);
		assertTrue(((RadioButton) in.findViewById(R.id.RdoGongLi)).isChecked());
		// Date.getYear counts from 1900, so 2024 gives 124, and the year spinner's position must
		// equal it, which makes position 0 the year 1900.
		assertEquals(new Date().getYear(), ((Spinner) in.findViewById(R.id.SpnY)).getSelectedItemPosition());
	}

	@Test
	public void provinceFillsTheCitiesWhoseCoordinatesReachTheCast() throws Exception
	{
		main m = startMain();
		InputDlg in = input(m);
		fill(in, "张三", 2024, 1, 1, 12);
		select(in, R.id.SpnSheng, 1);
		Spinner shi = (Spinner) in.findViewById(R.id.SpnShi);
		// Province 1 fills the city spinner with three entries.
		assertEquals(3, shi.getCount());
		select(in, R.id.SpnShi, 1);
		click(in, R.id.BtoPai);
		result(in, m);
		// City 1 sets 115°58' and 40°27' as decimal degrees: 115 + 58/60 ≈ 115.9667 and 40 + 27/60
		// = 40.45.
		assertEquals(115 + 58 / 60f, main.m_kein.jingdu, 1e-4);
		assertEquals(40 + 27 / 60f, main.m_kein.weidu, 1e-4);
		assertTrue(shown().contains("预测地:北京-延庆"));
	}

	@Test
	public void separatorRowOfTheDayListIsRefused()
	{
		InputDlg in = input(startMain());
		fill(in, "张三", 2024, 1, 1, 12);
		click(in, R.id.BtoRiShi_Pai);
		RiShiKeDlg rs = opened(in, RiShiKeDlg.class);
		// Position 6 of the day list is a separator row, not a pillar.
		select(rs, R.id.SpnRiT, 6);
		click(rs, R.id.BtoQiKe1);
		assertEquals("请选择一个干支！", toast());
		assertFalse(rs.isFinishing());
	}

	@Test
	public void menuHeightOutOfRangeIsRefused() throws Exception
	{
		main m = startMain();
		menu(m, 1);
		SetDlg set = opened(m, SetDlg.class);
		type(set, R.id.EdtMenuHei, "29");
		click(set, R.id.BtoSet);
		assertEquals("导航栏高度，数字在 30-400之间！！", toast());
		type(set, R.id.EdtMenuHei, "401");
		click(set, R.id.BtoSet);
		// A number too large for an int gets the same refusal as 29 and 401.
		type(set, R.id.EdtMenuHei, "99999999999");
		click(set, R.id.BtoSet);
		assertEquals("导航栏高度，数字在 30-400之间！！", toast());
		assertFalse(set.isFinishing());
		// getInt defaults to G_DefMenuHei, so this holds whether the key is absent or still holds
		// the default.
		assertEquals(Global.G_DefMenuHei, m.getSharedPreferences("xa_jinkoujue", 0).getInt("menuHei", Global.G_DefMenuHei));
	}

	@Test
	public void searchYearsMustBeInOrder() throws Exception
	{
		main m = startMain();
		// One saved chart gives the record list something to search.
		RecordJobsTest.saved(m, "张三", 2024);
		DataRecordDlg rec = records(m);
		click(rec, R.id.BtoSearch);
		SearchDlg s = opened(rec, SearchDlg.class);
		type(s, R.id.EdtStartY, "2000");
		type(s, R.id.EdtEndY, "1999");
		click(s, R.id.BtoSearchData);
		assertEquals("结束年必须大于或等于起始年", toast());
		assertFalse(s.isFinishing());
	}

	private static float size(Activity a, int id)
	{
		// Buttons and edit texts are TextViews, so this reads any of them, in pixels.
		return ((TextView) a.findViewById(id)).getTextSize();
	}

	@Test
	public void everyDialogTakesTheInterfaceSize() throws Exception
	{
		// commit writes synchronously, so the second main reads uisize 20.
		startMain().getSharedPreferences("xa_jinkoujue", 0).edit().putInt("uisize", 20).commit();
		main m = startMain();
		// The expected size is 20 scaled by the display's scaledDensity.
		float px = 20 * m.getResources().getDisplayMetrics().scaledDensity;
		cast(m, "张三", 2024, 1, 1, 12);
		InputDlg in = input(m);
		assertEquals(px, size(in, R.id.TextViewKeTime), 0.01);
		click(in, R.id.BtoRiShi_Pai);
		assertEquals(px, size(opened(in, RiShiKeDlg.class), R.id.TextViewZhanRiT), 0.01);
		DataRecordDlg rec = records(m);
		assertEquals(px, size(rec, R.id.BtoSearch), 0.01);
		click(rec, R.id.BtoSearch);
		assertEquals(px, size(opened(rec, SearchDlg.class), R.id.TextViewToY), 0.01);
		click(rec, R.id.BtoRecord);
		assertEquals(px, size(opened(rec, ManagRecordDlg.class), R.id.TextViewShow2), 0.01);
		bar(m, 2);
		assertEquals(px, size(opened(m, PingYu.class), R.id.EdtPingYu), 0.01);
		menu(m, 1);
		assertEquals(px, size(opened(m, SetDlg.class), R.id.TextViewTime), 0.01);
		menu(m, 3);
		click(m, R.id.BtoOtherExplain);
		assertEquals(px, size(opened(m, ShowDecDlg.class), R.id.TxtShowDec), 0.01);
	}
}

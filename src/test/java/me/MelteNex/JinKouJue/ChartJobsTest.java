/*
 * Drives the main activity through each chart job a user can do, using the AppRobot helpers it
 * extends to start main, cast charts, tap menu and bar entries and read back toasts and the shown
 * text. Each test builds its own main and checks results through the static state that main and
 * Global expose, such as m_panFlag, m_jkj, m_selItem and MyMenuHei, so a cast in one step is seen
 * by the next step. Menu entries are reached by index: 1 opens SetDlg, 3 the text page, 4
 * SoftRegDlg, 5 help and 6 exits, while bar 3 starts the export. Chart dates asserted here fall in
 * 1999, the year the unregistered run casts in.
 */
package me.MelteNex.JinKouJue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Rect;
import android.os.Environment;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

public class ChartJobsTest extends AppRobot
{
	@Test
	public void startShowsUnregisteredTitleNoticeAndChartView()
	{
		main m = startMain();
		assertTrue(m.getTitle().toString().endsWith(" 1.5未注册！"));
		assertEquals(m.getString(R.string.Id_StartInfo), toast());
		assertTrue(shadowOf(m).getContentView() instanceof JinKouJuePic);
	}

	@Test
	public void newChartCastsWithTheUnregisteredYear() throws Exception
	{
		main m = startMain();
		cast(m, "张三", 2024, 1, 1, 12);
		// m_panFlag is only set by a successful cast, and the refusal tests expect it to stay
		// false.
		assertTrue(main.m_panFlag);
		String text = shown();
		assertTrue(text, text.startsWith("求测人：张三"));
		// unregistered: 2024-01-01 is recast as 1999-01-01
		assertTrue(text, text.contains("干支:戊寅年  甲子月  癸丑日  戊午时"));
	}

	@Test
	public void dayHourChartIsRefusedWhileUnregistered() throws Exception
	{
		main m = startMain();
		InputDlg in = input(m);
		fill(in, "李四", 2024, 1, 1, 12);
		click(in, R.id.BtoRiShi_Pai);
		RiShiKeDlg rs = opened(in, RiShiKeDlg.class);
		click(rs, R.id.BtoQiKe1);
		// The day-hour result goes back through InputDlg before reaching main, and the refusal is
		// checked only after both results are delivered.
		result(rs, in);
		result(in, m);
		assertEquals("未注册，不能用“日时起课法”！", toast());
		assertFalse(main.m_panFlag);
	}

	@Test
	public void stepCellsRecastADayOrTwoHoursAway() throws Exception
	{
		main m = startMain();
		cast(m, "张三", 2024, 1, 1, 12);
		View v = shadowOf(m).getContentView();
		draw(v);
		Rect rc = main.m_jkj.g_rcDate;
		// The tap lands on the centre of the date row, shifted down by Global.MyMenuHei plus 2
		// pixels into view coordinates.
		int y = rc.centerY() + Global.MyMenuHei + 2;
		short[] d = new short[5];
		tap(v, rc.width() * 3 / 8f, y);		// 下一日
		// GetGongDate fills d with the year, month, day and hour of the current chart, so the
		// first tap turns 1999-1-1 12 into 1999-1-2 12.
		main.m_jkj.GetGongDate(d);
		assertEquals("1999-1-2 12", d[0] + "-" + d[1] + "-" + d[2] + " " + d[3]);
		tap(v, rc.width() * 5 / 8f, y);		// 上一时
		main.m_jkj.GetGongDate(d);
		// The hour steps back by two, from 12 to 10, and the day stays as it was.
		assertEquals("1999-1-2 10", d[0] + "-" + d[1] + "-" + d[2] + " " + d[3]);
		// The day pillar moves one place in the cycle, from 癸丑 to 甲寅, and 10 o'clock falls in the
		// 巳 hour.
		assertTrue(shown().contains("甲寅日  己巳时"));
	}

	@Test
	public void textPageShowsTheTextAndCopiesIt() throws Exception
	{
		main m = startMain();
		cast(m, "张三", 2024, 1, 1, 12);
		menu(m, 3);
		// Menu 3 swaps the content view for main.layoutMain, and BtoRetTu brings the chart view
		// back.
		assertEquals(main.layoutMain, shadowOf(m).getContentView());
		click(m, R.id.BtoCopyText);
		ClipboardManager cb = (ClipboardManager) m.getSystemService(Context.CLIPBOARD_SERVICE);
		// The clipboard must hold exactly the shown text.
		assertEquals(shown(), cb.getPrimaryClip().getItemAt(0).getText().toString());
		click(m, R.id.BtoRetTu);
		assertTrue(shadowOf(m).getContentView() instanceof JinKouJuePic);
	}

	@Test
	public void moreAnalysisShowsEachTopic() throws Exception
	{
		main m = startMain();
		menu(m, 3);
		click(m, R.id.BtoOtherExplain);
		// Before any cast, the analysis button only shows this toast and opens no dialog.
		assertEquals("请先排一个正确的金口诀盘！", toast());
		click(m, R.id.BtoRetTu);
		cast(m, "张三", 2024, 1, 1, 12);
		menu(m, 3);
		click(m, R.id.BtoOtherExplain);
		ShowDecDlg dlg = opened(m, ShowDecDlg.class);
		String[] head = {"求测人：张三", "★预测财运", "★预测婚姻", "★预测疾病", "★预测求职", "★彩票号码预测"};
		// Spinner positions 0 to 5 each pick one topic, and position 0 gives the chart text
		// itself.
		for (int k = 0; k < head.length; k++)
		{
			select(dlg, R.id.SpnYuCe, k);
			assertTrue(k + "", ((TextView) dlg.findViewById(R.id.TxtShowDec)).getText().toString().startsWith(head[k]));
		}
		click(dlg, R.id.BtoCopyDecText);
		ClipboardManager cb = (ClipboardManager) dlg.getSystemService(Context.CLIPBOARD_SERVICE);
		// Copy takes the topic shown last, at position 5.
		assertTrue(cb.getPrimaryClip().getItemAt(0).getText().toString().startsWith("★彩票号码预测"));
		click(dlg, R.id.BtoCloseDec);
		result(dlg, m);
		// Closing hands the last selected position back to main, here 5.
		assertEquals(5, main.m_selItem);
	}

	@Test
	public void exportWritesTextAndPicture() throws Exception
	{
		// The export writes under the external storage directory, so the shadow reports it as
		// mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		main m = startMain();
		bar(m, 3);
		assertEquals("请先排一个正确的金口诀盘！", toast());
		cast(m, "张三", 2024, 1, 1, 12);
		bar(m, 3);
		SelExportDlg dlg = opened(m, SelExportDlg.class);
		click(dlg, R.id.ChkExportText);
		click(dlg, R.id.ChkExportPic);
		click(dlg, R.id.BtoExportOk);
		result(dlg, m);
		File dir = new File(Environment.getExternalStorageDirectory(), "MelteNex_Export");
		String txt = new String(Files.readAllBytes(new File(dir, "张三_1.txt").toPath()));
		// The text file holds the shown text with each \n written as \r\n.
		assertEquals(shown().replace("\n", "\r\n"), txt);
		assertTrue(new File(dir, "张三_1.png").length() > 0);
	}

	@Test
	public void settingsAreSavedAndApplied() throws Exception
	{
		main m = startMain();
		menu(m, 1);
		SetDlg set = opened(m, SetDlg.class);
		select(set, R.id.SpnUiFontSize, 15);
		select(set, R.id.SpnSelDate, 2);
		select(set, R.id.SpnFontSize, 144);
		type(set, R.id.EdtMenuHei, "200");
		click(set, R.id.BtoSet);
		result(set, m);
		assertEquals(200, Global.MyMenuHei);
		assertEquals(2, m.getSharedPreferences("xa_jinkoujue", 0).getInt("idate", 0));
		// Position 15 of the interface size list must come out as 20 scaled pixels on m_txtShow.
		assertEquals(20f * m.getResources().getDisplayMetrics().scaledDensity, main.m_txtShow.getTextSize(), 0.01);
		cast(m, "张三", 2024, 1, 1, 12);
		// Date option 2 is stored as idate 2 and makes the chart state local time.
		assertTrue(shown().contains("(地方时)"));
		// the largest chart font: marks that no longer fit beside a position still draw
		draw(shadowOf(m).getContentView());
		// at the 10号 font the marks have no width
		menu(m, 1);
		set = opened(m, SetDlg.class);
		select(set, R.id.SpnFontSize, 4);
		click(set, R.id.BtoSet);
		result(set, m);
		cast(m, "张三", 2024, 1, 1, 12);
		draw(shadowOf(m).getContentView());
	}

	@Test
	public void registrationShowsTheSerialAndRefusesAnyCode() throws Exception
	{
		main m0 = startMain();
		// The first main only supplies a content resolver to set ANDROID_ID, which CSoftReg.Create
		// reads as the serial when the second main starts.
		Settings.Secure.putString(m0.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		main m = startMain();
		menu(m, 4);
		SoftRegDlg reg = opened(m, SoftRegDlg.class);
		assertEquals("系列号：a1b2c3", ((TextView) reg.findViewById(R.id.TxtSerial)).getText().toString());
		type(reg, R.id.EdtRegCode, "123456789");
		click(reg, R.id.BtoRegOk);
		// Every ChkNum check of CSoftReg returns false, so any code is refused and the title stays
		// unregistered.
		assertEquals("注册码错误！", toast());
		click(reg, R.id.BtoQrCode);
		ShowQrCodeDlg qr = opened(reg, ShowQrCodeDlg.class);
		click(qr, R.id.BtoQrClose);
		assertTrue(qr.isFinishing());
		click(reg, R.id.BtoRegRet);
		result(reg, m);
		assertTrue(m.getTitle().toString().endsWith(" 1.5未注册！"));
	}

	@Test
	public void helpShowsTheHelpTextAndCloses() throws Exception
	{
		main m = startMain();
		menu(m, 5);
		SoftHelpDlg help = opened(m, SoftHelpDlg.class);
		assertTrue(((TextView) help.findViewById(R.id.TxtHelp)).getText().toString().contains("新建"));
		click(help, R.id.BtoHelpClose);
		assertTrue(help.isFinishing());
	}

	@Test
	public void exitByMenuAndByBackPressedTwice() throws Exception
	{
		main m = startMain();
		menu(m, 6);
		assertTrue(m.isFinishing());
		m = startMain();
		m.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The first back press only warns; the second press on the same activity finishes it.
		assertFalse(m.isFinishing());
		assertEquals("再按一次返回键退出", toast());
		m.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(m.isFinishing());
	}
}

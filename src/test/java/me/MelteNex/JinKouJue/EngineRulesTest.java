/*
 * Runs CJinKouJueMp directly, without the dialogs, on a fixed set of dates and checks the text it
 * merges: pillars, lunar dates, positions, one topic and the refusals. engine() builds a fresh
 * engine and TKlInfo before each test. run() sets the date, requires Jkj_Run to succeed and
 * returns g_sMerge, so each check reads the text of the last run.
 */
package me.MelteNex.JinKouJue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** CJinKouJueMp on the check values, Gregorian input, Beijing time. */
@RunWith(RobolectricTestRunner.class)
public class EngineRulesTest
{
	private CJinKouJueMp jkj;
	private TKlInfo in;

	@Before
	public void engine()
	{
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		jkj = new CJinKouJueMp(act);
		jkj.m_scrWid = 1080;
		jkj.m_scrHei = 1920;
		in = new TKlInfo();
		"某人".getChars(0, 2, in.name, 0);
		in.diFen = 1;
	}

	private String run(int y, int m, int d, int h, int min)
	{
		in.date = new short[]{(short) y, (short) m, (short) d, (short) h, (short) min};
		// g_sErr is the failure message, so a refused date reports the engine's own reason.
		assertTrue(jkj.g_sErr, jkj.Jkj_Run(in));
		return jkj.g_sMerge;
	}

	@Test
	public void pillarsAndLunarDatesOfTheCheckValues()
	{
		String s = run(2024, 1, 1, 12, 0);
		assertTrue(s, s.contains("起课农历：二〇二三年 十一月 二十日 午时。"));
		assertTrue(s, s.contains("干支:癸卯年  甲子月  甲子日  庚午时。"));
		// These 1999-1-1 values are the ones the unregistered app shows for an entered 2024-01-01.
		s = run(1999, 1, 1, 12, 0);
		assertTrue(s, s.contains("起课农历：一九九八年 十一月 十四日 午时。"));
		assertTrue(s, s.contains("干支:戊寅年  甲子月  癸丑日  戊午时。"));
		s = run(1999, 5, 20, 14, 30);
		assertTrue(s, s.contains("起课农历：一九九九年 四月 初六日 未时。"));
		assertTrue(s, s.contains("干支:己卯年  己巳月  壬申日  丁未时。"));
	}

	@Test
	public void positionsVoidBranchesAndATopic()
	{
		String s = run(2024, 1, 1, 12, 0);
		assertTrue(s, s.contains("月将:丑  日空(戌-亥、甲子旬)  四大空亡(水)"));
		assertTrue(s, s.contains("人元：甲"));
		assertTrue(s, s.contains("贵神：乙亥(天后)"));
		assertTrue(s, s.contains("将神：辛未(小吉)"));
		assertTrue(s, s.contains("地分：子"));
		// L_caiyun works on the same engine after run, so it reports on the 2024-01-01 chart.
		String cai = jkj.L_caiyun();
		assertTrue(cai, cai.startsWith("★预测财运"));
		assertTrue(cai, cai.contains("○:财爻属土"));
	}

	@Test
	public void hour23BelongsToTheNextDay()
	{
		// At 23:30 the chart counts as the 子 hour of the next day, so the day 甲子 becomes 乙丑 and
		// lunar day 20 becomes 21.
		String s = run(2024, 1, 1, 23, 30);
		assertTrue(s, s.contains("甲子月  乙丑日  丙子时。"));
		assertTrue(s, s.contains("十一月 二十一日 子时。"));
	}

	@Test
	public void lunarInputWithALeapMonth()
	{
		// nlorgl makes the date lunar and nlrun marks its month as leap.
		in.nlorgl = true;
		in.nlrun = true;
		String s = run(2023, 2, 1, 12, 0);
		assertTrue(s, s.contains("起课公历：2023年3月22日12时0分(北京时间)。"));
		assertTrue(s, s.contains("闰 二月 初一日"));
	}

	@Test
	public void impossibleDatesAreRefused()
	{
		// 2023 is not a leap year, so February ends on the 28th.
		in.date = new short[]{2023, 2, 29, 12, 0};
		assertFalse(jkj.Jkj_Run(in));
		assertEquals("不存在这个日期", jkj.g_sErr);
		// 1899 is below the 1900 lower bound.
		in.date = new short[]{1899, 1, 1, 12, 0};
		assertFalse(jkj.Jkj_Run(in));
		assertEquals("年份在1900-2200之间", jkj.g_sErr);
	}

	@Test
	public void dayHourChartTakesDayHourAndGeneralAsEntered()
	{
		// keStyle 1 takes the day, hour and general from the indexes below, so the chart shows no
		// year or month pillar.
		in.keStyle = 1;
		in.iRi = 0;			// 甲子日
		in.iShi = 7;		// 午时
		in.iJiang = 0;		// 亥将
		in.iDiFen = 1;
		String s = run(2024, 1, 1, 12, 0);
		assertTrue(s, s.contains("干支:　　  甲子日  庚午时。\n月将:亥"));
		// there is no year or month pillar to relate the positions to
		assertFalse(s, s.contains("年支") || s.contains("月支"));
	}
}

/*
 * Covers the record jobs of main: saving a chart with its comment, listing, deleting, loading and
 * searching, then backup, compaction, delete-all and restore in the managing dialog. saved() casts
 * and saves a chart. The list helpers lay out DataRecordDlg's ListView so rows can be read and
 * clicked by position, with row 0 the newest record. Results are checked on screen and through
 * main.m_openData, whose records outlast a restart of main.
 */
package me.MelteNex.JinKouJue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

public class RecordJobsTest extends AppRobot
{
	/** Casts and saves one chart through 菜单 → 保存. */
	static void saved(main m, String name, int year) throws Exception
	{
		cast(m, name, year, 5, 20, 14);
		menu(m, 2);
	}

	static ListView list(DataRecordDlg dlg)
	{
		ListView lv = (ListView) dlg.findViewById(R.id.list);
		// The list is laid out at a fixed size before its rows are read or clicked.
		lv.measure(0, 0);
		lv.layout(0, 0, 1080, 1800);
		return lv;
	}

	static String row(ListView lv, int i)
	{
		return lv.getAdapter().getItem(i).toString();
	}

	static void pick(DataRecordDlg dlg, int i)
	{
		ListView lv = list(dlg);
		// The row view is built from the adapter and passed with position and id both i.
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
	}

	@Test
	public void saveStoresTheChartWithItsComment() throws Exception
	{
		main m = startMain();
		menu(m, 2);
		// Saving before any cast is refused.
		assertEquals("请先点“新建”排一个正确的金口诀盘才能保存！", toast());
		cast(m, "张三", 2024, 5, 20, 14);
		bar(m, 2);
		PingYu py = opened(m, PingYu.class);
		type(py, R.id.EdtPingYu, "应验");
		click(py, R.id.BtoSave);
		menu(m, 2);
		assertEquals("保存成功！", toast());
		TDataStruct d = new TDataStruct();
		assertTrue(main.m_openData.ReadData(0, d));
		assertEquals("张三", String.valueOf(d.name).trim());
		assertEquals("应验", String.valueOf(d.tagText).trim());
		// The year is 1999, the unregistered recast of 2024.
		assertEquals(1999, d.date[0]);
	}

	@Test
	public void commentIsSavedToTheFileAndToALoadedRecord() throws Exception
	{
		main m = startMain();
		saved(m, "张三", 2024);
		DataRecordDlg rec = records(m);
		pick(rec, 0);
		// Loading record 0 makes the next comment save go straight to that record.
		click(rec, R.id.BtoPaiData);
		result(rec, m);
		bar(m, 2);
		PingYu py = opened(m, PingYu.class);
		type(py, R.id.EdtPingYu, "后来应验");
		click(py, R.id.BtoSave);
		assertEquals("历史记录评语 保存完成！", toast());
		TDataStruct d = new TDataStruct();
		main.m_openData.ReadData(0, d);
		assertEquals("后来应验", String.valueOf(d.tagText).trim());
		// The comment is 501 copies of one character, one over the limit.
		type(py, R.id.EdtPingYu, new String(new char[501]).replace('\0', '好'));
		click(py, R.id.BtoSave);
		assertEquals("评语字数过多，最多只允许有500个字", toast());
		main.m_openData.ReadData(0, d);
		assertEquals("后来应验", String.valueOf(d.tagText).trim());
		// the refused comment leaves PingYu.txt as it was
		bar(m, 2);
		assertEquals("后来应验", ((TextView) opened(m, PingYu.class).findViewById(R.id.EdtPingYu)).getText().toString());
		// a new chart saved with a shorter comment than the loaded record's
		cast(m, "李四", 2024, 5, 20, 14);
		bar(m, 2);
		py = opened(m, PingYu.class);
		type(py, R.id.EdtPingYu, "好");
		click(py, R.id.BtoSave);
		menu(m, 2);
		main.m_openData.ReadData(1, d);
		// Record 1 reads "好" alone, with nothing of the longer loaded comment left after it.
		assertEquals("好", String.valueOf(d.tagText).trim());
	}

	@Test
	public void recordsListNewestFirstDeleteAndRecast() throws Exception
	{
		main m = startMain();
		saved(m, "甲一", 2024);
		saved(m, "乙二", 2024);
		DataRecordDlg rec = records(m);
		assertTrue(row(list(rec), 0).contains("乙二"));
		pick(rec, 0);
		click(rec, R.id.BtoDel);
		// Deleting asks first, and confirm accepts.
		confirm();
		assertEquals(1, list(rec).getCount());
		pick(rec, 0);
		click(rec, R.id.BtoPaiData);
		result(rec, m);
		assertTrue(shown().startsWith("求测人：甲一"));
		assertEquals(1, main.m_text.isText);
		// the deletion stays after a restart
		m.finish();
		m = startMain();
		rec = records(m);
		assertEquals(1, list(rec).getCount());
	}

	@Test
	public void searchFindsByNameAndRefusesBadYears() throws Exception
	{
		main m = startMain();
		saved(m, "甲一", 2024);
		saved(m, "乙二", 2024);
		DataRecordDlg rec = records(m);
		click(rec, R.id.BtoSearch);
		SearchDlg s = opened(rec, SearchDlg.class);
		type(s, R.id.EdtStartY, "1700");
		type(s, R.id.EdtEndY, "2000");
		click(s, R.id.BtoSearchData);
		assertEquals("年份必须在1800到2100年之间", toast());
		type(s, R.id.EdtStartY, "-");
		click(s, R.id.BtoSearchData);
		assertEquals("年份必须在1800到2100年之间", toast());
		type(s, R.id.EdtStartY, "1999");
		type(s, R.id.EdtNameS, "甲");
		click(s, R.id.BtoSearchData);
		assertEquals("共找到1条记录！", toast());
		result(s, rec);
		assertEquals(1, list(rec).getCount());
		assertTrue(row(list(rec), 0).contains("甲一"));
	}

	@Test
	public void manageCompactsDeletesAllBackupsAndRestores() throws Exception
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		main m = startMain();
		saved(m, "甲一", 2024);
		TDataStruct d = new TDataStruct();
		main.m_openData.ReadData(0, d);
		for (int i = 1; i < 520; i++) main.m_openData.AddData(d);
		// Records 1 + 519 = 520; deleting even indexes 0 to 518 removes 260 and leaves 260.
		for (int i = 0; i < 520; i += 2) main.m_openData.DelData(i);

		DataRecordDlg rec = records(m);
		click(rec, R.id.BtoRecord);
		ManagRecordDlg mg = opened(rec, ManagRecordDlg.class);
		click(mg, R.id.BtoExportRecord2);
		confirm();
		// The toast starts with the backup path relative to g_sdPath, up to the first "，".
		File backup = new File(main.g_sdPath + toast().split("，")[0]);
		// The backup matches the data file in size and is taken before compaction, so it still
		// holds all 520 entries.
		assertEquals(new File(main.m_openData.m_path).length(), backup.length());
		click(mg, R.id.BtoUpdateRecord);
		confirm();
		// Compaction asks twice.
		confirm();
		assertEquals(260, main.m_openData.GetRecordCount());
		assertTrue(main.m_openData.ReadData(259, d));
		// Compaction renumbers the 260 remaining records from 0 to 259.
		assertEquals(259, d.ind);
		result(mg, rec);
		result(rec, m);
		// main finishes after compaction, so the rest of the test starts a new main.
		assertTrue(m.isFinishing());

		m = startMain();
		rec = records(m);
		click(rec, R.id.BtoRecord);
		mg = opened(rec, ManagRecordDlg.class);
		type(mg, R.id.EdtDelNum, "x");
		click(mg, R.id.BtoRecord);
		// A wrong code leaves the dialog open.
		assertFalse(mg.isFinishing());
		// The required code is shown in TextViewShowDelNum after a four-character prefix.
		String code = ((TextView) mg.findViewById(R.id.TextViewShowDelNum)).getText().toString().substring(4);
		type(mg, R.id.EdtDelNum, code);
		click(mg, R.id.BtoRecord);
		assertEquals(0, main.m_openData.GetRecordCount());

		mg = reopened(mg);
		click(mg, R.id.BtoImportRecord2);
		confirm();
		// The backup from before compaction brings back all 520 entries.
		assertEquals(520, main.m_openData.GetRecordCount());
		// a backup that cannot be read leaves the records in place
		backup.delete();
		backup.mkdir();
		mg = reopened(mg);
		click(mg, R.id.BtoImportRecord2);
		confirm();
		assertEquals("导入失败！", toast());
		assertEquals(520, main.m_openData.GetRecordCount());
	}

	static ManagRecordDlg reopened(ManagRecordDlg old)
	{
		// A new ManagRecordDlg is built from the old one's intent, so each import runs in a
		// freshly set-up dialog.
		return org.robolectric.Robolectric.buildActivity(ManagRecordDlg.class, old.getIntent()).setup().get();
	}
}

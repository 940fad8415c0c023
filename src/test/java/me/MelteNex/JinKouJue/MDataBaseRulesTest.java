/*
 * Exercises MDataBase on a file in a temporary folder, created fresh before each test with three
 * records, 张三 1999, 张三丰 2005 and 李四 2010, at indexes 0, 1 and 2. found() runs SearchData with the
 * shared TSearchData and returns the hits, newest index first, cut to the count it reports. Each
 * test changes search fields between calls and checks which indexes come back.
 */
package me.MelteNex.JinKouJue;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MDataBaseRulesTest
{
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	private final MDataBase db = new MDataBase();
	private final TSearchData s = new TSearchData();
	/**
	 * This holds 501 ids, one more than the 500 SearchData returns at most.
	 */
	private final int[] ids = new int[501];

	private static TDataStruct rec(String name, String cls, int year, int sheng, int yinYang)
	{
		TDataStruct d = new TDataStruct();
		name.getChars(0, name.length(), d.name, 0);
		cls.getChars(0, cls.length(), d.className, 0);
		d.date[0] = (short) year;
		d.sheng = (short) sheng;
		// yinYang goes in the low byte with 3 in the next byte, so yinYang 2 gives 2 | 768 = 770;
		// the sex search matches yinYang 1 with sex true and 2 with false.
		d.tagL1 = yinYang | (3 << 8);
		return d;
	}

	@Before
	public void open()
	{
		db.Create(dir.getRoot().getPath() + "/", (byte) 0);
		db.AddData(rec("张三", "财运", 1999, 1, 1));
		db.AddData(rec("张三丰", "婚姻", 2005, 2, 2));
		db.AddData(rec("李四", "财运", 2010, 1, 2));
		s.ZeroData();
		// With sheng -1 no province is filtered, as the first search returns all three records.
		s.sheng = -1;
	}

	private int[] found()
	{
		int n = db.SearchData(s, ids);
		int[] r = new int[n];
		System.arraycopy(ids, 0, r, 0, n);
		return r;
	}

	@Test
	public void addReadEditDelete()
	{
		TDataStruct d = new TDataStruct();
		assertEquals(3, db.GetRecordCount());
		assertTrue(db.ReadData(2, d));
		assertEquals("李四", String.valueOf(d.name).trim());
		assertEquals(2, d.ind);
		"评".getChars(0, 1, d.tagText, 0);
		db.EditData(2, d);
		assertTrue(db.ReadData(2, d));
		assertEquals("评", String.valueOf(d.tagText).trim());
		db.DelData(1);
		assertFalse(db.ReadData(1, d));
		// Index 3 is past the last record.
		assertFalse(db.ReadData(3, d));
		db.BatchRead_Start();
		// BatchReadData returns false for the deleted record 1 but still fills d, with del set to
		// 1.
		assertFalse(db.BatchReadData(1, d));
		db.BatchRead_End();
		assertEquals(1, d.del);
		assertEquals("张三丰", String.valueOf(d.name).trim());
		db.DelAllFile();
		assertEquals(0, db.GetRecordCount());
	}

	@Test
	public void searchFiltersNewestFirst()
	{
		assertArrayEquals(new int[]{2, 1, 0}, found());
		db.DelData(1);
		assertArrayEquals(new int[]{2, 0}, found());
		s.sheng = 1;
		assertArrayEquals(new int[]{2, 0}, found());
		s.sheng = -1;
		s.Bdate = true;
		s.y1 = 2000;
		s.y2 = 2010;
		assertArrayEquals(new int[]{2}, found());
		s.Bdate = false;
		s.Bsex = true;
		s.sex = true;
		// Only record 0 has yinYang 1.
		assertArrayEquals(new int[]{0}, found());
		s.sex = false;
		assertArrayEquals(new int[]{2}, found());
	}

	@Test
	public void nameAndClassContainOrEqual()
	{
		s.Iname = 1;
		"张三".getChars(0, 2, s.name, 0);
		// Iname 1 matches names that contain 张三, and 2 matches only equal names.
		assertArrayEquals(new int[]{1, 0}, found());
		s.Iname = 2;
		assertArrayEquals(new int[]{0}, found());
		s.Iname = 0;
		s.Icname = 1;
		"财".getChars(0, 1, s.cname, 0);
		assertArrayEquals(new int[]{2, 0}, found());
		s.Icname = 2;
		// No class is exactly 财; both are 财运.
		assertArrayEquals(new int[0], found());
	}

	@Test
	public void searchStopsAt500()
	{
		TDataStruct d = rec("王五", "出行", 2000, 3, 1);
		for (int i = 0; i < 510; i++) db.AddData(d);
		assertEquals(500, db.SearchData(s, ids));
		// There are 3 + 510 = 513 records, so the newest is 512, and the search stops at 500 hits.
		assertEquals(512, ids[0]);
	}
}

/*
 * Stores saved cases in one file of fixed 1172-byte records, so a record's position is its id and
 * record n sits at byte n * 1172. Each single read, write or delete opens and closes the file
 * itself. BatchRead_Start, BatchReadData and BatchRead_End keep one reader open in m_batch for a
 * run of reads, as SearchData does. Create sets m_path and must come first.
 */
package me.MelteNex.JinKouJue;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The case file: fixed-size binary records, record n at n * REC_SIZE. A deleted record keeps its
 * place with del = 1 until the file is compacted.
 */
public class MDataBase
{
	private static final String FileName = "JinKouJue.dat";
	private static final String NewFileName = "JinKouJue.new";
	/**
	 * Bytes per record as Write lays them out: ind and del take 4 each, the two booleans 1 each,
	 * then five shorts, 566 chars at 2 bytes, two shorts, two floats and two ints, 1172 in all.
	 */
	private static final int REC_SIZE = 4 + 4 + 2 + 5 * 2 + (6 + 7 + 31 + 21 + 501) * 2 + 2 * 2 + 2 * 4 + 2 * 4;

	public String m_appPath = "";
	public String m_path = "";
	private RandomAccessFile m_batch;

	public boolean Create(String path, byte mode)
	{
		return Open(path, FileName);
	}

	/** A new empty file in the same folder, for compaction. */
	public boolean Create(String path)
	{
		// Deleting first makes the new file start empty even if an earlier compaction left one
		// behind.
		new File(path + NewFileName).delete();
		return Open(path, NewFileName);
	}

	private boolean Open(String path, String name)
	{
		m_appPath = path;
		m_path = path + name;
		try
		{
			// createNewFile leaves an existing file untouched, so opening the case file keeps its
			// records.
			new File(m_path).createNewFile();
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}

	public int GetRecordCount()
	{
		// Integer division ignores a partial record at the end.
		return (int) (new File(m_path).length() / REC_SIZE);
	}

	public boolean AddData(TDataStruct d)
	{
		try (RandomAccessFile f = new RandomAccessFile(m_path, "rw"))
		{
			// The new record's position is the count before the append, and it is also stored
			// inside the record.
			d.ind = (int) (f.length() / REC_SIZE);
			d.del = 0;
			f.seek((long) d.ind * REC_SIZE);
			Write(f, d);
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}

	public boolean ReadData(int id, TDataStruct d)
	{
		try (RandomAccessFile f = new RandomAccessFile(m_path, "r"))
		{
			return ReadAt(f, id, d);
		}
		catch (IOException e)
		{
			return false;
		}
	}

	public boolean EditData(int id, TDataStruct d)
	{
		if (id < 0 || id >= GetRecordCount()) return false;
		try (RandomAccessFile f = new RandomAccessFile(m_path, "rw"))
		{
			f.seek((long) id * REC_SIZE);
			Write(f, d);
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}

	public boolean DelData(int id)
	{
		if (id < 0 || id >= GetRecordCount()) return false;
		try (RandomAccessFile f = new RandomAccessFile(m_path, "rw"))
		{
			// Offset 4 skips ind to reach del: record 3 starts at 3516, so the 1 goes to 3520, and
			// the record's other bytes stay in place.
			f.seek((long) id * REC_SIZE + 4);
			f.writeInt(1);
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}

	public boolean DelAllFile()
	{
		try (RandomAccessFile f = new RandomAccessFile(m_path, "rw"))
		{
			f.setLength(0);
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}

	public void BatchRead_Start()
	{
		try
		{
			m_batch = new RandomAccessFile(m_path, "r");
		}
		catch (IOException e)
		{
			m_batch = null;
		}
	}

	/** Fills d even for a deleted record, and returns false for it. */
	public boolean BatchReadData(int id, TDataStruct d)
	{
		try
		{
			return m_batch != null && ReadAt(m_batch, id, d);
		}
		catch (IOException e)
		{
			return false;
		}
	}

	private boolean ReadAt(RandomAccessFile f, int id, TDataStruct d) throws IOException
	{
		// The whole record must lie inside the file; a deleted record is still read into d.
		if (id < 0 || (long) (id + 1) * REC_SIZE > f.length()) return false;
		f.seek((long) id * REC_SIZE);
		Read(f, d);
		return d.del == 0;
	}

	public void BatchRead_End()
	{
		try
		{
			if (m_batch != null) m_batch.close();
		}
		catch (IOException e)
		{
		}
		m_batch = null;
	}

	/**
	 * Positions of the live records that pass every filter that is on, newest first, at most 500.
	 */
	public int SearchData(TSearchData s, int[] ids)
	{
		TDataStruct d = new TDataStruct();
		String name = String.valueOf(s.name).trim(), cname = String.valueOf(s.cname).trim();
		int n = 0;
		BatchRead_Start();
		// Counting down from the last position lists the newest first and stops at 500 hits, so
		// ids needs room for 500.
		for (int id = GetRecordCount() - 1; id >= 0 && n < 500; id--)
		{
			if (!BatchReadData(id, d)) continue;
			if (s.sheng >= 0 && d.sheng != s.sheng) continue;
			if (s.Bdate && (d.date[0] < s.y1 || d.date[0] > s.y2)) continue;
			// The low byte of tagL1 must be 1 when the filter asks for male and 2 otherwise.
			if (s.Bsex && (d.tagL1 & 0xff) != (s.sex ? 1 : 2)) continue;
			if (!Match(s.Iname, String.valueOf(d.name).trim(), name)) continue;
			if (!Match(s.Icname, String.valueOf(d.className).trim(), cname)) continue;
			ids[n++] = id;
		}
		BatchRead_End();
		return n;
	}

	private boolean Match(byte mode, String text, String key)
	{
		// Mode 0, or any value other than 1 and 2, lets every record through.
		if (mode == 1) return text.contains(key);
		if (mode == 2) return text.equals(key);
		return true;
	}

	private void Write(RandomAccessFile f, TDataStruct d) throws IOException
	{
		f.writeInt(d.ind);
		f.writeInt(d.del);
		f.writeBoolean(d.nlorgl);
		f.writeBoolean(d.nlrun);
		for (short v : d.date) f.writeShort(v);
		// Each char array is written at its full length, 2 bytes per char, so the array sizes in
		// TDataStruct must stay as REC_SIZE counts them, and Read must keep the same order.
		for (char[] a : new char[][]{d.name, d.className, d.diname, d.event, d.tagText})
			for (char c : a) f.writeChar(c);
		f.writeShort(d.sheng);
		f.writeShort(d.shi);
		f.writeFloat(d.jingdu);
		f.writeFloat(d.weidu);
		f.writeInt(d.tagL1);
		f.writeInt(d.tagL2);
	}

	private void Read(RandomAccessFile f, TDataStruct d) throws IOException
	{
		d.ind = f.readInt();
		d.del = f.readInt();
		d.nlorgl = f.readBoolean();
		d.nlrun = f.readBoolean();
		for (int i = 0; i < 5; i++) d.date[i] = f.readShort();
		for (char[] a : new char[][]{d.name, d.className, d.diname, d.event, d.tagText})
			for (int i = 0; i < a.length; i++) a[i] = f.readChar();
		d.sheng = f.readShort();
		d.shi = f.readShort();
		d.jingdu = f.readFloat();
		d.weidu = f.readFloat();
		d.tagL1 = f.readInt();
		d.tagL2 = f.readInt();
	}
}

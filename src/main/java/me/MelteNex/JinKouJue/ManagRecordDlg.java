/*
 * Runs the maintenance screen for the record data file: compacting it, deleting every record, and
 * exporting it to or importing it from one fixed file under main.g_sdPath. onCreate builds a
 * random delete code and checks the storage permission, and onRequestPermissionsResult updates
 * m_bPermission later; each action in onClick returns with a toast while that flag is false.
 * Compaction and import build a new file with MDataBase.Create, fill it, then rename it over
 * main.m_openData.m_path. Each action that changes the live file sets main.Ret_ClearFile and
 * finishes the screen, so the caller reopens the data.
 */
package me.MelteNex.JinKouJue;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

public class ManagRecordDlg  extends Activity implements View.OnClickListener
{
    /**
     * Delete code of three random decimal digits, made anew on each onCreate. Each digit is
     * formatted on its own, so leading zeros stay, e.g. "047".
     */
    private String m_sNum;
    private TextView TxtDelNum;
    private Button BtoClose;
    private Button BtoManag;
    private Button BtoDelAll;

    private Button BtoExportRs;
    private Button BtoImportRs;
    private TextView TxtPath;

    /**
     * Export writes to and import reads from main.g_sdPath joined with this name, so an import
     * picks up the file the last export wrote.
     */
    private final String App_DataFileName = "玄奥金口诀.dat";
    /**
     * Stays false until a permission check or request result grants storage access; every branch
     * in onClick except close tests it first.
     */
    private boolean m_bPermission;
    private EditText EdtDelNum;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Random r = new Random();
        super.onCreate(savedInstanceState);

        setContentView(R.layout.managrecord);

        m_sNum = "";
        // Each pass appends one digit from nextInt(10), which gives 0 to 9.
        for (int i=0; i<3; i++)
        {
            m_sNum += String.format("%d", r.nextInt(10));
        }
        BtoManag = (Button) findViewById(R.id.BtoUpdateRecord);
        BtoManag.setOnClickListener(this);
        BtoDelAll = (Button) findViewById(R.id.BtoRecord);
        BtoDelAll.setOnClickListener(this);
        BtoClose = (Button) findViewById(R.id.BtoManagRecordRet);
        BtoClose.setOnClickListener(this);

        TxtDelNum = (TextView)findViewById(R.id.TextViewShowDelNum);
        EdtDelNum = (EditText)findViewById(R.id.EdtDelNum);

        BtoExportRs = (Button) findViewById(R.id.BtoExportRecord2);
        BtoExportRs.setOnClickListener(this);
        BtoImportRs = (Button) findViewById(R.id.BtoImportRecord2);
        BtoImportRs.setOnClickListener(this);
        TxtPath = (TextView)findViewById(R.id.TextViewFilePath2);
        // Must run after all the findViewById assignments above, because it sets sizes on those
        // fields and would dereference null before them.
        UiSetTextSize();

        String sTmp = String.format("删除码：%s",  m_sNum);
        TxtDelNum.setText(sTmp);
        EdtDelNum.setText("");
        // Called last; if access is missing it only starts a request, and the answer arrives later
        // in onRequestPermissionsResult.
        CheckStroagePremssion();
    }

    @Override
    public void onClick(final View v)
    {
        if (v == BtoClose)
        {
            ManagRecordDlg.this.finish();
        }
        if (v == BtoManag)
        {
            if (!m_bPermission)
            {
                Toast.makeText(ManagRecordDlg.this,
                        "软件需要的存储权限没有开启，无法执行此功能！", Toast.LENGTH_LONG).show();
                return;
            }
            // Compaction is refused under 500 records. Above that it takes two confirmations: this
            // dialog, then the one in MangeRecord_Dialog.
            if (main.m_openData.GetRecordCount() < 500)
            {
                Toast.makeText(ManagRecordDlg.this,
                        "记录数据过少，无需整理！", Toast.LENGTH_LONG).show();
                return;
            }

            new AlertDialog.Builder(ManagRecordDlg.this)
                    .setTitle("整理数据")
                    .setMessage("开始整理数据!")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            MangeRecord_Dialog();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                        }
                    })

                    .show();
        }

        if (v == BtoDelAll)
        {
            if (!m_bPermission)
            {
                Toast.makeText(ManagRecordDlg.this,
                        "软件需要的存储权限没有开启，无法执行此功能！", Toast.LENGTH_LONG).show();
                return;
            }
            // The typed code is trimmed and then compared exactly with m_sNum, so " 047 " matches
            // "047" but "47" does not.
            String sTmp = EdtDelNum.getText().toString().trim();
            if (m_sNum.compareTo(sTmp) != 0)
            {
                Toast.makeText(ManagRecordDlg.this,
                        "请输入删除码：" + m_sNum, Toast.LENGTH_LONG).show();
                return;
            }
            // Runs only after the permission check and the code match have both passed.
            main.m_openData.DelAllFile();

            Toast.makeText(ManagRecordDlg.this,
                    "所有记录删除完毕，请退出软件重新打开！", Toast.LENGTH_LONG).show();
            // main.Ret_ClearFile tells the caller the data file changed and must be reopened; import
            // and compaction return the same code.
            setResult(main.Ret_ClearFile, this.getIntent());
            ManagRecordDlg.this.finish();
        }

        if (v == BtoExportRs)
        {
            if (!m_bPermission)
            {
                Toast.makeText(ManagRecordDlg.this,
                        "软件需要的存储权限没有开启，无法执行此功能！", Toast.LENGTH_LONG).show();
                return;
            }
            new AlertDialog.Builder(ManagRecordDlg.this)
                    .setTitle("备份数据")
                    .setMessage("备份案例数据!")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // The button is off only while Export_Record runs on this thread, and
                            // it comes back on whatever the result.
                            BtoExportRs.setEnabled(false);
                            Export_Record();
                            BtoExportRs.setEnabled(true);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                        }
                    })

                    .show();
        }

        if (v == BtoImportRs)
        {
            if (!m_bPermission)
            {
                Toast.makeText(ManagRecordDlg.this,
                        "软件需要的存储权限没有开启，无法执行此功能！", Toast.LENGTH_LONG).show();
                return;
            }
            new AlertDialog.Builder(ManagRecordDlg.this)
                    .setTitle("还原数据")
                    .setMessage("还原案例数据!")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            BtoImportRs.setEnabled(false);
                            // Only a successful import closes the screen. On failure the screen
                            // stays open, with the message shown in TxtPath.
                            if (Import_Record())
                            {
                                setResult(main.Ret_ClearFile, getIntent());
                                ManagRecordDlg.this.finish();
                            }
                            BtoImportRs.setEnabled(true);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                        }
                    })

                    .show();
        }
    }

    //整理文件
    public void MangeRecord_Dialog()
    {
        // Second confirmation for compaction; only its positive button reaches ManagRecordFile.
        new AlertDialog.Builder(ManagRecordDlg.this)
                .setTitle("整理数据")
                .setMessage("请再一次确认：将开始整理所有记录数据!")
                .setPositiveButton("确定", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        ManagRecordFile();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                    }
                })
                .show();
    }

    //整理文件
    private void ManagRecordFile()
    {
        // Copies each record not marked deleted into a new file and renumbers ind from 0 with no
        // gaps. Example: five records where 1 and 3 are deleted give a new file holding the former
        // 0, 2 and 4 with ind 0, 1 and 2.
        MDataBase TmpData = new MDataBase();
        int i, Ind = 0;
        TDataStruct data = new TDataStruct();

        // The count is read once before the loop, which reads positions 0 to nNum-1.
        final int nNum = main.m_openData.GetRecordCount();
        TmpData.Create(main.m_openData.m_appPath); //创建数据库文件
        // Reads must stay inside the BatchRead_Start and BatchRead_End pair, so End runs before
        // the old file is replaced.
        main.m_openData.BatchRead_Start();
        boolean bOk = true;
        // The loop ends at the first failed read or failed AddData. The continue after a failure
        // still checks bOk, which is now false, so nothing more is read.
        for (i=0; i<nNum && bOk; i++)
        {
            // del stays 0 when nothing could be read; such a record stops the copy.
            data.del = 0;
            // A read that returns false but sets del to 1 is skipped like a deleted record, not
            // treated as a failure.
            bOk = main.m_openData.BatchReadData(i, data) || data.del == 1;
            if (!bOk || data.del == 1)
            {
                continue;
            }
            data.ind = Ind ++;
            bOk = TmpData.AddData(data);
        }
        main.m_openData.BatchRead_End();
        // The renamed new file replaces the original; on any failure the original stays.
        File file = new File(TmpData.m_path); //改个名字
        // Short-circuit: when bOk is false no rename is tried and the new file stays under its own
        // path.
        if (!bOk || !file.renameTo(new File(main.m_openData.m_path)))
        {
            Toast.makeText(ManagRecordDlg.this, "数据整理失败！", Toast.LENGTH_LONG).show();
            return;
        }
        Toast.makeText(ManagRecordDlg.this, "数据整理完成，请退出软件重新打开！", Toast.LENGTH_LONG).show();
        setResult(main.Ret_ClearFile, this.getIntent());
        ManagRecordDlg.this.finish();
    }

    //导出备份数据
    private boolean Export_Record()
    {
        String FileNameDat, sTmp, sPath;
        // The source is the live data file itself and not a copy of it.
        sPath = main.m_openData.m_path; //数据库文件
        FileNameDat = main.g_sdPath + App_DataFileName;

        File file = new File(FileNameDat);
        // Any earlier backup is removed before the copy writes a fresh one.
        if (file.exists())
        {
            file.delete();
        }
        // CopyFile returns 0 on success and -1 on any exception.
        if (CopyFile(sPath, FileNameDat) == 0)
        {
            sTmp = "导出文件：" + FileNameDat +
                    "，是导出案例数据文件，请到手机“内部存储(我的手机)”里面找，可以导入新的手机。";
            TxtPath.setText(sTmp);
            sTmp = App_DataFileName + "，是导出案例数据文件，请到手机“内部存储(我的手机)”里面找，可以导入新的手机。";
            Toast.makeText(ManagRecordDlg.this, sTmp, Toast.LENGTH_LONG).show();
            return true;
        }
        else
        {
            sTmp = "导出失败！";
            TxtPath.setText(sTmp);
            Toast.makeText(ManagRecordDlg.this, sTmp, Toast.LENGTH_LONG).show();
        }
        return false;
    }

    //导入数据
    private boolean Import_Record()
    {
        String FileNameDat, sTmp, sPath;
        // The same path Export_Record writes to, so an import with no earlier export or
        // hand-placed file stops at the existence check.
        FileNameDat = main.g_sdPath + App_DataFileName; //SD存储的文件
        sPath = main.m_openData.m_path; //数据库文件

        File file = new File(FileNameDat);
        if (!file.exists()) //文件不存在
        {
            sTmp = "这里先放导入文件：" + FileNameDat;
            TxtPath.setText(sTmp);
            sTmp = App_DataFileName + "，这个文件要先放在手机“内部存储(我的手机)”！";
            Toast.makeText(ManagRecordDlg.this, sTmp, Toast.LENGTH_LONG).show();
            return false;
        }
        // The backup is copied to a new file first, which then replaces the live file, so a
        // failed copy leaves the live file as it was.
        MDataBase TmpData = new MDataBase();
        TmpData.Create(main.m_openData.m_appPath);
        int nRet = CopyFile(FileNameDat, TmpData.m_path);
        // The rename is tried only when the copy returned 0. A failed rename is mapped to -1, so
        // both failures share the "导入失败" message.
        if (nRet == 0 && !new File(TmpData.m_path).renameTo(new File(sPath)))
        {
            nRet = -1;
        }
        if (nRet == 0)
        {
            sTmp = "成功导入案例数据文件！";
            TxtPath.setText(sTmp);
            Toast.makeText(ManagRecordDlg.this, sTmp, Toast.LENGTH_LONG).show();
            return true;
        }
        else
        {
            sTmp = "导入失败！";
            TxtPath.setText(sTmp);
            Toast.makeText(ManagRecordDlg.this, sTmp, Toast.LENGTH_LONG).show();
        }
        return false;
    }

    //文件拷贝函数,返回0成功
    public int CopyFile(String SrcFile, String DstFile)
    {
        // try-with-resources closes both streams even when an exception is thrown.
        // FileOutputStream empties an existing DstFile first, and a missing SrcFile throws and
        // gives -1.
        try (InputStream inputStream = new FileInputStream(SrcFile);
             OutputStream outputStream = new FileOutputStream(DstFile))
        {
            // Copies in 1024-byte chunks and writes only the n bytes just read, so a 2500-byte
            // file goes out as 1024, 1024 and 452.
            byte[] buffer = new byte[1024];
            int n = 0;
            while ((n = inputStream.read(buffer)) != -1)
            {
                outputStream.write(buffer,0,n);
            }

            outputStream.flush();
            return 0;
        }
        catch (Exception e)
        {
            return -1;
        }
    }

    private void CheckStroagePremssion()
    {
        // Request code 1314 is the one onRequestPermissionsResult matches; results for any other
        // code are ignored there.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED)
        {
            m_bPermission = false; //权限不够
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1314);
        }
        else
        {
            m_bPermission  = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        if (requestCode == 1314)
        {
            // An empty grantResults, as when the request is cancelled, counts as a denial.
            boolean wr = (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
            if (!wr) //没有这个权限
            {
                m_bPermission = false; //权限不够
                Toast.makeText(ManagRecordDlg.this, "没有开启存储权限，无法使用这些功能！", Toast.LENGTH_LONG).show();
            }
            else
            {
                m_bPermission = true;
                Toast.makeText(ManagRecordDlg.this, "已经开启存储权限，请重启软件！", Toast.LENGTH_LONG).show();
                // On a grant the screen closes with main.Ret_ExitApp so the caller can act on the
                // restart the toast asks for.
                ManagRecordDlg.this.setResult(main.Ret_ExitApp, ManagRecordDlg.this.getIntent());
                ManagRecordDlg.this.finish();
            }
        }
    }
    private void UiSetTextSize()
    {
        // Same preference file and "uisize" key as PingYu. The default of 5 leaves the layout's
        // sizes, and any other value is applied as the text size in sp to each listed view.
        final String App_SetName = "xa_jinkoujue";
        SharedPreferences mainSET = getSharedPreferences(App_SetName, MODE_PRIVATE);
        TextView txtShow = (TextView) findViewById(R.id.TextViewShow2);
        int nUi = mainSET.getInt("uisize", 5);
        if (nUi == 5)
        {
            return;
        }
        txtShow.setTextSize(nUi);
        TxtPath.setTextSize(nUi);
        BtoManag.setTextSize(nUi);
        BtoDelAll.setTextSize(nUi);
        BtoClose.setTextSize(nUi);
        TxtDelNum.setTextSize(nUi);
        EdtDelNum.setTextSize(nUi);
        BtoImportRs.setTextSize(nUi);
        BtoExportRs.setTextSize(nUi);
    }
}

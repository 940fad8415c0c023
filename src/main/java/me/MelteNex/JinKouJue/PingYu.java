/*
 * Edits one comment text kept in the app-private file PingYu.txt: opening the screen loads it into
 * the editor. Save trims the text, rejects more than 500 characters and writes it back. When the
 * screen was started with a "mingId" extra, Save also copies the text into that record's tagText
 * through main.m_openData. Return closes without saving.
 */
package me.MelteNex.JinKouJue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PingYu extends Activity implements View.OnClickListener
{
    private EditText EdtYu;
    private Button BtoSave;
    private Button BtoRet;

    /**
     * -1 when the extra is absent, which limits Save to writing the file.
     */
    private int m_selId;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pingyu);
        Intent intent = getIntent();
        m_selId = intent.getIntExtra("mingId", -1); //记录ID，-1表示没有
        BtoSave = (Button)findViewById(R.id.BtoSave);
        BtoRet = (Button)findViewById(R.id.BtoRet);
        BtoSave.setOnClickListener(this);
        BtoRet.setOnClickListener(this);

        EdtYu = (EditText) findViewById(R.id.EdtPingYu);
        try
        {
            // On first use the file does not exist, so FileNotFoundException is caught and the
            // editor stays empty.
            FileInputStream fin = openFileInput("PingYu.txt");
            // A single read of up to 1510 bytes. trim then strips the zero bytes left in the
            // unused part of the buffer, since it removes every char at or below U+0020.
            byte[] words = new byte[1510];
            fin.read(words);
            fin.close();
            EdtYu.setText(new String(words).trim());
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        UiSetTextSize();
    }

    @Override
    public void onClick(View v)
    {
        FileOutputStream  fout;
        if (v == BtoRet)
        {
            PingYu.this.finish();
        }
        if (v == BtoSave)
        {
            TDataStruct Item = new TDataStruct();
            String str = "";
            try
            {
                str = EdtYu.getText().toString();
                str = str.trim(); //开头结尾的空字符去除掉
                // The limit counts UTF-16 chars, so 500 Chinese characters pass and 501 are
                // rejected before anything is written.
                if (str.length() > 500)
                {
                    Toast.makeText(PingYu.this, "评语字数过多，最多只允许有500个字", Toast.LENGTH_LONG).show();
                    return;
                }
                fout = openFileOutput("PingYu.txt", MODE_PRIVATE);
                fout.write(str.getBytes());
                fout.flush();
                fout.close();
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            if (m_selId == -1)
            {
                Toast.makeText(this, "保存编辑完成！", Toast.LENGTH_SHORT).show();
            }
            else //需要在历史记录基础上修改
            {
                // If the record can no longer be read, the method returns before EditData, though
                // PingYu.txt was already written above.
                if (!main.m_openData.ReadData(m_selId, Item))
                {
                    Toast.makeText(this, "这个案例记录已经被删除，无法保存！", Toast.LENGTH_LONG).show();
                    return;
                }
                // Clears tagText[0..500]. With at most 500 chars copied after this, the last of
                // these slots is always left zero.
                for (int i=0; i<501; i++)
                {
                    Item.tagText[i] = 0;
                }
                // Copies str.length() chars from index 0; a 3-char comment fills slots 0 to 2 and
                // the rest stay zero.
                str.getChars(0, str.length(), Item.tagText, 0);
                main.m_openData.EditData(m_selId, Item);
                Toast.makeText(this, "历史记录评语 保存完成！", Toast.LENGTH_SHORT).show();
            }
        }
    }
    private void UiSetTextSize()
    {
        final String App_SetName = "xa_jinkoujue";
        // Same "uisize" preference as ManagRecordDlg; 5 keeps the layout's sizes.
        int nUi = getSharedPreferences(App_SetName, MODE_PRIVATE).getInt("uisize", 5);
        if (nUi == 5)
        {
            return;
        }
        BtoSave.setTextSize(nUi);
        BtoRet.setTextSize(nUi);
        EdtYu.setTextSize(nUi);
    }
}

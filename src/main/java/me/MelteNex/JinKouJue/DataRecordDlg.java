/*
 * Shows up to the 500 newest records of main.m_openData, newest first, and lets the user pick one,
 * delete it, search, or open the record manager. m_id holds the record ids in display order, and
 * ReadRecord turns it into the list rows through one batch read. Clicking a row sets m_selId, the
 * record id that the delete and return buttons act on. Results go back to the caller only through
 * setResult codes: Ret_PaiData with "selId", Ret_ClearFile to reload, or Ret_ExitApp to restart.
 */
package me.MelteNex.JinKouJue;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class DataRecordDlg extends Activity implements View.OnClickListener{

	/**
	 * Used as the request code for the search screen and also matched as a result code in
	 * onActivityResult.
	 */
	public static final int Ret_SearchData=1000;
	private Button BtoRet,BtoDel,BtoRecord,BtoPai,BtoSearch;
	/**
	 * In m_id, -1 marks a deleted entry and -2 ends the list. The extra slot leaves room for the
	 * terminator when all 500 slots are filled.
	 */
	private int m_id[];				//已经排序的数据
	private TSearchData m_search=new TSearchData();
	//数据链表
	private ListView lstData;
	private ArrayList<HashMap<String,Object>> listItem=null;
	private int m_iClass=0;			//案例分类
	/**
	 * Holds a record id, not a list position, so it stays valid when failed reads shift the rows.
	 */
	private int m_selId=-1;			//选择记录
	/**
	 * A value of 0 keeps the layout's default size; the value is also handed to each new list
	 * adapter.
	 */
	private int m_iTextSize=0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.datarecord);
		
		BtoRet = (Button) findViewById(R.id.BtoRet);
		BtoDel=(Button) findViewById(R.id.BtoDel);
		BtoRecord=(Button) findViewById(R.id.BtoRecord);
		BtoPai=(Button) findViewById(R.id.BtoPaiData);
		BtoSearch=(Button) findViewById(R.id.BtoSearch);
		
		BtoRet.setOnClickListener(this);
		BtoDel.setOnClickListener(this);
		BtoRecord.setOnClickListener(this);
		BtoPai.setOnClickListener(this);
		BtoSearch.setOnClickListener(this);
		
		lstData=(ListView) findViewById(R.id.list);
		
		//设置大小
		UiSetTextSize();
		
		int iread;
		
		//预处理：最多取最近的 500 条记录，倒序
		m_id=new int[500+1];
		// This is the newest record's index. For example, 3 records give m_id = {2, 1, 0, -2}, and
		// 0 records leave only the terminator, so the list is empty.
		int recordSize = main.m_openData.GetRecordCount() - 1;
		
		for(iread = 0; iread < 500 && recordSize >= 0; iread++, recordSize--)
		{
			m_id[iread] = recordSize;
		}
		
		m_id[iread] = -2;		//终止标记
		
		//获得链表内容
		listItem=new ArrayList<HashMap<String,Object>>();
		ReadRecord(m_id);
		
		// ZeroData runs first so the -1 set next is not cleared.
		m_search.ZeroData();
		m_search.sheng=-1;
		
		CheckStroagePremssion();
		
		lstData.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				if(position >= 0)
				{
					// The row's "ItemTitle" holds the record id that ReadRecord stored, so it is
					// parsed back to an int here.
					m_selId = Integer.parseInt(String.valueOf(listItem.get(position).get("ItemTitle")));
					String str = ""+listItem.get(position).get("ItemTitle")+listItem.get(position).get("ItemText");
					setTitle(str);
				}
			}
		});
		
	}
	
	/**
	 * 读取所有记录文件
	 */
	void ReadRecord(int[] ids)
	{
		int i,id;
		// One struct is reused for every read, and each row copies what it needs into a new
		// string.
		TDataStruct tData = new TDataStruct();
		listItem.clear();
		
		main.m_openData.BatchRead_Start();
		// The loop also ends at the array's length, so an id array returned by the search screen
		// with no -2 terminator is read in full.
		for(i = 0; i < ids.length; i++)
		{
			id = ids[i];
			
			if(id == -1)continue;		//已删除
			if(id == -2)break;		//终止标记
			
			// Records that fail to read are skipped, so list positions need not match ids
			// positions.
			if(main.m_openData.BatchReadData(id, tData))
			{
				String str="";
				str += String.valueOf(tData.name).trim();
				
				// A non-positive year is shifted down by one: 0 shows as -1 and -5 shows as -6.
				// Positive years are unchanged.
				int ye = tData.date[0]>0?tData.date[0]:tData.date[0]-1;
				// Fields are not zero-padded, so a time of 8:07 shows as 8:7.
				str+=String.format("|%d-%d-%d %d:%d",ye,tData.date[1],tData.date[2],tData.date[3],tData.date[4])+"|";
				str+=String.valueOf(tData.event).trim();
				str+="|";
				str+=String.valueOf(tData.className).trim();
				
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("ItemTitle", id);
				map.put("ItemText", str);
				map.put("image", R.drawable.note);
				listItem.add(map);	
			}
		}
		
		main.m_openData.BatchRead_End();
		
		// A new adapter replaces the old one on each call, which is how the list is refreshed
		// after a delete or a search.
		MyListItemAdapter ma=new MyListItemAdapter(this,listItem,R.layout.list_item,
				new String[] { "ItemTitle", "ItemText","image" },
				new int[] { R.id.ItemTitle, R.id.ItemText, R.id.image }
		);
		ma.g_iTextSize = m_iTextSize;
		lstData.setAdapter(ma);
	}
	
	@Override
	public void onClick(View v) 
	{
		if(v==BtoRet)
		{
			setResult(RESULT_CANCELED,this.getIntent());
			finish();
			return;
		}
		
		// The delete button has no return, but no later branch matches it, so nothing else runs
		// for that click.
		if(v==BtoDel)
		{
			if(m_selId==-1)
			{
				Toast.makeText(this, "请先选择一条案例！", Toast.LENGTH_LONG).show();
				return;
			}
			DelMingDialog();
		}
		
		if(v==BtoPai)
		{
			if(m_selId==-1)
			{
				Toast.makeText(this, "请先选择一条案例！", Toast.LENGTH_LONG).show();
				return;
			}
			
			// The selected record id goes back in the launching intent under "selId" along with
			// main.Ret_PaiData.
			getIntent().putExtra("selId", m_selId);
			setResult(main.Ret_PaiData,this.getIntent());
			finish();
			return;
		}
		
		if(v==BtoSearch)
		{
			// The current criteria and class go to the search screen so it opens with the previous
			// search.
			Intent intent = new Intent(DataRecordDlg.this, SearchDlg.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("TSearchData",m_search);
			bundle.putInt("classInd", m_iClass);
			intent.putExtras(bundle); 
			startActivityForResult(intent,Ret_SearchData);
			return;
		}
		
		if(v==BtoRecord)
		{
			Intent intent = new Intent(this, ManagRecordDlg.class);
			startActivityForResult(intent,main.Ret_ClearFile);
			return;
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data)
	{
		// Dispatch is on resultCode alone, not requestCode. The Ret_SearchData branch reads extras
		// from data, so a child that returns it has to supply TSearchData, classInd and getId.
		switch(resultCode)
		{
		case RESULT_CANCELED:
			break;
		case Ret_SearchData:
			//搜索完毕刷新  列表
			m_search=(TSearchData) data.getSerializableExtra("TSearchData");
			m_iClass=data.getExtras().getInt("classInd");
			m_id=data.getExtras().getIntArray("getId");
			ReadRecord(m_id);
			break;
		case main.Ret_ClearFile:
			//管理器发出重新加载记录
			setResult(main.Ret_ClearFile,this.getIntent());
			finish();
			break;
		case main.Ret_ExitApp:
			setResult(main.Ret_ExitApp,this.getIntent());
			finish();
			break;
		}
	}
	
	public void DelMingDialog()
	{
		new AlertDialog.Builder(this) 
			.setTitle("删除")  
			.setMessage("确认要删除案例吗!")  
			.setPositiveButton("确定", new DialogInterface.OnClickListener() 
			{  
			@Override  
			public void onClick(DialogInterface dialog, int which)   
			{
				//确定操作
				DelMingLi();
			} 
			}).setNegativeButton("取消",new DialogInterface.OnClickListener() {     
			@Override  
			public void onClick(DialogInterface dialog, int which)   
			{
				//取消操作
			} 
			}).show();
	}
	
	public void DelMingLi()
	{
		//调用删除函数
		main.m_openData.DelData(m_selId);
		// Only the first matching entry is marked -1, which makes ReadRecord skip it. If the id is
		// not in m_id, nothing is marked.
		for(int i=0;i<m_id.length;i++)
		{
			if(m_selId==m_id[i])
			{
				m_id[i]=-1;
				break;
			}
		}
		
		// Resetting the selection makes delete and return ask the user to pick a record again.
		m_selId=-1;
		//重新加载列表
		ReadRecord(m_id);
	}
	
	public void DelAllDialog()
	{
		new AlertDialog.Builder(this) 
			.setTitle("整理数据")  
			.setMessage("请再一次确认：将开始整理所有记录数据!")  
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				//确定操作
				DelAllFile();
			} 
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				//取消操作
			} 
			}).show();
	}
	
	/**
	 * 清理已删除数据文件
	 */
	private void DelAllFile()
	{
		MDataBase newBase = new MDataBase();
		TDataStruct tData = new TDataStruct();
		int curInd=0;
		int maxInd=main.m_openData.GetRecordCount();
		
		String newPath = main.m_openData.m_appPath;
		// The new store is created at m_appPath, and its own m_path is renamed over the old file
		// afterwards.
		newBase.Create(newPath);
		
		//循环整理
		main.m_openData.BatchRead_Start();
		// Deleted records are left out and the rest get new indexes 0, 1, 2 in order, so a
		// record's id can change after this runs. A live record that can't be read or copied
		// stops the run, and the old file stays as it was.
		boolean bOk=true;
		for(int i = 0; i < maxInd && bOk; i++)
		{
			// del stays 0 when nothing could be read
			tData.del=0;
			// A failed read still counts as success when the record is flagged deleted, because
			// that record is dropped anyway.
			bOk=main.m_openData.BatchReadData(i, tData) || tData.del==1;
			
			if(!bOk || tData.del==1)continue;
			//执行拷到新数据库
			tData.ind=curInd++;
			bOk=newBase.AddData(tData);
		}
		main.m_openData.BatchRead_End();
		
		//重命名
		File newFile=new File(newBase.m_path);
		// If the copy fails or renameTo returns false, the screen stays open and no result is set.
		if(!bOk || !newFile.renameTo(new File(main.m_openData.m_path)))
		{
			Toast.makeText(this, "数据整理失败！", Toast.LENGTH_LONG).show();
			return;
		}
		
		Toast.makeText(this, "数据整理完成，请退出软件重新打开！", Toast.LENGTH_LONG).show();
		// Ret_ClearFile tells the caller to reload, the same way the record manager's result is
		// passed on.
		setResult(main.Ret_ClearFile,this.getIntent());
		
		//关闭界面
		finish();
	}
	
	//设置大小
	private void UiSetTextSize()
	{
		SharedPreferences dataSet = getSharedPreferences("xa_jinkoujue", MODE_PRIVATE);
		m_iTextSize = 0;
		// The default of 5 is treated as "leave the sizes alone", and m_iTextSize stays 0.
		int iui=dataSet.getInt("uisize",5);	
		if(iui==5)return;
		m_iTextSize = iui;
		
		BtoRet.setTextSize(m_iTextSize);
		BtoDel.setTextSize(m_iTextSize);
		BtoPai.setTextSize(m_iTextSize);
		BtoSearch.setTextSize(m_iTextSize);
		BtoRecord.setTextSize(m_iTextSize);
	}
	
	///检查写的权限
    ///1314
    private void CheckStroagePremssion()
    {
        // The request code 1314 is what onRequestPermissionsResult checks for.
        if (ContextCompat.checkSelfPermission(this,
            Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions
                (
                    this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1314
                );
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        if (requestCode == 1314)//返回获得权限请求
        {
            // An empty grantResults array, as when the request is interrupted, is treated as a
            // refusal.
            boolean Is_ok = (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
            if (!Is_ok)
            {
                Toast.makeText(this, "没有开启存储权限，无法查看外部存储案例！", Toast.LENGTH_LONG).show();
            }else
            {
                Toast.makeText(this, "已经开启存储权限，请重启软件！", Toast.LENGTH_LONG).show();
                // Ret_ExitApp asks the caller to restart after the grant, the same code that
                // onActivityResult passes up.
                setResult(main.Ret_ExitApp,this.getIntent());
                finish();
            }
        }
    }
}

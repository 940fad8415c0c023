/*
 * Edits a search filter and runs it against main.m_openData. onCreate fills the spinners, year
 * fields, name field and checkboxes from the TSearchData and class index in the Intent. The search
 * button calls GetInputSearch to write the controls back into m_search, then runs SearchData into
 * m_id and returns all three in the launching Intent. UiSetTextSize must run after the views are
 * found and before the adapters are built, because it sets m_iTextSize, which the adapters copy.
 */
package me.MelteNex.JinKouJue;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Search-criteria dialog. Loads a TSearchData and a class index from the launching Intent, lets
 * the user edit them, and on search returns the matched ids with DataRecordDlg.Ret_SearchData;
 * close returns RESULT_CANCELED.
 */
public class SearchDlg extends Activity implements View.OnClickListener
{
	private Spinner SpnSex;
	private Spinner SpnSheng;
	private Spinner SpnClass;
	private EditText EdtStart;
	private EditText EdtEnd;
	private EditText EdtName;
	private Button BtoAll;
	private Button BtoSearch;
	private Button BtoClose;
	
	private CheckBox ChkClass;
	private CheckBox ChkName;
	

	
	/**
	 * Position in SpnClass, where 0 means no class filter; it is read from classInd and written
	 * back by GetInputSearch.
	 */
	private int m_iClass=0;//界面 Spiner 辨证选项 
 	/**
 	 * SearchData fills this with the matching ids and the slot after the last id is set to -2, so
 	 * with 501 slots at most 500 ids fit together with that end marker.
 	 */
 	private int m_id[]=new int[501];
 	
 	private TSearchData m_search=new TSearchData();//查找选项
 	/**
 	 * Stays 0 while the "uisize" preference is the default 5; otherwise it holds that size and is
 	 * copied into the spinner adapters.
 	 */
 	private int m_iTextSize=0;//界面参数
 	
 	
 	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		
		// Both extras must be present: m_search is replaced by the caller's object, and every
		// control below is set from it.
		m_search=(TSearchData)getIntent().getSerializableExtra("TSearchData");
		m_iClass=getIntent().getExtras().getInt("classInd");
		
		BtoAll=(Button)findViewById(R.id.BtoAll);
		BtoSearch=(Button)findViewById(R.id.BtoSearchData);
		BtoClose=(Button)findViewById(R.id.BtoClose);
		
		BtoAll.setOnClickListener(this);
		BtoSearch.setOnClickListener(this);
		BtoClose.setOnClickListener(this);
		
		SpnSex=(Spinner)findViewById(R.id.SpnSex);
		SpnSheng=(Spinner)findViewById(R.id.SpnShengFen);
		SpnClass=(Spinner)findViewById(R.id.SpnClassBie);
		
		
		EdtStart=(EditText)findViewById(R.id.EdtStartY);
		EdtEnd=(EditText)findViewById(R.id.EdtEndY);
		EdtName=(EditText)findViewById(R.id.EdtNameS);
		
		ChkClass=(CheckBox)findViewById(R.id.ChkClass);
		ChkName=(CheckBox)findViewById(R.id.ChkName);
		
		UiSetTextSize();
		
	    // Position 0 is the "not used" entry, so class names sit at positions 1 to 16;
	    // GetInputSearch copies the selected text itself into cname.
	    String sClassName[]={"不用此项","财运","疾病","天气","婚姻","出行","行人","股票",
	    		"彩票","开业","终身","住宅","生意","考学","求职","事业","临时保存"};
		MySpinnerAdapter ad=new MySpinnerAdapter(SearchDlg.this,android.R.layout.simple_spinner_item,sClassName);
		ad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ad.g_iTextSize=m_iTextSize;
		SpnClass.setAdapter (ad); 

		
		ArrayAdapter<String> adsex = new ArrayAdapter<String>(SearchDlg.this,
																android.R.layout.simple_spinner_item);                
		adsex.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);                		
		adsex.add("不用此项");
		adsex.add("男"); 
		adsex.add("女"); 
		SpnSex.setAdapter(adsex);
	    
	    
	    
	    
	    // Slot 0 is the "not used" entry and slots 1 to 35 hold Global.ProvName[0..34], so
	    // province index p shows at position p+1 and a sheng of -1 selects position 0.
	    String sSheng[] = new String[36];    	    
	    sSheng[0]="不用此项";
	    for(int i=0;i<35;i++)
	    {
	    	sSheng[i+1]=Global.ProvName[i];
	    }
	    
	    //选省和辨证归类 项目名称字体大小
	    MySpinnerAdapter adAddress=new MySpinnerAdapter(SearchDlg.this,android.R.layout.simple_spinner_item,sSheng);                
	    adAddress.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);    
	    adAddress.g_iTextSize=m_iTextSize;
	    SpnSheng.setAdapter(adAddress); 
	 
	    
	    // Sex spinner positions: 0 means no filter, 1 means sex true and 2 means sex false, the
	    // same mapping GetInputSearch reads back.
	    int iSex=0;
	    if(m_search.Bsex)
	    {
	    	if(m_search.sex)
	    	{
	    		iSex=1;
	    	}
	    	else
	    	{
	    		iSex=2;
	    	}
	    }
	    SpnSex.setSelection(iSex); 
	    SpnSheng.setSelection(m_search.sheng+1); 
	   
	    if(m_search.Bdate)
	    {
	    	// Years at or below 0 are shown one lower, undoing the step that skips year 0: a
	    	// stored 0 shows as -1 and a stored -5 as -6.
	    	String sy=String.format("%d", m_search.y1<=0?m_search.y1-1:m_search.y1);
		    EdtStart.setText(sy);
		    sy=String.format("%d", m_search.y2<=0?m_search.y2-1:m_search.y2);
		    EdtEnd.setText(sy);
	    }
	    else
	    {
	    	EdtStart.setText("");
		    EdtEnd.setText("");
	    }
	    
	    
	    // Iname is 0 with no name filter, 1 with ChkName unchecked and 2 with it checked; trim
	    // also strips the trailing zero chars left in the name array.
	    if(m_search.Iname==0)
	    {
	    	EdtName.setText("");
	    }
	    else
	    {
	    	ChkName.setChecked(m_search.Iname!=1);
	    	EdtName.setText(String.valueOf(m_search.name).trim());
	    }
	    
	    // Both branches select m_iClass, and only the checkbox depends on Icname, which uses the
	    // same 0/1/2 scheme as Iname.
	    if(m_search.Icname==0)
	    {
	    	SpnClass.setSelection(m_iClass); 
	    }
	    else
	    {
	    	ChkClass.setChecked(m_search.Icname!=1);
	    	SpnClass.setSelection(m_iClass); 
	    }	    
	}
 	
 	@Override
	public void onClick(View v) 
 	{
		// No branch returns after finish, but each compares v with a different button, so at most
		// one branch runs per click.
		if(v==BtoClose)
		{
			setResult(RESULT_CANCELED, getIntent());
			finish();
		}
		
		if(v==BtoAll)
		{
			// Resets only the controls; m_search changes when the search button next calls
			// GetInputSearch, which then turns every filter off.
			SpnSex.setSelection(0);
			SpnSheng.setSelection(0);
			EdtStart.setText("");
			EdtEnd.setText("");
			SpnClass.setSelection(0);
			ChkClass.setChecked(false);
			EdtName.setText("");
			ChkName.setChecked(false);
			
			Toast.makeText(this, "已经设定查找条件，点击”查找案例“按钮可以显示全部案例！", Toast.LENGTH_LONG).show();	
		}
		
		if(v==BtoSearch)
		{
			int iSearch=0;
			
			//获取界面参数，现在全部保存在 m_search 里面
			if(main.m_openData.GetRecordCount()==0)
			{
				Toast.makeText(this, "没有记录，无从查找。", Toast.LENGTH_LONG).show();
				return ;
			}
			else
			{
				// On false the dialog stays open with the toast already shown, so the user can
				// correct the years.
				if(GetInputSearch()==false)
				{
					return;
				}
				else
				{
					//执行查找
					iSearch=main.m_openData.SearchData(m_search, m_id);
					
					// Marks the end of the ids so the receiver can walk getId until it meets -2;
					// with 3 hits, m_id[3] becomes -2.
					m_id[iSearch]=-2;
					if(iSearch==0)//没有找到符合条件的记录
					{
						Toast.makeText(this, "没有找到符合条件的案例。", Toast.LENGTH_LONG).show();	
						return ;
					}
					else
					{
						Toast.makeText(this, String.format("共找到%d条记录！",iSearch), Toast.LENGTH_LONG).show();	
					}
					
					
				}
			}
			// The launching Intent carries the results back: the filter, the class position and
			// the id array.
			Intent it = getIntent();
	        Bundle bu = new Bundle();
	        bu.putSerializable("TSearchData", m_search);
	        bu.putInt("classInd", m_iClass);
	        bu.putIntArray("getId", m_id);
	        
	        it.putExtras(bu);
	        setResult(DataRecordDlg.Ret_SearchData, it);
			finish();
		}
	}
 	
 	/**
 	 * Copies the dialog state into m_search. Returns false, after showing a toast, when the year
 	 * range is invalid.
 	 */
 	private boolean GetInputSearch()
	{
		
		
		int iSex=0;
		int i=0;
		
		//省份
		if(SpnSheng.getSelectedItemPosition()==0)
		{
			// -1 means any province; spinner position 4 gives province index 3.
			m_search.sheng=-1;
		}
		else
		{
			m_search.sheng=(short)(SpnSheng.getSelectedItemPosition()-1);	
		}
		
		
		//性别	
		iSex=SpnSex.getSelectedItemPosition(); 
		// Position 1 gives sex true and position 2 gives false; sex keeps its old value when the
		// filter is off.
		if(iSex==0)
		{
			m_search.Bsex=false;
		}
		else
		{
			m_search.Bsex=true;
			m_search.sex=iSex==1;
		}
		
		//出生范围
		
		if((EdtStart.getText().toString().trim().length()==0)
				||(EdtEnd.getText().toString().trim().length()==0))
		{
			// Both year fields must be filled; one empty field drops the year filter instead of
			// failing.
			m_search.Bdate=false;
		}
		else
		{
			m_search.Bdate=true;
			// The value is cast to short before the range check, so a large input wraps around and
			// is usually rejected as out of range. Text that is no number, such as a lone minus
			// sign, counts as 0 and is rejected the same way.
			int i1=0,i2=0;
			try
			{
				i1=(short)Integer.parseInt(EdtStart.getText().toString().trim(),10);
				i2=(short)Integer.parseInt(EdtEnd.getText().toString().trim(),10);
			}
			catch(NumberFormatException e)
			{
			}
			
			// Years from 1800 to 2100 inclusive are accepted, and the start may equal the end,
			// e.g. 1990 to 1990.
			if(i1<1800||i1>2100||i2<1800||i2>2100)
			{
				Toast.makeText(this, "年份必须在1800到2100年之间", Toast.LENGTH_LONG).show();
				return false;
			}
			else if(i1>i2)
			{
				Toast.makeText(this, "结束年必须大于或等于起始年", Toast.LENGTH_LONG).show();
				return false;
			}
			// 没有公元0年,后面加1
			if(i1<0)i1++;
			if(i2<0)i2++;
			m_search.y1=(short)i1;
			m_search.y2=(short)i2;
		}
		
			
		
		//姓名
		String s1=EdtName.getText().toString().trim();
		if(s1.length()==0)
		{
			m_search.Iname=0;
		}
		else
		{
			m_search.Iname=(byte) (ChkName.isChecked()?2:1);
			// The first 6 chars are cleared before the copy, so a shorter name leaves nothing of
			// an earlier, longer one behind.
			for(i=0;i<6;i++)
			{
				m_search.name[i]=0; 
			}
			s1.getChars(0, s1.length(), m_search.name, 0);
		}
		
		//辨证
		
		if(SpnClass.getSelectedItemPosition()==0)
		{
			m_search.Icname=0;
		}
		else
		{
			String cname = (String)SpnClass.getItemAtPosition(SpnClass.getSelectedItemPosition()); 
			m_search.Icname=(byte) (ChkClass.isChecked()?2:1);
			// Clearing 7 chars first means a two-char class name is followed by zeros rather than
			// by leftover characters.
			for(i=0;i<7;i++)
			{
				m_search.cname[i]=0; 
			}
			cname.getChars(0, cname.length(), m_search.cname, 0);
		}
		
		// Saved even when the class filter is off, so the classInd returned to the caller always
		// matches the spinner.
		m_iClass=SpnClass.getSelectedItemPosition();
		
		m_search.Ievent=0;
		
		return true;
	}
 	
 	private  void UiSetTextSize()
		{
			SharedPreferences settings=getSharedPreferences("xa_jinkoujue",MODE_PRIVATE);
			m_iTextSize=0;
			// The default 5 means the layout sizes stay; any other value is applied here to the
			// labels, fields, checkboxes and buttons, and to the spinner lists through
			// m_iTextSize.
			int i=settings.getInt("uisize", 5);
			if(i==5)//默认字号，无修改 
			{
				return ;
			}
			else
			{
				m_iTextSize=i;
			}
			
			
			TextView txtSex=(TextView)findViewById(R.id.TextViewSex);
			TextView txtSheng=(TextView)findViewById(R.id.TextViewSheng);
			TextView txtStartY=(TextView)findViewById(R.id.TextViewStartY);
			TextView txtToY=(TextView)findViewById(R.id.TextViewToY);
			TextView txtClass2=(TextView)findViewById(R.id.TextViewClass2);
			TextView txtName2=(TextView)findViewById(R.id.TextViewName2);
			
			txtSex.setTextSize(i);
			txtSheng.setTextSize(i);
			txtStartY.setTextSize(i);
			txtToY.setTextSize(i);
			txtClass2.setTextSize(i);
			txtName2.setTextSize(i);
			
			EdtStart.setTextSize(i);
			EdtEnd.setTextSize(i);
			EdtName.setTextSize(i);
			ChkClass.setTextSize(i);
			ChkName.setTextSize(i);
			
			BtoAll.setTextSize(i);
			BtoSearch.setTextSize(i);
			BtoClose.setTextSize(i);
			
		}
}

/*
 * Runs the main activity: chart input is kept in the shared static m_kein, m_jkj.Jkj_Run turns it
 * into a chart, and the result appears as text in m_txtShow and as a drawing in m_view. Child
 * activities report back through onActivityResult, which switches on the result code rather than
 * the request code. Any new dialog must therefore return one of the Ret_ constants, or
 * Ret_Cus_Menu_One plus 1 to 6. Records travel as TDataStruct through m_openData: PaiData copies
 * one into m_kein and reruns the chart, and MyOptionsMenu(2) copies the other way. m_panFlag gates
 * saving and further analysis, and the private file PingYu.txt carries the comment text between
 * these steps.
 */
package me.MelteNex.JinKouJue;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Date;

public class main extends Activity implements View.OnClickListener
{
	private JinKouJuePic 	m_view;
	/**
	 * Reused buffer for one stored record: ReadData fills it when a case is opened, and
	 * MyOptionsMenu(2) fills it before AddData, so it holds whatever the last of these left.
	 */
	private TDataStruct 	m_data = new TDataStruct();
	/**
	 * Chart input shared statically with other screens; MyInit seeds it with the current time and
	 * defaults, and PaiData overwrites it from a stored record.
	 */
	static public TKlInfo	m_kein = new TKlInfo();
	static public TTextEdit m_text = new TTextEdit();

	public static MDataBase m_openData = new MDataBase();

	/**
	 * Stays null until MyInit creates it; onActivityResult and PaiData dereference it without a
	 * check.
	 */
	static public CJinKouJueMp m_jkj = null;

	private Button 		m_btoPan,m_btoExplain,m_btoCopy;
	public static int	m_iClass = 0;
	/**
	 * Id of the record most recently opened from the case list, reset to -1 when a fresh chart is
	 * drawn.
	 */
	static public int	m_selMingId = -1;
	public static int 	m_selItem = 0;

	static  public TextView	 m_txtShow;
	/**
	 * Read by ExportFile as bit flags: bit 0 selects the text file and bit 1 the PNG image.
	 */
	static public int 	m_iExport;

	/**
	 * Set true only after Jkj_Run succeeds and cleared just before each run, so a failed run
	 * leaves it false and blocks saving and further analysis.
	 */
	static public boolean m_panFlag = false;
	static public boolean m_regFlag;
	static public CSoftReg m_chkSoft;
	static public View  layoutMain;


	static public int	g_scrWid,g_scrHei;
	static public String  g_sdPath;

	/**
	 * Result codes 20001 to 20006 map to MyOptionsMenu ids 1 to 6, so 20002 triggers a save.
	 */
	public static final int Ret_Cus_Menu_One = 20000;//自定义菜单的起始值

	public static final int Ret_Pai = 100;//排盘
	public static final int Ret_PaiData = 101;//管理案例

	public static final int Ret_AutoDec = 105;

	public static final int Ret_Set_Ok = 107;//设置
	public static final int Ret_RegOk = 104;//注册
	public static final int Ret_Sel_Export = 200;//选择导出项目

	public static final int Ret_PassWord_Ok = 801;
	public static final int Ret_PassWord_Error = 802;//密码退出
	public static final int Ret_ClearFile = 810;
	public static final int Ret_RiShiKe = 900;//日时课

    public static final int Ret_ExitApp = 11666;//退出软件


	/**
	 * Time of the last Back press, used by onKeyDown for the double-press exit.
	 */
	private long mExitTime = 0;
	/**
	 * Counts saves made by this activity instance; only the first three prompt for the storage
	 * permission.
	 */
	private long m_iSaveCount = 0;
	private int   m_iTextSize = 0;
	/**
	 * Pixel size of the text view taken from the layout; -1 until onCreate reads it.
	 */
	private float m_defTextSize = -1;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);


		// Kept in a static field so that menu id 3 can switch back to this layout after the
		// drawing view replaces it.
		layoutMain = getLayoutInflater().inflate(R.layout.main, null);
		setContentView(layoutMain);


		m_btoPan=(Button)findViewById(R.id.BtoRetTu);
		m_btoPan.setText("盘式 ");
		m_btoPan.setOnClickListener(this);

		m_btoExplain=(Button)findViewById(R.id.BtoOtherExplain);
		m_btoExplain.setText("更多分析 ");
		m_btoExplain.setOnClickListener(this);

		m_btoCopy=(Button)findViewById(R.id.BtoCopyText);
		m_btoCopy.setOnClickListener(this);

		m_txtShow=(TextView)findViewById(R.id.TxtShowDecText);
		m_txtShow.setText("");

		// Captured before UiSetTextSize changes the size, because setting 5 derives its size from
		// this default.
		m_defTextSize = m_txtShow.getTextSize();
		UiSetTextSize();


		// Creates m_jkj, m_chkSoft and the storage paths, which the result handlers rely on.
		MyInit();

		m_view = new JinKouJuePic(this);
		// The drawing view replaces the button layout as the content, but the buttons and text
		// view stay referenced and keep working when layoutMain is shown again.
		setContentView(m_view);
	}

	private void MyInit()
	{
	        Date d1 = new Date(); //现在的时间

			// The same preferences file is read for text size in UiSetTextSize and written back in
			// onDestroy.
			SharedPreferences mySharedPreferences= getSharedPreferences("xa_jinkoujue",Activity.MODE_PRIVATE);


			m_jkj = new CJinKouJueMp(this);

			m_text.isText = 0;

			DisplayMetrics metric = new DisplayMetrics();
			// Real metrics include system bar areas, so these are the full panel dimensions.
			getWindowManager().getDefaultDisplay().getRealMetrics(metric);
			int scrWid = metric.widthPixels;
			int scrHei = metric.heightPixels;

			m_jkj.m_scrWid = scrWid;
			m_jkj.m_scrHei = scrHei;
			g_scrWid = scrWid ;
			g_scrHei = scrHei ;

		    boolean flag = false;
		    String path="";
		    g_sdPath="";
			// Records go to a MelteNex folder on external storage when it is mounted and the
			// folder exists or can be made; otherwise they go to the internal files directory.
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		    {
		        //判断sd卡是否存在
		        g_sdPath = Environment.getExternalStorageDirectory().getPath()+"/";
		        path = Environment.getExternalStorageDirectory().getPath()+"/MelteNex/";

		        File destDir = new File(path);
		        if  (!destDir.exists())
		        {
		        	flag = destDir.mkdirs();
		        }
		        else
		        {
		        	flag = true;
		        }
		    }
		    if(!flag){
		        //不存在SD卡，就放到缓存目录内
		        path = getFilesDir().getAbsolutePath() + "/";
		     }

		    m_openData.Create(path,(byte)0);


			// g_sdPath stays empty when storage is not mounted, so a length under 2 means export
			// is not possible.
			if(g_sdPath.length()<2)
			{
				//未装sd卡
				Toast.makeText(this,"没有sd卡，无法导出断语、盘式！", Toast.LENGTH_LONG).show();
			}
			else
			{
				String dir = g_sdPath+"MelteNex_Export";
				File destDir = new  File(dir);
				flag = false;
				if  (!destDir.exists())
				{
				        flag = destDir.mkdirs();
				}
				else
				{
					flag = true;
				}
				if(flag == false)
				{
					Toast.makeText(this, "导出文件夹不存在或建立失败，请检查 sd卡!", Toast.LENGTH_LONG).show();
				}
			}

			//初始化时间
			m_kein.date[0]=(short) (d1.getYear()+1900);
			// java.util.Date months are 0-based, hence the +1; date holds year, month, day, hour
			// and minute in indices 0 to 4.
			m_kein.date[1]=(short) (d1.getMonth()+1);
			m_kein.date[2]=(short) (d1.getDate());
			m_kein.date[3]=(short) (d1.getHours());
			m_kein.date[4]=(short) (d1.getMinutes());

			m_kein.nlorgl = false;
			m_kein.nlrun = false;

			// Province and city are restored here, default 0, and are saved again in onDestroy.
			m_kein.sheng=(short)mySharedPreferences.getInt("sheng", 0);//读取目前省
			m_kein.shi=(short)mySharedPreferences.getInt("shi", 0);

			m_kein.jingdu=120;//经度
			m_kein.weidu=30;	//纬度

			m_kein.yinYang=0;	//阴阳男女
			m_kein.diFen=1;
			m_kein.selJiang=0;

			"某人".getChars(0, 2, m_kein.name, 0);
			"未知地".getChars(0, 3, m_kein.diname, 0);
			"关心的事情".getChars(0, 5, m_kein.event, 0);

		    m_regFlag = false;
			m_chkSoft = new CSoftReg(this);

			// The registration file sits in internal storage whatever external storage is
			// available.
			path = getFilesDir().getAbsolutePath() + "/";
			String file=path+"reg.dat";
			m_chkSoft.Create(file);
			if(m_chkSoft.Fsoftsn.length() == 0)
			{
				Toast.makeText(this,"无法取得软件系列号,软件无法使用!", Toast.LENGTH_LONG).show();
			}


			// m_regFlag becomes true only when all three checks pass; the first failing check
			// shows the same unregistered title and notice.
			if ((m_chkSoft.ChkNumA() != true))
			{
				setTitle("玄奥金口诀 1.5未注册！");
				Toast.makeText(this,getResources().getString(R.string.Id_StartInfo), Toast.LENGTH_LONG).show();
			}
			else if ((m_chkSoft.ChkNumB() != true) )
			{
				setTitle("玄奥金口诀 1.5未注册！");
				Toast.makeText(this,getResources().getString(R.string.Id_StartInfo), Toast.LENGTH_LONG).show();
			}
			else if ((m_chkSoft.ChkNumC() != true) )
			{
				setTitle("玄奥金口诀 1.5未注册！");
				Toast.makeText(this,getResources().getString(R.string.Id_StartInfo), Toast.LENGTH_LONG).show();
			}
			else
			{
				setTitle("玄奥金口诀 1.5");
				m_regFlag = true;
			}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
      int id;
      // The switch is on resultCode, so each child activity's result code alone decides the
      // action.
      switch (resultCode) {

        case Ret_PaiData:
        	// A missing selId falls back to record 0.
        	id=data.getIntExtra("selId", 0);

        	m_openData.ReadData(id, m_data);

        	m_selMingId = id;
        	PaiData(m_data);
            break;
        case Ret_RegOk:
        	// The title changes only on a true result; false leaves the current title.
        	m_regFlag =data.getBooleanExtra("reg",false);

        	if (m_regFlag == true) {
        		setTitle("玄奥金口诀 1.5");
        	}
            break;

        case Ret_Set_Ok:
        	// Sizes are reapplied and the chart redrawn so that new settings take effect
        	// immediately.
        	UiSetTextSize();
        	m_view.invalidate();
        	break;
        case Ret_AutoDec:
        	m_selItem =data.getIntExtra("selItem",0);
			break;

        case Ret_Sel_Export:
        	ExportFile();
        	break;

        case Ret_PassWord_Error:
        // All three codes end this activity.
        case Ret_ClearFile:
        case Ret_ExitApp:
        	finish();
        	break;

        case Ret_Pai:
	        Bundle extras = data.getExtras(); // 返回带回的数据
	        m_iClass = extras.getInt("className");//类型

	        // 检查是否已经注册，若未注册
		      if (((m_chkSoft.ChkNumA() != true) || (m_chkSoft.ChkNumB() != true) || (m_chkSoft.ChkNumC() != true)))
			  {
		      	 m_kein.date[0] = (short)(1999);//把日期 改为 1999年,设备未注册时起卦不能正确断卦
		      	// For an unregistered device, keStyle 1 is refused outright by the break, so no
		      	// chart is run and m_panFlag keeps its old value.
		      	if(m_kein.keStyle == 1)
		      	{
			      	//日时课不能断
			      	Toast.makeText(this,"未注册，不能用“日时起课法”！", Toast.LENGTH_LONG).show();
			      	break;
		      	}
			  }

	      m_panFlag = false;
		  if(m_jkj.Jkj_Run(m_kein)!=true)
		  {
			  Toast.makeText(this,m_jkj.g_sErr, Toast.LENGTH_LONG).show();
			  break;
		  }
	      m_panFlag = true;

	      m_txtShow.setText(m_jkj.GetDecStr());
	      m_view.invalidate();//刷新视图
	      // isText 0 marks a freshly drawn chart, which MyOptionsMenu(2) requires before saving.
	      m_text.isText = 0;
	      m_selMingId = -1;

	      // PingYu.txt is reset to a prompt line for the new chart; write failures are ignored.
	      try {
	    	  FileOutputStream fos;
	    	   fos = openFileOutput("PingYu.txt", Context.MODE_PRIVATE);
	    	   String str="写上你的评语：" ;
	    	   byte[] buf = str.getBytes();
	    	   fos.write(buf);
	    	   fos.flush();
	    	   fos.close();
	    	  } catch (Exception e) {
	    	  }
	      break;

      default:
        break;
      }

      // This runs after the switch for every result code; the Ret_ constants all lie below 20001,
      // so only custom menu codes reach it, for example 20003 gives id 3.
      id = resultCode - Ret_Cus_Menu_One;
  	  if ((id >= 1) && (id <= 6))
  	  {
  		MyOptionsMenu(id);
  	  }


	}
	public void MyOptionsMenu(int id)
	{

		if (id == 1)
		{
			Intent mainIntent = new Intent(main.this, SetDlg.class);
			startActivityForResult(mainIntent, Ret_Set_Ok);
		}
    	if (id == 2)
    	{
    		// Saving needs a successful chart that was not loaded through PaiData, which sets
    		// isText to 1.
    		if ((m_panFlag == true)  && (m_text.isText == 0) )
			{
		  	     	m_data.nlorgl = m_kein.nlorgl;
					m_data.nlrun = m_kein.nlrun;

					// Fixed lengths are copied: date 5, name 6, className 7 and diname 31, so both
					// structures' arrays must be at least that long.
					System.arraycopy(m_kein.date, 0, m_data.date, 0, 5);
					System.arraycopy(m_kein.name, 0, m_data.name, 0, 6);
					System.arraycopy(m_kein.className, 0, m_data.className, 0, 7);
					System.arraycopy(m_kein.diname, 0, m_data.diname, 0, 31);
					// m_data may still hold an earlier record's comment, so the buffer is cleared first.
					Arrays.fill(m_data.tagText, (char) 0);

					try {
				  		  FileInputStream fis;
				  		  fis = openFileInput("PingYu.txt");
				  		  // At most 1510 bytes are read in one call; trim then drops the unused
				  		  // zero bytes, since trim removes every char up to a space. If the text
				  		  // is longer than tagText, getChars throws, the catch logs it and the
				  		  // save goes on.
				  		  byte[] readBytes = new byte[1510];
				  		  fis.read(readBytes);
				  		  fis.close();
					  	  String str = new String(readBytes);
			  		      str = str.trim();
			  		      str.getChars(0, str.length(), m_data.tagText, 0);
		  		  } catch (Exception e) {
		  			  e.printStackTrace();
		  		  }


					m_data.sheng = m_kein.sheng;
					m_data.shi = m_kein.shi;

					m_data.jingdu = m_kein.jingdu;
					m_data.weidu = m_kein.weidu;

					System.arraycopy(m_kein.event, 0, m_data.event, 0, 21);

					// yinYang takes the low byte and diFen the next one, so yinYang 1 and diFen 2
					// give 1 | 512 = 513; PaiData unpacks it the same way.
					m_data.tagL1 = m_kein.yinYang | (m_kein.diFen << 8);
					m_data.tagL2 = m_kein.selJiang;


					m_openData.AddData(m_data);

					Toast.makeText(this, "保存成功！", Toast.LENGTH_SHORT).show();

					m_iSaveCount++;
					//如果前三个占卦都未申请存储卡权限，则提示用户
					if(m_iSaveCount<=3)
					{
						// A save does not depend on the permission prompt, which is only offered
						// on the first three saves.
						ChkStoragPermission();
					}

			}
			else
			{
				Toast.makeText(this, "请先点“新建”排一个正确的金口诀盘才能保存！", Toast.LENGTH_LONG).show();
			}

    	}
    	if (id == 3)
    	{
    		// Shows the button and text layout again.
    		setContentView(layoutMain);
    	}
    	if (id == 4)
		{
			Intent mainIntent = new Intent(main.this, SoftRegDlg.class);
			mainIntent.putExtra("reg", m_regFlag);
			startActivityForResult(mainIntent, Ret_RegOk);
		}
    	if (id == 5)
		{
			Intent mainIntent = new Intent(main.this, SoftHelpDlg.class);
			startActivity(mainIntent);
		}
    	if (id == 6)
    	{
    		this.finish();
    	}
	}

	private void PaiData(TDataStruct data)
	{
		TKlInfo kein = m_kein;

		kein.keStyle = 0;//默认
    	kein.nlorgl = data.nlorgl;
    	kein.nlrun = data.nlrun;

    	// A single loop up to 31 copies each array up to its own length: event 21, className 7,
    	// name 6 and date 5.
    	for (int i=0;i<31;i++)
    	{
    		kein.diname[i] = data.diname[i];
    		if (i < 21)
    		    kein.event[i] = data.event[i];

    		if (i < 7) kein.className[i] = data.className[i];
    		if (i < 6) kein.name[i] = data.name[i];
    		if (i < 5)kein.date[i] = data.date[i];
    	}



    	kein.sheng = data.sheng;
    	kein.shi = data.shi;

    	kein.jingdu = data.jingdu;
    	kein.weidu = data.weidu;

		// Unpacks tagL1, so 513 gives yinYang 1 and diFen 2.
		kein.yinYang = (byte)(data.tagL1 & 0xff);
		kein.diFen = (byte)((data.tagL1 >> 8)& 0xff);

		int k = data.tagL2;
		// selJiang is kept within 0 to 12; any other stored value becomes 0.
		if ((k<0) || (k>12) )  k = 0;

		kein.selJiang = (byte) k;

		String sData;
		// trim removes the trailing zero chars of the fixed-size buffer.
		sData = String.valueOf(data.tagText);//字符串转换
	  	   sData=sData.trim();


	  	   // Marks this chart as loaded, so MyOptionsMenu(2) refuses to save it until a new chart
	  	   // is drawn.
	  	   m_text.isText = 1;

	  	    // The stored comment is written into PingYu.txt, so a later save reads this record's
	  	    // text back.
	  	    try {
	    	  FileOutputStream fos;
	    	   fos = openFileOutput("PingYu.txt", Context.MODE_PRIVATE);

	    	   byte[] buf = sData.getBytes();

	    	   fos.write(buf);
	    	   fos.flush();
	    	   fos.close();
	    	  } catch (Exception e) {
	    	  }


	      	 // Unlike the Ret_Pai path there is no keStyle check, because keStyle was just set to
	      	 // 0.
	      	 if((m_chkSoft.ChkNumA() != true) || (m_chkSoft.ChkNumB() != true) || (m_chkSoft.ChkNumC() != true))
	      	 {
	      		 m_kein.date[0] = (short)(1999);//把日期 改为 1999年,设备未注册时起卦不能正确断卦
	      	 }

	      	  m_panFlag = false;
			  // On failure the method returns with m_panFlag false, and the text and view keep
			  // their earlier content.
			  if(m_jkj.Jkj_Run(m_kein)!=true)
			  {
				  Toast.makeText(this,m_jkj.g_sErr, Toast.LENGTH_LONG).show();
				  return;
			  }

			  m_panFlag = true;
		      m_txtShow.setText(m_jkj.GetDecStr());

	      	  m_view.invalidate();
	}

	@Override
    protected void onDestroy()
	{
	  super.onDestroy();
	  // The flag is static and outlives the activity, so it is cleared here.
	  m_panFlag = false;

	  //保存全局参数
	   SharedPreferences mySharedPreferences=getSharedPreferences("xa_jinkoujue",
			    		Activity.MODE_PRIVATE);
			      SharedPreferences.Editor myEditor = mySharedPreferences.edit();


			      myEditor.putInt("sheng", m_kein.sheng);//省
              	  myEditor.putInt("shi", m_kein.shi);

			      // commit writes synchronously, so the values are stored before the activity is
			      // gone.
			      myEditor.commit();
	}

    private void UiSetTextSize()
    {
    	SharedPreferences mySharedPreferences= getSharedPreferences("xa_jinkoujue",
    		    		Activity.MODE_PRIVATE);

    	float scaleD = getResources().getDisplayMetrics().scaledDensity;
    	m_iTextSize=0;

    	// Setting 5 means the layout default converted to sp: 42 px at scaledDensity 3 gives
    	// (int)(14 + 0.5) = 14.
    	int iSize=mySharedPreferences.getInt("uisize",5);

    	if(iSize==5)
    		iSize = (int) (m_defTextSize / scaleD +0.5f);

    	m_iTextSize=iSize;


    	// setTextSize(float) treats the value as sp, matching the conversion above.
    	m_btoPan.setTextSize(iSize);
    	m_btoExplain.setTextSize(iSize);
    	m_btoCopy.setTextSize(iSize);
    	m_txtShow.setTextSize(iSize);

    }

	@Override
	public void onClick(View v)
	{

		if(v == m_btoPan)
    	{
			setContentView(m_view);
    	}

		if(v == m_btoExplain)
    	{
    		// Further analysis is offered only after a successful chart.
    		if(m_panFlag==true)
    		{
	    		Intent mainIntent = new Intent(main.this, ShowDecDlg.class);
	    		mainIntent.putExtra("selItem",m_selItem);
	    		startActivityForResult(mainIntent,Ret_AutoDec);
    		}
    		else
    		{
    			Toast.makeText(this,"请先排一个正确的金口诀盘！", Toast.LENGTH_SHORT).show();
    		}

    	}
		if(v == m_btoCopy)
		{
			// The older android.text.ClipboardManager is used; setText places the plain string on
			// the clipboard.
			ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			// 将文本内容放到系统剪贴板里。
			clipboard.setText(m_txtShow.getText().toString());
			Toast.makeText(this,"复制完成！",  Toast.LENGTH_LONG).show();
		}

	}

	private void ExportFile()
	{
		//在指定目录查询是否有同名文件
		//如果有同名文件，自动加序号 1,2 ...
		boolean bFlag1 = (m_iExport&0x01) == 1;
		boolean bFlag2 = ((m_iExport>>1)&0x01) == 1;

        String fName=g_sdPath+"MelteNex_Export/";
        int iNum = 0,iOk=0;

        String sTxtFile;
        // The first unused number is taken: if name_1.txt exists and name_2.txt does not,
        // name_2.txt is used. Text and PNG are numbered independently.
        for (iNum=1 ; ; iNum++)
        {
        	// trim removes the trailing zero chars left in the fixed-size name array.
        	sTxtFile = fName + new String(m_kein.name).trim()+ String.format("_%d.txt",iNum);
        	if(!new File(sTxtFile).exists()) break;
        }

        String sPngFile;
        for (iNum=1 ; ; iNum++)
        {
        	sPngFile = fName + new String(m_kein.name).trim()+ String.format("_%d.png",iNum);
        	if(!new File(sPngFile).exists()) break;
        }

        if(bFlag1 == true)
        {
        	// Line breaks become CRLF in the exported text; success sets iOk to 1, and a saved
        	// image adds one more.
        	if(saveFile(m_txtShow.getText().toString().replace("\n", "\r\n"),sTxtFile))iOk = 1;
        }
        else
        {
        	sTxtFile="";
        }

		if(bFlag2==true)
		{
			if(saveMyBitmap(m_jkj.m_scBitmap,sPngFile))iOk++;
		}
		else
		{
			sPngFile="";
		}

		// One success out of the two is enough for the success message, which lists both paths,
		// with an empty line for a skipped one.
		if (iOk>0)
		{
			Toast.makeText(this, sPngFile+"\n"+ sTxtFile +"\n以上文件已经成功保存", Toast.LENGTH_LONG).show();
		}
		else
		{
			Toast.makeText(this, "文本或图片文件保存失败！", Toast.LENGTH_LONG).show();
		}

	}


	public boolean saveFile(String text, String filePath) {

		boolean bRet=false;

		// try-with-resources closes the stream; any exception yields false. Bytes use the platform
		// default charset.
		try (FileOutputStream fos = new FileOutputStream(filePath)) {
			byte[] buf = text.getBytes();
			fos.write(buf);
			bRet = true;
		} catch (Exception e) {
		}
		return bRet;
		}

	/**
	  * 保存bitmap为图片
	  */
	public  boolean saveMyBitmap(Bitmap bitmap,String filePath) {
	boolean bRet=false;
	boolean bOpen=false;
	File fileEx= new File(filePath);



	FileOutputStream fos = null;
	try {
	  // If the file cannot be opened, the method returns false before compressing.
	  fos = new FileOutputStream(fileEx);
	  bOpen = true;
	} catch (Exception e1) {
	fos = null;
	}
	if (fos == null) {
	return false;
	}
	// PNG is lossless, so Android ignores the quality value of 70.
	bitmap.compress(Bitmap.CompressFormat.PNG, 70, fos);
	try {
	    fos.flush();
	} catch (Exception e1) {
	bOpen = false;
	}
	try {
	    fos.close();
	    // The result is true only when the open and the flush succeeded and close did not throw.
	    bRet = bOpen;
	} catch (Exception e1) {
	}
	return bRet;
	}


	//俩次返回键退出软件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK) {

	        // mExitTime starts at 0, so the first press only shows the hint; a second press within
	        // 3000 ms finishes the activity.
	        if ((System.currentTimeMillis() - mExitTime) > 3000) {
	            Toast.makeText(this, "再按一次返回键退出", Toast.LENGTH_SHORT)
	                    .show();
	                    mExitTime = System.currentTimeMillis();

	        } else {
	        	finish();
	        }
	        // Returning true consumes Back, so the default finish does not run.
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}

	    private void ChkStoragPermission()
	    {
		//这个应用程序之前请求过这个权限但是用户拒绝了请求，返回true
		//所以需要继续请求权限
			if (ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
			{
				// The request is made on the first save of this instance, or later when the system
				// says a rationale should be shown.
				if ((m_iSaveCount==1)||ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.WRITE_EXTERNAL_STORAGE))
				{
					ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1314);
				}
			}

	    }

	    @Override
	    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	    {
	    	if(requestCode == 1314)
			{
				// An empty result array, as when the request is cancelled, counts as a denial.
				if(grantResults.length == 0 || grantResults[0]!= PackageManager.PERMISSION_GRANTED)
				{
					Toast.makeText(this,"只有开启了存储权限，才能把案例保存在手机上！",  Toast.LENGTH_LONG).show();
				}
				else
				{
					Toast.makeText(this,"已经开启存储权限，请重启软件！",  Toast.LENGTH_LONG).show();
					// After a grant the activity is finished so that it can be restarted with the
					// permission in place.
					finish();
				}
			}

	    }

}

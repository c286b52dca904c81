package com.pelmetra.wguard;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import com.pelmetra.main.EagleEyes;
import com.pelmetra.widget.ReceivePlaybackMessage;
import java.util.Calendar;
import java.util.UUID;

public class DeviceList extends DeviceListEdit implements TypeDefine, ReceivePlaybackMessage, TypeDefineAVC
{
	//////// Variables
	public static LiveOO[] oo;
	public static MultiDevItemOO[] moo;
	private LiveOO no;
	private boolean SupportMultiDev = true;
	private int GroupKey = 0;
	private static String CurrentFolderPath = "";
	
	private String pref_device_list;
	private SharedPreferences settings;
	
	// Layout Variables	
	private View MoveDialogView;
	private TextView tvMoveTitle, tvUpToParent;
	private ImageView ivFolderAdd;
	private LinearLayout llMoveContentList, llMoveUpToParent;
	private LinearLayout.LayoutParams F_DIVIDER;
	private String moveCurrentFolderPath = "";
	
	/**
	 * Index 1 of EAGLEEYES_MAX_ITEM_NUM is used for the Plus version and index 0 otherwise.
	 */
	private static int MAX_ITEM_NUM = EAGLEEYES_MAX_ITEM_NUM[(EagleEyes.IsPlusVersion)?1:0];
	
	private AlertDialog adMoveDialog;
	
	public int editSelectedIndex;	
	private int ListNum;
	private int WC;
	private int MP;
	 
	private boolean IsHomeKey = true;
	
	public void selAddBtn()
	{
		try
		{
			updBtnStatus(0);
			
			// In the multi-device group, only the non-Plus version enforces the item limit. Other
			// groups compare ListNum with MAX_ITEM_NUM, and that limit itself depends on the
			// version.
			if( SupportMultiDev && GroupKey == 3 )
			{
				if( !EagleEyes.IsPlusVersion && moo != null && moo.length >= MAX_ITEM_NUM ) confirmUpdate2Plus();
				else
				{
					MultiDevDetail.EditFlag = false;
					IsHomeKey = false;
					Intent i = new Intent(this, MultiDevDetail.class);
					startActivity(i);
				}			
			}
			else
			{
				if( ListNum >= MAX_ITEM_NUM ) confirmUpdate2Plus();
				else
				{														
					AlertDialog.Builder builder = PelmetraLib.NewAlertDialogBuilder(this);
					builder.setMessage(R.string.add_device);
					
					if( GroupKey == 1 )
					{
						builder.setNegativeButton(R.string.addFolder, new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog, int which){dialogAddFolder(false);}}
						);
					}					
						
					 builder.setNegativeButton(R.string.EaZy, new DialogInterface.OnClickListener(){
						 public void onClick(DialogInterface dialog, int which){wizardAddDev();}}
					);
					 builder.setNeutralButton(R.string.addQrcode, new DialogInterface.OnClickListener(){
						 public void onClick(DialogInterface dialog, int which){qrcodeAddDev();}}
					);					
					 builder.setPositiveButton(R.string.addManual, new DialogInterface.OnClickListener(){
						 public void onClick(DialogInterface dialog, int which){manualAddDev();}}
					);
					 
					 builder.show();
				}
			}
							
		}
		catch (RuntimeException re) {PelmetraLib.ELog(this, "selAddBtn()", re);}
    	catch (Exception e) {PelmetraLib.ELog(this, "selAddBtn()", e);}	
	}
	
	private void wizardAddDev()
	{
		try
		{
			updBtnStatus(1);
			Intent i = new Intent(this, CloudWizard.class);
			i.putExtra("cloud_mothod_key", "wizard");
			IsHomeKey = false;
			startActivity(i);
		}
		catch (RuntimeException re) {PelmetraLib.ELog(this, "wizardAddDev()", re);}
    	catch (Exception e) {PelmetraLib.ELog(this, "wizardAddDev()", e);}
	}
	
	private void qrcodeAddDev()
	{
		try
		{
			updBtnStatus(1);
			// The new device is handed to DeviceDetail through its static fields before the
			// activity starts. A fresh UUID gives it its own uniqueId.
			LiveOO no = new LiveOO();
    		no.IsQRCode = true;
    		no.uniqueId = UUID.randomUUID().toString();
    		
    		DeviceDetail.EditFlag = false;
    		DeviceDetail.o = no;
    		DeviceDetail.CurrentFolderPath = CurrentFolderPath;				
    		IsHomeKey = false;
    		// Shares request code 5001 with the manual add, so both results come back by the same
    		// path.
    		startActivityForResult(new Intent(this, DeviceDetail.class), 5001);
		}
		catch (RuntimeException re) {PelmetraLib.ELog(this, "qrcodeAddDev()", re);}
    	catch (Exception e) {PelmetraLib.ELog(this, "qrcodeAddDev()", e);}
	}
	
	private void manualAddDev()
	{
		try
		{
			updBtnStatus(1);
			DeviceDetail.EditFlag = false;
    		// DeviceDetail reads o, EditFlag and CurrentFolderPath when it starts, so they must be
    		// set before startActivityForResult.
    		DeviceDetail.o = new LiveOO();
    		DeviceDetail.o.uniqueId = UUID.randomUUID().toString();
    		DeviceDetail.CurrentFolderPath = CurrentFolderPath;
    		IsHomeKey = false;
    		startActivityForResult(new Intent(this, DeviceDetail.class), 5001);	
		}	
		catch (RuntimeException re) {PelmetraLib.ELog(this, "manualAddDev()", re);}
    	catch (Exception e) {PelmetraLib.ELog(this, "manualAddDev()", e);}	
	}
	
	private void dialogAddFolder(boolean UpdateFlag)
	{
		// Copied into a final local so the button's click handler can read it.
		final boolean fUpdateFlag = UpdateFlag;
		
		LinearLayout llMainLayout = new LinearLayout(this);
		llMainLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		//////// Folder Icon ////////
		ImageView ivFolderIcon = new ImageView(this);
		ivFolderIcon.setBackgroundResource(R.drawable.header_banner_folder_on);
		LinearLayout.LayoutParams lpFolderIcon = createParam(sc(60), sc(40));
		// lp1 is the same object as lpFolderIcon, so these margins apply to the icon.
		LayoutParams lp1 = lpFolderIcon;
		lp1.setMargins(sc(0), sc(16), sc(0), sc(0));		
		llMainLayout.addView(ivFolderIcon, lpFolderIcon);
		
		//////// Folder Name ////////
		final EditText etFolderName = new EditText(this);
		etFolderName.setTextSize(18);
		etFolderName.setText("");
		etFolderName.setTextColor(getResources().getColor(R.color.title_text));
		LinearLayout.LayoutParams lpFolderName = createParam(MP, WC);
		LayoutParams lp = lpFolderName;
		lp.setMargins(sc(0), sc(12), sc(10), sc(30));		
		llMainLayout.addView(etFolderName, lpFolderName);
		
		//////// Dialog ////////
		AlertDialog.Builder adb = PelmetraLib.NewAlertDialogBuilder(this);
		adb.setTitle(R.string.addFolderTitle).setView(llMainLayout)
		.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which){}})
		.setPositiveButton(R.string.create, new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which)
			{
				String FolderName = etFolderName.getText().toString();
				AddFolder(FolderName, fUpdateFlag);
			}}
		);
		adb.show();
	}
	
	private void dialogRenameFolder()
	{
		LinearLayout llMainLayout = new LinearLayout(this);
		llMainLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		//////// Folder Icon ////////
		ImageView ivFolderIcon = new ImageView(this);
		ivFolderIcon.setBackgroundResource(R.drawable.header_banner_folder_on);
		LinearLayout.LayoutParams lpFolderIcon = createParam(sc(60), sc(40));
		LayoutParams lp1 = lpFolderIcon;
		lp1.setMargins(sc(0), sc(16), sc(0), sc(0));		
		llMainLayout.addView(ivFolderIcon, lpFolderIcon);
		
		//////// Folder Name ////////
		final EditText etFolderName = new EditText(this);
		etFolderName.setTextSize(18);
		etFolderName.setText(oo[editSelectedIndex].Title);
		etFolderName.setTextColor(getResources().getColor(R.color.title_text));
		// Every character of the current name is selected on focus, so typing replaces the old
		// name directly.
		etFolderName.setSelectAllOnFocus(true); // auto select all exist string for input data easily.
		LinearLayout.LayoutParams lpFolderName = createParam(MP, WC);
		LayoutParams lp = lpFolderName;
		lp.setMargins(sc(0), sc(16), sc(10), sc(30));		
		llMainLayout.addView(etFolderName, lpFolderName);
		
		//////// Dialog ////////
		AlertDialog.Builder adb = PelmetraLib.NewAlertDialogBuilder(this);
		adb.setTitle(R.string.renameFolder).setView(llMainLayout)
		.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which){}})
		.setPositiveButton(R.string.diaRename, new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which)
			{
				String FolderName = etFolderName.getText().toString();
				RenameFolder(FolderName);
			}}
		);
		adb.show();
	}
	/**
	 * Reads the cached online state for one device. PREF_DEVICE_ONLINE_INFO holds entries joined
	 * by "###", each "key=time,result", where key is serial_number followed by TunnelIP, time is
	 * epoch milliseconds and result is "true" or "false". A missing key gives NeedUpdate with time
	 * 0.
	 */
	private Pair<CheckOnlineStatus, Long> checkIsOnline(String serial_number, String TunnelIP)
	{
		String deviceOnlineArray = settings.getString("PREF_DEVICE_ONLINE_INFO", "");
    	long lastUpdateTime = 0;
    	if(deviceOnlineArray == null)
    	{
    		return new Pair<TypeDefine.CheckOnlineStatus, Long>(TypeDefine.CheckOnlineStatus.NeedUpdate, lastUpdateTime);
    	}
    	else if(deviceOnlineArray.isEmpty() || !deviceOnlineArray.contains(serial_number + TunnelIP))
    	{
    		return new Pair<TypeDefine.CheckOnlineStatus, Long>(TypeDefine.CheckOnlineStatus.NeedUpdate, lastUpdateTime);
    	}
    	else
    	{
    		String[] array = deviceOnlineArray.split("###");
    		for(int i = 0; i< array.length; i++)
    		{
    			if(array[i].split("=")[0].equals(serial_number + TunnelIP))
    			{
    				String UpdatetimemillisecondsandResult = array[i].split("=")[1];
    				String Updatetimemilliseconds = UpdatetimemillisecondsandResult.split(",")[0];
    				String Result = UpdatetimemillisecondsandResult.split(",")[1];
    				
    				long current = Calendar.getInstance().getTimeInMillis();
    				// 180000 ms is 3 minutes. Older entries still report their last result, but as
    				// a TimeOut status, so the caller knows it must check again. For example, an
    				// entry stored at 1000000 and read at 1200000 is 200000 ms old, so the result
    				// is TimeOutIsOnline or TimeOutNotOnline.
    				if( current - Long.valueOf(Updatetimemilliseconds) > 180000 ) // Greater than 3min
    				{
    					lastUpdateTime = Long.valueOf(Updatetimemilliseconds);
    					if(Result.equals("true"))			// is online
    					{
    						return new Pair<TypeDefine.CheckOnlineStatus, Long>(TypeDefine.CheckOnlineStatus.TimeOutIsOnline, lastUpdateTime);
    					}
    					else if(Result.equals("false"))		// is offline
    					{    		        					
    						return new Pair<TypeDefine.CheckOnlineStatus, Long>(TypeDefine.CheckOnlineStatus.TimeOutNotOnline, lastUpdateTime);
    					}
    				}
    				else
    				{
    					if(Result.equals("true"))			// is online
    	    			{
    	    				lastUpdateTime = Long.valueOf(Updatetimemilliseconds);
    	    				return new Pair<TypeDefine.CheckOnlineStatus, Long>(TypeDefine.CheckOnlineStatus.IsOnline, lastUpdateTime);
    	    			}
    					else if(Result.equals("false"))		// is offline
    					{
    						lastUpdateTime = Long.valueOf(Updatetimemilliseconds);
    						return new Pair<TypeDefine.CheckOnlineStatus, Long>(TypeDefine.CheckOnlineStatus.NotOnline, lastUpdateTime);
    					}
    				}
    			}
    		}
    		// Also reached when the matching entry's result is neither "true" nor "false".
    		return new Pair<TypeDefine.CheckOnlineStatus, Long>(TypeDefine.CheckOnlineStatus.NeedUpdate, lastUpdateTime);
    	}
	}
	/**
	 * Stores one device's online result in the same "###"-joined "key=time,result" format that
	 * checkIsOnline parses.
	 */
	private void addCheckOnline(String serial_number, String TunnelIP, long updataTime, boolean status)
	{
    	String deviceOnlineArray = settings.getString("PREF_DEVICE_ONLINE_INFO", "");
    	if(deviceOnlineArray == null)
    	{
    		deviceOnlineArray = serial_number + TunnelIP + "=" + updataTime + "," + status;
    		settings.edit().putString("PREF_DEVICE_ONLINE_INFO", deviceOnlineArray).commit();
    	}
    	else if(deviceOnlineArray.isEmpty() || !deviceOnlineArray.contains(serial_number + TunnelIP))
    	{
    		// When the stored string is empty this writes a leading "###", so the first element
    		// after split is empty. The readers only compare keys, so they skip it.
    		deviceOnlineArray = deviceOnlineArray + "###" + serial_number + TunnelIP + "=" + updataTime + "," + status;
    		settings.edit().putString("PREF_DEVICE_ONLINE_INFO", deviceOnlineArray).commit();
    	}
    	else   // deviceOnlineArray has data
    	{
    		String[] array = deviceOnlineArray.split("###");
    		StringBuilder newDeviceOnlineArray = new StringBuilder();
    		for(int i = 0; i< array.length; i++)
    		{
    			// Any entry whose text contains the key is rewritten. The rebuilt string ends with
    			// "###" after every entry.
    			if(array[i].contains(serial_number + TunnelIP)) // update
    			{
    				newDeviceOnlineArray.append(serial_number + TunnelIP + "=" + updataTime + "," + status + "###");
    			}
    			else   // write
    			{
    				newDeviceOnlineArray.append(array[i] + "###");
    			}        			
    		}
    		deviceOnlineArray = newDeviceOnlineArray.toString();
    		settings.edit().putString("PREF_DEVICE_ONLINE_INFO", deviceOnlineArray).commit();
    	}
	}
	
	private void RenameFolder(String FolderName)
	{
		// Invalid or duplicate names reopen the rename dialog, which is filled again with the
		// current title.
		if( PelmetraLib.CheckInputInvalid(FolderName) || CheckDuplicate(FolderName, false) ) 
		{
			dialogRenameFolder();
			return;
		}
		
		// A folder is stored as one record, with the same layout as a device record. The record
		// starts with "###KELVIN###" and its fields are joined by "@@@KELVIN@@@". Index 0 is the
		// name, index 5 is "true" for a folder, index 13 is the parent path and index 14 is a new
		// UUID. Readers depend on these positions.
		String FolderItem = "###KELVIN###";
		FolderItem = FolderItem + FolderName + "@@@KELVIN@@@"; //1 Alias
		FolderItem = FolderItem + "@@@KELVIN@@@"; //2
		FolderItem = FolderItem + "@@@KELVIN@@@"; //3
		FolderItem = FolderItem + "@@@KELVIN@@@"; //4
		FolderItem = FolderItem + "@@@KELVIN@@@"; //5
		FolderItem = FolderItem + "true@@@KELVIN@@@"; //6 IsFolder
		FolderItem = FolderItem + "@@@KELVIN@@@"; //7
		FolderItem = FolderItem + "@@@KELVIN@@@"; //8
		FolderItem = FolderItem + "@@@KELVIN@@@"; //9
		FolderItem = FolderItem + "@@@KELVIN@@@"; //10
		FolderItem = FolderItem + "@@@KELVIN@@@"; //11
		FolderItem = FolderItem + "@@@KELVIN@@@"; //12
		FolderItem = FolderItem + "@@@KELVIN@@@"; //13
		FolderItem = FolderItem + CurrentFolderPath + "@@@KELVIN@@@"; //14 ParentName	
		FolderItem = FolderItem + UUID.randomUUID().toString(); //15 UniqueId
		FolderItem = FolderItem + "@@@KELVIN@@@"; //16
		FolderItem = FolderItem + "@@@KELVIN@@@"; //17
		FolderItem = FolderItem + "@@@KELVIN@@@"; //18
		FolderItem = FolderItem + "@@@KELVIN@@@0x0"; //19
		
		// Converts the index in oo into the record position in pref_device_list by subtracting
		// what GetCloudNumOf returns for that index.
		int DeviceIndex = editSelectedIndex - GetCloudNumOf(editSelectedIndex);
		
		getPrefDeviceList();
		
		// Nested folder paths join their names with "%%%KELVIN%%%", and the root is "". Renaming
		// "A" to "C" inside "X" turns "X%%%KELVIN%%%A" into "X%%%KELVIN%%%C".
		String oldCurrentFolderPath = CurrentFolderPath + (CurrentFolderPath.equals("") ? "" : "%%%KELVIN%%%") + oo[editSelectedIndex].Title;
		String newCurrentFolderPath = CurrentFolderPath + (CurrentFolderPath.equals("") ? "" : "%%%KELVIN%%%") + FolderName;
		
		
		String newDeviceList = "";
		String[] deviceList = pref_device_list.split("###KELVIN###");
		// Starts at 1 because the list begins with the separator, so element 0 of the split is
		// empty.
		for( int i=1 ; i < deviceList.length ; i++ )
   		{
			// The renamed folder's old record is replaced by FolderItem, which carries a new
			// UniqueId.
			if ( i-1 == DeviceIndex) 
			{
				newDeviceList = newDeviceList + FolderItem;
				continue;
			}
			String[] UserData = deviceList[i].split("@@@KELVIN@@@"); 
			
			if( UserData.length > 13 && IsSameFolder( UserData[13], oldCurrentFolderPath ) )
			{
				String deviceParam = UserData[0]; // alias
				for( int j=1 ; j < UserData.length ; j++ )
				{
					// Only the first occurrence of the old path is replaced, so a child's path
					// "A%%%KELVIN%%%B" becomes "C%%%KELVIN%%%B" and deeper levels are kept.
					if( j == 13 ) 	deviceParam += "@@@KELVIN@@@" + UserData[13].replaceFirst(oldCurrentFolderPath, newCurrentFolderPath);
					else 	deviceParam += "@@@KELVIN@@@" + UserData[j];					
				}
				
				newDeviceList = newDeviceList + "###KELVIN###" + deviceParam;					
			} 
			else  newDeviceList = newDeviceList + "###KELVIN###" + deviceList[i];            			
    	}
		
		pref_device_list = newDeviceList; 
		
		setPrefDeviceList();
		refresh();
	}
	
	private void AddFolder(String FolderName, boolean UpdateFlag)
	{
		// Invalid or duplicate input reopens the dialog with an empty field, so the user can try
		// again.
		if( PelmetraLib.CheckInputInvalid(FolderName) || CheckDuplicate(FolderName, UpdateFlag) ) 
		{
			dialogAddFolder(UpdateFlag);
			return;
		}
		
		String FolderItem = "###KELVIN###";
		FolderItem = FolderItem + FolderName + "@@@KELVIN@@@"; //1 Alias
		FolderItem = FolderItem + "@@@KELVIN@@@"; //2
		FolderItem = FolderItem + "@@@KELVIN@@@"; //3
		FolderItem = FolderItem + "@@@KELVIN@@@"; //4
		FolderItem = FolderItem + "@@@KELVIN@@@"; //5
		FolderItem = FolderItem + "true@@@KELVIN@@@"; //6 IsFolder
		FolderItem = FolderItem + "@@@KELVIN@@@"; //7
		FolderItem = FolderItem + "@@@KELVIN@@@"; //8
		FolderItem = FolderItem + "@@@KELVIN@@@"; //9
		FolderItem = FolderItem + "@@@KELVIN@@@"; //10
		FolderItem = FolderItem + "@@@KELVIN@@@"; //11
		FolderItem = FolderItem + "@@@KELVIN@@@"; //12
		FolderItem = FolderItem + "@@@KELVIN@@@"; //13
		// When the folder is created from the move dialog, it goes under the folder being browsed
		// there, not under the list's current folder.
		if( UpdateFlag )
			FolderItem = FolderItem + moveCurrentFolderPath + "@@@KELVIN@@@"; //14 ParentName			
		else
			FolderItem = FolderItem + CurrentFolderPath + "@@@KELVIN@@@"; //14 ParentName				
		FolderItem = FolderItem + UUID.randomUUID().toString(); //15 UniqueId
		FolderItem = FolderItem + "@@@KELVIN@@@"; //16
		FolderItem = FolderItem + "@@@KELVIN@@@"; //17
		FolderItem = FolderItem + "@@@KELVIN@@@"; //18
		FolderItem = FolderItem + "@@@KELVIN@@@0x0"; //19
		
		getPrefDeviceList();
		
		pref_device_list = pref_device_list + FolderItem; 
		
		LOG( LL.V, "000 AddFolder();" );
		
		setPrefDeviceList();
		
		// After a folder is created from the move dialog, the dialog opens that new folder and
		// relists it in place instead of refreshing the main list.
		if( UpdateFlag ) 
		{
			if( !moveCurrentFolderPath.equals("") ) moveCurrentFolderPath += "%%%KELVIN%%%";
			moveCurrentFolderPath += FolderName;
			dialogMove(true);
		}
		else
		{			
			refresh();
		}
	}
	
	/**
	 * Returns true, and shows a toast, when a folder with the same name (case ignored) already
	 * exists under the same parent. The parent is the move dialog's path when UpdateFlag is set,
	 * otherwise the current path.
	 */
	private boolean CheckDuplicate(String FolderName, boolean UpdateFlag)
	{
		String[] tmpDeviceArray = pref_device_list.split("###KELVIN###");
		
		for( int i=1 ; i < tmpDeviceArray.length ; i++ )
		{
			String[] tmpSplitArray = tmpDeviceArray[i].split("@@@KELVIN@@@");
			if( tmpSplitArray[5].equals("true") && tmpSplitArray[0].equalsIgnoreCase(FolderName) )
			{
				String tmpCurrentFolderPath;
				if( UpdateFlag )
				{
					tmpCurrentFolderPath = moveCurrentFolderPath;
				}
				else
				{
					tmpCurrentFolderPath = CurrentFolderPath;
				}
				// && binds tighter than ||. Records with 13 or fewer fields have no parent field
				// and count as root entries.
				if( tmpSplitArray.length <= 13 && tmpCurrentFolderPath.equals("") || tmpSplitArray.length > 13 && tmpCurrentFolderPath.equalsIgnoreCase(tmpSplitArray[13]) )
				{
					PelmetraLib.showToast(this, R.string.nameDuplicate);
					return true;
				}
			}
		}
		return false;
	}
	
	private void UpLevelFolder()
	{
		// Drops the last path segment. "A%%%KELVIN%%%B%%%KELVIN%%%C" becomes "A%%%KELVIN%%%B", and
		// a single segment or the root goes back to "".
		String [] tmpCurrentFolderPathArray = CurrentFolderPath.split("%%%KELVIN%%%");
		
		if( tmpCurrentFolderPathArray.length <= 1 )
		{
			CurrentFolderPath = "";			 
		}
		else
		{
			String newStr = tmpCurrentFolderPathArray[0];
			for( int i = 1 ; i <  tmpCurrentFolderPathArray.length -1; i++)
			{
				newStr = newStr + "%%%KELVIN%%%" + tmpCurrentFolderPathArray[i];
			}
			
			CurrentFolderPath = newStr;				
		}		
		
		refresh();
	}
	
	/**
	 * UpdateFlag false builds and shows the dialog starting at CurrentFolderPath. UpdateFlag true
	 * reuses the open dialog's views and only relists the contents of moveCurrentFolderPath.
	 */
	private void dialogMove(boolean UpdateFlag)
	{		
		if( UpdateFlag )
		{	
			// Only refresh the listed folders and devices
			try {
				// Remove all views except the first two.
				int cc = llMoveContentList.getChildCount();
				// The first two children of the list are kept and every row added by an earlier
				// listing is removed. A failure here is only printed, and listing continues.
				llMoveContentList.removeViews(2,cc-2);
				
				llMoveUpToParent.setBackgroundResource(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		else
		{			
			moveCurrentFolderPath = CurrentFolderPath;
			MoveDialogView = View.inflate(this, R.layout.device_list_move_dialog, null);
			tvMoveTitle = (TextView) MoveDialogView.findViewById(R.id.tvMoveTitle);
			ivFolderAdd = (ImageView) MoveDialogView.findViewById(R.id.ivFolderAdd);
			llMoveContentList = (LinearLayout) MoveDialogView.findViewById(R.id.llMoveContentList);
			llMoveUpToParent = (LinearLayout) MoveDialogView.findViewById(R.id.llMoveUpToParent);
			tvUpToParent = (TextView) MoveDialogView.findViewById(R.id.tvUpToParent);
			
			ivFolderAdd.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					dialogAddFolder(true);
				}});
			
			llMoveUpToParent.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					dialogMoveNextFolder(v, null);
				}});
		}
		
		LOG(LL.V, "UpdateFlag=" + UpdateFlag + ", moveCurrentFolderPath = " + moveCurrentFolderPath);
		
		if( moveCurrentFolderPath.equals("") ) 
		{
			llMoveUpToParent.setVisibility(View.GONE);
			tvMoveTitle.setText(R.string.root);
		}
		else 
		{
			llMoveUpToParent.setVisibility(View.VISIBLE);
			
			String [] moveCurrentFolderPathArray = moveCurrentFolderPath.split("%%%KELVIN%%%");
			String UpToParentStr = getString(R.string.root);
			if( moveCurrentFolderPathArray.length > 1 ) UpToParentStr = moveCurrentFolderPathArray[moveCurrentFolderPathArray.length-2];
			
			tvMoveTitle.setText(moveCurrentFolderPathArray[moveCurrentFolderPathArray.length-1]);
			tvUpToParent.setText(getString(R.string.UpToParent) + " " + UpToParentStr);			
		}
		
		LinearLayout.LayoutParams lpHeadIcon = createParam(sc(60), sc(40));
		LinearLayout.LayoutParams mtext = createParam(WC, WC);
		LinearLayout.LayoutParams lpLayoutEachDeviceList = createParam(MP, WC);
		
		String[] DeviceArray = pref_device_list.split("###KELVIN###");
		
		String[] FolderArray = new String[DeviceArray.length];
		String[] DeviceOnlyArray = new String[DeviceArray.length];
		
		int FolderNum = 0;
		int DeviceNum = 0;				
		
		for( int i=1 ; i < DeviceArray.length ; i++ )
   		{
			String[] UserData = DeviceArray[i].split("@@@KELVIN@@@"); 
			// An entry is listed only if its parent is exactly the folder being browsed.
			if( UserData.length <= 13 && moveCurrentFolderPath.equals("") || UserData.length > 13 && moveCurrentFolderPath.equals(UserData[13]) ) // entries without a folder path belong to the root
	        {										
				if( UserData[5].equals("true") ) 
				{
					// The folder being moved is left out, so it cannot be chosen as its own
					// destination. ListSelectedIndex is compared with the record position i-1.
					if( i-1 != oo[editSelectedIndex].ListSelectedIndex ) // can't select itself.				
					{
						FolderArray[FolderNum] = UserData[0];
						FolderNum++;
					}
				}
				else 
				{
					DeviceOnlyArray[DeviceNum] = UserData[0]; // alias
	            	DeviceNum++;
				}
	        }	            
    	}
		 
		// Folders come first and are clickable to go down a level. Device rows after them are
		// shown only for context and have no click handler.
		for( int i=0 ; i < FolderNum ; i++ )
   		{
        	LinearLayout llDeviceList = new LinearLayout(this);
        	llDeviceList.setOrientation(LinearLayout.HORIZONTAL);
        	
        	// Folder Icon
    		ImageView ivFolderIcon = new ImageView(this);
    		ivFolderIcon.setBackgroundResource(R.drawable.header_banner_folder_on);
    				    		
    		// A separate final copy is kept for each row, so each click handler opens its own
    		// folder.
    		String sName = FolderArray[i];    		
			llDeviceList.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
					dialogMoveNextFolder(v, sName);
				}});

    		llDeviceList.addView(ivFolderIcon, lpHeadIcon);
        		        	        	
        	// Device/Folder Name
    		TextView tvDeviceName = new TextView(this);
    		tvDeviceName.setText(FolderArray[i]);    
    		tvDeviceName.setTextColor(getResources().getColor(R.color.title_text));
    		tvDeviceName.setTextSize(20);
    		tvDeviceName.setSingleLine(true);
    		// mtext is one shared object for all rows. Every row sets the same weight and margins
    		// on it, so the rows stay identical.
    		LayoutParams lp = mtext;
    		lp.weight = 1;
    		lp.setMargins(sc(0), sc(6), sc(0), sc(0)); // left, top, right, bottom
    		llDeviceList.addView(tvDeviceName, mtext);
    		    
    		// Layout of each folder
    		lpLayoutEachDeviceList.setMargins(sc(0), sc(6), sc(0), sc(6));
        	llMoveContentList.addView(llDeviceList, lpLayoutEachDeviceList);    
        	
        	ImageView iv = new ImageView(this);
        	iv.setBackgroundResource(R.drawable.device_item_divider);
        	llMoveContentList.addView(iv, F_DIVIDER);
   		}
		
		for( int i=0 ; i < DeviceNum ; i++ )
   		{
			LinearLayout llDeviceList = new LinearLayout(this);
        	llDeviceList.setOrientation(LinearLayout.HORIZONTAL);
        	
        	ImageView ivFolderIcon = new ImageView(this);
        	ivFolderIcon.setBackgroundResource(R.drawable.empty);
        	llDeviceList.addView(ivFolderIcon, lpHeadIcon);
        	        	          	
    		TextView tvDeviceName = new TextView(this);
    		tvDeviceName.setText(DeviceOnlyArray[i]);    
    		tvDeviceName.setTextColor(getResources().getColor(R.color.title_text));
    		tvDeviceName.setTextSize(20);
    		tvDeviceName.setSingleLine(true);
    		LayoutParams lp = mtext;
    		lp.weight = 1;
    		lp.setMargins(sc(0), sc(6), sc(0), sc(0));    		
    		llDeviceList.addView(tvDeviceName, mtext);
    		    		
    		lpLayoutEachDeviceList.setMargins(sc(0), sc(6), sc(0), sc(6));
        	llMoveContentList.addView(llDeviceList, lpLayoutEachDeviceList);
        	
        	ImageView iv = new ImageView(this);
        	iv.setBackgroundResource(R.drawable.device_item_divider);
        	llMoveContentList.addView(iv, F_DIVIDER);
   		}
		
		// The dialog and its buttons are created only on the first open. Later relists change its
		// content in place.
		if( !UpdateFlag )
		{
			adMoveDialog = PelmetraLib.NewAlertDialogBuilder(this).setTitle(R.string.chooseDestination).setView(MoveDialogView)
			.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which){}})
			.setPositiveButton(R.string.diaMove, new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which)
				{		
					startMove();
				}}
			).create();
			
			adMoveDialog.show();
		}
	}
}

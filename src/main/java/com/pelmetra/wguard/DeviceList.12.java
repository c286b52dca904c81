package com.pelmetra.wguard;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import com.pelmetra.main.EagleEyes;
import com.pelmetra.widget.ReceivePlaybackMessage;
import com.pelmetra.widget.WriteStoragePermission;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class DeviceList extends DeviceListEdit implements TypeDefine, ReceivePlaybackMessage, TypeDefineAVC {

	// Device List
	public static LiveOO[] oo = null;
	private LiveOO no = null;

	// List option
	private int ListNum = 0;

	// Layout
	private int MP;
	private int WC;
	private ImageView ivListAll;

	// Export
	private String pref_device_list;
	public int editSelectedIndex;
	private boolean[] PrefListChecked;

	// Upload / Export / EditList
	private Context mContext;
	/**
	 * Index 1 of the limits table is used for the Plus version, index 0 otherwise.
	 */
	private static int MAX_ITEM_NUM = DeviceList.EAGLEEYES_MAX_ITEM_NUM[EagleEyes.IsPlusVersion ? 1 : 0];
	private static String TempFileName = "WGuard_item.xml";
	private static boolean ExportWithPassword = true;
	private String TempFilePath = "";
	public int NormalListNum;

	// Group
	private int GroupKey = 0;
	private boolean IsHomeKey = true;

	// WriteStoragePermission
	public static boolean isMultipleSelectAllToExport = false;

	public void dialogMultipleSelectToExport(final boolean isAll) {
		try {
			// The isAll choice is kept in a static field so it survives the round trip through the
			// permission activity (request 6001).
			if(PelmetraLib.SDK_API_33){
				if(!PelmetraLib.hasWriteStoragePermission(mContext)){
					LOG("dialogMultipleSelectToExport -> WriteStoragePermission need permission");
					isMultipleSelectAllToExport = isAll;
					startActivityForResult(new Intent(mContext,WriteStoragePermission.class), 6001);
					return;
				}
				LOG("dialogMultipleSelectToExport -> WriteStoragePermission Ready");
			}

			String[] itemLSit;
			// With GroupKey 1 every entry is offered; otherwise folders and cloud entries are
			// skipped. Temp is sized for the worst case and then trimmed to the count.
			if (GroupKey == 1) {
				itemLSit = new String[oo.length];
				int i = 0;
				for (LiveOO liveOO : oo) {
					itemLSit[i++] = liveOO.Title;
				}
			} else {
				int i = 0;
				String[] temp = new String[oo.length];
				for (LiveOO liveOO : oo) {
					if (!liveOO.IsFolder && !liveOO.IsCloud) {
						temp[i++] = liveOO.Title;
					}
				}
				itemLSit = new String[i];
				System.arraycopy(temp, 0, itemLSit, 0, i);
			}

			// Without isAll, the ExportChecked left by an earlier selection or by
			// SingleItemToExport is reused. Its indices must match itemLSit.
			if(isAll){
				// Select all for exporting device list.
				ExportChecked = new boolean[itemLSit.length];
				Arrays.fill(ExportChecked, true);
			}

			PelmetraLib.NewAlertDialogBuilder(this).setTitle(R.string.export)
					.setMultiChoiceItems(itemLSit, ExportChecked,
					new DialogInterface.OnMultiChoiceClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which, boolean isChecked)
						{
							ExportChecked[which] = isChecked;
						}
					})
					.setNegativeButton(android.R.string.no,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialoginterface, int i)
						{

						}
					})
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialoginterface, int i){

									// Return to the full list before exporting
									if(GroupKey != 0)
										ivListAll.performClick();

									// Generate dialog
									dialogInputExportInfo();
								}
							}).show();

		} catch (RuntimeException e) {
			PelmetraLib.ELog(this, "dialogMultipleSelectToExport()", e);
		} catch (Exception e) {
			PelmetraLib.ELog(this, "dialogMultipleSelectToExport()", e);
		}
	}

	/**
	 * Generate dialog for input export file name.
	 */
	private void dialogInputExportInfo(){

		// An empty selection reopens the choice dialog with a toast instead of exporting nothing.
		boolean hasChecked = false;
		for(boolean b : ExportChecked)
		{
			if (b)
			{
				hasChecked = true;
				break;
			}
		}

		if (!hasChecked)
		{
			dialogMultipleSelectToExport(false);
			PelmetraLib.showToast(this, R.string.NoItemSel);
			return;
		}

		LinearLayout.LayoutParams p1;
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);

		TextView tvExportFileTitle = new TextView(this);
		tvExportFileTitle.setTextColor(getResources().getColor(R.color.title_text));
		tvExportFileTitle.setTextSize(18);
		tvExportFileTitle.setText(R.string.exportFileTitle);
		tvExportFileTitle.setSingleLine(true);
		p1 = createParam(WC, WC);
		p1.setMargins(sc(10), sc(10), sc(10), sc(6));
		layout.addView(tvExportFileTitle, p1);

		final EditText etExportFileName = new EditText(this);
		etExportFileName.setTextSize(18);
		etExportFileName.setTextColor(getResources().getColor(R.color.title_text));
		etExportFileName.setText(TempFileName);
		p1 = createParam(MP, WC);
		p1.setMargins(sc(10), 0, sc(10), sc(6));
		layout.addView(etExportFileName, p1);

		final CheckBox cbPassword = new CheckBox(this);
		cbPassword.setText(R.string.exportWithPass);
		cbPassword.setChecked(ExportWithPassword);
		cbPassword.setTextColor(getResources().getColor(R.color.title_text));
		p1 = createParam(MP, WC);
		p1.setMargins(sc(8), 0, sc(10), sc(6));
		layout.addView(cbPassword, p1);

		PelmetraLib.NewAlertDialogBuilder(this)
		.setTitle(R.string.export)
		.setView(layout)
		.setNegativeButton(android.R.string.no,  new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialoginterface, int i)
			{

			}
		})
		.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialoginterface, int i){
				// Save input data
				TempFileName = etExportFileName.getText().toString();
				ExportWithPassword = cbPassword.isChecked();
				CheckExportFileName();
			}
		})
		.show();
	}

	private boolean[] ExportChecked;
	private void SingleItemToExport() {
		try {
			// Positions count only non-cloud entries, so slot index_cloud_temp is the i-th
			// non-cloud device. The file name defaults to WGuard_<title>.xml.
			ExportChecked = new boolean[NormalListNum];
			int index_cloud_temp = 0;
			for (int i = 0; i < ListNum; i++) {
				if(!oo[i].IsCloud){
					if (i == editSelectedIndex) {
						ExportChecked[index_cloud_temp] = true;
						TempFileName = "WGuard_"
								+ oo[i].Title + ".xml";
					} else {
						ExportChecked[index_cloud_temp] = false;
					}
					index_cloud_temp++;
				}
			}

			// Generate dialog
			dialogInputExportInfo();
		} catch (RuntimeException e) {
			PelmetraLib.ELog(this, "SingleItemToExport()", e);
		} catch (Exception e) {
			PelmetraLib.ELog(this, "SingleItemToExport()", e);
		}
	}

	private void CheckExportFileName() {
		// An empty or invalid name reopens the input dialog, which shows the rejected name again
		// because TempFileName is already saved.
		if (TempFileName.equals("")|| PelmetraLib.isFileNameInvalid(TempFileName)) {
			PelmetraLib.showToast(mContext, R.string.FileNameErr);
			dialogInputExportInfo();
		}else{
			ExportXmlChoose();
		}

	}

	/**
	 * Four spaces per level; zero or a negative index gives an empty string.
	 */
	private String getSpace(int index){
		String space = "";
		while(index>0){
			for(int i=0; i<4; i++)
				space += " ";
			index--;
		}
		return space;
	}

	private void ExportXmlChoose() {

		// ================= Generate xml format =================
		String xml  = "";
		xml += "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
		xml += "\n"
				+"<WGuard version=\"1\">\n";
		xml += getSpace(1) + "<data platform=\"Android\" scheme=\"wguard\" ";
		xml += "tokenId=\""+ EagleEyes.DevRegisterID +"\" />\n";
		xml += getSpace(1) + "<devices>\n";
		// ================= Generate xml format =================

		getPrefDeviceList();
		getPrefListChecked();

		xml += getExportXml();

		// ================= Generate xml format =================
		xml += getSpace(1) + "</devices>\n";
		xml += "</WGuard>";
		// ================= Generate xml format =================

		LOG(TypeDefine.LL.V, xml + "");
		CreateTempFile(TempFileName, xml);
		SetToExport();
	}

	/**
	 * Transfer device list to xml format.
	 * the method for getting device list to new xml structure.
	 */
	private String getExportXml(){
		// Element 0 is whatever comes before the first separator and is never read as a device, so
		// entry i pairs with PrefListChecked[i-1].
		String[] listArray = pref_device_list.split("###KELVIN###");
		String xml = "";

		for (int i = 1; i < listArray.length; i++) {
			if(!PrefListChecked[i-1])
				continue;
			String[] devArray = listArray[i]
					.split("@@@KELVIN@@@");
			// Field 13 holds the folder path. Devices with a non-empty path are skipped here and
			// written in the folder pass below, so root-level devices always come first.
			if (devArray.length > 13 && !devArray[13].equals("") ) {
				// Devices inside a folder are written with their folder below
			} else {
				xml += getExportXmlDeviceDetail(0, devArray);
			}
		}

		// The LinkedHashMap acts as a set: each selected folder path is kept once, however many
		// devices it holds.
		LinkedHashMap<Object, Object> map = new LinkedHashMap<>();
		for (int i = 1; i < listArray.length; i++) {
			if(!PrefListChecked[i-1])
				continue;
			String[] devArray = listArray[i].split("@@@KELVIN@@@");

			if (devArray.length > 13 && !devArray[13].equals("")) {
				map.put(devArray[13], "");
			}
		}

		if (map.size() > 0) {
			String[] folder = new String[map.size()];
			int index = 0;

			Iterator<?> iter = map.entrySet().iterator();
            while(iter.hasNext()) {
                @SuppressWarnings("rawtypes")
				Map.Entry entry = (Map.Entry) iter.next();
                folder[index] = entry.getKey().toString();
                index++;
            }
            // Sorting puts a parent path ahead of its subfolders, since a prefix sorts first: "A"
            // comes before "A%%%KELVIN%%%B".
            Arrays.sort(folder);
			String parent1Tail = "";
			String parent2Tail = "";
			for (int i = 0; i < folder.length; i++){
				String[] temp = folder[i].split("%%%KELVIN%%%");
				String fName = temp[temp.length - 1];
				boolean stop = false;

				// If this folder's direct parent is itself in the list, its open tag is already
				// written; otherwise the missing ancestor tags are opened here and their closing
				// tags queued in parent2Tail.
				if (temp.length > 1) {
					String parent2 = folder[i].replace("%%%KELVIN%%%" + fName, "");
					for (int j = 0; j < folder.length; j++) {
						if (folder[j].equals(parent2)) {
							stop = true;
							break;
						}
					}
				}

				if (!stop) {
					xml += getExportXmlParent(folder[i], true, folder);
					parent2Tail += getExportXmlParent(folder[i], false, folder);
				}

				// Indent is path depth plus one level of four spaces: "A%%%KELVIN%%%B" has depth
				// 2, giving 12 spaces, and its devices get 16.
				xml += getSpace(temp.length+1)+"<folder title=\"" + escapeXmlAttr(fName) + "\">\n";

				for (int j = 1; j < listArray.length; j++) {
					if(!PrefListChecked[j-1])
						continue;
					String[] devArray = listArray[j].split("@@@KELVIN@@@");
					if (devArray.length > 13
							&& devArray[13].equals(folder[i])) {
						xml += getExportXmlDeviceDetail(temp.length, devArray);
					}
				}


				// When IsSameFolder holds for the next folder, this closing tag is held back in
				// parent1Tail. It is prepended, so the held tags close innermost first.
				if (i + 1 < folder.length && IsSameFolder(folder[i + 1], folder[i])) {
					int level = temp.length;
					parent1Tail = getSpace(level+1)+"</folder>\n" + parent1Tail;
				} else {
					boolean has_other2 = false;
					// If a later folder matches this folder's parent under IsSameFolder, the
					// queued tails stay pending so that parent is not closed too early.
					if (i > 0 && i+1 < folder.length && temp.length > 1) {
						String leader2_str = folder[i].replace("%%%KELVIN%%%" + fName, "");
						for (int j = i + 1; j < folder.length; j++) {
							if(IsSameFolder(folder[j], leader2_str)){
								has_other2 = true;
								break;
							}
						}
					}

					int level = temp.length;
					xml += getSpace(level+1)+"</folder>\n";

					// Held tags are flushed in this order, parent1Tail then parent2Tail, and both
					// are reset for the next branch.
					if (!has_other2) {
						xml += parent1Tail;
						xml += parent2Tail;
						parent1Tail = parent2Tail = "";
					}
				}
			}

		}
		return xml;
	}

	/**
	 * Get export xml of device detail.
	 * @param level Folder level, such as {"A", "B", "C"}, C's level is 3
	 */
	private String getExportXmlDeviceDetail(int level, String[] parms){
		// Field layout: 0 title, 1 user, 2 password, 3 address, 4 port, 5 mac. A UUID-format
		// address is written as kind 3 with the UUID repeated in detail; any other address is kind
		// 0 with an empty uuid.
		boolean IsDDNS = PelmetraLib.isUuidFormat(parms[3]);
		String xml = "";

		if (IsDDNS) {

			xml += getSpace(level+2)+"<device kind=\"3\" title=\"" + escapeXmlAttr(parms[0]) + "\"";
			xml += " ipAddress=\"" + escapeXmlAttr(parms[3]) + "\"";
			xml += " port=\"" + escapeXmlAttr(parms[4]) + "\" ";
			xml += "user=\"" + escapeXmlAttr(parms[1]) + "\" ";

			// The password attribute is always present and is left empty when ExportWithPassword
			// is off.
			xml += "password=\"";
			if (ExportWithPassword)
				xml += escapeXmlAttr(parms[2]);
			xml += "\">\n";
			// detail with uuid
			xml += getSpace(level+3);
			xml += "<detail uuid=\"" + escapeXmlAttr(parms[3]) + "\" mac=\"" + escapeXmlAttr(parms[5]) + "\" ";

		} else {

			xml += getSpace(level+2)+"<device kind=\"0\" title=\"" + escapeXmlAttr(parms[0]) + "\"";
			xml += " ipAddress=\"" + escapeXmlAttr(parms[3]) + "\"";
			xml += " port=\"" + escapeXmlAttr(parms[4]) + "\" ";
			xml += "user=\"" + escapeXmlAttr(parms[1]) + "\" ";

			xml += "password=\"";
			if (ExportWithPassword)
				xml += escapeXmlAttr(parms[2]);
			xml += "\">\n";
			// detail without uuid
			xml += getSpace(level+3);
			xml += "<detail uuid=\"\" mac=\"" + escapeXmlAttr(parms[5]) + "\" ";

		}

		xml += "push=\"" + escapeXmlAttr(parms[6]) + "\" ";
		xml += "audio=\"" + escapeXmlAttr(parms[7]) + "\" ";

		String resolution_h = "";
		String resolution_s = "";
		// "X&Y" splits into high resolution X and sub resolution Y; without '&' the whole value is
		// the high resolution.
		if (parms[8].indexOf("&") != -1) {
			resolution_h = parms[8].split("&")[0];
			resolution_s = parms[8].split("&")[1];
		} else {
			resolution_h = parms[8];
		}

		if (!resolution_h.isEmpty())
			xml += " highResolution=\"" + escapeXmlAttr(resolution_h) + "\" ";
		if (!resolution_s.isEmpty())
			xml += " subResolution=\"" + escapeXmlAttr(resolution_s) + "\" ";

		xml += " quality=\"" + escapeXmlAttr(parms[9]) + "\" ";
		xml += "pushMessage=\"" + escapeXmlAttr(parms[11]) + "\" ";

		// Fields 15, 16 and 18 exist only in longer records and are written only when non-empty.
		if(parms.length>15) {
			String username = parms[15];
			if (!username.isEmpty())
				xml += " userencrypt=\"" + escapeXmlAttr(username) + "\" ";
		}

		if(parms.length>16) {
			String password = parms[16];
			if (!password.isEmpty())
				xml += " pwdencrypt=\"" + escapeXmlAttr(password) + "\" ";
		}

		if(parms.length>18) {
			String serverID = parms[18];
			if (!serverID.isEmpty())
				xml += " serverID=\"" + escapeXmlAttr(serverID) + "\" ";
		}

		// Shorter records have no field 12; the index exception falls back to "true".
		try {
			xml += "networkIndependent=\"" + escapeXmlAttr(parms[12]) +"\" />\n";
		}catch (Exception e){
			xml += "networkIndependent=\"true\" />\n";
		}

		xml += getSpace(level+2);
		xml += "</device>\n";

		return xml;

	}

	/**
	 * String.valueOf turns null into "null". The five XML special characters are replaced so that
	 * a value cannot end the quoted attribute.
	 */
	private static String escapeXmlAttr(String value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Get a certain tag of folder.
	 *
	 * @param isHeader true: Get the Start tab, false: Get the end tab.
	 */
	private String getExportXmlParent(String key, boolean isHeader, String[] listData) {
		String tab = "";
		if(!key.equals("")){
			tab = getExportXmlParentTag(key, isHeader, listData);
		}

    	return tab;
    }

	/**
	 * Get a certain tag of folder.
	 *
	 * @param isHeader true: Get the Start tab, false: Get the end tab.
	 */
	private String getExportXmlParentTag(String folder, boolean isHeader, String[] listData) {
		// Recursive walk over a path such as A%%%KELVIN%%%B%%%KELVIN%%%C. A tag is emitted for A
		// unless A is one of listData, and then the rest is handled the same way. The last segment
		// never gets a tag here, because the caller writes the folder itself.
		String tab = "";
	    if(!folder.equals("")){
			String[] folderStr = folder.split("%%%KELVIN%%%");
            if (folderStr.length > 1) {

				boolean hasLevel = false;
				if(listData!=null){
					for(int i=0; i<listData.length; i++){
						if(listData[i].equals(folderStr[0])){
							hasLevel = true;
							break;
						}
					}
				}

				LOG(TypeDefine.LL.V, "path="+folder+", hasLevel="+hasLevel);

				if(!hasLevel){
					if(isHeader){
						tab = "<folder title=\"" + escapeXmlAttr(folderStr[0]) + "\">\n";
					}else{
						tab = "</folder>\n";
					}
				}

                String tail = folderStr[1];
                for (int i = 2; i < folderStr.length; i++) {
                    tail += "%%%KELVIN%%%" + folderStr[i];
                }

				// Open tags are appended from outer to inner, and close tags are prepended so that
				// inner folders close first.
				if(isHeader){
					tab += getExportXmlParentTag(tail, isHeader, listData);
				}else{
					tab = getExportXmlParentTag(tail, isHeader, listData) + tab;
				}
            }
	    }
	    return tab;
	}

	/**
	 * Create Temp file to exports.
	 *
	 * @param temName Export xml file name.
	 * @param temText Xml text content.
	 */
	private void CreateTempFile(String temName, String temText) {
		try {

			String pathTemp;
			File folder;
			if(PelmetraLib.SDK_API_33){
				// The export folder is deleted before it is recreated, so it only ever holds the
				// latest export. API 33 and above use a subfolder of Download.
				PelmetraLib.deleteFolder(PelmetraLib.getFolderPath(mContext, "action=Download/com.pelmetra.wguard/export"));
				pathTemp = PelmetraLib.getFolderPath(mContext, "action=Download/com.pelmetra.wguard/export&createFolder=true");
			}else{
				PelmetraLib.deleteFolder(PelmetraLib.getFolderPath(mContext, "action=export"));
				pathTemp = PelmetraLib.getFolderPath(mContext, "action=export&createFolder=true");
			}
			folder = new File(pathTemp);

			File txtfile = new File(folder, temName);
			FileWriter writer = new FileWriter(txtfile);
			writer.append(temText);
			writer.flush();
			writer.close();

			// Set only after a successful write; on IOException the previous path is kept.
			TempFilePath = txtfile.getPath();

		} catch (IOException e) {
			e.printStackTrace();
			LOG(TypeDefine.LL.E, "generateNoteOnSD e=" + e.toString());
		}
	}

	/**
	 * Export xml file.
	 */
    private void SetToExport() {
    	Intent share = new Intent(Intent.ACTION_SEND);
    	share.setType("application/xml");

		if(PelmetraLib.SDK_API_24){
			File uploadFile = new File(TempFilePath);
			try {
				share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			} catch (IllegalArgumentException ignored) { }

			Uri contentUri = FileProvider.getUriForFile(
					DeviceList.this,
					"com.pelmetra.wguard.fileprovider",
					uploadFile);
			LOG("SetToExport contentUri = " + contentUri);
			share.putExtra(Intent.EXTRA_STREAM, contentUri);
		}else{
			LOG("SetToExport path = file://" + TempFilePath);
			share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + TempFilePath));
		}

    	IsHomeKey = false;
    	startActivityForResult(Intent.createChooser(share, getString(R.string.export)), 3002);
	}

	/**
	 * Import xml file.
	 */
	public void UploadXmlChoose() {
		// Import is allowed only below the item limit; at the limit the upgrade prompt is shown
		// instead.
		if(ListNum<MAX_ITEM_NUM) {
			LOG(TypeDefine.LL.D, "upload...........");
			Intent intent = new Intent(
					Intent.ACTION_GET_CONTENT);

			Uri uri = Uri.parse(Environment.getExternalStorageDirectory().getPath() + "/");
			intent.setDataAndType(uri, "*/*");
			IsHomeKey = false;
			startActivityForResult(Intent.createChooser(intent,
					String.format(getString(R.string.UploadDesc), getString(R.string.app_name))),
					3001);
			LOG(TypeDefine.LL.V, "upload........... go choose.");
		}else{
			confirmUpdate2Plus();
		}
	}

}

package com.pelmetra.wguard;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.pelmetra.main.EagleEyes;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class LiveViewMobile_Live implements TypeDefine, TypeDefineAVC {
	private Context mContext;
	private LiveViewMobile parent;
	private LiveOO o = new LiveOO();
	// already finished getting login/device info
	private boolean GotLoginInfo = false;
	private String HA_Path, HA_Version;
	private CifTask ciftask;
	private SetQualityTask setQualityTask;
	private DeviceTask deviceTask;
	private UpdatePasswordTask updatePasswordTask;
	private GetAccountListTask getAccountListTask;
	private DeleteAdminTask deleteAdminTask;
	private GetChannelTitleTask getChannelTitleTask;
	private GetPresetTask getPresetTask;
	private StatusTask statusTask;

	private DownloadZipTask downloadZipTask;
	private DownloadLogoImageTask downloadLogoImageTask;

	private AlertDialog DefaultAccModifyDialog, DefaultAccDialog;
	private EditText default_acc_user, default_acc_pass, default_acc_conf;
	private String tmpResult;

	String oemLogoPath, oemChecksum;// 客製化的APP圖片
	private boolean IsALive = true;
	private boolean DoOtherCgiTaskFlag = true;

	public boolean LoginOkFlag;
	private boolean EverLoginOkFlag;
	public int taskCount;
	public boolean getCHTitleTaskRun;

	private ImageView ivOemLogo;
	private String myPID = "";

	private Handler handlerdelayCheckOtherCgiTask;

	private void checkOtherCgiTask() {
		// Cleared before the early return, so this check runs at most once per flag set, even for
		// lite IPCs.
		DoOtherCgiTaskFlag = false;

		if (o.isPelmetraLiteIPCFlag) {
			return;
		}

		if ((o.IsHybrid && (o.SubStreamResolution
				.equals("CIF") || o.SubStreamResolution.equals("4CIF")))
				|| (!o.IsIndep && !o.IsOldMpeg4Dvr)) {
			handlerdelayCheckOtherCgiTask.sendEmptyMessage(0);
		}
	}

	private void CheckHaFolderReady(String cgiResult) {
		try {
			HA_Version = PelmetraLib.getCgiVal(cgiResult, "HA.Version=");
			String Alignment = PelmetraLib.getCgiVal(cgiResult,
					"HA.MainHtml.Alignment=");

			String HA_Folder = PelmetraLib.getFolderPath(mContext, "action=ha&"
					+ "uniqueId=" + o.uniqueId);
			// A version that resolves outside the HA folder is thrown as IOException. It is only
			// logged below, so parent.mHA is not built and getCapOk still runs.
			if (HA_Version != null && !HA_Version.equals("")
					&& !isInsideFolder(HA_Folder, HA_Version)) {
				throw new IOException("HA.Version=" + HA_Version);
			}

			// 儲存要顯示之HA快取頁面資料
			parent.mHA = new HAOO();
			parent.mHA.HA_Enable = true;
			parent.mHA.HA_Version = HA_Version;

			parent.mHA.HA_Path = HA_Folder + "/" + HA_Version + "/ha/index.htm";
			parent.mHA.Alignment = Alignment;

			LOG(TypeDefine.LL.V, "HA_Version = " + parent.mHA.HA_Version);

			if ((HA_Version != null && !HA_Version.equals(""))
					&& !IsHaveHaFolder(HA_Version)) {
				HA_Path = PelmetraLib.getCgiVal(cgiResult,
						"HA.MainHtml.DownloadPath=");
				// taskCount is raised before each task starts. The matching decrement is expected
				// in that task's onPostExecute, as DeleteAdminTask shows.
				taskCount++;
				PelmetraLib.executeAsyncTask(
						downloadZipTask = new DownloadZipTask(),
						new String[] { "" });
				// Returning here skips getCapOk. Only the path where the folder already has
				// content, or the version is empty, reaches getCapOk at the end.
				return;
			}
		} catch (Exception e) {
			PelmetraLib.ELog(parent, "CheckHaFolderReady()", e);
		}

		getCapOk();
	}

	private void ShowOemLogo() {
		try {
			String Folder = PelmetraLib.getFolderPath(mContext, "action=.logo&"
					+ "uniqueId=" + o.uniqueId);
			Folder += "/logo.png";

			File file = new File(Folder);
			if (file.exists()) {
				Bitmap LogoImage = BitmapFactory.decodeFile(file
						.getAbsolutePath());

				ivOemLogo = (ImageView) parent.findViewById(R.id.ivOemLogo);
				ivOemLogo.setImageBitmap(LogoImage);
				ivOemLogo.setVisibility(View.VISIBLE);
				LOG(TypeDefine.LL.V, "Show LOGO!!!");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void CheckOemLogo(String oemLOGO) {
		try {
			LOG(TypeDefine.LL.V, "OEM LOGO => " + oemLOGO);
			// Expects "path,checksum". Without a comma, tmpArray[1] throws and the catch ends the
			// method with nothing downloaded.
			String[] tmpArray = oemLOGO.split(",");
			oemLogoPath = tmpArray[0];
			oemChecksum = tmpArray[1];

			String LogoFolder = PelmetraLib.getFolderPath(mContext, "action=.logo&"
					+ "uniqueId=" + o.uniqueId);
			// The path is checked before IsHaveLogoImage or the download ever use oemLogoPath.
			if (!isInsideFolder(LogoFolder, oemLogoPath)) {
				LOG(TypeDefine.LL.W, "OEM LOGO path not usable => " + oemLogoPath);
				return;
			}

			if (!IsHaveLogoImage()) {
				LOG(TypeDefine.LL.V, "OEM LOGO Download!!!");
				taskCount++;
				PelmetraLib.executeAsyncTask(
						downloadLogoImageTask = new DownloadLogoImageTask(),
						new String[] { "" });
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True only when the image and check.sum both exist and the checksum text equals oemChecksum.
	 * Lines are joined with no separator, so "ab" split over two lines still matches "ab".
	 */
	private boolean IsHaveLogoImage() {
		try {
			String Folder = PelmetraLib.getFolderPath(mContext, "action=.logo&"
					+ "uniqueId=" + o.uniqueId + "&createFolder=true");
			File file = new File(Folder + "/" + oemLogoPath);
			if (file.exists()) {
				file = new File(Folder + "/" + "check.sum");
				if (file.exists()) {

					StringBuilder text = new StringBuilder();

					BufferedReader br = new BufferedReader(new FileReader(file));
					String line;

					while ((line = br.readLine()) != null) {
						text.append(line);
					}

					br.close();
					LOG(TypeDefine.LL.V, "in checksum file text = " + text);
					if (oemChecksum.equals(text.toString())) {
						return true;
					}

					return false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Resolves both paths to canonical form and requires the target to sit strictly below the
	 * base. The added separator keeps a sibling such as "base2" from matching "base". A name that
	 * resolves to the base itself, such as ".", also fails. An IOException counts as outside.
	 */
	private static boolean isInsideFolder(String base, String name) {
		try {
			File baseDir = new File(base).getCanonicalFile();
			File target = new File(baseDir, name).getCanonicalFile();
			return target.getPath().startsWith(baseDir.getPath() + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * An existing directory counts as ready only when it has at least one entry. An empty
	 * directory, or a plain file with that name, gives false and triggers a download.
	 */
	private boolean IsHaveHaFolder(String Ver) {
		String HA_Folder = PelmetraLib.getFolderPath(mContext, "action=ha&"
				+ "uniqueId=" + o.uniqueId + "&createFolder=true");
		HA_Folder += "/" + Ver;

		File file = new File(HA_Folder);
		if (file.exists()) {
			if (file.isDirectory()) {
				if (file.list().length > 0) {
					return true;
				}
			}
		} else {
			// A missing version folder is created here, so the download has a target directory.
			file.mkdir();
		}
		return false;
	}

	private void showHddBroken(String hdd) {
		try {
			String title = parent.getString(R.string.alert);

			// Drops one trailing "&" and turns the rest into a list, e.g. "HDD1&HDD2&" becomes
			// "HDD1, HDD2". An empty string makes substring(-1) throw, and no dialog is shown.
			if (hdd.substring(hdd.length() - 1).equals("&")) {
				hdd = hdd.substring(0, hdd.length() - 1);
			}
			String msg = String.format(parent.getString(R.string.errHddBroken),
					hdd.replace("&", ", "));

			PelmetraLib.showAlarmDialog(parent, title, msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void checkHddStatus(String Result) {
		boolean HddReady = false;

		// Any occurrence of "Ready" anywhere in the result counts as ready.
		if (Result.indexOf("Ready") >= 0) {
			HddReady = true;
		}

		if (!HddReady) {
			PelmetraLib.NewAlertDialogBuilder(parent)
					.setTitle(R.string.alert).setMessage(R.string.errHddClear)
					.setCancelable(false)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							o.IsHddClearing = true;
							DeviceList.LiveUpdateItemStatus = true; // 在L裝置列表畫面顯示裝置狀態
							finish();
						}
					}).show();
		}
	}

	private void showDefaultAccDialog() {
		// A destroyed activity cannot host a dialog, so nothing is shown.
		if (parent.isDestroyed()) {
			return;
		}

		LayoutInflater inflater = parent.getLayoutInflater();
		View ChgPassLayout = inflater.inflate(R.layout.default_account_ask,
				null);

		DefaultAccDialog = PelmetraLib.NewAlertDialogBuilder(parent).create();
		DefaultAccDialog.setView(ChgPassLayout, 0, 0, 0, 0);
		DefaultAccDialog.setCancelable(false);
		DefaultAccDialog.setCanceledOnTouchOutside(false);
		DefaultAccDialog.show();

		// create
		Button btnPositive = (Button) ChgPassLayout
				.findViewById(R.id.btnPositive);
		Button btnNeutral = (Button) ChgPassLayout
				.findViewById(R.id.btnNeutral);
		Button btnNegative = (Button) ChgPassLayout
				.findViewById(R.id.btnNegative);

		// listener
		btnPositive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (DefaultAccDialog != null) {
					// dismiss may throw IllegalArgumentException when the window is already
					// detached, and that case is ignored.
					try {
						DefaultAccDialog.dismiss();
					} catch (IllegalArgumentException e) {
					}
				}

				showModifyDefaultAccDialog();
			}
		});

		btnNeutral.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (DefaultAccDialog != null) {
					try {
						DefaultAccDialog.dismiss();
					} catch (IllegalArgumentException e) {
					}
				}

				// Skipping the change continues login from the same stored result.
				ParseLogin(tmpResult, false, true);
			}
		});

		btnNegative.setVisibility(View.GONE);
	}

	private void showModifyDefaultAccDialog() {
		LayoutInflater inflater = parent.getLayoutInflater();
		View ChgPassLayout = inflater.inflate(R.layout.default_account_modify,
				null);

		DefaultAccModifyDialog = PelmetraLib.NewAlertDialogBuilder(parent)
				.create();
		DefaultAccModifyDialog.setView(ChgPassLayout, 0, 0, 0, 0);
		DefaultAccModifyDialog.setCancelable(false);
		DefaultAccModifyDialog.setCanceledOnTouchOutside(false);
		DefaultAccModifyDialog.show();

		// create
		default_acc_user = (EditText) ChgPassLayout
				.findViewById(R.id.default_acc_user);
		default_acc_pass = (EditText) ChgPassLayout
				.findViewById(R.id.default_acc_pass);
		default_acc_conf = (EditText) ChgPassLayout
				.findViewById(R.id.default_acc_conf);
		Button btnCancel = (Button) ChgPassLayout
				.findViewById(R.id.btnCancel);
		Button btnPositive = (Button) ChgPassLayout
				.findViewById(R.id.btnModify);

		// default
		default_acc_user.setText("admin");
		default_acc_user.setSelectAllOnFocus(true);

		if (!o.isEncryptAuthFlag) {
			default_acc_user.addTextChangedListener(new TextWatcher() {
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					String str = s.toString();

					if (!str.equals("") && PelmetraLib.isUserNameInvalid(str)) {
						// Removes every occurrence of the just-typed text, not only the one at
						// start. setSelection(start) then puts the cursor where the insertion
						// began.
						String filterChar = str.substring(start,
								(start + count));
						String filterStr = str.replace(filterChar, "");

						LOG("InvalidString -> str = " + str + ", start = "+ start+ ", before = "+ before+ ", count = "+ count+ ", filterChar = "
									+ filterChar
									+ ", filterStr = " + filterStr);

						default_acc_user.getText().clear();
						default_acc_user.append(filterStr);
						default_acc_user.setSelection(start);
					}
				}

				public void afterTextChanged(Editable s) {
				}
			});
			default_acc_pass.addTextChangedListener(new TextWatcher() {
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					String str = s.toString();

					if (!str.equals("") && PelmetraLib.isUserNameInvalid(str)) {
						String filterChar = str.substring(start,
								(start + count));
						String filterStr = str.replace(filterChar, "");

						// password text itself is not logged
						LOG("InvalidString -> start = "+ start+ ", before = "
									+ before + ", count = " + count);

						// setText fires this watcher again. The filtered text no longer holds the
						// invalid characters, so the second pass changes nothing.
						default_acc_pass.setText(filterStr);
						default_acc_pass.setSelection(start);
					}
				}

				public void afterTextChanged(Editable s) {
				}
			});
			default_acc_conf.addTextChangedListener(new TextWatcher() {
				public void beforeTextChanged(CharSequence s, int start,int count, int after) {
				}

				public void onTextChanged(CharSequence s, int start,int before, int count) {
					String str = s.toString();

					if (!str.equals("") && PelmetraLib.isUserNameInvalid(str)) {
						String filterChar = str.substring(start, (start + count));
						String filterStr = str.replace(filterChar, "");

						// password text itself is not logged
						LOG("InvalidString -> start = "+ start+ ", before = " + before
									+ ", count = " + count);

						default_acc_conf.setText(filterStr);
						default_acc_conf.setSelection(start);
					}
				}

				public void afterTextChanged(Editable s) {
				}
			});
		}

		// listener
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In encrypted-auth mode the default account must be replaced, so cancelling
				// closes the screen. Otherwise login continues with the current account and no
				// toast.
				if (o.isEncryptAuthFlag) {
					if (DefaultAccModifyDialog != null) {
						try {
							DefaultAccModifyDialog.dismiss();
						} catch (IllegalArgumentException e) {
						}
					}

					finish();
				} else {
					nextDefaultAcc(true, false);
				}
			}
		});
		btnPositive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkDefaultAccInput())
					changeDefaultAcc();
			}
		});

		// encrypt
		if (o.isEncryptAuthFlag) {
			// Encrypted-auth mode starts with an empty user field instead of the "admin" default.
			default_acc_user.setText("");
			((TextView) ChgPassLayout.findViewById(R.id.tvTipAccountRegular)).setText("*" + parent.getString(R.string.msg_account_regular));
			((TextView) ChgPassLayout.findViewById(R.id.tvTipPasswordRegular)).setText("*"+ parent.getString(R.string.msg_password_regular));
			((TextView) ChgPassLayout.findViewById(R.id.tvTipSpecialChar)).setText("*"+ parent.getString(R.string.special_char)+ ": .,_~!@$%^[]*+=()");
			((LinearLayout) ChgPassLayout.findViewById(R.id.ll_msg_regular)).setVisibility(View.VISIBLE);
		}
	}

	private void changeDefaultAcc() {
		// hide, not dismiss, so nextDefaultAcc(false, ...) can show the same dialog again after a
		// failed change.
		DefaultAccModifyDialog.hide();
		String user = default_acc_user.getText().toString();
		String pass = default_acc_pass.getText().toString();

		InputMethodManager imm = (InputMethodManager) parent.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(default_acc_conf.getWindowToken(), 0);

		// Keeping "admin" only needs a new password. Any other name goes through the account list
		// first.
		if (user.equals("admin")) {
			taskCount++;
			PelmetraLib.executeAsyncTask(updatePasswordTask = new UpdatePasswordTask(), new String[] { pass });
		} else {
			taskCount++;
			PelmetraLib.executeAsyncTask(getAccountListTask = new GetAccountListTask(), new String[] { user, pass });
		}
	}

	private void okDefaultAcc(String user, String pass) {
		// The delete runs with the new credentials passed in, before o.LoginAuth is updated below.
		taskCount++;
		PelmetraLib.executeAsyncTask(deleteAdminTask = new DeleteAdminTask(), new String[] { user, pass });

		o.Username = user;
		o.Password = pass;
		o.LoginAuth = Base64Coder.encodeString(o.Username + ":" + o.Password);

		// Fields 1 and 2 take the user and password, so the saved device entry matches the new
		// login.
		PelmetraLib.UpdateDeviceDataPref(parent, o, 1, user);
		PelmetraLib.UpdateDeviceDataPref(parent, o, 2, pass);

		nextDefaultAcc(true, true);
	}

	private void nextDefaultAcc(boolean ok, boolean needshowToast) {
		if (ok) {
			if (needshowToast)
				PelmetraLib.showToast(parent, R.string.modifyOk);

			if (DefaultAccModifyDialog != null) {
				try {
					DefaultAccModifyDialog.dismiss();
				} catch (IllegalArgumentException e) {
				}
			}

			// Resumes the login flow from the stored CGI result, with the default-account check
			// turned off by the last argument.
			ParseLogin(tmpResult, false, true);
		} else {
			if (needshowToast)
				PelmetraLib.showToast(parent, R.string.modifyFail);

			DefaultAccModifyDialog.show();
		}
	}

	// 帳號與密碼的輸入檢查
	private boolean checkDefaultAccInput() {
		String inputUser = default_acc_user.getText().toString();
		if (o.isEncryptAuthFlag) {
			// Encrypted-auth user names need at least 6 characters from letters, digits and the
			// listed symbols.
			if (inputUser.equals("")|| PelmetraLib.isRegexInvalid(inputUser,"^[a-zA-Z0-9.,_~!@$%^\\[\\]*+=()]{6,}$")) {
				PelmetraLib.showToast(parent, R.string.devUserBad);
				default_acc_user.requestFocus();
				return false;
			}
		} else {
			if (inputUser.equals("")|| PelmetraLib.isUserNameInvalid(inputUser)) {
				PelmetraLib.showToast(parent, R.string.devUserBad);
				default_acc_user.requestFocus();
				return false;
			}
		}

		String inputPass = default_acc_pass.getText().toString();
		if (o.isEncryptAuthFlag) {
			// Encrypted-auth passwords need 6 or more characters, including a lower-case letter,
			// an upper-case letter, a digit and one listed symbol.
			if (inputPass.equals("")|| PelmetraLib.isRegexInvalid(inputPass,
					"^(?=.*[a-z])(?=.*[A-Z])(?=.*[0-9])(?=.*[.,_~!@$%^\\[\\]*+=()])[a-zA-Z0-9.,_~!@$%^\\[\\]*+=()]{6,}$")) {
				PelmetraLib.showToast(parent, R.string.devPassBad);
				default_acc_pass.requestFocus();
				return false;
			}
		} else {
			if (inputPass.equals("")
					|| PelmetraLib.isUserNameInvalid(inputPass)
					|| (inputUser.equals("admin") && inputPass.equals("123456"))) {
				PelmetraLib.showToast(parent, R.string.devPassBad);
				default_acc_pass.requestFocus();
				return false;
			}
		}

		// Confirmation is checked last, so any earlier rule failure takes focus first.
		if (!default_acc_conf.getText().toString().equals(inputPass)) {
			PelmetraLib.showToast(parent, R.string.devPassConfBad);
			default_acc_conf.requestFocus();
			return false;
		}
		return true;
	}

	private class DeleteAdminTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... ChgPass) {
			try {
				String LoginAuth = Base64Coder.encodeString(ChgPass[0] + ":"+ ChgPass[1]);
				String uri = "http://" + o.URI+ "/cgi-bin/supervisor/PwdGrp.cgi?action=del&user=admin";

				LOG(TypeDefine.LL.V, "DeleteAdminTask uri=" + uri);

				return PelmetraLib.GetHttpResponse(uri, LoginAuth, o);
			} catch (Exception e) {
				// A failure returns null, and onPostExecute still lowers taskCount.
				return null;
			}
		}

		@Override
		protected void onPostExecute(String strResult) {
			LOG(TypeDefine.LL.I, "DeleteAdminTask onPostExecute => "+ strResult);
			taskCount--;
		}
	}

	// old MPEG4 DVR
	private void showOldMpeg4Dvr() {
		// Two increments for the two tasks started below.
		taskCount++;
		o.IsOldMpeg4Dvr = true;

		o.VideoFormat = "mpeg4";
		o.VideoChNum = PelmetraLib.getOldDvrCH(myPID);
		o.AudioChNum = PelmetraLib.getOldDvrAudioCH(myPID);

		o.BBarBtnDispArr = BBarBtnDispArr_OldMpeg4;

		o.IsDVR = true;

		PelmetraLib.executeAsyncTask(ciftask = new CifTask(), new String[] { "CIF", "MPEG4" });

		taskCount++;
		PelmetraLib.executeAsyncTask(deviceTask = new DeviceTask(), new Integer[] { 0 });
	}

	private void getCapOk() {
		// DVRs get all six preset shortcuts without asking the device.
		if (o.IsDVR) {
			o.CanGoPreset1 = true;
			o.CanGoPreset2 = true;
			o.CanGoPreset3 = true;
			o.CanGoPreset4 = true;
			o.CanGoPreset5 = true;
			o.CanGoPreset6 = true;
		}

		parent.updateUoiImageButtonMicrophone();

		gotoLive();
	}

	public void runGetTitleTask() {
		// Tracked by getCHTitleTaskRun instead of taskCount.
		getCHTitleTaskRun = true;
		PelmetraLib.executeAsyncTask(getChannelTitleTask = new GetChannelTitleTask(), new Integer[] { 0 });
	}

	private void gotoLive() {
		if (o.IsDVR && !o.IsVideoServer) {
			afterGotLoginInfo();
		} else {
			afterGotLoginInfo();
		}
	}

	private void gotoLive787() {
		// The dialog is only shown while this object is still marked alive.
		if (IsALive) {
			LOG(TypeDefine.LL.I, "gotoLive787() o.Title=" + o.Title+ ", o.URI=" + o.URI);

			PelmetraLib.NewAlertDialogBuilder(parent)
					.setIcon(R.drawable.ic_dialog_alert_holo_light)
					.setTitle(R.string.alert)
					.setMessage(
							String.format(parent.getString(R.string.msg_not_support_mjpeg),parent.getString(R.string.app_name)))
					.setNegativeButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int whichButton) {
									finish();
								}
							})
					.setPositiveButton(R.string.Email,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int whichButton) {
									String Title = parent.getString(R.string.Email);
									String Email = "support@vendor.example";

									String ModelType = "Lite";
									if (EagleEyes.IsPlusVersion)
										ModelType = "Plus";

									String DebugInfo = "Get special EagleEyes"
											+ "(" + ModelType + ") version";
									PelmetraLib.SendEmail(parent, Title, Email,DebugInfo, DebugInfo);

									finish();
								}
							}).show();
		}
	}

	private void delayCheckOtherCgiTask() {
		if (EverLoginOkFlag && !LoginOkFlag) {
			LOG(TypeDefine.LL.W, "delayCheckOtherCgiTask() but login NOT!");
			return;
		}

		// Polls by re-posting the same message until login info arrives, and stops once the
		// activity is destroyed.
		if (!GotLoginInfo) {
			LOG(TypeDefine.LL.W, "wait for GotLoginInfo...");
			if (parent.isDestroyed())
				return;
			handlerdelayCheckOtherCgiTask.sendEmptyMessage(0);
			return;
		}

		// 0.setQualityTask
		if (!o.GuestFlag) {
			taskCount++;
			PelmetraLib.executeAsyncTask(setQualityTask = new SetQualityTask(), new Integer[] { 0 });
		}

		// 1. getPresetTask
		if (!o.IsDVR && o.SupportPreset) {
			taskCount++;
			PelmetraLib.executeAsyncTask(getPresetTask = new GetPresetTask(), new Integer[] { 0 });
		}
		// 2. statusTask
		else if (o.myLED || o.myAlarmOut) {
			taskCount++;
			PelmetraLib.executeAsyncTask(statusTask = new StatusTask(), new Integer[] { 0 });
		}
	}
}

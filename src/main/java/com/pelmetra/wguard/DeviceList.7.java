package com.pelmetra.wguard;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.pelmetra.main.EagleEyes;
import com.pelmetra.playback.BitmapCacheManager;
import com.pelmetra.widget.ReceivePlaybackMessage;
import com.pelmetra.widget.Tool;
import java.util.HashMap;

/**
 * Device list screen: single devices from oo and multi-device groups from moo, each shown as a row
 * of views built in code and kept in per-index arrays.
 */
public class DeviceList extends DeviceListEdit implements TypeDefine, ReceivePlaybackMessage, TypeDefineAVC {

	public static boolean TV_DEVICE;

	/**
	 * The plus version uses index 1 of EAGLEEYES_MAX_ITEM_NUM and other versions use index 0;
	 * PLUS_ITEM_NUM always takes index 1.
	 */
	private static int MAX_ITEM_NUM = EAGLEEYES_MAX_ITEM_NUM[(EagleEyes.IsPlusVersion ? 1 : 0)];
	private static int PLUS_ITEM_NUM = EAGLEEYES_MAX_ITEM_NUM[1];

	public static boolean PushNotifySupportFlag = true;

	/**
	 * Keys are IP and port joined by "&"; each value carries the online status after an "&".
	 */
	private HashMap<String, String> onlineCheckMap;

	private Context mContext;
	private LinearLayout llContentList;

	private int GroupKey = 0;
	private int myKey = 0;

	private boolean TryLoginFlag;
	private int TRY_METHOD;

	public static LiveOO[] oo;
	private LiveOO no;

	public static MultiDevItemOO[] moo;

	private Tool tool;

	private LinearLayout[] llListItem;
	private RelativeLayout[] rlListItem;
	private LinearLayout[] ll793Row1;
	private LinearLayout[] ll793Row2;
	private RelativeLayout[] rlPreview;
	private ImageView[] ivPreview;
	private ImageView[] ivPreview1;
	private ImageView[] ivPreview2;
	private ImageView[] ivPreview3;
	private ImageView[] ivPreview4;
	private ImageView[] ivHasNewVer;
	private ImageView[] ivOnline;
	private TextView[] tvInfoTitle;
	private TextView[] tvInfoUri;
	private TextView[] tvInfoStatus;

	private LinearLayout[] llPreview;
	private LinearLayout[] llDevInfo;
	private LinearLayout[] llPlayback;
	private LinearLayout[] llPushVideo;
	private LinearLayout[] llPushStatus;
	private ToggleButton[] tbPushVideo;

	private ImageView[] ivPlaybackBtn;

	private ImageView[] ivDivider;

	ImageButton[] ibTvItem;

	private View.OnClickListener clickMultiDevItem;
	private View.OnTouchListener touchContentToPlay;

	private int WC;
	private int MP;

	private LinearLayout.LayoutParams R_ITEM;
	private LinearLayout.LayoutParams A_ITEM;
	private LinearLayout.LayoutParams B_PREVIEW;
	private LinearLayout.LayoutParams C_IMAGE;
	private LinearLayout.LayoutParams C_ONLINE;
	private LinearLayout.LayoutParams C_TV;
	private LinearLayout.LayoutParams C_ROW1;
	private LinearLayout.LayoutParams C_ROW2;
	private LinearLayout.LayoutParams C_IMAGE1;
	private LinearLayout.LayoutParams C_IMAGE2;
	private LinearLayout.LayoutParams C_IMAGE3;
	private LinearLayout.LayoutParams C_IMAGE4;
	private LinearLayout.LayoutParams C_NEWVER;
	private LinearLayout.LayoutParams D_INFO;
	private LinearLayout.LayoutParams D1_TITLE;
	private LinearLayout.LayoutParams D2_URI;
	private LinearLayout.LayoutParams D3_STATUS;
	private LinearLayout.LayoutParams E_PUSH;
	private LinearLayout.LayoutParams E1_TOGGLE;
	private LinearLayout.LayoutParams E1_PB;
	private LinearLayout.LayoutParams F_DIVIDER;

	private void clickPbBtnItem(int item) {
		if (!tool.isNetworkConnected(this, true)) {
			return;
		}
		// Works on a clone so the checks leave oo alone. Only a device with a non-empty MAC that
		// is not lite IPC takes the regular path; everything else goes through the lite IPC login.
		LiveOO o_ = PelmetraLib.getLiveOO_clone(oo[item]);
		if ((!o_.MAC.equals("")) && (!o_.isPelmetraLiteIPCFlag)){
			clickPbBtnItem2(item);
		} else {
			StartTryLiteIPCLogin(o_, item);
		}
	}

	private void clickPbBtnItem2(int item) {
		LOG("clickPbBtnItem2() -> i = " + item);
		final int which = item;

		// The key is bumped and the loading dialog is shown before the login attempt starts.
		myKey++;
		TryLoginFlag = true;
		TRY_METHOD = 3;
		showLoadingDialog(true);
		StartTryLogin(which);

	}

	/**
	 * Builds one row per multi-device group, first pruning from the database any member whose
	 * unique id no longer matches a device in oo. An exception is logged and stops the remaining
	 * rows.
	 */
	private void startMultiDevItem() {
		try {
			moo = myDB.QueryMain();
			if (moo == null || moo.length < 1) {
				showListNoItem();
				return;
			}

			boolean ListItem_Change_Flag = false;
			for (int x = 0; x < moo.length; x++) {
				moo[x] = myDB.QuerySub(moo[x]);

				int ErrorCount = 0;
				for (int y = 0; y < moo[x].childNo; y++) {
					// As read from the database, the uuid field holds the stored unique id, so it
					// is copied into uniqueId before any lookup.
					moo[x].MDO[y].uniqueId = moo[x].MDO[y].uuid;

					if (getUUIDbyUniqueId(moo[x].MDO[y].uniqueId).equals("")) {
						ErrorCount++;
					}
				}

				// At least one member no longer resolves, so the group's sub rows are rewritten.
				// All of them are deleted, then only the resolvable members are re-added,
				// renumbered 1, 2, 3… with no gaps.
				if (ErrorCount > 0) {
					myDB.DelSub(moo[x].id);

					int cnt = 0;
					for (int y = 0; y < moo[x].childNo; y++) {
						String _uuid_;
						moo[x].MDO[y].uniqueId = moo[x].MDO[y].uuid;

						_uuid_ = getUUIDbyUniqueId(moo[x].MDO[y].uniqueId);
						if (_uuid_.equals("")) {
							LOG("startMultiDevItem -> the uuid to be cleaned = "
									+ moo[x].MDO[y].uuid + ", "
									+ "GroupIndex = " + x + ", " + "ItemIndex = "
									+ y);

							new BitmapCacheManager(mContext).deleteByUniqueId(_uuid_);
						} else {
							cnt++;
							LOG("startMultiDevItem -> AddSub -> "
									+ "id = " + moo[x].id + ", "
									+ "y = " + cnt + ", "
									+ "uniqueId = " + moo[x].MDO[y].uniqueId + ", "
									+ "chNo = " + moo[x].MDO[y].chNo);
							myDB.AddSub(moo[x].id, cnt,
									moo[x].MDO[y].uniqueId,
									moo[x].MDO[y].chNo,
									((moo[x].MDO[y].AudioEn) ? (1) : (0)));
						}
					}

					ListItem_Change_Flag = true;
				}

			}

			// After any rewrite the group list is read again. If it comes back empty, the
			// empty-list message is shown instead.
			if (ListItem_Change_Flag) {
				LOG("startMultiDevItem -> Update MOO");
				moo = myDB.QueryMain();
				if (moo == null || moo.length < 1) {
					showListNoItem();
					return;
				}
			}

			for (int x = 0; x < moo.length; x++) {
				// The subs are queried again, so uuid once more holds the stored unique id. It has
				// to be copied again before being replaced by the resolved uuid.
				moo[x] = myDB.QuerySub(moo[x]);
				for (int y = 0; y < moo[x].childNo; y++) {
					moo[x].MDO[y].uniqueId = moo[x].MDO[y].uuid;

					moo[x].MDO[y].uuid = getUUIDbyUniqueId(moo[x].MDO[y].uniqueId);
					moo[x].MDO[y].o = getLiveOObyUUID(moo[x].MDO[y].uuid);

					LOG("startMultiDevItem -> GroupTitle = "
							+ moo[x].Title + ", "
							+ "ChTitle = " + moo[x].MDO[y].o.Title + ", "
							+ "chNo = " + moo[x].MDO[y].chNo + ", "
							+ "uniqueId = " + moo[x].MDO[y].o.uniqueId);

				}

				genMultiDevItem(x);

			}

		} catch (Exception ex) {
			PelmetraLib.ELog(DeviceList.this, "startMultiDevItem()", ex);
		}

	}

	private LiveOO getLiveOObyUUID(String uuid) {
		for (int i = 0; i < oo.length; i++) {
			if (oo[i].uuid.equals(uuid)) {
				return PelmetraLib.getLiveOO_clone(oo[i]);
			}
		}
		// Never returns null. An unmatched uuid yields a blank LiveOO, and a match yields a clone,
		// so the entry in oo is left unchanged.
		return new LiveOO();
	}

	/**
	 * Returns "" when no entry in oo has this uniqueId, and the first match wins. Callers treat ""
	 * as a group member that cannot be resolved.
	 */
	public String getUUIDbyUniqueId(String source) {
		String uuid = "";
		for (int i = 0; i < oo.length; i++) {
			if (oo[i].uniqueId.equals(source)) {
				if (oo[i].IsCloud) {
					uuid = oo[i].uuid;
				} else {
					// Local devices get a position-based id instead of their uuid: i minus
					// GetCloudNumOf(i), as a decimal string. For example, i = 5 with
					// GetCloudNumOf(5) = 2 gives "3". Cloud devices keep their own uuid.
					uuid = String.valueOf(i - GetCloudNumOf(i));
				}
				break;
			}
		}

		return uuid;
	}

	private void genMultiDevItem(final int ItemIndex) {

		llListItem[ItemIndex] = new LinearLayout(this);
		// Every view of a group row carries the group index as its id.
		llListItem[ItemIndex].setId(ItemIndex);
		llListItem[ItemIndex].setOrientation(LinearLayout.HORIZONTAL);
		llListItem[ItemIndex].setOnClickListener(clickMultiDevItem);
		llListItem[ItemIndex]
				.setBackgroundResource(R.drawable.selector_list_item);

		ivPreview[ItemIndex] = new ImageView(this);
		ivPreview[ItemIndex].setId(ItemIndex);
		ivPreview[ItemIndex].setPadding(sc(12), sc(12), sc(12), sc(12));
		ivPreview[ItemIndex].setImageResource(R.drawable.type_group_multi);
		llListItem[ItemIndex].addView(ivPreview[ItemIndex], B_PREVIEW);

		tvInfoTitle[ItemIndex] = new TextView(this);
		tvInfoTitle[ItemIndex].setId(ItemIndex);
		tvInfoTitle[ItemIndex].setPadding(sc(4), sc(21), sc(4), sc(21));
		tvInfoTitle[ItemIndex].setTextColor(getResources().getColor(
				R.color.dev_info_title));
		tvInfoTitle[ItemIndex].setTextSize(18);
		tvInfoTitle[ItemIndex].setText(moo[ItemIndex].Title);
		tvInfoTitle[ItemIndex].setSingleLine(true);
		llListItem[ItemIndex].addView(tvInfoTitle[ItemIndex], D1_TITLE);

		// The row is added before its divider, so the list alternates item and divider.
		llContentList.addView(llListItem[ItemIndex], R_ITEM);

		ivDivider[ItemIndex] = new ImageView(this);
		ivDivider[ItemIndex].setId(ItemIndex);
		ivDivider[ItemIndex]
				.setBackgroundResource(R.drawable.device_item_divider);
		llContentList.addView(ivDivider[ItemIndex], F_DIVIDER);

	}

	/**
	 * The first text is bottom-aligned in a box 180 scaled units tall and the second is
	 * top-aligned right below it, so the two lines sit together.
	 */
	private void showListNoItem() {

		TextView tv1 = new TextView(this);
		tv1.setPadding(sc(0), sc(0), sc(0), sc(12));
		tv1.setTextColor(getResources().getColor(R.color.text_gray));
		tv1.setTextSize(18);
		tv1.setText(R.string.devNoItems);
		tv1.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.BOTTOM);
		llContentList.addView(tv1, createParam(MP, sc(180)));

		TextView tv2 = new TextView(this);
		tv2.setTextColor(getResources().getColor(R.color.text_gray));
		tv2.setTextSize(14);
		tv2.setText(R.string.devNoItemsDesc);
		tv2.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
		llContentList.addView(tv2, createParam(MP, WC));
	}

	/**
	 * Cancelling or answering No resets the delete toggle at tgPosition. Yes deletes the group by
	 * its id, shows a toast and rebuilds the list.
	 */
	private void delMultiDevConfirm(final int delIndex, final int tgPosition) {

		try {
			String ItemTitle = moo[delIndex].Title;
			PelmetraLib.NewAlertDialogBuilder(this)
						.setIcon(R.drawable.ic_dialog_alert_holo_light)
						.setTitle(R.string.delConfirm)
						.setMessage(ItemTitle)
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface arg0) {
								setDeleteToggle(tgPosition, false);
							}
						})
						.setNegativeButton(android.R.string.no,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
														int whichButton) {
										setDeleteToggle(tgPosition, false);
									}
								})
						.setPositiveButton(android.R.string.yes,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
														int whichButton) {
										myDB.DelMain(moo[delIndex].id);
										PelmetraLib.showToast(mContext, R.string.DelOk);
										loadDevList();
									}
								}).show();

		} catch (RuntimeException ex) {
			PelmetraLib.ELog(this, "delMultiDevConfirm()", ex);
		} catch (Exception ex) {
			PelmetraLib.ELog(this, "delMultiDevConfirm()", ex);
		}
	}

	/**
	 * Builds the row for oo[trgId]. Every per-row array is indexed by trgId, so each must be at
	 * least as long as oo. An exception is logged and leaves the row partly built.
	 */
	private void startContentItem(final int trgId) {
		try {
			llListItem[trgId] = new LinearLayout(this);
			llListItem[trgId].setId(trgId);
			llListItem[trgId].setOrientation(LinearLayout.HORIZONTAL);
			llListItem[trgId].setOnTouchListener(touchContentToPlay);
			llListItem[trgId].setVisibility(View.VISIBLE);

			// two preview rows of two images each, hidden by default

			llPreview[trgId] = new LinearLayout(this);
			llPreview[trgId].setOrientation(LinearLayout.VERTICAL);
			llPreview[trgId].setBackgroundResource(R.color.dev_item_bg);
			llPreview[trgId].setPadding(0, sc(5), 0, 0);

			ll793Row1[trgId] = new LinearLayout(this);
			ll793Row1[trgId].setOrientation(LinearLayout.HORIZONTAL);

			ivPreview1[trgId] = new ImageView(this);
			ivPreview1[trgId].setId(trgId);
			ivPreview1[trgId].setBackgroundResource(android.R.color.black);
			ll793Row1[trgId].addView(ivPreview1[trgId], C_IMAGE1);

			ivPreview2[trgId] = new ImageView(this);
			ivPreview2[trgId].setId(trgId);
			ivPreview2[trgId].setBackgroundResource(android.R.color.black);
			ll793Row1[trgId].addView(ivPreview2[trgId], C_IMAGE2);
			ll793Row1[trgId].setVisibility(View.GONE);
			llPreview[trgId].addView(ll793Row1[trgId], C_ROW1);

			ll793Row2[trgId] = new LinearLayout(this);
			ll793Row2[trgId].setOrientation(LinearLayout.HORIZONTAL);

			ivPreview3[trgId] = new ImageView(this);
			ivPreview3[trgId].setId(trgId);
			ivPreview3[trgId].setBackgroundResource(android.R.color.black);
			ll793Row2[trgId].addView(ivPreview3[trgId], C_IMAGE3);

			ivPreview4[trgId] = new ImageView(this);
			ivPreview4[trgId].setId(trgId);
			ivPreview4[trgId].setBackgroundResource(android.R.color.black);
			ll793Row2[trgId].addView(ivPreview4[trgId], C_IMAGE4);
			ll793Row2[trgId].setVisibility(View.GONE);
			llPreview[trgId].addView(ll793Row2[trgId], C_ROW2);

			rlPreview[trgId] = new RelativeLayout(this);
			rlPreview[trgId].setPadding(sc(8), sc(8), sc(8), sc(8));

			ivPreview[trgId] = new ImageView(this);
			ivPreview[trgId].setId(trgId);
			int imgRid;
			// When choosing the icon, folder wins over cloud, and cloud wins over the device's own
			// type image. The choice is recorded in arrDevImg at the same index.
			if (oo[trgId].IsFolder) {
				imgRid = R.drawable.type_group;
			} else if (oo[trgId].IsCloud){
				imgRid = CloudManager.GetEzDeviceTypeImage(oo[trgId].co);
			} else {
				imgRid = oo[trgId].DeviceTypeImage;
			}
			arrDevImg[trgId] = imgRid;
			ivPreview[trgId].setImageResource(imgRid);
			rlPreview[trgId].addView(ivPreview[trgId], C_IMAGE);

			// Each preview gets an ImageButton only on TV devices; otherwise ibTvItem is left
			// unset for this row.
			if(TV_DEVICE){
				ibTvItem[trgId] = new ImageButton(this);
				rlPreview[trgId].addView(ibTvItem[trgId], C_TV);
			}

			// The new-version badge, and the preview tap that checks for it, exist only for
			// devices flagged HasNewVersion.
			if(oo[trgId].HasNewVersion) {
				ivHasNewVer[trgId] = new ImageView(this);
				ivHasNewVer[trgId].setId(trgId);
				ivHasNewVer[trgId].setImageResource(R.drawable.ic_has_new_version);
				rlPreview[trgId].addView(ivHasNewVer[trgId], C_NEWVER);

				llPreview[trgId].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						checkHasNewVersion(trgId);
					}
				});
			}

			ivOnline[trgId] = new ImageView(this);
			if (!oo[trgId].IsCloud) {

				// Online status is looked up by IP and port joined with "&", so entries sharing
				// both share one status. Cloud devices never show the indicator.
				String ipPort = oo[trgId].IP + "&" + oo[trgId].Port;
				if (onlineCheckMap.get(ipPort) != null) {
					String onlineStatus = onlineCheckMap.get(ipPort);
					// The status is the field after the first "&". "0" shows the offline icon, "1"
					// the online icon, and anything else hides it. A value without "&" makes index
					// 1 throw, and the catch below ends this row's build.
					if (onlineStatus.split("&")[1].equals("0")) {
						ivOnline[trgId].setVisibility(View.VISIBLE);
						ivOnline[trgId].setImageResource(R.drawable.ic_device_online_off);
					} else if (onlineStatus.split("&")[1].equals("1")) {
						ivOnline[trgId].setVisibility(View.VISIBLE);
						ivOnline[trgId].setImageResource(R.drawable.ic_device_online_on);
					} else {
						ivOnline[trgId].setVisibility(View.GONE);
					}
				} else {
					ivOnline[trgId].setVisibility(View.GONE);
				}
			} else {
				ivOnline[trgId].setVisibility(View.GONE);
			}
			rlPreview[trgId].addView(ivOnline[trgId], C_ONLINE);

			llPreview[trgId].addView(rlPreview[trgId], C_IMAGE);

			llListItem[trgId].addView(llPreview[trgId], B_PREVIEW);

			llDevInfo[trgId] = new LinearLayout(this);
			llDevInfo[trgId].setOrientation(LinearLayout.VERTICAL);
			llDevInfo[trgId].setBackgroundResource(R.color.dev_item_bg);
			llDevInfo[trgId].setPadding(sc(4), sc(4), sc(4), sc(4));

			tvInfoTitle[trgId] = new TextView(this);
			tvInfoTitle[trgId].setId(trgId);
			// Devices at or beyond MAX_ITEM_NUM get a gray title instead of the normal title
			// color.
			if (trgId < MAX_ITEM_NUM) {
				tvInfoTitle[trgId].setTextColor(getResources().getColor(
						R.color.dev_info_title));
			} else {
				tvInfoTitle[trgId].setTextColor(getResources().getColor(
						R.color.text_gray));
			}
			tvInfoTitle[trgId].setTextSize(18);
			tvInfoTitle[trgId].setText(arrTitle[trgId]);
			tvInfoTitle[trgId].setSingleLine(true);
			llDevInfo[trgId].addView(tvInfoTitle[trgId], D1_TITLE);

			tvInfoUri[trgId] = new TextView(this);
			tvInfoUri[trgId].setId(trgId);
			tvInfoUri[trgId]
					.setTextColor(getResources().getColor(R.color.text_gray));
			tvInfoUri[trgId].setTextSize(12);
			if (!oo[trgId].IsFolder) {
				tvInfoUri[trgId].setText(oo[trgId].URI_TITLE);
			} else {
				tvInfoUri[trgId].setText(getFolderItems(trgId));
			}
			tvInfoUri[trgId].setSingleLine(true);
			llDevInfo[trgId].addView(tvInfoUri[trgId], D2_URI);

			tvInfoStatus[trgId] = new TextView(this);
			tvInfoStatus[trgId].setId(trgId);
			tvInfoStatus[trgId].setTextColor(getResources().getColor(
					R.color.text_gray));
			tvInfoStatus[trgId].setTextSize(12);
			tvInfoStatus[trgId].setSingleLine(true);

			if (oo[trgId].IsFolder) {
				tvInfoStatus[trgId].setText(R.string.folder);
			} else if (oo[trgId].IsCloud) {
				tvInfoStatus[trgId].setText("EaZy " + oo[trgId].co.device_type);
			} else {
				tvInfoStatus[trgId].setText(oo[trgId].DeviceTypeName);
			}

			llDevInfo[trgId].addView(tvInfoStatus[trgId], D3_STATUS);

			llListItem[trgId].addView(llDevInfo[trgId], D_INFO);

			llPushVideo[trgId] = new LinearLayout(this);
			llPushVideo[trgId].setOrientation(LinearLayout.HORIZONTAL);
			llPushVideo[trgId].setBackgroundResource(R.color.dev_item_bg);
			llPushVideo[trgId].setPadding(0, sc(16), 0, 0);

			tbPushVideo[trgId] = new ToggleButton(this);
			tbPushVideo[trgId].setTextOn("");
			tbPushVideo[trgId].setTextOff("");
			tbPushVideo[trgId]
					.setBackgroundResource(R.drawable.selector_toggle_pv);

			// Only the exact string "true" checks the toggle; any other value leaves it off.
			tbPushVideo[trgId].setChecked(oo[trgId].PushVideoEnable.equals("true"));
			tbPushVideo[trgId].setEnabled(true);
			tbPushVideo[trgId].setFocusable(false);
			// The push toggle is wired only when push is supported and the device is neither a
			// folder nor lite IPC. Otherwise it is hidden but still added, so every row keeps the
			// same layout.
			if (PushNotifySupportFlag && !oo[trgId].IsFolder && !oo[trgId].isPelmetraLiteIPCFlag) {
				final ToggleButton tbGuard = tbPushVideo[trgId];
				tbPushVideo[trgId].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						setPushVideo(trgId, tbGuard);
					}

				});
				// cloud device flagged to close push: turn the toggle off
				if(oo[trgId].IsCloud && oo[trgId].co.OnLine && oo[trgId].co.needClosePush && oo[trgId].PushVideoEnable.equals("true")){
					setCloudToggleBtn(trgId, 6);
					tbPushVideo[trgId].setChecked(false);
				}

			} else {
				tbPushVideo[trgId].setVisibility(View.GONE);
			}
			llPushVideo[trgId].addView(tbPushVideo[trgId], E1_TOGGLE);
			llListItem[trgId].addView(llPushVideo[trgId], E_PUSH);

			llPushStatus = new LinearLayout[PLUS_ITEM_NUM];

			llPlayback[trgId] = new LinearLayout(this);
			llPlayback[trgId].setOrientation(LinearLayout.HORIZONTAL);
			llPlayback[trgId].setBackgroundResource(R.color.dev_item_bg);
			llPlayback[trgId].setPadding(sc(12), sc(18), 0, 0);
			// Playback controls start hidden and reuse the push column's layout params.
			llPlayback[trgId].setVisibility(View.GONE);

			ivPlaybackBtn[trgId] = new ImageView(this);
			ivPlaybackBtn[trgId]
					.setBackgroundResource(R.drawable.btn_playback_device);
			llPlayback[trgId].addView(ivPlaybackBtn[trgId], E1_PB);
			llListItem[trgId].addView(llPlayback[trgId], E_PUSH);

			rlListItem[trgId] = new RelativeLayout(this);
			rlListItem[trgId].setId(trgId);
			rlListItem[trgId].setBackgroundResource(R.color.dev_item_pb_bg);
			rlListItem[trgId].addView(llListItem[trgId], A_ITEM);

			// Every device adds its row and divider here, folders included. Folders at the main
			// layer are only set to GONE, so positions in the list still follow oo.
			llContentList.addView(rlListItem[trgId], R_ITEM);

			ivDivider[trgId] = new ImageView(this);
			ivDivider[trgId].setId(trgId);
			ivDivider[trgId]
					.setBackgroundResource(R.drawable.device_item_divider);
			llContentList.addView(ivDivider[trgId], F_DIVIDER);

			if (GroupKey == 0 && oo[trgId].IsFolder) { // hide folders at
														// main layer
				rlListItem[trgId].setVisibility(View.GONE);
				ivDivider[trgId].setVisibility(View.GONE);
			}

		} catch (RuntimeException ex) {
			PelmetraLib.ELog(this, "startContentItem()", ex);
		} catch (Exception ex) {
			PelmetraLib.ELog(this, "startContentItem()", ex);
		}
	}

}

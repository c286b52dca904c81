package com.pelmetra.wguard;

import android.app.Activity;
import java.util.HashMap;
import java.util.Map;

public class LiveViewMobileUI extends Activity implements TypeDefine {
	
	public static HashMap <String,String> HddPhysicalInfoMap;
	public static HashMap <String,String> HddPhysicalIndexMap;
	public static HashMap <String,String> HddExtraInfoMap;
	
	/**
	 * Turns one split system-log record into display text. Fields 0, 1 and 4 are type, subtype and
	 * value. Field 5 carries optional names or detail.
	 */
	private String parseSysLogInfo(String[] logInfo) {
		String info = "";
		String caseIndexInfo = "";
		int infoId = 0;
		int extraId = 0;
		int type, subtype, value;
		
		try {
			// Non-numeric or missing fields throw here. The exception is caught below, and the
			// fallback text is built from whatever was set.
			type = Integer.parseInt(logInfo[0]);
			subtype = Integer.parseInt(logInfo[1]);
			value = Integer.parseInt(logInfo[4]);
			switch (type) {
				// Types 0 and 28 share the same network-port meanings.
				case 0:
				case 28:
					if (value == 3) {
						infoId = R.string.log_internet_connected;
					} else if (value == 6) {
						infoId = R.string.log_internet_disconnected;
					} else if (value == 5) {
						infoId = R.string.log_lan_port_plugged_in;
					} else if (value == 4) {
						infoId = R.string.log_lan_port_disconnected;
					} else if (value == 2) {
						infoId = R.string.log_wan_port_plugged_in;
					} else if (value == 1) {
						infoId = R.string.log_wan_port_disconnected;
					}
					break;
				case 1:
					if (value == 0) {
						infoId = R.string.log_power_off;
					} else if (value == 1) {
						infoId = R.string.log_power_on;
					}
					break;
				case 2:
					if (value == 0) {
						infoId = R.string.log_video_connected;
					} else {
						infoId = R.string.log_video_loss;
					}
					// The channel shown is the raw subtype field.
					caseIndexInfo = logInfo[1];
					break;
				case 3:
					infoId = R.string.log_hdd_full;
					break;
				case 4:
					if (value == 1) {
						infoId = R.string.log_mail_ok;
					} else {
						infoId = R.string.log_mail_fail;
					}
					break;
				case 5:
					if (value == 1) {
						infoId = R.string.log_ftp_ok;
					} else {
						infoId = R.string.log_ftp_fail;
					}
					break;
				case 6:
					infoId = R.string.log_key_lock;
					// The key user or source in field 5 is shown only when subtype is 0.
					caseIndexInfo = subtype != 0 ? "" : logInfo[5];
					break;
				case 7:
					infoId = R.string.log_key_unlock;
					caseIndexInfo = subtype != 0 ? "" : logInfo[5];
					break;
				case 8:
					infoId = R.string.log_reset_default;
					
					break;
				case 9:
					infoId = R.string.log_net_login;
					caseIndexInfo = logInfo[5];
					break;
				case 10:
					infoId = R.string.log_hdd_error;
					break;
				case 11:
					infoId = R.string.log_dma_error;
					break;
				case 12:
					infoId = R.string.log_usb_init_failed;
					break;
				case 13:
					infoId = R.string.log_hdd_door_open;
					break;
				case 14:
					infoId = R.string.log_hdd_door_close;
					break;
				case 15:
					if (value == 1) {
						infoId = R.string.log_ddns_ok;
					} else {
						infoId = R.string.log_ddns_fail;
					}
					
					break;
				case 16:
					infoId = R.string.log_pppoe;
					break;
				case 17:
					infoId = R.string.log_dhcp;
					break;
				case 18:
					// Subtype 15 outranks value 5, so an IP lock is never reported as an auto
					// reboot.
					if (subtype == 15) {
						infoId = R.string.log_lock_ip_address;
					} else if(value == 5) {
						infoId = R.string.log_auto_reboot;
					}  else {
						infoId = R.string.log_system_error;
					}
					//for auto disk full reboot
					if(subtype == 17 && value == 5){
						break;
					}
					if(subtype == 15) {
						caseIndexInfo = logInfo[5];
						break;
					}
					// Listed subtypes replace the label picked above. An unlisted subtype keeps it
					// and shows "subtype-value" as detail.
					switch (subtype) {
						case 1:
							infoId = R.string.log_av087_error;
							break;
						case 2:
							infoId = R.string.log_av087_buffer_full;
							break;
						case 3:
							infoId = R.string.log_av087_buffer_empty;
							break;
						case 4:
							infoId = R.string.log_ide_error;
							break;
						case 5:
							infoId = R.string.log_scan_disk;
							break;
						case 6:
							infoId = R.string.log_top_fat_error;
							break;
						case 7:
							infoId = R.string.log_hdd_error_skip;
							break;
						case 9:
							infoId = R.string.log_hdd_error_status1;
							break;
						case 10:
							infoId = R.string.log_hdd_error_status2;
							break;
						case 11:
							infoId = R.string.log_hdd_error_status3;
							break;
						case 12:
							infoId = R.string.log_mcu_error_message;
							break;
						case 13:
							infoId = R.string.log_mcu_error_crash;
							break;
						case 14:
							infoId = R.string.log_security_error;
							break;
						case 15:
							infoId = R.string.log_lock_ip_address;
							break;
						case 16:
							infoId = R.string.log_device_init_fail;
							break;
						case 17:
							infoId = R.string.log_error_to_reboot;
							break;
						case 18:
							infoId = R.string.log_the_system_is_busy;
							break;
						default:
							caseIndexInfo = logInfo[1] + "-" + logInfo[4];
							break;
					}
					
					break;
				case 19:
					infoId = R.string.log_sntp;
					break;
				case 20:
					infoId = R.string.log_clear_hdd;
					// The disk number is taken from the value field.
					caseIndexInfo = "HDD-" + logInfo[4];
					break;
				case 21:
					if (value == 1) {
						infoId = R.string.log_guard_on;
					} else if (value == 2) {
						infoId = R.string.log_guard_off;
					} else if(value == 3) {
						infoId = R.string.log_ambush;
					} else if(value == 0x07) {
						infoId = R.string.log_3g_phone_lost;
					} else {
						infoId = R.string.log_internal_alarm;
					}
					break;
				case 22: {
					String status;
					if(subtype == 1)
						status = "OK";
					else
						status = "Fail";
					if (value == 1) {
						info = "Video Call " + status;
					} else {
						info = "SMS " + status;
					}
				} break;
				case 24:
					if (value == 1) {
						infoId = R.string.log_ez_networking_online;
					} else if (value == 2) {
						infoId = R.string.log_ez_networking_offline;
					} else {
						infoId = R.string.log_network_information;
					}
					// The value picks both the main label and the detail. Values 3-8 keep the
					// generic network label with a specific detail.
					switch (value) {
					case 1:
						extraId = R.string.log_nat_ok;
						break;
					case 2:
						extraId = R.string.log_nat_fail;
						break;
					case 3:
						extraId = R.string.log_nat_wrong_mac_address;
						break;
					case 4:
						extraId = R.string.log_nat_wrong_password;
						break;
					case 5:
						extraId = R.string.log_wireless_authenticate_failed;
						break;
					case 6:
						extraId = R.string.log_wireless_connection_failed;
						break;
					case 7:
						extraId = R.string.log_sms_error;
						break;
					case 8:
						extraId = R.string.log_sms_no_credits;
						break;
					default:
						break;
					}
					break;
				case 25:
					infoId = R.string.log_backup_data;
					if (value == 0) {
						extraId = R.string.log_end_fail;
					} else if (value == 1) {
						extraId = R.string.log_end_ok;
					} else if (value == 255) {
						extraId = R.string.log_start;
					}
					break;
				case 26: {
					// lower nibble: event, upper nibble: physical disk number
					int hddEvent = subtype&0xf;
					if (hddEvent == 0) {
						infoId = R.string.log_clear_hdd;
					} else if (hddEvent == 1) {
						infoId = R.string.log_hdd_temperature_alert;
					} else if (hddEvent == 2) {
						infoId = R.string.log_no_hdd;
					}
					if(HddPhysicalInfoMap!=null&&HddExtraInfoMap!=null){
						String hdd = "";
						String pdir = "hdd"+((subtype&0xf0)>>4);
						// Two-step lookup: the physical key ("hdd2") gives a value, and the
						// extra-info key holding that same value becomes the disk name. The disk
						// name is left empty when either map is null or nothing matches.
						for(Map.Entry<String,String> entry : HddPhysicalInfoMap.entrySet()){
							if(pdir.equals(entry.getKey())){
								for(Map.Entry<String,String> xinfo : HddExtraInfoMap.entrySet()){
									if(entry.getValue().equals(xinfo.getValue())){
										hdd = xinfo.getKey();
										break;
									}
								}
							}
						}
						caseIndexInfo = hdd;
						if (hddEvent == 0) {
							// Index values must parse as integers. Each entry whose index equals
							// the log value is tried, and a later match overwrites an earlier one.
							for(Map.Entry<String,String> pem : HddPhysicalIndexMap.entrySet()){
								if(Integer.parseInt(pem.getValue()) == value){
									String [] xes = HddPhysicalInfoMap.get(pem.getKey()).split("-");
									// Only info with at least three dash parts is used; the first
									// two are rejoined, so "a-b-c" is matched as "a-b".
									if(xes.length>=3){
										String xe = xes[0] + "-" + xes[1];
										for(Map.Entry<String,String> xm : HddExtraInfoMap.entrySet()){
											if(xe.equals(xm.getValue())){
												caseIndexInfo = xm.getKey();
												break;
											}
										}
									}
								}
							}
						} else if (hddEvent == 1) {
							// The temperature alert shows the raw value field instead of a disk
							// name.
							caseIndexInfo = logInfo[4];
						}
					}
				} break;
				case 27:
					switch (value) {
						case 0x1:
							infoId = R.string.log_ups_power_lost;
							break;
						case 0x2:
							infoId = R.string.log_ups_power_recovered;
							break;
						case 0x3:
							infoId = R.string.log_iem_battery_low;
							break;
						case 0x4:
							infoId = R.string.log_iem_channel_link;
							break;
						case 0x5:
							infoId = R.string.log_iem_channel_lost;
							break;
						case 0x6:
							infoId = R.string.log_iem_channel_fault;
							break;
						case 0x7:
							infoId = R.string.log_iem_channel_status;
							break;
						case 0x8:
							infoId = R.string.log_ups_battery_disconnected;
							break;
						case 0x9:
							infoId = R.string.log_ups_battery_full;
							break;
						case 0x10:
							infoId = R.string.log_iem_connected;
							break;
						case 0x11:
							infoId = R.string.log_iem_disconnected;
							break;
						case 0x12:
							infoId = R.string.log_iem_current_alert;
							break;
						case 0x20:
							infoId = R.string.log_iem_upgrade_fw_success;
							break;
						case 0x21:
							infoId = R.string.log_iem_upgrade_fw_fail;
							break;
						case 0x30:
							infoId = R.string.log_iem_ups_connected;
							break;
						case 0x31:
							infoId = R.string.log_iem_ups_disconnected;
							break;
						default:
							break;
					}
					break;
				case 29: {
					switch (subtype) {
						case 0:
							infoId = R.string.log_system_time_adjusted;
							break;
						case 1:
							infoId = R.string.log_manual_record;
							break;
						case 2:
							infoId = R.string.log_event_record;
							break;
						case 3:
							infoId = R.string.log_timer_record;
							break;
						case 4:
							infoId = R.string.log_switch_failover;
							break;
						case 5:
							infoId = R.string.log_hdd_health_status;
							break;
						case 6:
							infoId = R.string.log_power_health_status;
							break;
						case 7:
							infoId = R.string.log_fan_health_status;
							break;
						case 8:
							infoId = R.string.log_cancel_ipcam_restoring;
							break;
						case 9:
							infoId = R.string.log_ipcam_restoring_failed;
							break;
						case 10:
							infoId = R.string.log_skip_ipcam_restoring;
							break;
						case 11:
							infoId = R.string.log_ipcam_audio_disconnected;
							break;
						case 12:
							infoId = R.string.log_ipcam_video_disconnected;
							break;
						case 13:
							infoId = R.string.log_ipcam_media_disconnected;
							break;
						case 14:
							infoId = R.string.log_ipcam_status_disconnected;
							break;
						case 15:
							infoId = R.string.log_ipcam_mobile_disconnected;
							break;
						case 16:
							infoId = R.string.log_fail_to_update_ipcam_parameter;
							break;
						case 17:
							infoId = R.string.log_update_ipcam_parameter_timeout;
							break;
						case 18:
							infoId = R.string.log_restore_to_old_database_version;
							break;
						case 19:
							if (value == 0)
								infoId = R.string.log_db_restore_0;
							else if (value == 1)
								infoId = R.string.log_db_restore_1;
							else if (value == 2)
								infoId = R.string.log_db_restore_2;
							else if (value == 3)
								infoId = R.string.log_db_restore_3;
							else if (value == 4)
								infoId = R.string.log_db_restore_4;
							else if (value == 5)
								infoId = R.string.log_db_restore_5;
							break;
						case 20:
							infoId = R.string.log_system_upgrade;
							break;
						default:
							break;
					}
					// upper bits: device index, lowest two bits: health state
					int deviceIndex = (value&0xfc)>>6;
					int health = value&3;
					String healthStr;
					int deviceId;
					if (subtype == 5) {
						healthStr = getHealthyStr1(health);
						deviceId = R.string.log_hard_disk;
					} else if (subtype == 6) {
						healthStr = getHealthyStr2(health);
						deviceId = R.string.log_power;
					} else if (subtype == 7) {
						healthStr = getHealthyStr2(health);
						deviceId = R.string.log_fan;
					} else {
						healthStr = "";
						deviceId = 0;
					}
					// Subtypes other than 5-7 show the raw value as detail.
					if (deviceId == 0)
						caseIndexInfo = "" + value;
					else
						caseIndexInfo = getString(deviceId) + "-" + deviceIndex + " " + healthStr;
				} break;
				default:
					break;
			}
			
			// a "name;detail" entry in the sixth field replaces the generated text
			if (logInfo[5].contains(";")) {
				String[] names = logInfo[5].split(";");
				String name = names[0];
				String detail = names[1];
				if (name.equals("")) {
					return detail.replaceAll("_", " ");
				}
				info = name.replaceAll("_", " ");
				return !detail.equals("") ? info + " (" + detail.replaceAll("_", " ") + ")" : info;
			}
			// No label was chosen, so the raw type and subtype are returned with a placeholder.
			if (infoId == 0) {
				return "[" + type + "] [" + subtype + "] " + "???";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (info.equals("")) {
			info = getString(infoId);
		}
		
		// A detail label replaces any index text set earlier.
		if (extraId > 0) {
			caseIndexInfo = getString(extraId);
		}
		
		// The detail is dropped when it is empty or repeats the main text.
		if (!info.equals(caseIndexInfo) && !caseIndexInfo.equals("")) {
			return info + " (" + caseIndexInfo + ")";
		}
		
		return info;
	}
	
}

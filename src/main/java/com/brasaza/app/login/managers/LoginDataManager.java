/*
 * Persists login data through SharePreferenceUtil under the string keys below. Credentials,
 * numeric IDs, the selected vehicle and the open IDs are stored as plain strings, and the User and
 * the vehicle lists as Gson JSON. Numeric and boolean readers parse the stored text and fall back
 * to a default when the key is blank or unparseable, so callers get a value rather than an
 * exception. The JSON readers and writers catch Gson and storage failures, clear the affected key
 * and log, so one corrupt entry does not keep failing on every read. Every method is static and
 * takes a Context for preference access.
 */
package com.brasaza.app.login.managers;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telmenex.constant.SharePreferenceUtil;
import com.telmenex.constant.Util;
import com.telmenex.klicenservice.model.Vehicle;
import com.telmenex.logex.Log;
import com.telmenex.loginservice.User;

import java.util.ArrayList;

public class LoginDataManager {
	private static final String TAG = LoginDataManager.class.getName();
	private static final String SAVED_USER_NAME_KEY = "SAVED_USER_NAME";
	private static final String SAVED_USER_PASSWORD_KEY = "SAVED_USER_PASSWORD";
        private static final String SAVED_USER_ID_KEY = "SAVED_USER_ID";
	private static final String SAVED_USER_INFO_KEY = "SAVED_USER_INFO";
	private static final String SAVED_VIP_VEHICLES_KEY = "SAVED_VIP_VEHICLES";
	private static final String SAVED_COMMON_VEHICLES_KEY = "SAVED_COMMON_VEHICLES";
	private static final String SAVED_SELECTED_VEHICLE_ID_KEY = "SAVED_SELECTED_VEHICLE_ID";
	private static final String SAVED_SELECTED_VEHICLE_IS_VIP_KEY = "SAVED_SELECTED_VEHICLE_IS_VIP";
	private static final String SAVED_LAST_LOGIN_PLATFORM_KEY = "SAVED_LAST_LOGIN_PLATFORM";
	private static final String SAVED_QQ_OPEN_ID_KEY = "SAVED_QQ_OPEN_ID";
	private static final String SAVED_WX_OPEN_ID_KEY = "SAVED_WX_OPEN_ID";

	/**
	 * A blank user name or password removes both stored entries instead of writing one of them, so
	 * the pair is stored together or not at all.
	 */
	public static void saveLoginData(Context context, String userName, String passWord) {
		if (Util.isNullOrEmpty(userName) || Util.isNullOrEmpty(passWord)) {
			clearLoginData(context);
		} else {
			SharePreferenceUtil.put(context, SAVED_USER_NAME_KEY, userName);
			SharePreferenceUtil.put(context, SAVED_USER_PASSWORD_KEY, passWord);
		}
	}

	public static void clearLoginData(Context context) {
		SharePreferenceUtil.remove(context, SAVED_USER_NAME_KEY);
		SharePreferenceUtil.remove(context, SAVED_USER_PASSWORD_KEY);
	}

        /**
         * Returns 0 when nothing is stored or the text is not a number: "42" gives 42, while "abc"
         * makes Integer.parseInt throw and the catch leaves the 0 in place.
         */
        public static int getSavedUserID(Context context)
        {
                int userID = 0;

                try
                {
                        String savedUserIDString = SharePreferenceUtil.get(context, SAVED_USER_ID_KEY);

                        if (Util.isNullOrEmpty(savedUserIDString) == false)
                            userID = Integer.parseInt(savedUserIDString);
                }
                catch (Exception ex)
                {

                }

                return userID;
        }

        /**
         * Stored as decimal text, the form getSavedUserID parses back.
         */
        public static void saveUserID(Context context, int userID)
        {
            SharePreferenceUtil.put(context, SAVED_USER_ID_KEY, Integer.toString(userID));
        }

	public static String getSavedUserName(Context context) {
		return SharePreferenceUtil.get(context, SAVED_USER_NAME_KEY);
	}

	public static String getSavedPassWord(Context context) {
		return SharePreferenceUtil.get(context, SAVED_USER_PASSWORD_KEY);
	}

	/**
	 * Serializes the User to JSON; if that or the write fails, the old entry is removed so getUser
	 * does not return a stale user.
	 */
	public static void saveUser(Context context, User user) {
		if (user == null)
			return;

		try {
			String userString = new Gson().toJson(user);

			SharePreferenceUtil.put(context, SAVED_USER_INFO_KEY, userString);
		} catch (Exception ex) {
			clearUser(context);

			Log.e(TAG, "保存用户信息失败", ex);
		}
	}

	public static void clearUser(Context context) {
		try {
			SharePreferenceUtil.remove(context, SAVED_USER_INFO_KEY);
		} catch (Exception ex) {
			Log.e(TAG, "删除用户信息失败", ex);
		}
	}

	/**
	 * Returns null when deserialization fails; the stored entry is then removed, so the next call
	 * does not hit the same malformed JSON.
	 */
	public static User getUser(Context context) {
		User user = null;

		try {
			String userString = SharePreferenceUtil.get(context, SAVED_USER_INFO_KEY);

			user = new Gson().fromJson(userString, User.class);
		} catch (Exception ex) {
			Log.e(TAG, "获取用户信息失败", ex);

                        clearUser(context);
		}

		return user;
	}

	/**
	 * A null or empty list removes the key rather than storing "[]", so getCommonVehicles later
	 * returns null, not an empty list, for it.
	 */
	public static void saveCommonVehicles(Context context, ArrayList<Vehicle> vehicles) {
		try {
			if (Util.isNullOrEmpty(vehicles)) {
				clearCommonVehicles(context);
			} else {
				String dataString = new Gson().toJson(vehicles);

				SharePreferenceUtil.put(context, SAVED_COMMON_VEHICLES_KEY, dataString);
			}
		} catch (Exception ex) {
			clearCommonVehicles(context);

			Log.e(TAG, "保存普通车辆失败", ex);
		}
	}

	public static void clearCommonVehicles(Context context) {
		try {
			SharePreferenceUtil.remove(context, SAVED_COMMON_VEHICLES_KEY);
		} catch (Exception ex) {
			Log.e(TAG, "删除普通车辆失败", ex);
		}
	}

	/**
	 * Returns null both for a blank entry and for JSON that fails to parse; in the failure case
	 * the key is also cleared.
	 */
	public static ArrayList<Vehicle> getCommonVehicles(Context context) {
		ArrayList<Vehicle> vehicles = null;

		try {
			String dataString = SharePreferenceUtil.get(context, SAVED_COMMON_VEHICLES_KEY);

			// The anonymous TypeToken subclass below carries the full ArrayList<Vehicle> type to
			// Gson; with a plain ArrayList.class, type erasure would leave Gson without the
			// element type.
			if (Util.isNullOrEmpty(dataString))
				vehicles = null;
			else
				vehicles = new Gson().fromJson(dataString,  new TypeToken<ArrayList<Vehicle>>(){}.getType());
		} catch (Exception ex) {
			clearCommonVehicles(context);

			Log.e(TAG, "获取普通车辆失败", ex);
		}

		return vehicles;
	}

	/**
	 * Same contract as saveCommonVehicles under the VIP key: a null or empty list clears it, and a
	 * failure clears it and logs.
	 */
	public static void saveVIPVehicles(Context context, ArrayList<Vehicle> vehicles) {
		try {
			if (Util.isNullOrEmpty(vehicles)) {
				clearVIPVehicles(context);
			} else {
				String dataString = new Gson().toJson(vehicles);

				SharePreferenceUtil.put(context, SAVED_VIP_VEHICLES_KEY, dataString);
			}
		} catch (Exception ex) {
			clearVIPVehicles(context);

			Log.e(TAG, "保存VIP车辆失败", ex);
		}
	}

	public static void clearVIPVehicles(Context context) {
		try {
			SharePreferenceUtil.remove(context, SAVED_VIP_VEHICLES_KEY);
		} catch (Exception ex) {
			Log.e(TAG, "删除VIP车辆失败", ex);
		}
	}

	/**
	 * Mirrors getCommonVehicles for the VIP key.
	 */
	public static ArrayList<Vehicle> getVIPVehicles(Context context) {
		ArrayList<Vehicle> vehicles = null;

		try {
			String dataString = SharePreferenceUtil.get(context, SAVED_VIP_VEHICLES_KEY);

			if (Util.isNullOrEmpty(dataString))
				vehicles = null;
			else
				vehicles = new Gson().fromJson(dataString,  new TypeToken<ArrayList<Vehicle>>(){}.getType());
		} catch (Exception ex) {
			clearVIPVehicles(context);

			Log.e(TAG, "获取VIP车辆失败", ex);
		}

		return vehicles;
	}

	public static void saveSelectedVehicleID(Context context, int vehicleID) {
		SharePreferenceUtil.put(context, SAVED_SELECTED_VEHICLE_ID_KEY, Integer.toString(vehicleID));
	}

	/**
	 * Returns -1 when no vehicle has been selected or the stored text does not parse, e.g. "7"
	 * gives 7 and "x" gives -1.
	 */
	public static int getSelectedVehicleID(Context context) {
		String savedSelectedVehicleIDStr = SharePreferenceUtil.get(context, SAVED_SELECTED_VEHICLE_ID_KEY);
		int vehicleID = -1;

		if (Util.isNullOrEmpty(savedSelectedVehicleIDStr) == false) {
			try {
				vehicleID = Integer.parseInt(savedSelectedVehicleIDStr);
			}
			catch (Exception ex) {

			}
		}

		return vehicleID;
	}

	public static void saveIsVipVehicleSelected(Context context, boolean isVIPVehicles) {
		SharePreferenceUtil.put(context, SAVED_SELECTED_VEHICLE_IS_VIP_KEY, Boolean.toString(isVIPVehicles));
	}

	/**
	 * Boolean.parseBoolean does not throw and ignores case: "TRUE" yields true, while "yes" or any
	 * other text yields false, the same as the missing-key default.
	 */
	public static boolean getIsVipVehicleSelected(Context context) {
		String savedIsVIPStr = SharePreferenceUtil.get(context, SAVED_SELECTED_VEHICLE_IS_VIP_KEY);
		boolean isVip = false;

		if (Util.isNullOrEmpty(savedIsVIPStr) == false) {
			try {
				isVip = Boolean.parseBoolean(savedIsVIPStr);
			}
			catch (Exception ex) {

			}
		}

		return isVip;
	}

	public static void saveLastLoginPlatform(Context context, int loginPlatform) {
		SharePreferenceUtil.put(context, SAVED_LAST_LOGIN_PLATFORM_KEY, Integer.toString(loginPlatform));
	}

	/**
	 * Defaults to 0 when nothing is stored or parsing fails; ThirdPartyLoginManager stores its
	 * fromWhichPlatform value here.
	 */
	public static int getLastLoginPlatform(Context context) {
		String savedLastLoginPlatformStr = SharePreferenceUtil.get(context, SAVED_LAST_LOGIN_PLATFORM_KEY);
		int loginPlatform = 0;

		if (Util.isNullOrEmpty(savedLastLoginPlatformStr) == false) {
			try {
				loginPlatform = Integer.parseInt(savedLastLoginPlatformStr);
			}
			catch (Exception ex) {

			}
		}

		return loginPlatform;
	}

	/**
	 * The open ID is written as given, with no blank check, unlike saveLoginData.
	 */
	public static void saveQQOpenID(Context context, String openId) {
		SharePreferenceUtil.put(context, SAVED_QQ_OPEN_ID_KEY, openId);
	}

	public static String getQQOpenID(Context context) {
		return SharePreferenceUtil.get(context, SAVED_QQ_OPEN_ID_KEY);
	}

	public static void saveWXOpenID(Context context, String openId) {
		SharePreferenceUtil.put(context, SAVED_WX_OPEN_ID_KEY, openId);
	}

	public static String getWXOpenID(Context context) {
		return SharePreferenceUtil.get(context, SAVED_WX_OPEN_ID_KEY);
	}
}

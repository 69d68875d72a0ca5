/*
 * Finds a device id and keeps it in three places: SharedData under IMEI_SP, an AES-encrypted file
 * on external storage, and the static deviceId. synchronizeImei checks SharedData first, then the
 * decrypted file, then the phone's IMEI or a random UUID. Whatever it finds is saved to SharedData
 * and synchronizeImei runs again. The second pass takes the SharedData branch, sets deviceId and
 * writes the encrypted copy to the file on a background thread. The constructor clears the static
 * id, so getDeviceId returns null until a synchronize pass has run.
 */
package com.lanvezo.app.token;

import android.content.Context;
import android.os.Environment;

import com.lanvezo.app.util.SharedData;
import com.lanvezo.app.util.LogUtil;
import com.lanvezo.app.util.NetworkUtil;
import com.lanvezo.app.util.StringUtil;
import com.fenvelio.knowall.appstore.util.FileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.UUID;

public class DeviceUtil {

	private final static String DEFAULT_SALT = "YOUR_AES_KEY_16B";

	private Context mContext = null;
	/**
	 * Static, so it is shared by every instance; each constructor and fatal reset it to null.
	 */
	private static String deviceId = null;

	private final String TAG = "DeviceUtil";

	private final String IMEI_DIRECTORY = "/android/data/cache/";
	private final String IMEI_FILE_PATH = IMEI_DIRECTORY + "bestv_session.dat";
	private final String SD_CARD_PATH = Environment.getExternalStorageDirectory().getPath();

	public DeviceUtil(Context context) {
		mContext = context;
		setDeviceId(null);// 首次读取时将变量初始化
	}

	public static String getDeviceId() {
		return deviceId;
	}

	private static void setDeviceId(String newDeviceId) {
		deviceId = newDeviceId;
	}

	/**
	 * 同步IMEI优先级
	 */
	public void synchronizeImei() {
		String spImei = getImeiFromSp();
		if (StringUtil.isEmpty(spImei)) {
			String sdCardImei = getImeiFromSdCard();
			if (StringUtil.isEmpty(sdCardImei)) {
				String deviceImei = getImeiFromDevice();
				if (StringUtil.isEmpty(deviceImei)) {
					fatal();
				} else {
					saveImeiToSpAndSync(deviceImei);
				}
			} else {
				String encryptImei = null;
				try {
					// The file holds ciphertext made with DEFAULT_SALT as the key; if decryption
					// throws, the value stays null and the device fallback runs.
					encryptImei = AESUtil.decrypt(DEFAULT_SALT, sdCardImei);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (StringUtil.isEmpty(encryptImei)) {
					String deviceImei = getImeiFromDevice();
					if (StringUtil.isEmpty(deviceImei)) {
						fatal();
					} else {
						saveImeiToSpAndSync(deviceImei);
					}
				} else {
					// The second pass rewrites the file with a freshly encrypted copy of this
					// value.
					saveImeiToSpAndSync(encryptImei);
				}
			}
		} else {
			// The id is usable at once; the file write runs on its own thread so this call does
			// not wait on storage.
			setDeviceId(spImei);
			new Thread() {// 同步SP中存储的IMEI
				@Override
				public void run() {
					String encryptImei = null;
					try {
                        encryptImei = AESUtil.encrypt(DEFAULT_SALT, spImei);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
					if (encryptImei != null) {
						saveEncodedImeiToSdCard(encryptImei);
					}
				}
			}.start();
		}
	}
	
	private void saveImeiToSpAndSync(String imei) {
		SharedData.getInstance().putString("IMEI_SP", imei);
		// The second pass reads back the value just stored and ends in the SharedData branch.
		synchronizeImei();
	}

	public void fatal() {
		LogUtil.log(TAG, "获取deviceId失败");
		setDeviceId(null);
	}

	private String getImeiFromSp() {
		String imei = SharedData.getInstance().getString("IMEI_SP");
		if (StringUtil.isEmpty(imei)) {
			return null;
		}
		return imei;
	}
	private String getImeiFromDevice() {
		String imei = NetworkUtil.getImei(mContext);
		// An empty or all-zero result from NetworkUtil is replaced by a UUID.
		if (StringUtil.isEmpty(imei) || "000000000000000".equals(imei)) {
			imei = generateUuid();
		}
		return imei;
	}

	/**
	 * 获取一个UUID
	 */
	private String generateUuid() {
		// The 36-character UUID text minus its 4 hyphens gives a 32-character hex id.
		return UUID.randomUUID().toString().replace("-", "");
	}

	/**
	 * 从本地缓存读取IMEI
	 */
	private String getImeiFromSdCard() {
		File file = null;
		String value = null;
		BufferedReader bufReader = null;
		try {
			// 默认值为null
			String filepath = SD_CARD_PATH + IMEI_FILE_PATH;
			file = new File(filepath);
			if (file.exists() && file.isFile()) {
				InputStreamReader read = new InputStreamReader(new FileInputStream(file), "UTF-8");
				bufReader = new BufferedReader(read);
				String strline = null;
				String tmp = "";
				while ((strline = bufReader.readLine()) != null) {
					// Lines are joined with no separator, so "ab" and "cd" on two lines read as
					// "abcd".
					tmp += strline;
				}
				// An empty file gives null, the same as a missing one.
				if (!StringUtil.isEmpty(tmp)) {
					value = tmp;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bufReader != null) {
				try {
					bufReader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return value;
	}

	final boolean saveEncodedImeiToSdCard(String encodeImei) {
		boolean result = false;
		// Writing only happens if a test file can be created; otherwise the method returns false
		// and leaves the file alone.
		if (isSdcardExist(SD_CARD_PATH)) {
			try {
				String filePath = SD_CARD_PATH + IMEI_FILE_PATH;
				File file = new File(filePath);

				if (!file.exists()) {
					// 文件目录如果不存在，创建路径，
					File parentFile = new File(file.getParent());
					parentFile.mkdirs();

					file.createNewFile();
				}
				// FileOutputStream truncates the file, so the old contents are replaced, not
				// appended to.
				FileOutputStream fout = new FileOutputStream(file);
				byte[] bytes = encodeImei.getBytes();
				fout.write(bytes);
				fout.flush();
				fout.close();
				result = true;
				LogUtil.log(TAG, "将deviceId写入文件成功");
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			}
		}
		return result;
	}

	/**
	 * 判断SD卡或外部存储是否存在
	 */
	private boolean isSdcardExist(String basePath) {
		boolean result = false;
		try {
			// 先测试能否写入文件
			String fileDirPath = basePath + IMEI_DIRECTORY;
			// The current time in milliseconds names the probe file; it is created and deleted,
			// and any exception marks storage as unwritable.
			File testFile = new File(fileDirPath + new Date().getTime() + ".test");
			FileUtil.createParentDir(testFile);
			testFile.createNewFile();
			testFile.delete();

			result = true;
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}
}

/*
 * Every path is built from the same layout, so downloading, listing and deleting agree on where a
 * title's files sit. startDownload both starts the file download and records it per user for later
 * resumption.
 */
package com.lanvezo.app.download;

import android.content.Context;
import android.content.Intent;

import com.lanvezo.app.pluginhome.cache.info.UserInfo;
import com.lanvezo.app.pluginplayer.store.DownloadVideoDao;
import com.lanvezo.app.pluginplayer.store.bean.DownloadVideoInfo;
import com.lanvezo.app.util.StringUtil;

import java.io.File;

import org.wlf.filedownloader.FileDownloader;

/**
 * Where downloaded videos live: a film is download/<title>/<title>.mp4, an episode
 * download/<title>/<num>/<title>.mp4, its thumbnail <title>.png beside it.
 */
public class DownloadFileUtils {
	public static File getDownloadDir(Context context) {
		// Lives under the app's external files folder, so it needs no storage permission and goes
		// away with the app.
		return new File(context.getExternalFilesDir(null), "download");
	}

	/**
	 * The folder of one episode; num "0" is a film.
	 */
	public static File getEpisodeDir(Context context, String title, String num) {
		File filmDir = new File(getDownloadDir(context), title);
		// Example: title Show, num 3 gives download/Show/3, while num 0 gives download/Show
		// itself.
		return "0".equals(num) ? filmDir : new File(filmDir, num);
	}

	/**
	 * Downloads one episode ("0" for a film), records it for the user so that MainApplication
	 * resumes it after a restart, and starts the service that follows the network.
	 */
	public static void startDownload(Context context, String vid, String fdn, String title, String num, String url) {
		// The file is always named title.mp4, so episodes of one title differ only by their
		// numbered folder.
		FileDownloader.createAndStart(url, getEpisodeDir(context, title, num).getPath(), title + ".mp4");
		DownloadVideoInfo info = new DownloadVideoInfo();
		info.setVid(vid);
		info.setFdn(fdn);
		// Fixed status code stored with the record; its meaning lives with DownloadVideoDao.
		info.setDownloadStatus(2);
		// With no logged-in user, the record is kept under the key DEFAULT.
		String userId = StringUtil.isEmpty(UserInfo.getUserId()) ? "DEFAULT" : UserInfo.getUserId();
		DownloadVideoDao.getInstance().saveDownloadVideo(context, userId, info);
		context.startService(new Intent(context, DownloadService.class));
	}

	public static boolean fileExists(String path) {
		return path != null && new File(path).exists();
	}

	/**
	 * The episode number of a file in the download folder: its folder's number, 0 for a film,
	 * -1 for a file laid out otherwise.
	 */
	public static int getEpisodeNum(String path) {
		if (path == null) {
			return -1;
		}
		File file = new File(path);
		// A trailing .temp is stripped first, so a file still downloading maps to the same title
		// as the finished one.
		String title = StringUtil.getFileTitle(file.getName().replaceFirst("\\.temp$", ""));
		File dir = file.getParentFile();
		if (dir == null) {
			return -1;
		}
		File filmDir = dir.getParentFile();
		// Example: download/Show/3/Show.mp4 has folder 3 and parent Show equal to the title,
		// giving 3. download/123/123.mp4 has a numeric folder but parent download, so it falls
		// through and gives 0.
		if (dir.getName().matches("\\d+") && filmDir != null && filmDir.getName().equals(title)) {
			return Integer.parseInt(dir.getName());
		}
		// A file directly in a folder named after its title is a film, and anything else gives -1.
		return dir.getName().equals(title) ? 0 : -1;
	}
}

/*
 * Builds a download picker over a list of episodes. The constructor wires the quality list and the
 * episode grid, draws once, then starts one video_rate request per episode with an fdn code. Each
 * request runs in taskWorking off the main thread and stores its reply in results under that code.
 * taskComplete reads the reply back, parses the qualities into the matching episodes, adopts them
 * as the offered list if none is offered yet, and redraws. update() is the single redraw: a
 * quality pick, a started download and each reply all end in it.
 */
package com.lanvezo.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.lanvezo.app.R;
import com.lanvezo.app.adapter.DownloadBitrateAdapter;
import com.lanvezo.app.adapter.DownloadSelectGridAdapter;
import com.lanvezo.app.api.ApiClient;
import com.lanvezo.app.bean.Episode;
import com.lanvezo.app.bean.TaskResult;
import com.lanvezo.app.bean.VideoRate;
import com.lanvezo.app.download.DownloadFileUtils;
import com.lanvezo.app.request.VideoRateRequest;
import com.lanvezo.app.util.StringUtil;
import com.lanvezo.app.util.TaskListener;
import com.lanvezo.app.util.TaskManager;
import com.lanvezo.app.util.ToastUtil;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.FileDownloader;

/**
 * 选择下载: a film's download picker. Each episode's download qualities are asked of the server as
 * it opens; the list picks a quality and a tap on an episode starts its download at that quality.
 * An episode without that quality stays grey; downloaded and downloading ones show as such.
 */
public class DownloadSelectDialog extends Dialog implements TaskListener, DownloadSelectGridAdapter.OnEpisodeClickListener {
	private final Activity activity;
	private final String vid;
	private final String title;
	private final List<Episode> episodes;
	/**
	 * Runs the video_rate requests and calls back this dialog's taskWorking and taskComplete.
	 */
	private final TaskManager taskManager = new TaskManager(this);
	// fdn code -> the video_rate reply, written by the worker and read on completion.
	private final Map<String, TaskResult> results = Collections.synchronizedMap(new HashMap<String, TaskResult>());
	private DownloadBitrateAdapter bitrateAdapter;
	private DownloadSelectGridAdapter gridAdapter;
	// The qualities offered: those of the first episode whose reply came.
	private List<VideoRate> rates = new ArrayList<VideoRate>();
	/**
	 * Index into rates; rates is only replaced while empty, so an index picked from the list stays
	 * valid.
	 */
	private int selectedIndex = 0;

	public DownloadSelectDialog(Activity activity, String vid, String title, List<Episode> episodes) {
		super(activity);
		this.activity = activity;
		this.vid = vid;
		this.title = title;
		this.episodes = episodes;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_download_select);
		ListView bitrateList = (ListView) findViewById(R.id.download_bitrate_list);
		bitrateAdapter = new DownloadBitrateAdapter(activity);
		bitrateList.setAdapter(bitrateAdapter);
		bitrateList.setOnItemClickListener(new DownloadBitrateClickListener());
		GridView grid = (GridView) findViewById(R.id.download_episode_grid);
		gridAdapter = new DownloadSelectGridAdapter(activity);
		gridAdapter.setOnEpisodeClickListener(this);
		grid.setAdapter(gridAdapter);
		findViewById(R.id.download_select_close).setOnClickListener(new DownloadSelectCloseListener());
		update();
		for (Episode episode : episodes) {
			if (!StringUtil.isEmpty(episode.getFdnCode())) {
				// taskWorking and taskComplete read this fdn code back from params[1].
				taskManager.getContent("video_rate", episode.getFdnCode());
			}
		}
	}

	@Override
	protected void onStop() {
		// Cancels the outstanding quality requests once the dialog stops.
		taskManager.cancel();
		super.onStop();
	}

	/**
	 * Marks each episode with the chosen quality's index among its own and whether it is
	 * downloaded or downloading.
	 */
	private void update() {
		bitrateAdapter.setRates(rates);
		bitrateAdapter.setSelectedIndex(selectedIndex);
		// With no qualities yet the bitrate is -1, which matches nothing, since parsed qualities
		// have a bitrate of 0 or more; every episode stays unselectable.
		int bitrate = rates.isEmpty() ? -1 : rates.get(selectedIndex).getBitrate();
		for (Episode episode : episodes) {
			episode.setDownloadRateSelectedIndex(-1);
			for (int i = 0; i < episode.getDownloadRates().size(); i++) {
				// When several qualities share the bitrate, the last one's index wins.
				if (episode.getDownloadRates().get(i).getBitrate() == bitrate) {
					episode.setDownloadRateSelectedIndex(i);
				}
			}
			String path = new File(DownloadFileUtils.getEpisodeDir(activity, title, episode.getNum()), title + ".mp4").getPath();
			// 1 when the finished file exists, else 2 when FileDownloader already lists that path,
			// else 0.
			episode.setLoadedOrLoading(new File(path).exists() ? 1 : isDownloading(path) ? 2 : 0);
		}
		gridAdapter.setEpisodes(episodes);
	}

	private static boolean isDownloading(String path) {
		for (DownloadFileInfo info : FileDownloader.getDownloadFiles()) {
			if (info.getFilePath().equals(path)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onEpisodeClick(int position) {
		Episode episode = episodes.get(position);
		int index = episode.getDownloadRateSelectedIndex();
		// -1 means the episode lacks the chosen quality, and 1 or 2 means it is downloaded or
		// downloading, so a tap does nothing.
		if (index == -1 || episode.getLoadedOrLoading() != 0) {
			return;
		}
		DownloadFileUtils.startDownload(activity, vid, episode.getFdnCode(), title, episode.getNum(),
				episode.getDownloadRates().get(index).getUrl());
		ToastUtil.show(activity, R.string.download_added);
		update();
	}

	@Override
	public String taskWorking(String... params) {
		VideoRateRequest request = new VideoRateRequest(activity);
		request.setVideo(vid, params[1]);
		TaskResult result = new TaskResult();
		String status = ApiClient.request(activity, request, result);
		// The reply goes through results, not the return value, which only carries the status; the
		// map is synchronized because this runs off the main thread.
		results.put(params[1], result);
		return status;
	}

	@Override
	public void taskComplete(String result, String[] params) {
		TaskResult reply = results.get(params[1]);
		// A missing reply parses to an empty list.
		ArrayList<VideoRate> downloadRates = downloadRates(reply == null ? null : (JsonNode) reply.getRoot());
		for (Episode episode : episodes) {
			// Every episode with this fdn code gets the same list.
			if (params[1].equals(episode.getFdnCode())) {
				episode.setDownloadRates(downloadRates);
			}
		}
		if (rates.isEmpty()) {
			// An empty list is adopted too, so a later reply with qualities can still fill it.
			rates = downloadRates;
		}
		update();
	}

	/**
	 * The reply's data.download[]: name, bitrate, is_vip and url of each quality.
	 */
	private static ArrayList<VideoRate> downloadRates(JsonNode root) {
		ArrayList<VideoRate> list = new ArrayList<VideoRate>();
		if (root == null) {
			return list;
		}
		for (JsonNode node : root.path("data").path("download")) {
			String name = node.path("name").asText();
			int bitrate = node.path("bitrate").asInt(-1);
			// Entries with an empty name, or a missing or negative bitrate, are skipped; name HD
			// with bitrate 1500 is kept, with is_vip false when absent.
			if (!StringUtil.isEmpty(name) && bitrate >= 0) {
				VideoRate rate = new VideoRate();
				rate.setName(name);
				rate.setBitrate(bitrate);
				rate.setVip(node.path("is_vip").asBoolean(false));
				rate.setUrl(node.path("url").asText());
				list.add(rate);
			}
		}
		return list;
	}

	class DownloadBitrateClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The tapped row becomes the chosen quality, and all episodes are re-marked for it.
			selectedIndex = position;
			update();
		}
	}

	class DownloadSelectCloseListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			dismiss();
		}
	}
}

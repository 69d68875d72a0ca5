/*
 * Builds its list from disk, not a database. refresh scans the download folder, readFilm turns
 * each title folder into a film or a series with sorted episodes, and showList points the ListView
 * at the film adapter or at the open series' episodes. films, openFilm and editMode are shared by
 * the tap, select and delete handlers, and positions index straight into films or the open series'
 * episodes. It listens to FileDownloader while its view exists and rereads the folder when a
 * download changes status as below.
 */
package com.lanvezo.app.fragments.download;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import bestv.commonlibs.util.AndroidTool;

import com.lanvezo.app.R;
import com.lanvezo.app.activity.LocalPlayerActivity;
import com.lanvezo.app.adapter.DownloadedAdapter;
import com.lanvezo.app.adapter.DownloadedEpisodeAdapter;
import com.lanvezo.app.bean.DownloadedEpisode;
import com.lanvezo.app.bean.DownloadedFilm;
import com.lanvezo.app.download.DownloadFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.FileDownloader;
import org.wlf.filedownloader.listener.OnDownloadFileChangeListener;

/**
 * 已完成: the downloaded films and series, read from the download folder. A film plays on a tap,
 * a series shows its episodes; edit mode deletes the chosen ones.
 */
public class DownloadedFragment extends Fragment implements OnDownloadFileChangeListener {
	private DownloadCallback callback;
	private ListView listView;
	private TextView emptyText;
	private View editLayout;
	private DownloadedAdapter filmAdapter;
	private DownloadedEpisodeAdapter episodeAdapter;
	private List<DownloadedFilm> films = new ArrayList<DownloadedFilm>();
	// The series whose episodes are shown, or null for the films.
	private DownloadedFilm openFilm;
	private boolean editMode = false;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Throws ClassCastException if the host activity does not implement DownloadCallback.
		callback = (DownloadCallback) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_download_list, container, false);
		listView = (ListView) view.findViewById(R.id.download_list);
		emptyText = (TextView) view.findViewById(R.id.empty_txt);
		editLayout = view.findViewById(R.id.edit_layout);
		filmAdapter = new DownloadedAdapter(getActivity());
		filmAdapter.setOnSelectListener(new DownloadedFilmSelectListener());
		episodeAdapter = new DownloadedEpisodeAdapter(getActivity());
		episodeAdapter.setOnSelectListener(new DownloadedEpisodeSelectListener());
		listView.setAdapter(filmAdapter);
		listView.setOnItemClickListener(new DownloadedItemClickListener());
		view.findViewById(R.id.delete_btn).setOnClickListener(new DownloadedDeleteClickListener());
		// Registered here and removed in onDestroyView, matching the view's lifetime, because
		// refresh touches the views.
		FileDownloader.registerDownloadFileChangeListener(this);
		refresh();
		return view;
	}

	@Override
	public void onDestroyView() {
		FileDownloader.unregisterDownloadFileChangeListener(this);
		super.onDestroyView();
	}

	/**
	 * Reads the download folder again: one folder per title, holding the film or one numbered
	 * folder per episode.
	 */
	void refresh() {
		// New film objects replace the old ones, so the open series is remembered by name to be
		// found again below.
		String openName = openFilm == null ? null : openFilm.getFilmName();
		films = new ArrayList<DownloadedFilm>();
		File[] dirs = DownloadFileUtils.getDownloadDir(getActivity()).listFiles();
		if (dirs != null) {
			// Files sort by path, so titles show in the platform's path order, and positions
			// follow that order.
			Arrays.sort(dirs);
			for (File dir : dirs) {
				DownloadedFilm film = readFilm(dir);
				if (film != null) {
					films.add(film);
				}
			}
		}
		filmAdapter.setFilms(films);
		// If the open series is gone, for example after all its episodes were deleted, openFilm
		// stays null and the films are shown.
		openFilm = null;
		for (DownloadedFilm film : films) {
			if (!film.isFilm() && film.getFilmName().equals(openName)) {
				openFilm = film;
			}
		}
		showList();
	}

	private DownloadedFilm readFilm(File dir) {
		String title = dir.getName();
		DownloadedFilm film = new DownloadedFilm();
		film.setFilmName(title);
		// A title.mp4 directly in the folder makes it a film; this check comes first, so a folder
		// holding both is a film.
		File video = new File(dir, title + ".mp4");
		if (video.isFile()) {
			film.setFilm(true);
			film.setFilmPath(video.getPath());
			film.setFilmSize(video.length());
			film.setFilmImageUrl(thumbnail(dir, title));
			return film;
		}
		File[] episodeDirs = dir.listFiles();
		// listFiles gives null for a stray file in the download folder; that is treated as empty,
		// so the entry is skipped.
		for (File episodeDir : episodeDirs == null ? new File[0] : episodeDirs) {
			File episodeVideo = new File(episodeDir, title + ".mp4");
			// Only numbered folders that hold the finished title.mp4 count as episodes; anything
			// else in the folder is ignored.
			if (episodeDir.getName().matches("\\d+") && episodeVideo.isFile()) {
				DownloadedEpisode episode = new DownloadedEpisode();
				episode.setEpName(title);
				episode.setEpNum(Integer.parseInt(episodeDir.getName()));
				episode.setEpPath(episodeVideo.getPath());
				episode.setEpSize(episodeVideo.length());
				episode.setEpImageUrl(thumbnail(episodeDir, title));
				film.getEpisodes().add(episode);
			}
		}
		// A folder with no finished video is left out of the list.
		if (film.getEpisodes().isEmpty()) {
			return null;
		}
		Collections.sort(film.getEpisodes(), new Comparator<DownloadedEpisode>() {
			@Override
			public int compare(DownloadedEpisode a, DownloadedEpisode b) {
				// Sorts numerically: folders 10, 2 and 1 come out as 1, 2, 10.
				return a.getEpNum() - b.getEpNum();
			}
		});
		// A series uses the picture of its lowest-numbered episode, which may be null.
		film.setFilmImageUrl(film.getEpisodes().get(0).getEpImageUrl());
		return film;
	}

	private static String thumbnail(File dir, String title) {
		File image = new File(dir, title + ".png");
		return image.isFile() ? image.getPath() : null;
	}

	private void showList() {
		if (openFilm != null) {
			episodeAdapter.setEpisodes(openFilm.getEpisodes());
			listView.setAdapter(episodeAdapter);
		} else {
			listView.setAdapter(filmAdapter);
		}
		// Checks films even when episodes are shown; an open series always has at least one
		// episode, since readFilm drops empty ones.
		emptyText.setVisibility(films.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/**
	 * Back from a series' episodes to the films; false when the films are shown.
	 */
	public boolean back() {
		if (openFilm == null) {
			return false;
		}
		openFilm = null;
		showList();
		return true;
	}

	/**
	 * The edit button: enters or leaves edit mode.
	 */
	public void toggleEditMode() {
		// Selections are cleared both ways, so edit mode always starts with nothing chosen, and
		// leaving it discards the choices.
		editMode = !editMode;
		for (DownloadedFilm film : films) {
			film.setSelected(false);
			for (DownloadedEpisode episode : film.getEpisodes()) {
				episode.setSelected(false);
			}
		}
		filmAdapter.setSelectMode(editMode);
		episodeAdapter.setSelectMode(editMode);
		editLayout.setVisibility(editMode ? View.VISIBLE : View.GONE);
		// The host's right button switches label to match the mode.
		callback.setRightButtonText(editMode ? "取消" : "编辑");
	}

	private void play(String path) {
		Intent intent = new Intent();
		intent.putExtra(LocalPlayerActivity.EXTRA_PATH, path);
		callback.launchActivity(intent, LocalPlayerActivity.class);
	}

	/**
	 * Asks first, then deletes the chosen films or episodes from the download folder.
	 */
	void confirmDelete() {
		// Inside a series each chosen episode's numbered folder goes, thumbnail included; in the
		// film list the whole title folder goes, all episodes with it.
		final List<File> chosen = new ArrayList<File>();
		if (openFilm != null) {
			for (DownloadedEpisode episode : openFilm.getEpisodes()) {
				if (episode.isSelected()) {
					chosen.add(new File(episode.getEpPath()).getParentFile());
				}
			}
		} else {
			for (DownloadedFilm film : films) {
				if (film.isSelected()) {
					chosen.add(new File(DownloadFileUtils.getDownloadDir(getActivity()), film.getFilmName()));
				}
			}
		}
		// With nothing chosen, no dialog is shown.
		if (chosen.isEmpty()) {
			return;
		}
		TextView body = new TextView(getActivity());
		body.setText(getString(R.string.download_delete_confirm, chosen.size()));
		callback.showConfirmDialog("删除", body, "确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.dismissConfirmDialog();
				for (File file : chosen) {
					AndroidTool.delete(file);
				}
				// Leaves edit mode, then rereads the folder; a series that lost all its episodes
				// falls back to the film list.
				toggleEditMode();
				refresh();
			}
		}, "取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.dismissConfirmDialog();
			}
		}, true);
	}

	class DownloadedFilmSelectListener implements DownloadedAdapter.OnItemSelectListener {
		@Override
		public void onItemSelect(int position, boolean isSelected) {
			// position indexes films directly, which holds because filmAdapter was given this same
			// list.
			films.get(position).setSelected(isSelected);
			filmAdapter.notifyDataSetChanged();
		}
	}

	class DownloadedEpisodeSelectListener implements DownloadedEpisodeAdapter.OnItemSelectListener {
		@Override
		public void onItemSelect(int position, boolean isSelected) {
			// Only reachable while a series is open, so openFilm is not null here.
			openFilm.getEpisodes().get(position).setSelected(isSelected);
			episodeAdapter.notifyDataSetChanged();
		}
	}

	class DownloadedItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (openFilm != null) {
				DownloadedEpisode episode = openFilm.getEpisodes().get(position);
				if (editMode) {
					// In edit mode a row tap flips its selection through the same listener the
					// adapter uses.
					new DownloadedEpisodeSelectListener().onItemSelect(position, !episode.isSelected());
				} else {
					play(episode.getEpPath());
				}
				return;
			}
			DownloadedFilm film = films.get(position);
			if (editMode) {
				new DownloadedFilmSelectListener().onItemSelect(position, !film.isSelected());
			} else if (film.isFilm()) {
				play(film.getFilmPath());
			} else {
				// A series opens its episode list instead of playing.
				openFilm = film;
				showList();
			}
		}
	}

	class DownloadedDeleteClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			confirmDelete();
		}
	}

	@Override
	public void onDownloadFileCreated(DownloadFileInfo downloadFileInfo) {
	}

	@Override
	public void onDownloadFileUpdated(DownloadFileInfo downloadFileInfo, Type type) {
		// A finished download joins the list.
		if (downloadFileInfo.getStatus() == 5 && type == Type.DOWNLOAD_STATUS) {
			refresh();
		}
	}

	@Override
	public void onDownloadFileDeleted(DownloadFileInfo downloadFileInfo) {
	}
}

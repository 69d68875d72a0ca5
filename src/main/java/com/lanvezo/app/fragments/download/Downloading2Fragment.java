/*
 * Shows the downloader's downloads that are not yet done, with a speed and an error text for each
 * row, and keeps the list in step with the downloader through status callbacks registered only
 * while the view exists. refresh() rebuilds the row list from FileDownloader and reuses each row's
 * wrapper, so its speed, error and selection survive. Status changes that can add or remove rows
 * call refresh(); the other changes only redraw. In normal mode a row tap pauses or starts that
 * download. In edit mode a tap toggles the row's selection, and the delete button asks first, then
 * deletes every selected row; each successful delete rebuilds the list.
 */
package com.lanvezo.app.fragments.download;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvezo.app.R;
import com.lanvezo.app.adapter.Downloading2Adapter;
import com.lanvezo.app.bean.DownloadingFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.FileDownloader;
import org.wlf.filedownloader.listener.OnDeleteDownloadFileListener;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;

/**
 * 未完成: the unfinished downloads with their progress. A tap pauses a running download or
 * continues a stopped one; edit mode deletes the chosen ones and their files.
 */
public class Downloading2Fragment extends Fragment implements OnFileDownloadStatusListener {
	private DownloadCallback callback;
	private ListView listView;
	private TextView emptyText;
	private View editLayout;
	private Downloading2Adapter adapter;
	/**
	 * Holds the rows in adapter order, so a position from the list view or the adapter indexes
	 * straight into this list. refresh() replaces the list instead of editing it.
	 */
	private List<DownloadingFile> downloads = new ArrayList<DownloadingFile>();
	private boolean editMode = false;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host activity must implement DownloadCallback, or this cast throws
		// ClassCastException; the button text and the confirm dialog are reached through it.
		callback = (DownloadCallback) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_download_list, container, false);
		listView = (ListView) view.findViewById(R.id.download_list);
		emptyText = (TextView) view.findViewById(R.id.empty_txt);
		editLayout = view.findViewById(R.id.edit_layout);
		adapter = new Downloading2Adapter(getActivity());
		adapter.setOnSelectListener(new DownloadingSelectListener());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new DownloadingItemClickListener());
		view.findViewById(R.id.delete_btn).setOnClickListener(new DownloadingDeleteClickListener());
		// Registered here and unregistered in onDestroyView, so callbacks arrive only while the
		// adapter and views they touch exist.
		FileDownloader.registerDownloadStatusListener(this);
		// Runs after the adapter and the empty text are set, because refresh() uses both.
		refresh();
		return view;
	}

	@Override
	public void onDestroyView() {
		FileDownloader.unregisterDownloadStatusListener(this);
		super.onDestroyView();
	}

	/**
	 * Reads the unfinished downloads again, keeping each one's speed, error and choice.
	 */
	void refresh() {
		// Keys the old wrappers by URL, so the rebuilt list can carry over each download's speed,
		// error and selection.
		Map<String, DownloadingFile> old = new HashMap<String, DownloadingFile>();
		for (DownloadingFile file : downloads) {
			old.put(file.getDownloadFileInfo().getUrl(), file);
		}
		downloads = new ArrayList<DownloadingFile>();
		for (DownloadFileInfo info : FileDownloader.getDownloadFiles()) {
			// Downloads whose status is 5 get no row.
			if (info.getStatus() == 5) {
				continue;
			}
			DownloadingFile file = old.get(info.getUrl());
			// Reuses a wrapper only when it still holds this very info object. A URL seen before
			// but now backed by a different object gets a fresh wrapper, and nothing carries over.
			if (file == null || file.getDownloadFileInfo() != info) {
				file = new DownloadingFile(info);
			}
			downloads.add(file);
		}
		adapter.setDownloads(downloads);
		emptyText.setVisibility(downloads.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/**
	 * The edit button: enters or leaves edit mode.
	 */
	public void toggleEditMode() {
		// Clears the selections both when entering and when leaving edit mode, so every edit
		// session starts with nothing chosen.
		editMode = !editMode;
		for (DownloadingFile file : downloads) {
			file.setSelected(false);
		}
		adapter.setSelectMode(editMode);
		editLayout.setVisibility(editMode ? View.VISIBLE : View.GONE);
		callback.setRightButtonText(editMode ? "取消" : "编辑");
	}

	/**
	 * Asks first, then deletes the chosen downloads with their files.
	 */
	void confirmDelete() {
		// Collects the chosen rows before the dialog opens, so the confirm button deletes exactly
		// these rows. Example: with rows 0 and 2 of three selected, the list holds two items and
		// the message is built with 2.
		final List<DownloadingFile> chosen = new ArrayList<DownloadingFile>();
		for (DownloadingFile file : downloads) {
			if (file.isSelected()) {
				chosen.add(file);
			}
		}
		// With nothing selected, no dialog appears.
		if (chosen.isEmpty()) {
			return;
		}
		TextView body = new TextView(getActivity());
		body.setText(getString(R.string.download_delete_confirm, chosen.size()));
		callback.showConfirmDialog("删除", body, "确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.dismissConfirmDialog();
				for (DownloadingFile file : chosen) {
					// Each deletion reports on its own listener, and the list is rebuilt when each
					// one succeeds, not here.
					FileDownloader.delete(file.getDownloadFileInfo().getUrl(), true, new DownloadingDeleteListener());
				}
				// Leaves edit mode and clears the selections right after the deletes are issued.
				toggleEditMode();
			}
		}, "取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.dismissConfirmDialog();
			}
		}, true);
	}

	class DownloadingSelectListener implements Downloading2Adapter.OnItemSelectListener {
		@Override
		public void onItemSelect(int position, boolean isSelected) {
			// The position comes from the adapter and indexes the current downloads list.
			downloads.get(position).setSelected(isSelected);
			adapter.notifyDataSetChanged();
		}
	}

	class DownloadingItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			DownloadingFile file = downloads.get(position);
			// In edit mode a tap only flips the row's selection and never pauses or starts a
			// download.
			if (editMode) {
				file.setSelected(!file.isSelected());
				adapter.notifyDataSetChanged();
				return;
			}
			DownloadFileInfo info = file.getDownloadFileInfo();
			// Waiting, preparing and running downloads pause; the others continue.
			int status = info.getStatus();
			if (status >= 1 && status <= 4) {
				FileDownloader.pause(info.getUrl());
			} else {
				FileDownloader.start(info.getUrl());
			}
		}
	}

	class DownloadingDeleteClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			confirmDelete();
		}
	}

	class DownloadingDeleteListener implements OnDeleteDownloadFileListener {
		@Override
		public void onDeleteDownloadFileSuccess(DownloadFileInfo downloadFileDeleted) {
			// The result can arrive after the fragment is gone, and refresh() would then use views
			// that are no longer shown.
			if (isAdded()) {
				refresh();
			}
		}
	}

	@Override
	public void onFileDownloadStatusWaiting(DownloadFileInfo downloadFileInfo) {
		// A download that enters the waiting state may have no row yet, so the list is rebuilt.
		refresh();
	}

	@Override
	public void onFileDownloadStatusPreparing(DownloadFileInfo downloadFileInfo) {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onFileDownloadStatusPrepared(DownloadFileInfo downloadFileInfo) {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onFileDownloadStatusDownloading(DownloadFileInfo downloadFileInfo, float downloadSpeed, long remainingTime) {
		// Matches rows by object identity, the same test refresh() uses to keep wrappers. A speed
		// of 12.345 shows as 12.3KB/s, and Locale.US keeps the decimal point a dot.
		for (DownloadingFile file : downloads) {
			if (file.getDownloadFileInfo() == downloadFileInfo) {
				file.setDownloadSpeed(String.format(Locale.US, "%.1fKB/s", downloadSpeed));
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onFileDownloadStatusPaused(DownloadFileInfo downloadFileInfo) {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onFileDownloadStatusCompleted(DownloadFileInfo downloadFileInfo) {
		// A completed download's status has changed, so refresh() decides again which downloads
		// get rows.
		refresh();
	}

	@Override
	public void onFileDownloadStatusFailed(String url, DownloadFileInfo downloadFileInfo, FileDownloadStatusFailReason failReason) {
		for (DownloadingFile file : downloads) {
			if (file.getDownloadFileInfo() == downloadFileInfo) {
				// A null reason leaves an empty error text.
				file.setErrorInfo(failReason == null ? "" : failReason.getMessage());
			}
		}
		adapter.notifyDataSetChanged();
	}
}

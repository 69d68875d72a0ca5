/*
 * Shows files still in the download queue with a cover, title, progress bar, sizes, percentage and
 * a status icon and text. setDownloads sorts the given list in place by creation time, earliest
 * first, then redraws; each row is bound from the item's DownloadFileInfo. Select mode works as in
 * the other download lists: the marker only reports the requested state to the listener. The title
 * suffix and the cover path are both derived from the temp file path through
 * DownloadFileUtils.getEpisodeNum.
 */
package com.lanvezo.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvezo.app.R;
import com.lanvezo.app.bean.DownloadingFile;
import com.lanvezo.app.download.DownloadFileUtils;
import com.lanvezo.app.util.ImageLoader;
import com.lanvezo.app.util.StringUtil;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.wlf.filedownloader.DownloadFileInfo;

public class Downloading2Adapter extends BaseAdapter {

	private Context context;
	private List<DownloadingFile> downloads;
	private OnItemSelectListener listener;
	private boolean selectMode = false;

	public Downloading2Adapter(Context context) {
		this.context = context;
	}
	
	public DownloadingFile getDownloadingFile(int position) {
		// Null while no list is set; with a list, an out-of-range position throws as List.get
		// does.
		if (downloads == null) { return null; }
		return downloads.get(position);
	}

	public void setOnSelectListener(OnItemSelectListener li) {
		this.listener = li;
	}

	public void setDownloads(List<DownloadingFile> downloads) {
		this.downloads = downloads;
		// Sorts the caller's own list, so the caller sees the new order too; a null list makes
		// Collections.sort throw before any redraw.
		Collections.sort(this.downloads, new CreateTimeComparator());
		notifyDataSetChanged();
	}

	/**
	 * 按创建时间比较
	 */
	class CreateTimeComparator implements Comparator {
		/**
		 * Orders by parsed creation time, earlier first; Long.compare avoids the overflow that
		 * subtracting two times could cause.
		 */
		public int compareByCreateTime(DownloadingFile a,DownloadingFile b) { 
			return Long.compare(StringUtil.parseTime(a.getDownloadFileInfo().getCreateDatetime(),StringUtil.DATE_FORMAT), StringUtil.parseTime(b.getDownloadFileInfo().getCreateDatetime(),
					StringUtil.DATE_FORMAT));
		}
		@Override
		public int compare(Object a,Object b){ 
			return compareByCreateTime((DownloadingFile)a, (DownloadingFile)b); 
		}
	}
	
	public void setSelectMode(boolean selectMode) {
		this.selectMode = selectMode;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (downloads == null) {
			return 0;
		}
		return downloads.size();
	}

	@Override
	public Object getItem(int position) {
		return getDownloadingFile(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow the sorted order.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A ViewHolder keeps references to children views to avoid unneccessary calls
		// to findViewById() on each row.
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.cell_downloading, null);
			holder.selectedImage = (ImageView) convertView.findViewById(R.id.selected_image);// 编辑图标
			holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.lnlyDownloadItem);// 正常下载行
			holder.fileIcon = (ImageView) convertView.findViewById(R.id.tvIcon);// 文件图标
			holder.stateImage = (ImageView) convertView.findViewById(R.id.tvStateImage);// 文件状态图标，暂停、等待、下载中、出错
			holder.fileName = (TextView) convertView.findViewById(R.id.tvFileName);// 文件名称
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pbProgress);// 进度条
			holder.downloadSize = (TextView) convertView.findViewById(R.id.tvDownloadSize);// 已下载文件大小，xxxM
			holder.totalSize = (TextView) convertView.findViewById(R.id.tvTotalSize);// 文件总体大小，xxxM
			holder.percent = (TextView) convertView.findViewById(R.id.tvPercent);// 下载进度百分比，例如：100.00%
			holder.errorText = (TextView) convertView.findViewById(R.id.tvText);// 不可下载文字
			holder.speedText = (TextView) convertView.findViewById(R.id.speedText);// 下载速度
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final DownloadingFile downloadingFile = getDownloadingFile(position);
		if (downloadingFile == null) {
			return null;
		}
		final DownloadFileInfo downloadFileInfo = downloadingFile.getDownloadFileInfo();
		if (downloadFileInfo == null) {
			return null;
		}

		if (selectMode) {
			holder.selectedImage.setVisibility(View.VISIBLE);
		} else {
			holder.selectedImage.setVisibility(View.GONE);
		}
		if (downloadingFile.isSelected()) {
			holder.selectedImage.setImageDrawable(context.getResources().getDrawable(R.drawable.set_icon_f));
		} else {
			holder.selectedImage.setImageDrawable(context.getResources().getDrawable(R.drawable.set_icon));
		}
		holder.selectedImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemSelect(position, !downloadingFile.isSelected());
				}
			}
		});

		String fileName = StringUtil.getFileTitle(downloadFileInfo.getFileName());

		holder.fileName.setText(fileName);

		String filepath = downloadFileInfo.getTempFilePath();
		int episodeNum = DownloadFileUtils.getEpisodeNum(filepath);
		// -1 and 0 leave the title bare; any other value appends 第N集, for example episode 3 gives
		// the title plus " 第3集".
		if (episodeNum != -1 && episodeNum != 0) {
			holder.fileName.setText(""+fileName+ " 第"+ String.valueOf(episodeNum)+ "集");
		}

		// 设置文件缩略图
		final File targetFile = new File(filepath);
		String commpath;
		// The cover is the title plus ".png": for 0 it sits in the file's own folder, for an
		// episode number one folder higher, and for -1 there is no path.
		if (episodeNum != -1 && episodeNum == 0) {
			commpath = targetFile.getParent()+ File.separator+ fileName+ ".png";
		} else if (episodeNum != -1 && episodeNum != 0) {// 电视剧
			commpath = targetFile.getParentFile().getParent()+ File.separator+ fileName+ ".png";
		} else {
			commpath = null;
		}
		// A missing cover clears the icon, so a recycled row does not keep another file's image.
		if (DownloadFileUtils.fileExists(commpath)) {
			ImageLoader.display(commpath, holder.fileIcon);
		} else {
			holder.fileIcon.setImageDrawable(null);
		}

		// 总大小，超过 int 范围时按比例缩放
		long totalSizeLong = downloadFileInfo.getFileSizeLong();
		long downloadSizeLong = downloadFileInfo.getDownloadedSizeLong();
		int totalSize = (int) totalSizeLong;
		int downloadSize = (int) downloadSizeLong;
		// ProgressBar takes int values, so sizes past Integer.MAX_VALUE are scaled by one factor:
		// a 4294967294-byte file gives scale 2, the max becomes Integer.MAX_VALUE and 1073741824
		// bytes done become 536870912.
		double scale = totalSizeLong / 2147483647d;
		if (scale > 1) {
			totalSize = Integer.MAX_VALUE;
			downloadSize = (int) (downloadSizeLong / scale);
		}
		holder.progressBar.setMax(totalSize);
		holder.progressBar.setProgress(downloadSize);

		// Sizes are shown in MiB rounded to two decimals: 1572864 bytes is 1.5, shown as "1.5M/".
		double downloadSizeMb = downloadFileInfo.getDownloadedSizeLong()
				/ 1024f / 1024f;
		double totalSizeMb = downloadFileInfo.getFileSizeLong() / 1024f / 1024f;

		holder.downloadSize.setText(Math.round(downloadSizeMb * 100.0) / 100f
				+ "M/");
		holder.totalSize
				.setText(Math.round(totalSizeMb * 100.0) / 100f + "M");
		// The ratio is multiplied by 100 and rounded to two decimals; 1.5 of 6 MiB gives "25.0%".
		holder.percent.setText(Math.round(downloadSizeMb / totalSizeMb * 100.0
				* 100.0) / 100f
				+ "%");
		// 判断下载状态
		String statusStr = "";
		// Hidden first, so only the failing states below show the error text again.
		holder.errorText.setVisibility(View.GONE);
		// States 0 and 7 show an error, 1 waiting, 2, 3 and 9 the downloading icon with "0.0KB/s",
		// and 6 paused; these reach the shared line below, while 4, 5, 8 and unknown states return
		// early.
		switch (downloadFileInfo.getStatus()) {
		case 0:// 失败
			statusStr = "下载出错";
			holder.errorText.setText("无法下载，请删除后重新下载");
			holder.errorText.setVisibility(View.VISIBLE);
			holder.stateImage.setImageResource(R.drawable.state_error);
			break;
		case 1:// 等待下载
			statusStr = "等待下载";
			holder.stateImage.setImageResource(R.drawable.state_waiting);
			break;
		case 2:
		case 3:
		case 9:
			holder.stateImage.setImageResource(R.drawable.state_downloading);
			statusStr = "0.0KB/s";
			break;
		case 4:// 下载中
			// The speed comes from the item, so this state returns before the shared status line.
			holder.speedText.setText(downloadingFile.getDownloadSpeed());
			holder.stateImage.setImageResource(R.drawable.state_downloading);
			return convertView;
		case 5:
			// Asks for another redraw and returns without setting the icon or the status text.
			notifyDataSetChanged();
			return convertView;
		case 6:// 暂停
			statusStr = "暂停";
			holder.stateImage.setImageResource(R.drawable.state_paused);
			break;
		case 7:// 下载出错，显示错误信息
			statusStr = "下载出错";
			holder.errorText.setText(downloadingFile.getErrorInfo());
			holder.errorText.setVisibility(View.VISIBLE);
			holder.stateImage.setImageResource(R.drawable.state_error);
			break;
		case 8:// 缓存的文件不存在
			// The status text is set here because this case returns before the shared line.
			holder.downloadSize.setText("");
			statusStr = "下载出错";
			holder.speedText.setText(statusStr);
			holder.errorText.setText("缓存的文件不存在");
			holder.errorText.setVisibility(View.VISIBLE);
			holder.stateImage.setImageResource(R.drawable.state_error);
			return convertView;
		default:
			return convertView;
		}
		holder.speedText.setText(statusStr);
		return convertView;
	}

	static class ViewHolder {
		ImageView selectedImage;
		LinearLayout itemLayout;// 正常下载行
		ImageView fileIcon;// 文件图标
		ImageView stateImage;// 文件状态图标，暂停、等待、下载中、出错
		TextView fileName;// 文件名称
		ProgressBar progressBar;// 进度条
		TextView downloadSize;// 已下载文件大小，xxxM
		TextView totalSize;// 文件总体大小，xxxM
		TextView percent;// 下载进度百分比，例如：100.00%
		TextView errorText;// 不可下载文字
		TextView speedText;// 下载速度
	}

	public interface OnItemSelectListener {
		public void onItemSelect(int position, boolean isSelected);
	}

}

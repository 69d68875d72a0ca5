/*
 * Holds one episode's identity and its VideoRate lists for playback and download. The chosen play
 * quality lives in the VideoRate flags. getDefaultPlayRate keeps an existing selection or selects
 * the first playable rate. getNextSelectedIndex moves the selection to the rate matching another
 * episode's bitrate. A rate is playable when its URL is non-empty and its notice code is at most
 * 0.
 */
package com.lanvezo.app.bean;

import com.lanvezo.app.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One episode of a program (a film has one, number "0"): its fdn code and, once loaded, its play
 * and download bitrates. At most one play rate is selected.
 */
public class Episode {
	private final String vid;
	private String num;
	private String fdnCode;
	private boolean playing;
	/**
	 * Starts empty so the lookups work before setPlayRates; setPlayRates replaces the list object
	 * itself.
	 */
	private List<VideoRate> playRates = new ArrayList<VideoRate>();
	private List<VideoRate> downloadRates = new ArrayList<VideoRate>();
	// The download picker's state: the index in downloadRates of the chosen quality (-1: none),
	// and 1 when downloaded, 2 when downloading.
	private int downloadRateSelectedIndex = -1;
	private int loadedOrLoading;

	public Episode(String vid) {
		this.vid = vid;
	}

	public String getVid() {
		return vid;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getFdnCode() {
		return fdnCode;
	}

	public void setFdnCode(String fdnCode) {
		this.fdnCode = fdnCode;
	}

	public void setPlaying(boolean playing) {
		this.playing = playing;
	}

	public List<VideoRate> getPlayRates() {
		return playRates;
	}

	public void setPlayRates(ArrayList<VideoRate> playRates) {
		this.playRates = playRates;
	}

	public List<VideoRate> getDownloadRates() {
		return downloadRates;
	}

	public void setDownloadRates(ArrayList<VideoRate> downloadRates) {
		this.downloadRates = downloadRates;
	}

	public int getDownloadRateSelectedIndex() {
		return downloadRateSelectedIndex;
	}

	public void setDownloadRateSelectedIndex(int downloadRateSelectedIndex) {
		this.downloadRateSelectedIndex = downloadRateSelectedIndex;
	}

	public int getLoadedOrLoading() {
		return loadedOrLoading;
	}

	public void setLoadedOrLoading(int loadedOrLoading) {
		this.loadedOrLoading = loadedOrLoading;
	}

	public VideoRate getSelectedPlayRate() {
		for (VideoRate rate : playRates) {
			if (rate.isSelected()) {
				// If several rates are selected, the earliest in playRates wins.
				return rate;
			}
		}
		return null;
	}

	/**
	 * The selected rate, else the first this user may play, which becomes selected; null when none.
	 */
	public VideoRate getDefaultPlayRate() {
		VideoRate selected = getSelectedPlayRate();
		if (selected != null) {
			return selected;
		}
		// Example: for rates [no URL, URL with notice 1, URL with notice 0], the third becomes
		// selected and is returned.
		for (VideoRate rate : playRates) {
			if (isPlayable(rate)) {
				rate.setSelected(true);
				return rate;
			}
		}
		return null;
	}

	/**
	 * The index of the rate with the bitrate of another episode's rate, which becomes selected, so
	 * the next episode keeps the quality; -1 when this episode has no such rate to play.
	 */
	public int getNextSelectedIndex(VideoRate other) {
		for (int i = 0; i < playRates.size(); i++) {
			VideoRate rate = playRates.get(i);
			if (rate.getBitrate() == other.getBitrate() && isPlayable(rate)) {
				// The old selection is cleared only after a match is found, so a return of -1
				// leaves the selection as it was.
				VideoRate selected = getSelectedPlayRate();
				if (selected != null) {
					selected.setSelected(false);
				}
				rate.setSelected(true);
				return i;
			}
		}
		return -1;
	}

	private static boolean isPlayable(VideoRate rate) {
		// A notice code above zero blocks a rate even when it has a URL.
		return !StringUtil.isEmpty(rate.getUrl()) && rate.getNoticeCode() <= 0;
	}
}

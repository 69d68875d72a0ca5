package com.lanvezo.dlna.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvezo.app.R;
import com.lanvezo.app.util.ToastUtil;
import com.lanvezo.dlna.DlnaCaster;
import com.lanvezo.dlna.DlnaController;
import com.lanvezo.dlna.DlnaService;
import com.lanvezo.player.PlayerStreamMode;

import org.cybergarage.upnp.ControlPoint;
import org.cybergarage.upnp.Device;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Casting to DLNA renderers: the renderers found on the network, the one chosen, the list to
 * choose from, and the player's seeks (60004, obj the position in ms) and volume changes (60005,
 * arg1 the percent) passed on to the chosen one.
 */
public class DlnaManager {
	public static final int MSG_SEEK = 60004;
	public static final int MSG_VOLUME = 60005;

	private static DlnaManager instance;

	private final List<Device> devices = new CopyOnWriteArrayList<Device>();
	private final DlnaCaster caster = new DlnaController();
	private volatile Device selected;
	private ControlPoint controlPoint;
	private DlnaService service;
	private PlayerStreamMode streamMode = PlayerStreamMode.DEMAND;
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			final Device device = selected;
			if (device == null) {
				return;
			}
			if (msg.what == MSG_SEEK && streamMode == PlayerStreamMode.DEMAND) {
				final long position = (Long) msg.obj;
				new Thread() {
					@Override
					public void run() {
						caster.seek(device, position);
					}
				}.start();
			} else if (msg.what == MSG_VOLUME) {
				final int percent = msg.arg1;
				new Thread() {
					@Override
					public void run() {
						caster.setVolume(device, percent);
					}
				}.start();
			}
		}
	};

	public static synchronized DlnaManager getInstance() {
		if (instance == null) {
			instance = new DlnaManager();
		}
		return instance;
	}

	public static DlnaManager getInstance(Context context) {
		return getInstance();
	}

	/**
	 * Starts searching for renderers, or searches again.
	 */
	public synchronized void start() {
		if (service == null) {
			controlPoint = new ControlPoint();
			service = new DlnaService(controlPoint);
			service.start();
		} else {
			service.setState(0);
			service.wake();
		}
	}

	/**
	 * Stops searching; the renderers found are forgotten.
	 */
	public synchronized void stop() {
		if (service != null) {
			service.shutdown();
			controlPoint.stop();
			service = null;
			controlPoint = null;
		}
		devices.clear();
	}

	/**
	 * Stops searching and forgets the chosen renderer.
	 */
	public void release() {
		stop();
		selected = null;
	}

	public Handler getHandler() {
		return handler;
	}

	public List<Device> getDevices() {
		return devices;
	}

	public void setDevices(List<Device> found) {
		devices.retainAll(found);
		for (Device device : found) {
			if (!devices.contains(device)) {
				devices.add(device);
			}
		}
	}

	public void setSelected(Device device) {
		selected = device;
	}

	public Device getSelected() {
		return selected;
	}

	/**
	 * Lists the renderers found; OK hands the chosen one the stream's url and has it play, then
	 * runs onCast (may be null).
	 */
	public void showDeviceList(final Activity activity, final Runnable onCast, final String url, PlayerStreamMode mode) {
		streamMode = mode;
		final List<Device> shown = new ArrayList<Device>(devices);
		final int[] chosen = {shown.contains(selected) ? shown.indexOf(selected) : -1};
		final Dialog dialog = new Dialog(activity, R.style.TRANSDIALOG);
		View content = activity.getLayoutInflater().inflate(R.layout.dlna_dialog, null);
		ListView listView = (ListView) content.findViewById(R.id.listview1);
		final BaseAdapter adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return shown.size();
			}

			@Override
			public Object getItem(int position) {
				return shown.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View v, ViewGroup parent) {
				if (v == null) {
					v = activity.getLayoutInflater().inflate(R.layout.cell_dlna, parent, false);
				}
				((TextView) v.findViewById(R.id.text)).setText(shown.get(position).getFriendlyName());
				((ImageView) v.findViewById(R.id.icon)).setImageResource(R.drawable.dlna_tv_icon);
				((ImageView) v.findViewById(R.id.set)).setImageResource(position == chosen[0] ? R.drawable.set_icon_f : R.drawable.set_icon);
				return v;
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				chosen[0] = position;
				adapter.notifyDataSetChanged();
			}
		});
		content.findViewById(R.id.dlg_btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (chosen[0] >= 0) {
					cast(activity, shown.get(chosen[0]), url, onCast);
				}
			}
		});
		content.findViewById(R.id.dlg_btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		if (shown.isEmpty()) {
			ToastUtil.show(activity, R.string.dlna_no_device);
		}
		dialog.setContentView(content);
		dialog.show();
	}

	private void cast(final Activity activity, final Device device, final String url, final Runnable onCast) {
		selected = device;
		new Thread() {
			@Override
			public void run() {
				final boolean played = caster.play(device, url);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastUtil.show(activity, played ? "播放成功" : "播放失败");
						if (played && onCast != null) {
							onCast.run();
						}
					}
				});
			}
		}.start();
	}
}

/*
 * Scans a code with the camera and pairs the phone with the TV box it names. onResume opens the
 * camera and attaches a preview whose frames go to CapturePreviewCallback, which decodes only the
 * area under the crop view. The first hit stops the preview and starts a chain of XMPP requests: a
 * login with the user's own UUID, then a control-role request to the scanned id, then a bind. Each
 * success callback calls the next step, and any failure shows a warning and restarts the preview.
 * onPause releases the camera, so every resume opens it again.
 */
package com.lanvezo.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.app.R;
import com.lanvezo.app.api.ApiClient;
import com.lanvezo.app.bean.TaskResult;
import com.lanvezo.app.dialog.DialogUtil;
import com.lanvezo.app.request.BindStbRequest;
import com.lanvezo.app.token.TokenUtil;
import com.lanvezo.app.util.LogUtil;
import com.lanvezo.app.util.ToastUtil;
import com.lanvezo.camera.CameraManager;
import com.lanvezo.camera.CameraPreview;
import com.lanvezo.smacksdk.xmpp.core.StbConnectionManager;
import com.lanvezo.smacksdk.xmpp.core.connection.StbConnection;
import com.lanvezo.smacksdk.xmpp.model.BindRequest;
import com.lanvezo.smacksdk.xmpp.model.XmppStateListener;
import com.lanvezo.smacksdk.xmpp.model.ControlTarget;
import com.lanvezo.smacksdk.xmpp.model.ControlUserRoleRequest;
import com.lanvezo.smacksdk.xmpp.model.LoginRequest;
import com.lanvezo.smacksdk.xmpp.model.RequestCallback;
import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.io.IOException;
import java.lang.reflect.Field;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;

/**
 * 扫码
 * 
 * 
 */
public class CaptureActivity extends Activity {
	static {
		// Loads the native iconv library once, when the class is initialised, before initCamera
		// builds any ZBar ImageScanner.
		System.loadLibrary("iconv");
	}

	private CameraManager cameraManager;
	private CameraPreview cameraPreview;
	/**
	 * Created in initCamera; CaptureAutoFocusCallback posts the delayed refocus on it.
	 */
	Handler handler;

	Camera camera;
	TextView resultText;
	Context context;

	private FrameLayout previewContainer;
	private RelativeLayout containerLayout;
	private RelativeLayout cropView;
	private ImageView scanLine;

	/**
	 * Null until the first preview frame computes it, then reused for every later frame.
	 */
	Rect cropRect = null;
	/**
	 * Set when a code is read; restartPreview does nothing unless it is true and clears it first,
	 * so repeated calls restart only once.
	 */
	boolean barcodeScanned = false;
	/**
	 * Cleared when a code is read or the camera is released; CaptureFocusRunnable checks it before
	 * refocusing.
	 */
	boolean previewing = true;
	ImageScanner scanner = null;
	/**
	 * Taken from the connection manager when the activity is constructed; used for the login and
	 * control-role requests.
	 */
	private final StbConnection xmppService = StbConnectionManager.getInstance().getConnection();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		MobileDispatcher.enterActivityLifeCycleMethod(this);
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_capture);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		bindViews();
		MobileDispatcher.insertActivityLifeCycleMethod(this, false, "onCreate");
	}

	private void bindViews() {
		previewContainer = (FrameLayout) findViewById(R.id.capture_preview);
		resultText = (TextView) findViewById(R.id.capture_scan_result);
		containerLayout = (RelativeLayout) findViewById(R.id.capture_container);
		cropView = (RelativeLayout) findViewById(R.id.capture_crop_view);
		scanLine = (ImageView) findViewById(R.id.capture_scan_line);

		findViewById(R.id.button_back).setOnClickListener(new CaptureBackListener(this));
	}

	/**
	 * Called by every pairing failure callback: reattaches the frame callback, restarts the
	 * preview and focuses once, which starts the one-second refocus loop again.
	 */
	final void restartPreview() {
		Log.e("CaptureActivity", "sss addEvents barcodeScanned=" + barcodeScanned);
		if (barcodeScanned) {
			barcodeScanned = false;
			resultText.setText("Scanning...");
			camera.setPreviewCallback(previewCallback);
			camera.startPreview();
			previewing = true;
			camera.autoFocus(autoFocusCallback);
		}
	}

	/**
	 * Builds the scanner, opens the camera and places a fresh preview in the container, removing
	 * any earlier one since this runs on every resume. If opening throws IOException, a dialog
	 * says the camera permission is off and its OK button finishes the activity; camera then stays
	 * null.
	 */
	private void initCamera() {
		Log.e("CaptureActivity", "sss initViews");
		scanner = new ImageScanner();
		// For all symbol types (0), ZBar density 3 scans every third pixel row and column of the
		// cropped frame, trading thoroughness for speed.
		scanner.setConfig(0, Config.X_DENSITY, 3);
		scanner.setConfig(0, Config.Y_DENSITY, 3);

		handler = new Handler();

		cameraManager = new CameraManager(this);
		try {
			cameraManager.open(this);
		} catch (IOException e) {
			TextView tv = new TextView(getApplicationContext());
			tv.setTextSize(16);
			tv.setTextColor(getResources().getColor(R.color.black));
			tv.setLineSpacing(1, (float) 1.5);
			tv.setText("拍照权限被禁用\n请在授权管理软件中允许启用拍照权");
			DialogUtil.showDialog(this, "打开摄像头失败", tv, R.string.ok, new CaptureCameraErrorListener(this), 0, null, false);
			return;
		}
		camera = cameraManager.getCamera();
		cameraPreview = new CameraPreview(this, camera, previewCallback, autoFocusCallback);
		previewContainer.removeAllViews();
		previewContainer.addView(cameraPreview);
		// The scan line slides from the top to 85% of its parent's height in 3000 ms and back,
		// without end.
		TranslateAnimation transAnim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
				Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0.85f);
		transAnim.setDuration(3000);
		transAnim.setRepeatCount(Animation.INFINITE);
		transAnim.setRepeatMode(Animation.REVERSE);
		scanLine.startAnimation(transAnim);
	}

	/**
	 * Run 1000 ms after each focus attempt, so the camera refocuses about once a second while
	 * previewing.
	 */
	Runnable pendingRunnable = new CaptureFocusRunnable(this);

	Camera.PreviewCallback previewCallback = new CapturePreviewCallback(this);

	/**
	 * First pairing step: logs in with the user's own UUID as target, carrying the scanned text in
	 * the callback for the next step. With no UUID, or an empty one, only the login warning is
	 * shown.
	 */
	final void loginStb(String result) {
		Log.e("CaptureActivity", "sss loginStb TokenUtil.getUUID()=" + TokenUtil.getUUID());
		if (TokenUtil.getUUID() != null && TokenUtil.getUUID().length() > 0) {
			LoginRequest loginReq = new LoginRequest();
			loginReq.target = new ControlTarget(TokenUtil.getUUID(), TokenUtil.getNickName()); // 遥控自己
			loginReq.login = true; // 登录
			loginReq.callback = new CaptureLoginCallback(this, result);
			xmppService.login(loginReq);
		} else {
			ToastUtil.show(context, R.string.login_warning);
		}
	}

	/**
	 * Last request of the chain, reached through registerAndBind: checks the UUID again and sends
	 * a bind whose callback holds the scanned id. The connection is fetched from the manager again
	 * here.
	 */
	private void bindStb(String result) {
		LogUtil.debug("CaptureActivity", "sss bindStb getUUID=" + TokenUtil.getUUID());
		if (TokenUtil.getUUID() == null || TokenUtil.getUUID().length() == 0) {
			ToastUtil.show(context, R.string.login_warning);
			return;
		}
		final StbConnection xmppService = StbConnectionManager.getInstance().getConnection();

		BindRequest bindReq = new BindRequest();
		bindReq.callback = new CaptureBindCallback(this, result, xmppService);
		xmppService.bind(bindReq);
	}

	/**
	 * Second step: asks the box with the scanned id for the control role, under the user's
	 * nickname.
	 */
	final void startBindStb(String result) {
		Log.e("CaptureActivity", "sss startBindStb");
		ControlUserRoleRequest request = new ControlUserRoleRequest();
		request.callback = new CaptureRoleCallback(this, result);
		request.target = new ControlTarget(result, TokenUtil.getNickName());
		xmppService.requestControlUserRole(request);
	}

	private XmppStateListener xmppListener = new CaptureConnectionListener(this);

	/**
	 * The listener is added before the bind is sent, so connection errors during it are logged.
	 */
	final void registerAndBind(String result) {
		StbConnectionManager.getInstance().getConnection().addConnectionListener(xmppListener);
		bindStb(result);
	}

	private boolean isErrorCode(int code) {
		return code == -202 || code == -201;
	}

	/**
	 * Maps the crop view's on-screen box into camera-frame pixels with the axes swapped: x and
	 * width scale by the resolution's y over the container width, y and height by its x over the
	 * container height. Example: resolution 1280x720, container 1080x1920, crop view at (180, 475)
	 * in the window with a 75 px status bar and size 720x720 gives x=720*180/1080=120,
	 * y=1280*400/1920=266 after integer division, w=h=480, so cropRect is (120, 266, 600, 746).
	 */
	final void calculateCropRect() {
		int cameraPreviewWidth = cameraManager.getCameraResolution().y;
		int cameraPreviewHeight = cameraManager.getCameraResolution().x;
		int[] cropViewLoc = new int[2];
		cropView.getLocationInWindow(cropViewLoc);
		int x = cropViewLoc[0];
		// Window coordinates include the status bar, so its height is taken off before scaling.
		int y = cropViewLoc[1] - getStatusBarHeight();
		int w = cropView.getWidth();
		int h = cropView.getHeight();
		int cW = containerLayout.getWidth();
		int cH = containerLayout.getHeight();
		x = cameraPreviewWidth * x / cW;
		y = cameraPreviewHeight * y / cH;
		w = cameraPreviewWidth * w / cW;
		h = cameraPreviewHeight * h / cH;

		// 旋转校正
		cropRect = new Rect(x, y, x + w, y + h);
	}

	/**
	 * Reads the platform's internal status_bar_height resource id by reflection; any exception is
	 * printed and 0 is returned, leaving the crop box unshifted.
	 */
	private int getStatusBarHeight() {
		int statusBarHeight = 0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int resId = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = getResources().getDimensionPixelSize(resId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusBarHeight;
	}

	Camera.AutoFocusCallback autoFocusCallback = new CaptureAutoFocusCallback(this);

	@Override
	protected void onResume() {
		super.onResume();
		initCamera();
	}

	@Override
	public void onPause() {
		super.onPause();
		releaseCamera();
	}

	/**
	 * The frame callback is removed before release so no frame reaches the scanner afterwards;
	 * nulling camera makes the refocus runnable and a second release skip it.
	 */
	private void releaseCamera() {
		Log.e("CaptureActivity", "sss releaseCamera");
		if (camera != null) {
			previewing = false;
			camera.setPreviewCallback(null);
			camera.release();
			camera = null;
		}
	}

	private String decodeString(String data) {
		return StbConnectionManager.getInstance().getConnection().getDecoder().decode(data);
	}

	@Override
	public void onStart() {
		MobileDispatcher.enterActivityLifeCycleMethod(this);
		super.onStart();
		MobileDispatcher.insertActivityLifeCycleMethod(this, false, "onStart");
	}

	@Override
	public void onStop() {
		MobileDispatcher.enterActivityLifeCycleMethod(this);
		super.onStop();
		MobileDispatcher.insertActivityLifeCycleMethod(this, false, "onStop");
	}

	static class CaptureBackListener implements View.OnClickListener {
		private final CaptureActivity activity;

		CaptureBackListener(CaptureActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	static class CaptureCameraErrorListener implements Runnable {
		private final CaptureActivity activity;

		CaptureCameraErrorListener(CaptureActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.finish();
		}
	}

	/**
	 * Focuses again while the preview runs.
	 */
	static class CaptureFocusRunnable implements Runnable {
		private final CaptureActivity activity;

		CaptureFocusRunnable(CaptureActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			if (activity.previewing && activity.camera != null) {
				activity.camera.autoFocus(activity.autoFocusCallback);
			}
		}
	}

	static class CaptureAutoFocusCallback implements Camera.AutoFocusCallback {
		private final CaptureActivity activity;

		CaptureAutoFocusCallback(CaptureActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			// Refocuses one second after each attempt, whether it succeeded or not; the loop ends
			// when CaptureFocusRunnable sees previewing false or no camera.
			activity.handler.postDelayed(activity.pendingRunnable, 1000);
		}
	}

	/**
	 * Scans each frame inside the crop box; the first code found stops the preview and starts
	 * pairing with the box it names.
	 */
	static class CapturePreviewCallback implements Camera.PreviewCallback {
		private final CaptureActivity activity;

		CapturePreviewCallback(CaptureActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			// Y800 is 8-bit greyscale; a preview buffer in the default NV21 format begins with its
			// full-size luminance plane, which is what the scanner reads.
			Camera.Size size = camera.getParameters().getPreviewSize();
			Image barcode = new Image(size.width, size.height, "Y800");
			barcode.setData(data);
			if (activity.cropRect == null) {
				activity.calculateCropRect();
			}
			Rect crop = activity.cropRect;
			barcode.setCrop(crop.left, crop.top, crop.width(), crop.height());
			// scanImage returns how many symbols were found; 0 leaves the preview running for the
			// next frame.
			if (activity.scanner.scanImage(barcode) == 0) {
				return;
			}
			// Clearing previewing and stopping the preview ends both the frame feed and the
			// refocus loop while the pairing requests run.
			activity.previewing = false;
			camera.setPreviewCallback(null);
			camera.stopPreview();
			// Only the first symbol is used; the break leaves the loop after it.
			for (Symbol symbol : activity.scanner.getResults()) {
				String text = symbol.getData();
				activity.resultText.setText(text);
				activity.barcodeScanned = true;
				activity.loginStb(text);
				break;
			}
		}
	}

	/**
	 * Logged in to the TV-box link: asks the scanned box for control.
	 */
	static class CaptureLoginCallback implements RequestCallback {
		private final CaptureActivity activity;
		private final String result;

		CaptureLoginCallback(CaptureActivity activity, String result) {
			this.activity = activity;
			this.result = result;
		}

		@Override
		public void onSuccess() {
			activity.startBindStb(result);
		}

		@Override
		public void onFailure(int errorCode, String errorMsg) {
			ToastUtil.show(activity.context, R.string.bind_warning);
			activity.restartPreview();
		}
	}

	/**
	 * The box gave control: binds it.
	 */
	static class CaptureRoleCallback implements RequestCallback {
		private final CaptureActivity activity;
		private final String result;

		CaptureRoleCallback(CaptureActivity activity, String result) {
			this.activity = activity;
			this.result = result;
		}

		@Override
		public void onSuccess() {
			activity.registerAndBind(result);
		}

		@Override
		public void onFailure(int errorCode, String errorMsg) {
			ToastUtil.show(activity.context, R.string.bind_warning);
			activity.restartPreview();
		}
	}

	/**
	 * Bound: keeps the box, tells the server (with the favourites and history the box should have)
	 * and shows the bound boxes.
	 */
	static class CaptureBindCallback implements RequestCallback {
		private final CaptureActivity activity;
		private final String result;

		CaptureBindCallback(CaptureActivity activity, String result, StbConnection connection) {
			this.activity = activity;
			this.result = result;
		}

		@Override
		public void onSuccess() {
			// The scanned id is stored as the bound box before the server call and the next
			// screen.
			TokenUtil.setBindBoxUid(result);
			final Context context = activity.getApplicationContext();
			// The server request runs on its own thread with the application context, which stays
			// usable after finish() below.
			new Thread() {
				@Override
				public void run() {
					ApiClient.send(context, new BindStbRequest(context), new TaskResult());
				}
			}.start();
			ToastUtil.show(activity.context, R.string.bind_success);
			activity.startActivity(new Intent(activity, BindStbActivity.class));
			activity.finish();
		}

		@Override
		public void onFailure(int errorCode, String errorMsg) {
			ToastUtil.show(activity.context, R.string.bind_warning);
			activity.restartPreview();
		}
	}

	static class CaptureConnectionListener implements XmppStateListener {
		CaptureConnectionListener(CaptureActivity activity) {
		}

		@Override
		public void onError(int errorCode, String errorMsg) {
			LogUtil.debug("CaptureActivity", "xmpp error " + errorCode + " " + errorMsg);
		}

		@Override
		public void onConnected(String user) {
		}

		@Override
		public void onLogined() {
		}

		@Override
		public void onDisconnected() {
		}
	}
}

/*
 * Lists the TV boxes bound to the user and lets one be unbound. registerListener sends a
 * BindRequest over the StbConnection, and BindStbResultListener stores the returned boxes in
 * stbList and builds a StbListAdapter for them. A row's unbind text opens a confirm panel in place
 * of the list. OK unbinds over the connection and on the server, and a successful connection
 * unbind calls registerListener again to refresh the list. It extends Activity directly rather
 * than BaseActivity, so it sets its own title and back button and makes the lifecycle dispatcher
 * calls itself.
 */
package com.lanvezo.app.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvezo.app.R;
import com.lanvezo.app.api.ApiClient;
import com.lanvezo.app.bean.TaskResult;
import com.lanvezo.app.request.UnBindStbRequest;
import com.lanvezo.app.token.TokenUtil;
import com.lanvezo.smacksdk.xmpp.core.StbConnectionManager;
import com.lanvezo.smacksdk.xmpp.core.connection.StbConnection;
import com.lanvezo.smacksdk.xmpp.model.BindListener;
import com.lanvezo.smacksdk.xmpp.model.BindRequest;
import com.lanvezo.smacksdk.xmpp.model.ControlTarget;
import com.lanvezo.smacksdk.xmpp.model.RequestCallback;
import com.cloudwise.agent.app.mobile.events.MobileDispatcher;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public  class BindStbActivity extends Activity {
    Context context;
    ListView bindListView;
    LinearLayout confirmLayout;
    private TextView confirmMsg;
    RelativeLayout bindConfirmLayout;
    private TextView confirmOkText;
    private TextView confirmCancelText;
    /**
     * Filled by BindStbResultListener; getStbName reads from it, so it is null until the first
     * list arrives.
     */
    List<ControlTarget> stbList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	MobileDispatcher.enterActivityLifeCycleMethod(this);
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_bindstb);

        TextView titleView = (TextView) findViewById(R.id.textview_center);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(R.string.title_bindstb);

        bindListView = (ListView) findViewById(R.id.bind_list_view);

        Button backbtn = (Button) findViewById(R.id.btn_left);
        backbtn.setVisibility(View.VISIBLE);
        backbtn.setOnClickListener(new BindStbBackClickListener(this));

        // The list stays empty until the connection answers this request.
        registerListener();
        MobileDispatcher.insertActivityLifeCycleMethod(this, false, "onCreate");
    }

    /**
     * Swaps the list for the confirm panel and fills in the chosen box's name; it also looks up
     * the panel views, so hideConfirm only works after this has run once.
     */
    final void showConfirm(int position) {
    	bindListView.setVisibility(View.GONE);
    	confirmLayout = (LinearLayout) findViewById(R.id.confirm_layout);
    	confirmMsg = (TextView) findViewById(R.id.confirm_msg);
    	confirmLayout.setVisibility(View.VISIBLE);
        String stbName = getStbName(position);

        String txt = String.format(getResources().getString(R.string.confirm_msg), stbName);
        confirmMsg.setText(txt);

    	bindConfirmLayout = (RelativeLayout) findViewById(R.id.bind_confirm_layout);
    	confirmOkText = (TextView) findViewById(R.id.bind_confirm_ok);
    	confirmCancelText = (TextView) findViewById(R.id.bind_confirm_cancel);

    	bindConfirmLayout.setVisibility(View.VISIBLE);
    	confirmOkText.setOnClickListener(new BindStbConfirmOkClickListener(this));
    	confirmCancelText.setOnClickListener(new BindStbConfirmCancelClickListener(this));
    }

    /**
     * 注册回调监听
     */
    private void registerListener() {
        // Each call sends a fresh BindRequest with a new listener, so every refresh rebuilds the
        // adapter from the new list.
        StbConnection connection = StbConnectionManager.getInstance().getConnection();
        BindRequest request = new BindRequest();
        request.listener = new BindStbResultListener(this);
        connection.send(request);
    }

    public String getStbName(int position) {
        // position indexes stbList, the same list the adapter shows, so row positions and list
        // positions match.
        ControlTarget target = stbList.get(position);
        return target.getName();
    }

    /**
     * 列表适配器
     */
    public class StbListAdapter extends ArrayAdapter<ControlTarget> {
        private ViewHolder holder;
        private Context context;
        private LayoutInflater inflater;
        private View.OnClickListener unbindListener;

        public StbListAdapter(Context context, List<ControlTarget> objects) {
            super(context, 0, objects);
            this.context = context;
            this.inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
            unbindListener = new BindStbUnbindClickListener(this, BindStbActivity.this);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ControlTarget target = getItem(position);

            // Rows are recycled: a new view gets a ViewHolder in its tag, and a reused one gets it
            // back from the tag, which saves repeated findViewById calls.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_stb_list, parent, false);

                holder = new ViewHolder();
                holder.idText = (TextView) convertView.findViewById(R.id.bind_ID);
                holder.timeText = (TextView) convertView.findViewById(R.id.bind_time);
                holder.unbindText = (TextView) convertView.findViewById(R.id.bind_unbind);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // 名称只显示“-”之前的部分
            String name = target.getName().indexOf("-") > 0 ? target.getName().split("-")[0] : target.getName();
            holder.idText.setText(name);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
            // getBindTime is used as milliseconds since the epoch, as Date(long) expects, and is
            // shown in the device's time zone.
            String time = dateFormat.format(new Date(target.getBindTime()));
            holder.timeText.setText(time);

            // The position is boxed into an Integer tag, which the unbind listener casts back.
            holder.unbindText.setTag(position);
            // One listener serves every row; only the tag tells the rows apart.
            holder.unbindText.setOnClickListener(unbindListener);

            return convertView;
        }

        public class ViewHolder {
            public TextView idText;
            public TextView timeText;
            public TextView unbindText;
        }
    }

    @Override
    public void onStart() {
    	// Wraps super.onStart between the dispatcher's enter and insert calls, as onCreate and
    	// onStop do.
    	MobileDispatcher.enterActivityLifeCycleMethod(this);
        super.onStart();
        MobileDispatcher.insertActivityLifeCycleMethod(this, false, "onStart");
    }
    @Override
    public void onStop(){
    	MobileDispatcher.enterActivityLifeCycleMethod(this);
    	super.onStop();
    	MobileDispatcher.insertActivityLifeCycleMethod(this, false, "onStop");
    }

    static class BindStbBackClickListener implements View.OnClickListener {
        private final BindStbActivity activity;

        BindStbBackClickListener(BindStbActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    /**
     * Lists the bound boxes.
     */
    static class BindStbResultListener implements BindListener {
        private final BindStbActivity activity;

        BindStbResultListener(BindStbActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onBindList(List<ControlTarget> boxes) {
            activity.stbList = boxes;
            // activity.new is needed because StbListAdapter is an inner class bound to the
            // activity.
            activity.bindListView.setAdapter(activity.new StbListAdapter(activity, boxes));
        }
    }

    /**
     * A row's unbind asks first; the row's position is in the view's tag.
     */
    static class BindStbUnbindClickListener implements View.OnClickListener {
        private final BindStbActivity activity;

        BindStbUnbindClickListener(StbListAdapter adapter, BindStbActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.showConfirm((Integer) v.getTag());
        }
    }

    /**
     * Unbinds the phone's box on the TV-box link and on the server, then lists the boxes again.
     */
    static class BindStbConfirmOkClickListener implements View.OnClickListener {
        private final BindStbActivity activity;

        BindStbConfirmOkClickListener(BindStbActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            BindRequest request = new BindRequest();
            request.target = new ControlTarget(TokenUtil.getBindBoxUid());
            // The success callback re-sends the list request; a failure leaves the list as it is.
            request.callback = new RequestCallback() {
                @Override
                public void onSuccess() {
                    activity.registerListener();
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                }
            };
            StbConnectionManager.getInstance().getConnection().unbind(request);
            // The background thread holds the application context, not the activity, and its
            // TaskResult is not kept, so nothing from the server call reaches this screen.
            final Context context = activity.getApplicationContext();
            new Thread() {
                @Override
                public void run() {
                    ApiClient.send(context, new UnBindStbRequest(context), new TaskResult());
                }
            }.start();
            // The panel closes at once, before either unbind has answered.
            activity.hideConfirm();
        }
    }

    static class BindStbConfirmCancelClickListener implements View.OnClickListener {
        private final BindStbActivity activity;

        BindStbConfirmCancelClickListener(BindStbActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.hideConfirm();
        }
    }

    /**
     * Reverses showConfirm; the fields it uses are assigned there.
     */
    final void hideConfirm() {
        confirmLayout.setVisibility(View.GONE);
        bindConfirmLayout.setVisibility(View.GONE);
        bindListView.setVisibility(View.VISIBLE);
    }
}

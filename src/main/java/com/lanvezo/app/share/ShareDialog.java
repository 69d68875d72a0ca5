/*
 * Shows a share picker as soon as it is constructed. The picker is a grid of four targets, each an
 * icon with a label, plus a cancel area that closes the dialog. Callers learn which target was
 * tapped by its grid position through setOnItemClickListener, and close the picker with dismiss.
 */
package com.lanvezo.app.share;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.lanvezo.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Description: 分享的弹出框的处理
 */
public class ShareDialog {

    private AlertDialog dialog;
    private GridView gridView;
    private SimpleAdapter adapter;
    private RelativeLayout cancelView;
    /**
     * Icons and labels are paired by index, so this array and shareLabels must keep the same
     * length and order. The loop below walks this array's length, so fewer labels would throw
     * there.
     */
    private int[] iconResIds = {
            R.drawable.ssdk_oks_logo_qq,
            R.drawable.ssdk_oks_logo_wechat,
            R.drawable.ssdk_oks_logo_wechatmoments,
            R.drawable.ssdk_oks_logo_qzone
    };
    private String[] shareLabels = {"QQ", "微信好友", "微信朋友圈", "QQ空间"};

    public ShareDialog(Context context) {
        dialog = new AlertDialog.Builder(context).create();
        // The dialog is shown first so its window is set up before its content is replaced with
        // the share layout below.
        dialog.show();

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setContentView(R.layout.share_dialog);

        gridView = (GridView) dialogWindow.findViewById(R.id.share_gridView);
        cancelView = (RelativeLayout) dialogWindow.findViewById(R.id.share_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // 生成动态数组，加入数据
        List<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> map;
        for (int i = 0; i < iconResIds.length; i++) {
            map = new HashMap<String, Object>();
            map.put("ItemImage", iconResIds[i]);
            map.put("ItemText", shareLabels[i]);
            dataList.add(map);
        }
        // SimpleAdapter matches the key array to the ID array position by position: ItemImage
        // fills imageView1 and ItemText fills textView1 in each share_item cell.
        adapter = new SimpleAdapter(context,
                dataList,
                R.layout.share_item,
                new String[]{"ItemImage", "ItemText"},
                new int[]{R.id.imageView1, R.id.textView1});
        gridView.setAdapter(adapter);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * The listener receives the tapped position, 0 to 3, in the order of iconResIds: QQ, WeChat
     * friends, WeChat Moments, Qzone.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        gridView.setOnItemClickListener(listener);
    }
}

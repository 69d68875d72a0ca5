/*
 * Wraps an AlertDialog, built once in the constructor, that asks the user to confirm cancelling
 * the monthly plan and reports the choice to an IDialogResult.
 */
package bestv.plugin.personal.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Asks before cancelling the Alipay monthly plan; OK and cancel go to the result callback.
 */
public class AlipayMonthlyRefundDialog {

    public interface IDialogResult {
        void onOk();

        void onCancel();
    }

    private final AlertDialog dialog;

    /**
     * result must not be null, because each button calls it, and the dialog closes itself after
     * either button. If the dialog is dismissed any other way, neither method is called.
     */
    public AlipayMonthlyRefundDialog(Context context, final IDialogResult result) {
        dialog = new AlertDialog.Builder(context).setTitle("包月退订").setMessage("退订后将不再自动续费，确定退订支付宝包月吗？")
                .setPositiveButton("确定退订", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        result.onOk();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        result.onCancel();
                    }
                }).create();
    }

    public void show() {
        dialog.show();
    }
}

/*
 * Gives callers two outcomes. A transport failure arrives with a non-null Throwable and code -1,
 * while a refusal from the server arrives with a null Throwable and the server's own envelope.
 */
package bestv.plugin.commonlibs.net;

import bestv.plugin.commonlibs.model.CommonModel;
import rx.Subscriber;

/**
 * Splits API replies: code 0 goes to onResponse, a failed request or any other code to
 * onErrorResponse with the reply's envelope (or one that says what failed).
 */
public abstract class CommonSubsciber<T extends CommonModel> extends Subscriber<T> {

    public abstract void onResponse(T model);

    public abstract void onErrorResponse(Throwable e, CommonModel model);

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        CommonModel model = new CommonModel();
        model.code = -1;
        model.error = "网络异常，请稍后重试";
        onErrorResponse(e, model);
    }

    @Override
    public void onNext(T model) {
        if (model != null && model.code == 0) {
            onResponse(model);
        } else {
            // A null reply yields a fresh envelope with code 0 and no error text, so handlers
            // cannot rely on a non-zero code here.
            onErrorResponse(null, model != null ? model : new CommonModel());
        }
    }
}

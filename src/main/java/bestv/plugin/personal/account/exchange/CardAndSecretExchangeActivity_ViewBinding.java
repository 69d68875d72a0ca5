/*
 * Connects CardAndSecretExchangeActivity's six view fields to views under a source view. Clicks on
 * the eye icon, the OK button and the rules text go to the activity's onClick through debouncing
 * listeners. The top bar and both text fields are only looked up, while the three clickable views
 * are also kept here so unbind can detach their listeners. unbind may run at most once: it clears
 * the target, then all six fields, then the three listeners.
 */
package bestv.plugin.personal.account.exchange;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import bestv.plugin.commonlibs.view.CustomTitleView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanvezo.app.R;

public class CardAndSecretExchangeActivity_ViewBinding implements Unbinder {
  private CardAndSecretExchangeActivity target;

  /**
   * These hold the same views as the matching activity fields, kept separately so they stay
   * reachable after unbind nulls the fields.
   */
  private View cardPwdShowClickView;
  private View okBtnClickView;
  private View agreementTextClickView;

  @UiThread
  public CardAndSecretExchangeActivity_ViewBinding(CardAndSecretExchangeActivity target) {
    // Searches the whole window content, so this constructor needs setContentView to have run
    // first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CardAndSecretExchangeActivity_ViewBinding(final CardAndSecretExchangeActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of another type throws with the quoted field name, so the layout and
    // the fields must match.
    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", CustomTitleView.class);
    target.cardCodeEdit = Utils.findRequiredViewAsType(source, R.id.card_code_edit, "field 'cardCodeEdit'", EditText.class);
    target.cardPwdEdit = Utils.findRequiredViewAsType(source, R.id.card_pwd_edit, "field 'cardPwdEdit'", EditText.class);
    // The plain lookup lets one view be cast into the field and also given a listener; the message
    // names the method as well, since both depend on this id.
    view = Utils.findRequiredView(source, R.id.card_pwd_show, "field 'cardPwdShow' and method 'onClick'");
    target.cardPwdShow = Utils.castView(view, R.id.card_pwd_show, "field 'cardPwdShow'", ImageView.class);
    cardPwdShowClickView = view;
    // All three listeners call the same onClick, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ok_btn, "field 'okBtn' and method 'onClick'");
    target.okBtn = Utils.castView(view, R.id.ok_btn, "field 'okBtn'", Button.class);
    okBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.agreement_text, "field 'agreementText' and method 'onClick'");
    target.agreementText = Utils.castView(view, R.id.agreement_text, "field 'agreementText'", TextView.class);
    agreementTextClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CardAndSecretExchangeActivity target = this.target;
    // Clearing target before the fields makes a repeat call fail at this check instead of running
    // the clears twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.cardCodeEdit = null;
    target.cardPwdEdit = null;
    target.cardPwdShow = null;
    target.okBtn = null;
    target.agreementText = null;

    // Listeners are removed through the saved references after the fields are nulled, and then
    // those references are dropped too.
    cardPwdShowClickView.setOnClickListener(null);
    cardPwdShowClickView = null;
    okBtnClickView.setOnClickListener(null);
    okBtnClickView = null;
    agreementTextClickView.setOnClickListener(null);
    agreementTextClickView = null;
  }
}

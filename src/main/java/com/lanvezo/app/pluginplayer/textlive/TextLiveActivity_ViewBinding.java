/*
 * Wires TextLiveActivity's fields to views found under a root view, and hooks five views' clicks
 * to the activity's single onClick. Most fields are looked up and cast in one step. Each clickable
 * view is found first, cast when its field needs a type, kept in a private field of this binding,
 * and then given a DebouncingOnClickListener. Every lookup is required, so construction throws if
 * the layout lacks any id or holds the wrong view type. unbind nulls every activity field this
 * constructor set and detaches the five listeners; it can succeed only once per binding.
 */
package com.lanvezo.app.pluginplayer.textlive;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanvezo.app.R;
import com.lanvezo.app.pluginplayer.live.widget.LiveChatPraiseButton;
import com.lanvezo.app.pluginplayer.live.widget.emoji.TextLiveEmojiKeyBoard;
import com.lanvezo.app.pluginplayer.widget.textlive.TeamCompareView;
import com.david.form.core.SmartTable;

public class TextLiveActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind. A null value is what marks the bindings as
   * already cleared.
   */
  private TextLiveActivity target;

  /**
   * References to the five click-bound views, kept only so unbind can remove their listeners.
   * shareView and topShareView have no matching field in the activity.
   */
  private View imageTopBackView;
  private View moreDataView;
  private View closeDataScrollView;
  private View shareView;
  private View topShareView;

  @UiThread
  public TextLiveActivity_ViewBinding(TextLiveActivity target) {
    // Searches from the window's decor view, so every bound id must be reachable from the
    // activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TextLiveActivity_ViewBinding(final TextLiveActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType looks up the id and casts in one step. It throws, naming the quoted
    // field, if the id is missing or the view has another type.
    target.praise_btn = Utils.findRequiredViewAsType(source, R.id.bestv_live_praise_btn, "field 'praise_btn'", LiveChatPraiseButton.class);
    target.topVisitorImage = Utils.findRequiredViewAsType(source, R.id.top_visitor_image, "field 'topVisitorImage'", ImageView.class);
    target.topVisitorScore = Utils.findRequiredViewAsType(source, R.id.top_visitor_score, "field 'topVisitorScore'", TextView.class);
    target.topHomeScore = Utils.findRequiredViewAsType(source, R.id.top_home_score, "field 'topHomeScore'", TextView.class);
    target.topHomeImage = Utils.findRequiredViewAsType(source, R.id.top_home_image, "field 'topHomeImage'", ImageView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'listView'", RecyclerView.class);
    // Bound as a plain View with no cast, so any view class under this id fits the field.
    target.matchDataScrollView = Utils.findRequiredView(source, R.id.scrollView_matchdata, "field 'matchDataScrollView'");
    target.visitorTeamImageView = Utils.findRequiredViewAsType(source, R.id.visitor_team_img, "field 'visitorTeamImageView'", ImageView.class);
    target.homeTeamImageView = Utils.findRequiredViewAsType(source, R.id.home_team_img, "field 'homeTeamImageView'", ImageView.class);
    target.centerTeamTextView = Utils.findRequiredViewAsType(source, R.id.center_team_text, "field 'centerTeamTextView'", TextView.class);
    // Eight TeamCompareView fields follow, one per id. Each view must be a TeamCompareView or the
    // cast fails.
    target.zugongView = Utils.findRequiredViewAsType(source, R.id.zugong_view, "field 'zugongView'", TeamCompareView.class);
    target.qiangduanView = Utils.findRequiredViewAsType(source, R.id.qiangduan_view, "field 'qiangduanView'", TeamCompareView.class);
    target.gaimaoView = Utils.findRequiredViewAsType(source, R.id.gaimao_view, "field 'gaimaoView'", TeamCompareView.class);
    target.shiwuView = Utils.findRequiredViewAsType(source, R.id.shiwu_view, "field 'shiwuView'", TeamCompareView.class);
    target.sanfenView = Utils.findRequiredViewAsType(source, R.id.sanfen_view, "field 'sanfenView'", TeamCompareView.class);
    target.fanguiView = Utils.findRequiredViewAsType(source, R.id.fangui_view, "field 'fanguiView'", TeamCompareView.class);
    target.jingonglanbanView = Utils.findRequiredViewAsType(source, R.id.jingonglanban_view, "field 'jingonglanbanView'", TeamCompareView.class);
    target.fangshoulanbanView = Utils.findRequiredViewAsType(source, R.id.fangshoulanban_view, "field 'fangshoulanbanView'", TeamCompareView.class);
    // Click-bound field: looked up once, cast for the activity field, remembered here for unbind,
    // and then given a listener that forwards the clicked view to onClick.
    view = Utils.findRequiredView(source, R.id.image_top_back, "field 'imageTopBack' and method 'onClick'");
    target.imageTopBack = Utils.castView(view, R.id.image_top_back, "field 'imageTopBack'", ImageView.class);
    imageTopBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These fields use the same view types as the top-prefixed fields bound above, under ids
    // without the top_ prefix.
    target.visitorImage = Utils.findRequiredViewAsType(source, R.id.visitor_image, "field 'visitorImage'", ImageView.class);
    target.visitorScore = Utils.findRequiredViewAsType(source, R.id.visitor_score, "field 'visitorScore'", TextView.class);
    target.homeScore = Utils.findRequiredViewAsType(source, R.id.home_score, "field 'homeScore'", TextView.class);
    target.homeImage = Utils.findRequiredViewAsType(source, R.id.home_image, "field 'homeImage'", ImageView.class);
    target.headerScore = Utils.findRequiredViewAsType(source, R.id.header_score, "field 'headerScore'", LinearLayout.class);
    target.visitorName = Utils.findRequiredViewAsType(source, R.id.visitor_name, "field 'visitorName'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.homeName = Utils.findRequiredViewAsType(source, R.id.home_name, "field 'homeName'", TextView.class);
    target.headerTime = Utils.findRequiredViewAsType(source, R.id.header_time, "field 'headerTime'", LinearLayout.class);
    target.topScore = Utils.findRequiredViewAsType(source, R.id.top_score, "field 'topScore'", LinearLayout.class);
    target.topFavRootView = Utils.findRequiredViewAsType(source, R.id.top_fav_root_view, "field 'topFavRootView'", FrameLayout.class);
    // The toolbar, the collapsing toolbar layout and the app bar are cast to the exact support
    // library classes named here.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.collapsingtoolbarlayout = Utils.findRequiredViewAsType(source, R.id.collapsingtoolbarlayout, "field 'collapsingtoolbarlayout'", CollapsingToolbarLayout.class);
    target.appbarlayout = Utils.findRequiredViewAsType(source, R.id.appbarlayout, "field 'appbarlayout'", AppBarLayout.class);
    // This binding's private moreDataView is a separate field from target.moreDataView. Both are
    // assigned, and unbind clears both.
    view = Utils.findRequiredView(source, R.id.more_data, "field 'moreDataView' and method 'onClick'");
    target.moreDataView = Utils.castView(view, R.id.more_data, "field 'moreDataView'", ImageView.class);
    moreDataView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.emojiKeyBoard = Utils.findRequiredViewAsType(source, R.id.textlive_emoji_keyboard, "field 'emojiKeyBoard'", TextLiveEmojiKeyBoard.class);
    // closeDataView stays an uncast View. This binding's copy is named after the id
    // close_data_scroll, not after the activity field.
    view = Utils.findRequiredView(source, R.id.close_data_scroll, "field 'closeDataView' and method 'onClick'");
    target.closeDataView = view;
    closeDataScrollView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Audience and favourite counters for both sets, plus the chat container, are bound by type
    // with no click handling.
    target.tvAudience = Utils.findRequiredViewAsType(source, R.id.tv_audience, "field 'tvAudience'", TextView.class);
    target.favNumber = Utils.findRequiredViewAsType(source, R.id.fav_number, "field 'favNumber'", TextView.class);
    target.topTvAudience = Utils.findRequiredViewAsType(source, R.id.top_tv_audience, "field 'topTvAudience'", TextView.class);
    target.topFavNumber = Utils.findRequiredViewAsType(source, R.id.top_fav_number, "field 'topFavNumber'", TextView.class);
    target.chatRoot = Utils.findRequiredViewAsType(source, R.id.chat_root, "field 'chatRoot'", LinearLayout.class);
    // Three SmartTable fields, one per id. Each id must hold a SmartTable, or construction throws.
    target.scoreTable = Utils.findRequiredViewAsType(source, R.id.scoreTable, "field 'scoreTable'", SmartTable.class);
    target.homePlayTable = Utils.findRequiredViewAsType(source, R.id.homePlayTable, "field 'homePlayTable'", SmartTable.class);
    target.vistorPlayTable = Utils.findRequiredViewAsType(source, R.id.vistorPlayTable, "field 'vistorPlayTable'", SmartTable.class);
    target.playerdata_vistor_title = Utils.findRequiredViewAsType(source, R.id.playerdata_vistor_title, "field 'playerdata_vistor_title'", TextView.class);
    target.playerdata_home_title = Utils.findRequiredViewAsType(source, R.id.playerdata_home_title, "field 'playerdata_home_title'", TextView.class);
    // The two share buttons are bound for clicks only: the description names just the method, and
    // no activity field receives them.
    view = Utils.findRequiredView(source, R.id.bestv_textlive_ib_detail_share, "method 'onClick'");
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.top_bestv_textlive_ib_detail_share, "method 'onClick'");
    topShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is read into a local before it is nulled. The clearing below still reaches the
    // activity, while a repeat call sees null and throws.
    TextLiveActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the same set of activity fields the constructor assigned, including moreDataView and
    // closeDataView, so the activity holds no views after unbinding.
    target.praise_btn = null;
    target.topVisitorImage = null;
    target.topVisitorScore = null;
    target.topHomeScore = null;
    target.topHomeImage = null;
    target.listView = null;
    target.matchDataScrollView = null;
    target.visitorTeamImageView = null;
    target.homeTeamImageView = null;
    target.centerTeamTextView = null;
    target.zugongView = null;
    target.qiangduanView = null;
    target.gaimaoView = null;
    target.shiwuView = null;
    target.sanfenView = null;
    target.fanguiView = null;
    target.jingonglanbanView = null;
    target.fangshoulanbanView = null;
    target.imageTopBack = null;
    target.visitorImage = null;
    target.visitorScore = null;
    target.homeScore = null;
    target.homeImage = null;
    target.headerScore = null;
    target.visitorName = null;
    target.time = null;
    target.homeName = null;
    target.headerTime = null;
    target.topScore = null;
    target.topFavRootView = null;
    target.toolbar = null;
    target.collapsingtoolbarlayout = null;
    target.appbarlayout = null;
    target.moreDataView = null;
    target.emojiKeyBoard = null;
    target.closeDataView = null;
    target.tvAudience = null;
    target.favNumber = null;
    target.topTvAudience = null;
    target.topFavNumber = null;
    target.chatRoot = null;
    target.scoreTable = null;
    target.homePlayTable = null;
    target.vistorPlayTable = null;
    target.playerdata_vistor_title = null;
    target.playerdata_home_title = null;

    // Detaches the five listeners, because each anonymous listener references the activity. The
    // remembered views are then dropped.
    imageTopBackView.setOnClickListener(null);
    imageTopBackView = null;
    moreDataView.setOnClickListener(null);
    moreDataView = null;
    closeDataScrollView.setOnClickListener(null);
    closeDataScrollView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    topShareView.setOnClickListener(null);
    topShareView = null;
  }
}

/*
 * Lists favourite records in a RecyclerView and keeps three views owned by the screen in step with
 * whether the list is empty. notifyAdapter replaces the backing list or appends to it, then either
 * shows the empty-state view and hides the right button and bottom bar, or hides the empty view
 * and shows the button; each call ends in a full refresh. The edit mode decides how each row
 * binds: in the default mode the checkbox is hidden and a tap reports onItemClick, while in any
 * other mode the checkbox shows the record's isSelect state and a tap reports checkBoxClick with
 * the whole list.
 */
package com.lanvezo.app.pluginhome.operation.personcenter.fav;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bestv.commonlibs.net.util.ImageUtils;
import bestv.commonlibs.util.StringTool;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvezo.app.R;
import com.lanvezo.app.pluginhome.cache.db.PlayHistoryAndFavHelper;
import com.lanvezo.app.pluginhome.model.user.historyandfav.RecordFav;

import java.util.ArrayList;
import java.util.List;

public class FavAdapter extends RecyclerView.Adapter<FavAdapter.ViewHolder> {
    /**
     * May be null until the first notifyAdapter or getMyLiveList call. A list passed without
     * loadMore is stored as is, not copied, so later appends also change the caller's list.
     */
    private List<RecordFav> mRecordFav;
    private FrameLayout bottom;
    private Button buttonRight;
    private View noContent;
    /**
     * The only mode value named here; setEditMode with any other int turns on checkbox rows.
     */
    private static final int MYLIVE_MODE_CHECK = 0;//默认模式

    private Context context;

    private OnItemClickListener mOnItemClickListener;

    private int mEditMode = MYLIVE_MODE_CHECK;

    /**
     * The three views belong to the host screen; the adapter only toggles their visibility.
     */
    public FavAdapter(Context context, View noContent, Button buttonRight, FrameLayout bottom) {
        this.context = context;
        this.noContent = noContent;
        this.buttonRight = buttonRight;
        this.bottom = bottom;
    }

    /**
     * For example, a first page of 10 replaces the list, and a load-more page of 5 then brings it
     * to 15. A first page that is empty shows the empty view.
     */
    public void notifyAdapter(List<RecordFav> mRecordFav, boolean loadMore) {
        if (!loadMore) {
            this.mRecordFav = mRecordFav;

        } else {
            this.mRecordFav.addAll(mRecordFav);
        }
        // Empty covers both a null list and a list of size zero.
        if (this.mRecordFav == null || this.mRecordFav.size() == 0) {
            noContent.setVisibility(View.VISIBLE);
            buttonRight.setVisibility(View.GONE);
            bottom.setVisibility(View.GONE);
        } else {
            // The bottom bar's visibility is changed only in the empty case.
            noContent.setVisibility(View.GONE);
            buttonRight.setVisibility(View.VISIBLE);

        }

        notifyDataSetChanged();


    }

    /**
     * Creates and keeps an empty list when none exists, so callers get a non-null list they can
     * edit in place; no refresh follows such edits here.
     */
    public List<RecordFav> getMyLiveList() {
        if (mRecordFav == null) {
            mRecordFav = new ArrayList<>();
        }
        return mRecordFav;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_fav, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return mRecordFav == null ? 0 : mRecordFav.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Indexes the list with the holder's current adapter position rather than the position
        // argument.
        int adapterPosition = holder.getAdapterPosition();
        final RecordFav recordFav = mRecordFav.get(adapterPosition);
        holder.mTvTitle.setText(recordFav.name);
        // The stored time is formatted by the history-and-fav helper singleton, and the length by
        // StringTool.
        holder.mTvSource.setText(PlayHistoryAndFavHelper.getInstance().parseRecordTime(recordFav.time));
        holder.mLength.setText(StringTool.stringForTime(recordFav.length));
        ImageUtils.loadImage(context, recordFav.image, holder.mRadioImg, R.mipmap.default_cell_image);
        // Only an origin equal to "TV" gets a flag icon. Null and any other origin clear the icon,
        // which also resets a recycled row.
        if (recordFav.origin == null) {
            holder.mIconFlag.setImageDrawable(null);
        } else {
            if (recordFav.origin.equals("TV")) {
                holder.mIconFlag.setImageResource(R.mipmap.ic_flag_stb);
            } else {
                holder.mIconFlag.setImageDrawable(null);
            }

        }
        if (mEditMode == MYLIVE_MODE_CHECK) {

            holder.mCheckBox.setVisibility(View.GONE);
            // Each bind sets a fresh listener that reads the position at tap time, so a row that
            // has moved since binding reports its current index.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            });

        } else {
            holder.mCheckBox.setVisibility(View.VISIBLE);
            // The check image mirrors the record's isSelect flag.
            if (recordFav.isSelect) {
                holder.mCheckBox.setImageResource(R.mipmap.ic_checked);
            } else {
                holder.mCheckBox.setImageResource(R.mipmap.ic_uncheck);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.checkBoxClick(holder.getAdapterPosition(), mRecordFav);
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * A full refresh follows so every visible row rebinds with or without its checkbox.
     */
    public void setEditMode(int mode) {
        mEditMode = mode;
        notifyDataSetChanged();
    }


    /**
     * Binds the cell_fav row views by id once per holder, so onBindViewHolder only has to set
     * content.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.root_view)
        RelativeLayout mRootView;
        @BindView(R.id.tv_title)
        TextView mTvTitle;
        @BindView(R.id.tv_source)
        TextView mTvSource;
        @BindView(R.id.check_box)
        ImageView mCheckBox;
        @BindView(R.id.radio_img)
        ImageView mRadioImg;
        @BindView(R.id.radio_length)
        TextView mLength;
        @BindView(R.id.iconFlag)
        ImageView mIconFlag;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        /**
         * Receives the adapter's own list, so any change the listener makes to it is seen by the
         * adapter.
         */
        void checkBoxClick(int position, List<RecordFav> recordHistory);
    }
}

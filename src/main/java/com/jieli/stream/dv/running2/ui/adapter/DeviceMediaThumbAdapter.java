/*
 * Shows media files in a two-column grid, each cell with a thumbnail loaded through Glide and a
 * reformatted creation time. The adapter holds one list that addData replaces and getList exposes.
 * Binding first sets the cell's margins from its position, then fills image and text from the
 * FileInfo at that index. Each ViewHolder sizes its image once at creation, so that two cells and
 * three margins fill the screen width in a 16:9 shape.
 */
package com.jieli.stream.dv.running2.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlenor.util.ScreenFitHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.jieli.stream.dv.R;
import com.jieli.stream.dv.running2.Recorder;
import com.jieli.stream.dv.running2.bean.FileInfo;
import com.jieli.stream.dv.running2.interfaces.OnItemClickListener;
import com.jieli.stream.dv.running2.util.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DeviceMediaThumbAdapter extends RecyclerView.Adapter<DeviceMediaThumbAdapter.ViewHolder> {
    private final String tag = getClass().getSimpleName();
    /**
     * getList returns this same instance, so edits made by a caller change what the grid shows.
     */
    private final List<FileInfo> sortedList = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    /**
     * Replaces the whole contents rather than appending; the given list's order is kept as display
     * order.
     */
    public void addData(List<FileInfo> list) {
        sortedList.clear();
        sortedList.addAll(list);
    }

    public void clear() {
        if (sortedList != null) {
            sortedList.clear();
        }
    }

    /**
     * Returns null when the list is empty or the position is at or past its end, instead of
     * throwing.
     */
    public Object getItem(int position) {
        return sortedList != null && sortedList.size() > 0 && position < sortedList.size()
                ? sortedList.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return sortedList != null ? sortedList.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<FileInfo> getList() {
        return sortedList;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position at click time, not the bound one, so the index matches
                    // the current layout after items move.
                    final int pos = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(v, pos);
                }
            });
        }
        if (sortedList == null) return;
        // Margins depend only on position, so they are set even when the item itself is null and
        // binding stops.
        holder.updateSize(position);
        FileInfo fileInfo = sortedList.get(position);
        if (fileInfo == null) return;
        holder.update(fileInfo);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false);
        return new ViewHolder(view);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView ivPicture;
        private final TextView tvTime;
        private final SimpleDateFormat mSourceTimeFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        private final SimpleDateFormat mTargetTimeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());

        ViewHolder(View view) {
            super(view);
            ivPicture = view.findViewById(R.id.item_image_iv);
            int margin = (int) ScreenFitHelper.INSTANCE.calcByHeight(15);
            // With a 1080 px screen and a 30 px margin, this gives (1080 - 90) / 2 = 495 px wide
            // and 495 * 9 / 16 = 278 px high. The three margins are the outer left, the shared
            // middle gap and the outer right, matching updateSize.
            int width = (AppUtils.getScreenWidth(Recorder.getAppContext()) - margin * 3) / 2;
            int height = width * 9 / 16;//1.78
            ivPicture.setLayoutParams(new LinearLayout.LayoutParams(width, height));
            ivPicture.setScaleType(ImageView.ScaleType.FIT_XY);
            tvTime = view.findViewById(R.id.txtTime);
        }

        public void setPicture(String url) {
            // The per-request placeholder overrides the one in the default options;
            // thumbnail(0.1f) first shows a tenth-size version; RGB_565 decoding uses half the
            // memory of ARGB_8888.
            Glide.with(ivPicture)
                    .setDefaultRequestOptions(new RequestOptions().centerCrop()
                            .placeholder(R.mipmap.bg_thumbnail_default)
                            .format(DecodeFormat.PREFER_RGB_565)
                    )
                    .load(url)
                    .placeholder(R.mipmap.ic_default_picture)
                    .error(R.mipmap.ic_default_picture)
                    .thumbnail(0.1f)
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC).format(DecodeFormat.PREFER_RGB_565))
                    .into(ivPicture);
        }

        public void update(FileInfo fileInfo) {
            //文件时间
            try {
                // Turns a 14-digit yyyyMMddHHmmss string into yyyy/MM/dd HH:mm:ss; text that fails
                // to parse is shown unchanged.
                tvTime.setText(mTargetTimeFormat.format(mSourceTimeFormat.parse(fileInfo.getCreateTime())));
            } catch (ParseException e) {
                tvTime.setText(fileInfo.getCreateTime());
            }

            setPicture(fileInfo.getCachePath());
        }

        public void updateSize(int position) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            int margin = (int) ScreenFitHelper.INSTANCE.calcByHeight(15);
            // Even positions are the left column: full margin outside, half margin toward the
            // neighbour, so the two halves make one full middle gap.
            boolean flag = position % 2 == 0;
            layoutParams.leftMargin = flag ? margin : margin / 2;
            layoutParams.rightMargin = flag ? margin / 2 : margin;
            // Positions 0 and 1 form the first row and get no top margin.
            layoutParams.topMargin = position < 2 ? 0 : margin;
            itemView.setLayoutParams(layoutParams);
        }

    }
}

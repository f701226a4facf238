/*
 * A RecyclerView adapter that lists music tracks as name and length in seconds and highlights the
 * one whose index is DouYingActivity.chooseNum. A tap stops any preview that is playing, starts
 * the tapped track through a new AudioDecoder and stores its index. It then rebinds every item so
 * the highlight moves. The adapter keeps the current decoder in audioDecoder so the next tap, or
 * its owner, can stop it.
 */
package com.dalvefen.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvefen.R;
import com.dalvefen.activity.DouYingActivity;
import com.dalvefen.data.DouYingData;

import java.util.List;

/**
 * One item per music track (name and seconds). Tapping one plays it as a preview and picks it.
 */
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {
    private Context context;
    private List<DouYingData> list;
    /** Plays the preview; null when none plays. */
    public AudioDecoder audioDecoder;

    public RecyclerViewAdapter(Context context, List<DouYingData> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_music, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        DouYingData track = list.get(position);
        holder.tvName.setText(track.musicName);
        // For example, a musicTime of 15 shows as "15s".
        holder.tvTime.setText(track.musicTime + "s");
        // The selected state drives the item's highlight and is set on every bind, because item
        // views are recycled.
        holder.itemView.setSelected(position == DouYingActivity.chooseNum);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new preview replaces the one playing.
                if (audioDecoder != null) {
                    audioDecoder.stop();
                }
                // The track is looked up when the tap happens, and creating the decoder starts
                // playback straight away.
                audioDecoder = new AudioDecoder(context, list.get(position).rawResrc);
                DouYingActivity.chooseNum = position;
                // Rebinding all items clears the highlight on the row that was picked before and
                // sets it on this one.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the two text views once per item view, so binding only sets their text.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvTime;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_music_name);
            tvTime = itemView.findViewById(R.id.tv_music_time);
        }
    }

    /**
     * Plays one track's raw resource.
     */
    public static class AudioDecoder {
        public MediaPlayer.OnCompletionListener audioListener;
        public MediaPlayer mWorker;

        AudioDecoder(Context context, int rawResrc) {
            // The player is built from the raw resource and started at once, so a preview begins
            // as soon as its decoder exists.
            mWorker = MediaPlayer.create(context, rawResrc);
            mWorker.start();
        }

        /** Ends the preview and frees the player; a second release does no harm. */
        public void stop() {
            mWorker.release();
        }
    }
}

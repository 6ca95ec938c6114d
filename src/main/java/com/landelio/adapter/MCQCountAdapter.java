/*
 * Shows size numbered cells, each styled from the status entry at its index and bold when it is
 * the current 1-based question. update swaps in a new position, size, status list and reveal flag,
 * then redraws every cell. A click reports the cell's 0-based index to OnItemClick, but only when
 * the grid is clickable. The status list is kept by reference, so changes made by its owner appear
 * on the next redraw.
 */
package com.landelio.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.landelio.R;
import com.landelio.util.MCQConstant;

import java.util.ArrayList;

/**
 * The numbered question cells of a test (sidebar) or a result (analysis grid), coloured by each
 * question's answer code: 1 correct, 2 wrong, 3 visited without answer, 0 not visited. Without
 * seeAnswer correct and wrong both show as answered. The cell of the current question (1-based
 * currentPosition) is bold.
 */
public class MCQCountAdapter extends RecyclerView.Adapter<MCQCountAdapter.ViewHolder> {

    private final Activity activity;
    private int currentPosition;
    /**
     * The cell count comes from size, not from status.size(), so status may be shorter; its
     * missing entries draw as not attempted.
     */
    private int size;
    private final OnItemClick onItemClick;
    private ArrayList<Integer> status;
    private boolean isSeeAnswer;
    private final boolean isClickable;

    public MCQCountAdapter(Activity activity, int currentPosition, int size, OnItemClick onItemClick, ArrayList<Integer> status, boolean isSeeAnswer, boolean isClickable) {
        this.activity = activity;
        this.currentPosition = currentPosition;
        this.size = size;
        this.onItemClick = onItemClick;
        this.status = status;
        this.isSeeAnswer = isSeeAnswer;
        this.isClickable = isClickable;
    }

    /**
     * New state after a move or an answer.
     */
    public void update(int currentPosition, int size, ArrayList<Integer> status, boolean isSeeAnswer) {
        this.currentPosition = currentPosition;
        this.size = size;
        this.status = status;
        this.isSeeAnswer = isSeeAnswer;
        // Redraws the whole grid, because both the bold cell and any status colour may have
        // changed.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mcq_item_count, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.tvCount.setText(String.valueOf(position + 1));
        // Example: status [1, 2] with size 4 gives cells 3 and 4 the QUE_NOT_ATTEMPTED code, so
        // they draw as white circles.
        int code = status != null && status.size() > position ? status.get(position) : MCQConstant.QUE_NOT_ATTEMPTED;
        int background;
        // White text suits every coloured circle; only the white not-visited circle, which any
        // unknown code also reaches, switches to the theme text colour.
        int textColor = android.R.color.white;
        if (code == MCQConstant.QUE_ATTEMPTED_CORRECT) {
            background = isSeeAnswer ? R.drawable.bg_mcq_circle_mcq_green : R.drawable.bg_mcq_circle_mcq_select;
        } else if (code == MCQConstant.QUE_ATTEMPTED_WRONG) {
            background = isSeeAnswer ? R.drawable.bg_mcq_circle_mcq_red : R.drawable.bg_mcq_circle_mcq_select;
        } else if (code == MCQConstant.QUE_ATTEMPTED_SKIP) {
            background = R.drawable.bg_mcq_circle_skipped;
        } else {
            background = R.drawable.bg_mcq_circle_white;
            textColor = R.color.themeTextColor;
        }
        holder.tvCount.setBackgroundResource(background);
        holder.tvCount.setTextColor(ContextCompat.getColor(activity, textColor));
        // currentPosition is 1-based: a value of 3 bolds the cell at index 2, labelled "3"; a
        // value of 0 bolds no cell.
        holder.tvCount.setTypeface(null, position + 1 == currentPosition ? Typeface.BOLD : Typeface.NORMAL);
    }

    @Override
    public int getItemCount() {
        return size;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView tvCount;

        ViewHolder(View itemView) {
            super(itemView);
            tvCount = itemView.findViewById(R.id.tv_count);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Nothing fires for a non-clickable grid, a null listener, or a holder that is no
            // longer bound to a position.
            if (isClickable && onItemClick != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                onItemClick.onItemClick(getAdapterPosition());
            }
        }
    }

    /**
     * Receives the 0-based index of the tapped cell, one less than its label.
     */
    public interface OnItemClick {
        void onItemClick(int position);
    }
}

/*
 * Lists quiz subjects in a RecyclerView, each row showing the trimmed category name, its first
 * letter on a badge whose background drawable gets a randomly chosen green tint, and a check mark
 * on the one selected row. The adapter's position field holds the selected index. Taps pass the
 * row index to the OnCustomClick callback, and the caller decides whether to store a new selection
 * with setPosition.
 */
package gk.gkcurrentaffairs.mcq_game;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import gk.gkcurrentaffairs.R;
import gk.gkcurrentaffairs.bean.CategoryBean;

import java.util.ArrayList;
import java.util.Random;

public class QuizzoSelectSubjectAdapter extends RecyclerView.Adapter<QuizzoSelectSubjectAdapter.ViewHolder> {
    private OnCustomClick onCustomClick;
    /**
     * Backing list. getItemCount and onBindViewHolder read it directly, so rows reflect its
     * contents at the time they are bound.
     */
    private ArrayList<CategoryBean> categoryBeen;
    private String[] colors = {"#add68a", "#64c195", "#73bd40", "#03a45e", "#569834", "#00864b", "#417729", "#006c3b", "#7dcf51", "#00c26e"};
    /**
     * Index of the selected row. Any value outside 0 to size-1, such as -1, leaves every check
     * mark hidden.
     */
    private int position;

    public QuizzoSelectSubjectAdapter(ArrayList<CategoryBean> categoryBeen, OnCustomClick onCustomClick, int selectPos) {
        this.categoryBeen = categoryBeen;
        this.onCustomClick = onCustomClick;
        this.position = selectPos;
    }

    @Override
    public int getItemCount() {
        return categoryBeen.size();
    }

    public int getPosition() {
        return position;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int pos) {
        // Always true here, since onCreateViewHolder only creates ArticleViewHolder instances.
        if (holder instanceof ArticleViewHolder) {
            ArticleViewHolder articleViewHolder = (ArticleViewHolder) holder;
            CategoryBean item = categoryBeen.get(pos);
            // Stored so that a later tap reports the index this holder was last bound to.
            articleViewHolder.position = pos;
            articleViewHolder.tvTitle.setText(item.getCategoryName().trim());
            articleViewHolder.tvCentre.setText(getFilterString(item.getCategoryName()));
            // The tint is picked again on every bind, so a row's colour can change when it scrolls
            // back into view.
            int rand = getRandomNum();
            int color = Color.parseColor(colors[rand]);
            Drawable menuicon = articleViewHolder.tvCentre.getBackground();
            // The cast needs tv_centre's background in the layout to be a GradientDrawable; any
            // other drawable type throws ClassCastException here.
            GradientDrawable gradientDrawable = (GradientDrawable) menuicon;
            gradientDrawable.setColor(color);
            if (position == pos) {
                articleViewHolder.ivCheck.setVisibility(View.VISIBLE);
            } else {
                articleViewHolder.ivCheck.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.mcq_game_adapter_quiz_zo_select_subject, parent, false);
        return new ArticleViewHolder(v, onCustomClick);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    class ArticleViewHolder extends ViewHolder implements View.OnClickListener {
        TextView tvTitle, tvCentre;
        ImageView ivCheck;
        OnCustomClick onClick;
        /**
         * Shadows the adapter's selected index and holds this row's own bound index instead.
         */
        int position;

        public ArticleViewHolder(View itemView, OnCustomClick onClick) {
            super(itemView);
            this.onClick = onClick;
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvCentre = (TextView) itemView.findViewById(R.id.tv_centre);
            ivCheck = (ImageView) itemView.findViewById(R.id.iv_check);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            onClick.onCustomItemClick(position);
        }
    }

    /**
     * Returns the first character of the trimmed name, e.g. " History" gives "H". An empty or
     * all-blank name throws StringIndexOutOfBoundsException.
     */
    private String getFilterString(String categoryName) {
        String subName = "";
        subName = subName + categoryName.trim().charAt(0);
        return subName;
    }

    /**
     * A new Random on each call; nextInt(9) yields an index from 0 to 8 into colors.
     */
    private int getRandomNum() {
        Random r = new Random();
        return r.nextInt(9);
    }

    /**
     * Only stores the index. Rows that are already bound keep their check state until they are
     * rebound.
     */
    public void setPosition(int pos) {
        this.position = pos;
    }

    public interface OnCustomClick {
        void onCustomItemClick(int position);
    }
}

/*
 * Lists saved vocabulary words through NativeAdsListAdapter, which is given the native ad card
 * layout and builds rows through the two abstract hooks here. Each row shows the word, its meaning
 * and an optional date. A row speaks its meaning through the app's text-to-speech helper and opens
 * the translator for the word when tapped. Deletes go back to the owner through OnClick, with the
 * bound position and model.
 */
package gk.gkcurrentaffairs.editorial;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.adssdk.adapter.NativeAdsListAdapter;

import gk.gkcurrentaffairs.AppApplication;
import gk.gkcurrentaffairs.R;
import gk.gkcurrentaffairs.util.SupportUtil;

import java.util.ArrayList;

public class ETWordsAdapter extends NativeAdsListAdapter {

    /**
     * The same list is passed to the parent constructor, and binding reads rows from this
     * reference.
     */
    private ArrayList<ETVocubModel> homeBeen;
    private final ETWordsAdapter.OnClick onClick;


    public ETWordsAdapter(final Activity context, ArrayList<ETVocubModel> list, ETWordsAdapter.OnClick onClick) {
        super(context, list, R.layout.ads_native_unified_card, null);
        this.homeBeen = list;
        this.onClick = onClick;

    }

    @Override
    protected RecyclerView.ViewHolder onAbstractCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_words, parent, false);
        return new ETWordsAdapter.ArticleViewHolder(row);
    }

    @Override
    protected void onAbstractBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int pos) {
        // Skips holders of other types and positions past the end of this list, leaving those rows
        // unbound here.
        if (viewHolder instanceof ETWordsAdapter.ArticleViewHolder && homeBeen.size() > pos) {
            final ETVocubModel bean = homeBeen.get(pos);
            ((ETWordsAdapter.ArticleViewHolder) viewHolder).tvWord.setText(bean.getWord());
            ((ETWordsAdapter.ArticleViewHolder) viewHolder).tvMeaning.setText(bean.getMeaning());
            // Rows without a date hide the field, so a recycled row never shows an earlier row's
            // date.
            if (!TextUtils.isEmpty(bean.getDate())) {
                ((ETWordsAdapter.ArticleViewHolder) viewHolder).tvCount.setText(bean.getDate());
                ((ETWordsAdapter.ArticleViewHolder) viewHolder).tvCount.setVisibility(View.VISIBLE);
            } else
                ((ETWordsAdapter.ArticleViewHolder) viewHolder).tvCount.setVisibility(View.GONE);

            ((ETWordsAdapter.ArticleViewHolder) viewHolder).llDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // pos and bean are captured at bind time, so the owner receives the position
                    // this row had when it was last bound.
                    onClick.onDelete(pos, bean);
                }
            });

            ((ETWordsAdapter.ArticleViewHolder) viewHolder).ivSpeak.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Speaks the text the meaning TextView shows at tap time rather than reading
                    // the model again.
                    AppApplication.getInstance().getTextSpeech(viewHolder.itemView.getContext()).speakText(((ETWordsAdapter.ArticleViewHolder) viewHolder).tvMeaning.getText().toString());
                }
            });

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SupportUtil.openTranslatorActivity(viewHolder.itemView.getContext(), bean.getWord());
                }
            });

        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }

    class ArticleViewHolder extends ETWordsAdapter.ViewHolder {

        private TextView tvWord;
        private TextView tvMeaning;
        private TextView tvCount;
        private final View ivSpeak;
        private LinearLayout llDelete;

        ArticleViewHolder(View itemView) {
            super(itemView);
            tvCount = itemView.findViewById(R.id.tvCount);
            tvWord = itemView.findViewById(R.id.tvWord);
            tvMeaning = itemView.findViewById(R.id.tvMeaning);
            ivSpeak = itemView.findViewById(R.id.ivSpeak);
            llDelete = itemView.findViewById(R.id.llDelete);
        }

    }

    /**
     * Implemented by the owner to handle the delete tap; the adapter itself never removes the
     * entry from its list.
     */
    public interface OnClick {
        void onDelete(int pos, ETVocubModel vocubModel);
    }
}

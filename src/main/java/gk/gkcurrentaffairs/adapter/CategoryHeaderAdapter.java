/*
 * A ViewPager adapter that inflates one card per ListBean and reports every interaction through
 * OnCustomClick instead of acting itself. instantiateItem picks the quiz layout for the bean with
 * QUIZ_ID and the article layout for all others. Category names come from the optional map set
 * with setCategoryHashMap. Because getItemPosition returns POSITION_NONE, a notifyDataSetChanged
 * rebuilds every card, which is how a newly set map shows up.
 */
package gk.gkcurrentaffairs.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import gk.gkcurrentaffairs.R;
import gk.gkcurrentaffairs.bean.CategoryBean;
import gk.gkcurrentaffairs.bean.ListBean;
import gk.gkcurrentaffairs.util.SupportUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The cards of one day's stack: an article card per item (its category, title and the start of
 * its text; tap to read, share) and, for the item with id -11, the day's quiz card.
 */
public class CategoryHeaderAdapter extends PagerAdapter {

    /**
     * Marker id for the quiz entry in the list. That bean's title is what gets passed on as the
     * quiz's text id.
     */
    public static final int QUIZ_ID = -11;

    private final Activity activity;
    private final ArrayList<ListBean> mList;
    private final String title;
    private final String date;
    private final OnCustomClick onCustomClick;
    /**
     * Maps a sub category id to its category. It stays null until setCategoryHashMap is called,
     * and getCategoryName falls back in that case.
     */
    private HashMap<Integer, CategoryBean> categoryHashMap;

    public interface OnCustomClick {
        void onOpenArticle(int position);

        void onOpenQuiz(String textId);

        void onShareArticle(View view, int position);

        void onQuizVisibility(int visibility);
    }

    public CategoryHeaderAdapter(Activity activity, ArrayList<ListBean> list, String title, String date, OnCustomClick onCustomClick) {
        this.activity = activity;
        this.mList = list;
        this.title = title;
        this.date = date;
        this.onCustomClick = onCustomClick;
    }

    public void setCategoryHashMap(HashMap<Integer, CategoryBean> categoryHashMap) {
        this.categoryHashMap = categoryHashMap;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager destroy and re-create every page on notifyDataSetChanged.
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        final ListBean bean = mList.get(position);
        View view;
        if (bean.getId() == QUIZ_ID) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_category_header_quiz, container, false);
            ((TextView) view.findViewById(R.id.tv_title)).setText(title);
            ((TextView) view.findViewById(R.id.tv_date)).setText(date);
            // onOpenQuiz receives the bean's title, not its id.
            view.findViewById(R.id.btn_quiz).setOnClickListener(v -> onCustomClick.onOpenQuiz(bean.getTitle()));
            // Tells the host, with VISIBLE, that a quiz card was built. This happens again each
            // time the pager instantiates that card.
            onCustomClick.onQuizVisibility(View.VISIBLE);
        } else {
            view = LayoutInflater.from(activity).inflate(R.layout.item_category_header_page, container, false);
            ((TextView) view.findViewById(R.id.tv_category)).setText(getCategoryName(bean));
            ((TextView) view.findViewById(R.id.tv_title)).setText(bean.getTitle());
            ((TextView) view.findViewById(R.id.tv_desc)).setText(SupportUtil.fromHtml(bean.getDesc()));
            // The card body and its read-more button both open the article. The captured position
            // matches the list because every page is rebuilt on a data change.
            view.setOnClickListener(v -> onCustomClick.onOpenArticle(position));
            view.findViewById(R.id.btn_read_more).setOnClickListener(v -> onCustomClick.onOpenArticle(position));
            // The share callback also receives the tapped icon view.
            view.findViewById(R.id.iv_share).setOnClickListener(v -> onCustomClick.onShareArticle(v, position));
        }
        // The pager expects the view to be added to the container and returned as the page key,
        // which isViewFromObject then matches by identity.
        container.addView(view);
        return view;
    }

    /**
     * The name of the article's sub category when the names are known, else the stack's title.
     */
    private String getCategoryName(ListBean bean) {
        // The lookup order is: the map's name for the sub category id, then the bean's own
        // category, then the stack's title. For example, sub category 5 missing from the map with
        // a null category gives the title.
        if (categoryHashMap != null && categoryHashMap.get(bean.getSubCatId()) != null) {
            return categoryHashMap.get(bean.getSubCatId()).getCategoryName();
        }
        return bean.getCategory() != null ? bean.getCategory() : title;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}

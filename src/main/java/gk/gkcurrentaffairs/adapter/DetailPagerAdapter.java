/*
 * A ViewPager adapter that builds one article page per HomeBean from item_article_detail. The
 * setters change shared display state that instantiateItem reads: date visibility, web or text
 * mode, typeface, note, text size and editorial mode. Because getItemPosition returns
 * POSITION_NONE, a notifyDataSetChanged after a setter rebuilds every page with the new values. In
 * text mode the ETTextEditor receives the text view, the raw description, the size and both
 * editorial callbacks. The previous and next arrows do not move the pager; they report the target
 * position to DynamicMove.
 */
package gk.gkcurrentaffairs.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import gk.gkcurrentaffairs.R;
import gk.gkcurrentaffairs.bean.HomeBean;
import gk.gkcurrentaffairs.editorial.ETTextEditor;
import gk.gkcurrentaffairs.editorial.EditorialCallback;
import gk.gkcurrentaffairs.editorial.EditorialMode;
import gk.gkcurrentaffairs.util.AppPreferences;
import gk.gkcurrentaffairs.util.SupportUtil;

import java.util.ArrayList;

/**
 * The pages of the article reader, one article each: title, date, image and text. The text is a
 * web page (zoomed by the stored zoom size) or text whose words the editor makes tappable (at the
 * font size given). The arrows move to the neighbouring article.
 */
public class DetailPagerAdapter extends PagerAdapter {

    private final Activity activity;
    private final ArrayList<HomeBean> mList;
    private final ETTextEditor editor;
    private final EditorialCallback.WordListener wordListener;
    private final EditorialCallback.SelectionCallback selectionCallback;
    /**
     * One image serves every page rather than one per article. An empty or null value leaves the
     * image view as the layout defines it.
     */
    private final String imageUrl;
    private final DynamicMove dynamicMove;
    /**
     * The size is in sp. It is applied with COMPLEX_UNIT_SP and also passed to the editor, so both
     * use the same value.
     */
    private int textSize;
    private boolean isDateVisible = true;
    private boolean isWebView;
    private Typeface typeface;
    private String toConvert;
    private EditorialMode editorialMode = EditorialMode.NORMAL;

    public interface DynamicMove {
        void onPositionChangedTo(int position);
    }

    public DetailPagerAdapter(Activity activity, ArrayList<HomeBean> list, ETTextEditor editor,
                              EditorialCallback.WordListener wordListener, EditorialCallback.SelectionCallback selectionCallback,
                              String imageUrl, int textSize, DynamicMove dynamicMove) {
        this.activity = activity;
        this.mList = list;
        this.editor = editor;
        this.wordListener = wordListener;
        this.selectionCallback = selectionCallback;
        this.imageUrl = imageUrl;
        this.textSize = textSize;
        this.dynamicMove = dynamicMove;
    }

    public void setDateVisibility(boolean isDateVisible) {
        this.isDateVisible = isDateVisible;
    }

    public void setWebView(boolean webView) {
        isWebView = webView;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    /**
     * A note shown over each article's text, none when null.
     */
    public void setToConvert(String toConvert) {
        this.toConvert = toConvert;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setEditorialMode(EditorialMode editorialMode) {
        this.editorialMode = editorialMode;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * Every page is built again on a change, so a new font size or mode shows at once.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_article_detail, container, false);
        HomeBean bean = mList.get(position);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvDate = view.findViewById(R.id.tv_date);
        TextView tvConvert = view.findViewById(R.id.tv_convert);
        TextView tvDesc = view.findViewById(R.id.tv_desc);
        WebView webView = view.findViewById(R.id.web_view);
        ImageView ivImage = view.findViewById(R.id.iv_image);

        tvTitle.setText(bean.getTitle());
        tvDate.setText(bean.getDate());
        // The date is hidden when switched off or when the article has none.
        tvDate.setVisibility(isDateVisible && !TextUtils.isEmpty(bean.getDate()) ? View.VISIBLE : View.GONE);
        tvConvert.setText(toConvert);
        // The note view only appears when setToConvert has given a non-empty text.
        tvConvert.setVisibility(TextUtils.isEmpty(toConvert) ? View.GONE : View.VISIBLE);
        // A null typeface keeps the layout's fonts for the title and text.
        if (typeface != null) {
            tvTitle.setTypeface(typeface);
            tvDesc.setTypeface(typeface);
        }
        // Only a non-empty URL makes the image visible; otherwise its visibility comes from the
        // layout.
        if (!TextUtils.isEmpty(imageUrl)) {
            ivImage.setVisibility(View.VISIBLE);
            SupportUtil.loadImage(ivImage, imageUrl, R.drawable.ic_category_default);
        }
        if (isWebView) {
            tvDesc.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            WebSettings settings = webView.getSettings();
            // The zoom is read from preferences on each page build, so a changed stored zoom shows
            // once the pages are rebuilt.
            settings.setTextZoom(AppPreferences.getZoomSize(activity));
            // A null description loads as an empty page rather than passing null. There is no base
            // URL, and the data is treated as UTF-8 HTML.
            webView.loadDataWithBaseURL(null, bean.getDesc() != null ? bean.getDesc() : "", "text/html", "UTF-8", null);
        } else {
            // The HTML is rendered into the view first. The editor then receives the raw
            // description string, not the rendered text, with the same size.
            tvDesc.setText(SupportUtil.fromHtml(bean.getDesc()));
            tvDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            editor.setClickableString(editorialMode, tvDesc, bean.getDesc(), textSize, wordListener, selectionCallback);
        }

        View previous = view.findViewById(R.id.iv_previous);
        View next = view.findViewById(R.id.iv_next);
        // INVISIBLE keeps each arrow's space so the layout does not shift. For example, with 3
        // articles page 0 shows only next and page 2 only previous, and a single article shows
        // neither.
        previous.setVisibility(position > 0 ? View.VISIBLE : View.INVISIBLE);
        next.setVisibility(position < getCount() - 1 ? View.VISIBLE : View.INVISIBLE);
        // Only position minus or plus one is reported; the listener decides whether and how the
        // pager moves.
        previous.setOnClickListener(v -> dynamicMove.onPositionChangedTo(position - 1));
        next.setOnClickListener(v -> dynamicMove.onPositionChangedTo(position + 1));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}

/*
 * Shows help questions as an accordion. At most one row, selectedPos, is expanded, showing its
 * answer in a WebView with a minus icon; every other row shows only the question with a plus icon.
 * The caller controls expansion through setIsSelection and setSelectedPos, which only store
 * values, so the caller must then notify the adapter before the rows rebind. Row taps come back
 * through OnCustomClick as the index. htmlData wraps each answer in a small HTML page with a body
 * text color, and setDataWebView loads that page.
 */
package gk.mokerlib.paid.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import gk.mokerlib.paid.MockerPaidSdk;
import gk.mokerlib.paid.R;
import gk.mokerlib.paid.model.HelpQuestionBean;
import gk.mokerlib.paid.util.SupportUtil;

import java.util.List;

public class HelpQuestionAdapter extends RecyclerView.Adapter<HelpQuestionAdapter.ViewHolder> {

    private List<HelpQuestionBean> children;
    private OnCustomClick onCustomClick;
    /**
     * While this is false, every row binds collapsed, whatever selectedPos holds.
     */
    private boolean isSelection = false;
    /**
     * Defaults to 0, and is read only while isSelection is true.
     */
    private int selectedPos;

    public interface OnCustomClick {
        void onCustomClick(int position);
    }

    public HelpQuestionAdapter(List<HelpQuestionBean> children, OnCustomClick onCustomClick) {
        this.children = children;
        this.onCustomClick = onCustomClick;
    }

    /**
     * Builds the page by plain string concatenation, so data goes in as raw HTML and textcolor as
     * a CSS color value. For example, textcolor "red" gives body{color: red; font-size:large; }.
     */
    private String htmlData(String data, String textcolor) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><html><head><meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" />" +
                "<style type=\"text/css\">" +
                "body{color: " + textcolor + "; " +
                "font-size:large; " +
                "}" +
                "</style>" +
                "<head><body>" + data + "</body></html>";
    }

    @Override
    public int getItemCount() {
        return children.size();
    }

    public int getSelectedPos() {
        return selectedPos;
    }

    public boolean isSelection() {
        return isSelection;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int index) {
        viewHolder.position = index;
        HelpQuestionBean mBean = children.get(index);
        if (mBean != null) {
            // The question text goes through removePadding on the SDK's database object and is
            // then rendered as HTML by SupportUtil.fromHtml.
            viewHolder.tvTitle.setText(SupportUtil.fromHtml(MockerPaidSdk.getInstance().getDBObject().removePadding(mBean.getQuestion())));
            if (isSelection && index == selectedPos) {
                setDataWebView(viewHolder.webView, mBean.getAnswer());
                viewHolder.imageView.setImageResource(R.drawable.minus);
                viewHolder.vBottom.setVisibility(View.VISIBLE);
            } else {
                // The collapsed branch resets the visibility and the icon explicitly because
                // holders are recycled. Without this, an expanded holder reused for another row
                // would stay open.
                viewHolder.vBottom.setVisibility(View.GONE);
                viewHolder.imageView.setImageResource(R.drawable.plus);
            }
        }
    }

    @Override
    public HelpQuestionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int index) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.paid_adapter_help_question, parent, false);
        HelpQuestionAdapter.ViewHolder viewHolder = new HelpQuestionAdapter.ViewHolder(view);
        return viewHolder;
    }

    public void setDataWebView(WebView mWebView, String answer) {
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.loadDataWithBaseURL("http://localhost", htmlData(answer, "#030"), "text/html", "UTF-8", null);
    }

    public void setIsSelection(boolean isSelection) {
        this.isSelection = isSelection;
    }

    public void setSelectedPos(int selectedPos) {
        this.selectedPos = selectedPos;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        int position;
        TextView tvTitle;
        ImageView imageView;
        WebView webView;
        View vBottom;

        public ViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.iv_add);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            webView = (WebView) view.findViewById(R.id.wv_ans);
            vBottom = (View) view.findViewById(R.id.ll_bottom);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            onCustomClick.onCustomClick(position);
        }
    }
}

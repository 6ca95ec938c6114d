package gk.gkcurrentaffairs.payment.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import gk.gkcurrentaffairs.R;
import gk.gkcurrentaffairs.payment.activity.QuestionSolutionActivity;
import gk.gkcurrentaffairs.payment.model.PaidMockTestResult;
import gk.gkcurrentaffairs.payment.model.PaidQuestion;
import gk.gkcurrentaffairs.util.SupportUtil;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * One row per question. paidQuestions and paidMockTestResults are read with the same index, so the
 * result list must be at least as long as the question list, which sets the item count.
 */
public class SectionResultAdapter extends RecyclerView.Adapter<SectionResultAdapter.ViewHolder> {
    private List<PaidQuestion> paidQuestions;
    private List<PaidMockTestResult> paidMockTestResults;
    private boolean isLangEng;
    Context context;

    public SectionResultAdapter(List<PaidQuestion> paidQuestions,
                                List<PaidMockTestResult> paidMockTestResults, boolean isLangEng, Context context) {
        this.paidQuestions = paidQuestions;
        this.paidMockTestResults = paidMockTestResults;
        this.isLangEng = isLangEng;
        this.context = context;
    }

    @Override
    public SectionResultAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                              int position) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_section_result, parent, false);
        return new ViewHolder(itemView);
    }

    /**
     * Statuses 6, 7 and 10 have fixed labels. Any other status equal to the correct answer is
     * "Success". A different value below 6 is "Wrong", and any other value (8, 9, above 10) also
     * gives "Success". For example, status 2 with ans 3 gives "Wrong".
     */
    private String getStatus(int status, int ans) {
        if (status == 6) {
            return "Not Visited";
        } else if (status == 7) {
            return "Visited";
        } else if (status == 10) {
            return "Mark Review";
        }
        return status == ans ? "Success" : status < 6 ? "Wrong" : "Success";
    }

    @Override
    public void onBindViewHolder(SectionResultAdapter.ViewHolder holder, int position) {
        holder.position = position;
        holder.tvQue.setText(SupportUtil.fromHtml(getTitle(position)));
        // Time is written only when positive.
        if (paidMockTestResults.get(position).getTimeTaken() > 0) {
            holder.tvDate.setText(getFormattedTime((long) paidMockTestResults.
                    get(position).getTimeTaken()));
        }
        holder.tvStatus.setText(getStatus(paidMockTestResults.get(position).getStatus(),
                paidMockTestResults.get(position).getActualAns()));
        setDataWebView(holder.webView, getQuestion(position));
    }

    /**
     * Minutes are not capped at 60, and seconds are the remainder. 125000 ms gives "2 min : 5
     * sec"; 3725000 ms gives "62 min : 5 sec".
     */
    private String getFormattedTime(long millisTime) {
        return "" + String.format("%d min : %d sec",
                TimeUnit.MILLISECONDS.toMinutes(millisTime),
                TimeUnit.MILLISECONDS.toSeconds(millisTime) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisTime))
        );
    }

    public void setDataWebView(WebView webView, String body) {
        // The base URL gives the page an http origin, so relative references in the body resolve
        // against it.
        webView.loadDataWithBaseURL("http://localhost", htmlData(body),
                "text/html", "UTF-8", null);
    }

    /**
     * The body is inserted as is, so it can carry its own markup.
     */
    private String htmlData(String body) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"
                + "<html><head>"
                + "<meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" />"
                + "<style type=\"text/css\">"
                + "body{color: #000; font-size:large; }"
                + "</style><head>"
                + "<body>"
                + body
                + "</body></html>";
    }

    private String getQuestion(int position) {
        // Language is chosen at bind time, so after setLangEng only rebound rows change.
        return isLangEng ? paidQuestions.get(position).getOptionQuestionEng() :
                paidQuestions.get(position).getOptionQuestionHin();
    }

    private String getTitle(int position) {
        return isLangEng ? paidQuestions.get(position).getTitleEng() :
                paidQuestions.get(position).getTitleHin();
    }

    @Override
    public int getItemCount() {
        return paidQuestions.size();
    }

    public void setLangEng(boolean langEng) {
        isLangEng = langEng;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnTouchListener {
        int position;
        TextView tvQue, tvDate, tvStatus;
        WebView webView;


        public ViewHolder(View view) {
            super(view);
            tvQue = view.findViewById(R.id.tv_que);
            tvDate = view.findViewById(R.id.tv_time);
            tvStatus = view.findViewById(R.id.tv_status);
            webView = view.findViewById(R.id.wv_que);
            // Touches on the WebView go to this listener, which opens the question when the finger
            // lifts.
            webView.setOnTouchListener(this);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
           openQuestion();
        }

        private void openQuestion(){
            Intent i = new Intent(context, QuestionSolutionActivity.class);
            // Both extras are cast to Serializable, so the model objects must implement it or the
            // cast throws.
            i.putExtra("data", (Serializable) paidQuestions.get(position));
            i.putExtra("_Click_Article", (Serializable) paidMockTestResults.get(position));
            context.startActivity(i);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                openQuestion();
            }
            // Returning false leaves the event to the WebView as well, so it can still scroll.
            return false;
        }
    }
}

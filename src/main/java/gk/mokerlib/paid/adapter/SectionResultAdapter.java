/*
 * Lists the questions of one mock test section with the user's outcome for each: the title as HTML
 * text, time taken, a status label and the question body in a WebView. The questions and results
 * lists are read at the same index, and the item count comes from the questions list, so the
 * results list must be at least as long. isLangEng picks the ...Eng or ...Hin getters for both
 * title and body. Tapping a row, or tapping its WebView without dragging, opens
 * QuestionSolutionActivity with the mock id, title and row position.
 */
package gk.mokerlib.paid.adapter;

import gk.mokerlib.paid.util.AppConstant;
import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import gk.mokerlib.paid.R;
import gk.mokerlib.paid.activity.QuestionSolutionActivity;
import gk.mokerlib.paid.model.PaidMockTestResult;
import gk.mokerlib.paid.model.PaidQuestion;
import gk.mokerlib.paid.util.SupportUtil;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class SectionResultAdapter extends RecyclerView.Adapter<SectionResultAdapter.ViewHolder> {
    private List<PaidQuestion> paidQuestions;
    private List<PaidMockTestResult> paidMockTestResults;
    private boolean isLangEng;
    /**
     * Used by the holders to start QuestionSolutionActivity.
     */
    Context context;

    private int mockId;
    private String title;

    /**
     * title is the key under which the lists wait in AdvSolutionDataHolderMap for
     * QuestionSolutionActivity.
     */
    public SectionResultAdapter(List<PaidQuestion> paidQuestions,
                                List<PaidMockTestResult> paidMockTestResults, boolean isLangEng, Context context, int mockId, String title) {
        this.paidQuestions = paidQuestions;
        this.paidMockTestResults = paidMockTestResults;
        this.isLangEng = isLangEng;
        this.context = context;
        this.mockId = mockId;
        this.title = title;
    }

    @Override
    public SectionResultAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                              int position) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.paid_adapter_section_result, parent, false);
        return new ViewHolder(itemView);
    }

    /**
     * Status 20 is a question never opened and 7 one opened without a single choice answer; a
     * status equal to the correct answer is "Correct", another option (1 to 5) "Wrong".
     */
    private String getStatus(PaidMockTestResult result) {
        int status = result.getStatus();
        if (status == AppConstant.PAID_QUE_NOT_VISIT) {
            return "Not Visited";
        } else if (status == AppConstant.PAID_QUE_VISIT) {
            return result.isMarkReview() ? "Mark Review" : "Visited";
        }
        return status == result.getActualAns() ? "Correct" : "Wrong";
    }

    @Override
    public void onBindViewHolder(SectionResultAdapter.ViewHolder holder, int position) {
        holder.position = position;
        holder.tvQue.setText(SupportUtil.fromHtml(getTitle(position)));
        // Time is written only when positive; otherwise the field is cleared.
        if (paidMockTestResults.get(position).getTimeTaken() > 0) {
            holder.tvDate.setText(getFormattedTime(paidMockTestResults.
                    get(position).getTimeTaken()));
        } else {
            holder.tvDate.setText("");
        }
        holder.tvStatus.setText(getStatus(paidMockTestResults.get(position)));
        setDataWebView(holder.webView, getQuestion(position));
    }

    /**
     * Splits milliseconds into whole minutes and the seconds left over; leftover milliseconds are
     * dropped. For example, 125000 ms gives 2 minutes and 125 - 120 = 5 seconds, printed as "2 min
     * : 5 sec".
     */
    private String getFormattedTime(long millisTime) {
        return "" + String.format("%d min : %d sec",
                TimeUnit.MILLISECONDS.toMinutes(millisTime),
                TimeUnit.MILLISECONDS.toSeconds(millisTime) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisTime))
        );
    }

    public void setDataWebView(WebView webView, String body) {
        // Wraps the body into a full page and loads it as UTF-8 HTML; the last argument sets no
        // history URL.
        webView.loadDataWithBaseURL("http://localhost", htmlData(body),
                "text/html", "UTF-8", null);
    }

    private String htmlData(String body) {
        // The body is inserted without escaping, so its markup is rendered as part of the page.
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

    /**
     * Text for the WebView, taken from the question's option-question field in the selected
     * language.
     */
    private String getQuestion(int position) {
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

    /**
     * Takes effect only for rows bound after the call; nothing here asks the list to rebind.
     */
    public void setLangEng(boolean langEng) {
        isLangEng = langEng;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnTouchListener {
        /**
         * Row index saved at bind time and passed on by openQuestion.
         */
        int position;
        /**
         * Where the current touch went down on the WebView, compared with the release point in
         * onTouch.
         */
        float downX, downY;
        TextView tvQue, tvDate, tvStatus;
        WebView webView;


        public ViewHolder(View view) {
            super(view);
            tvQue = view.findViewById(R.id.tv_que);
            tvDate = view.findViewById(R.id.tv_time);
            tvStatus = view.findViewById(R.id.tv_status);
            webView = view.findViewById(R.id.wv_que);
            // Touches on the WebView go to this listener, which opens the question when the finger
            // lifts near where it went down (a tap, not a scroll).
            webView.setOnTouchListener(this);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
           openQuestion();
        }

        private void openQuestion(){
            // Sends title under both "Title" and "sectionName"; position is the row index within
            // this section's lists.
            Intent i = new Intent(context, QuestionSolutionActivity.class);
            i.putExtra("mock_id", mockId);
            i.putExtra("Title", title);
            i.putExtra("sectionName", title);
            i.putExtra("position", position);
            context.startActivity(i);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                downX = event.getX();
                downY = event.getY();
            } else if (event.getAction() == MotionEvent.ACTION_UP
                    && Math.hypot(event.getX() - downX, event.getY() - downY) < ViewConfiguration.get(v.getContext()).getScaledTouchSlop()) {
                openQuestion();
            }
            // Returning false lets the WebView still handle every touch, so its scrolling keeps
            // working.
            return false;
        }
    }
}

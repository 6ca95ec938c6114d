/*
 * Binds each MockInfo of a package into a row with a title, a release date, a green or red circle
 * chosen by price, and a status label. The row and its refresh icon share one listener. That
 * listener tells them apart by view id and maps the tapped row back to the mock's own position
 * before it calls OnCustomClick.
 */
package gk.mokerlib.paid.adapter;

import android.app.Activity;
import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import gk.mokerlib.paid.R;
import gk.mokerlib.paid.model.MockInfo;
import gk.mokerlib.paid.util.DbHelper;

import java.util.List;

/**
 * The mocks of a package. A click reports the mock's position in the package list; the refresh
 * icon of a downloaded mock reports it with isRefresh true.
 */
public class PaidMockAdapter extends RecyclerView.Adapter<PaidMockAdapter.ViewHolder> {

    private List<MockInfo> children;
    private OnCustomClick onCustomClick;

    public interface OnCustomClick {
        void onCustomClick(int position, boolean isRefresh);
    }

    public PaidMockAdapter(Activity activity, String imagePath, String imageName, DbHelper dbHelper, List<MockInfo> children, OnCustomClick onCustomClick) {
        this.children = children;
        this.onCustomClick = onCustomClick;
    }

    @Override
    public int getItemCount() {
        return children.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int index) {
        viewHolder.position = index;
        MockInfo mockInfo = children.get(index);
        if (mockInfo != null) {
            viewHolder.tvTitle.setText(mockInfo.getTitle());
            // Shows "Live on - " followed by getReleaseDate exactly as returned, with no date
            // formatting.
            viewHolder.tvDate.setText("Live on - " + mockInfo.getReleaseDate());
            // The circle is green when the price's int value is 0 and red otherwise.
            viewHolder.ivLock.setImageResource(mockInfo.getPrice().intValue() == 0 ? R.drawable.bg_mcq_paid_circle_green : R.drawable.bg_mcq_paid_circle_red);
            // The label follows a fixed order: attempted gives "View Result", otherwise resume
            // gives "Resume", otherwise a zero price gives "Free", otherwise "Start". For example,
            // a free mock that is both attempted and resumable shows "View Result".
            viewHolder.tvStatus.setText(mockInfo.isAttempted() ? "View Result" : mockInfo.isResume() ? "Resume" : mockInfo.getPrice().intValue() == 0 ? "Free" : "Start");
            // The refresh icon appears only for a mock that is downloaded and not yet attempted; a
            // downloaded mock that has been attempted shows no icon.
            viewHolder.ivRefresh.setVisibility(mockInfo.isDownloaded() && !mockInfo.isAttempted() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public PaidMockAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int index) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.paid_adapter_paid_mock, parent, false);
        PaidMockAdapter.ViewHolder viewHolder = new PaidMockAdapter.ViewHolder(view);
        return viewHolder;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        int position;
        TextView tvTitle, tvDate, tvStatus;
        ImageView ivLock, ivRefresh;

        public ViewHolder(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvDate = (TextView) view.findViewById(R.id.tv_date);
            tvStatus = (TextView) view.findViewById(R.id.tv_status);
            ivLock = (ImageView) view.findViewById(R.id.iv_lock);
            ivRefresh = (ImageView) view.findViewById(R.id.iv_refresh);
            // This holder is the listener for both the icon and the row, so a single onClick
            // serves both.
            ivRefresh.setOnClickListener(this);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The adapter index is translated through getPosition rather than passed as is. If
            // children holds only some of the package's mocks, row 0 can report, for example,
            // position 3.
            onCustomClick.onCustomClick(children.get(position).getPosition(), view.getId() == R.id.iv_refresh);
        }
    }
}

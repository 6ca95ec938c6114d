/*
 * Shows one quiz card for the date passed in arguments and opens that date's quiz on tap.
 * newInstance stores the date. onCreateView binds the views before reading the argument so
 * updateUi can set the label. While SupportUtil.openQuiz reports progress, a "Downloading..."
 * dialog is shown and hidden.
 */
package gk.gkcurrentaffairs.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import gk.gkcurrentaffairs.AppApplication;
import gk.gkcurrentaffairs.R;
import gk.gkcurrentaffairs.util.DbHelper;
import gk.gkcurrentaffairs.util.ProgressListener;
import gk.gkcurrentaffairs.util.SupportUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class QuizFragment extends BaseFragmentGK {

    private TextView tvDate;
    private String date;
    private View view;
    private Activity activity;

    /**
     * Converts a yyyyMMdd string to "dd MMM yyyy" using US month names. Input that cannot be
     * parsed falls back to the current date, so the label always shows some date.
     */
    private String getFormattedDate(String rawDate) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy", Locale.US);
        Date date;
        try {
            date = inputFormat.parse(rawDate);
        } catch (ParseException e) {
            date = Calendar.getInstance().getTime();
        }
        return outputFormat.format(date);
    }

    private void initDataFromArg() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key leaves date null, which updateUi then skips.
            date = bundle.getString("date");
            updateUi();
        }
    }

    private void initView() {
        tvDate = (TextView) view.findViewById(R.id.tv_date);
        view.findViewById(R.id.ll_quiz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openQuiz();
            }
        });
    }

    /**
     * Stores the date under "date", which initDataFromArg reads back.
     */
    public static QuizFragment newInstance(String date) {
        QuizFragment quizFragment = new QuizFragment();
        Bundle args = new Bundle();
        args.putString("date", date);
        quizFragment.setArguments(args);
        return quizFragment;
    }

    private void openQuiz() {
        DbHelper dbHelper = AppApplication.getInstance().getDBObject();
        // Passes the stored date and the app's DbHelper. The listener turns progress callbacks
        // into showing and hiding the shared dialog.
        SupportUtil.openQuiz(activity, dbHelper, date, new ProgressListener() {
            @Override
            public void onShowProgress() {
                SupportUtil.showDialog("Downloading...", activity);
            }

            @Override
            public void onHideProgress() {
                SupportUtil.hideDialog();
            }
        });
    }

    private void updateUi() {
        // A null or empty date leaves the label as set by the layout.
        if (!TextUtils.isEmpty(date)) {
            try {
                tvDate.setText(getFormattedDate(date));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_quiz, container, false);
        activity = getActivity();
        // initView must run first, because updateUi writes to tvDate.
        initView();
        initDataFromArg();
        return view;
    }

    @Override
    public void onRefreshFragment() {

    }
}

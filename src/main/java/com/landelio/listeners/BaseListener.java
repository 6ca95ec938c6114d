/*
 * Groups the small contracts that the fragment, presenter and view types implement. The fragment
 * version takes its arguments as a Bundle. The presenter version takes them as an Intent plus a
 * flag naming the extra.
 */
package com.landelio.listeners;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public interface BaseListener {

    interface Fragment {
        void load(Activity activity);

        void setArguments(Bundle bundle);

        /**
         * Takes any number of untyped arguments. Each implementation decides what they are and how
         * to check them.
         */
        boolean validate(Object... args);

        void validateUI();
    }

    interface Presenter {
        void load(Activity activity);

        void setArguments(Intent intent, String flag);

        boolean validate(Object... args);
    }

    interface View {
        void initUI();
    }
}

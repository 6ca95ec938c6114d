package com.landelio.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.landelio.listeners.BaseListener;
import com.landelio.presenter.MCQFragmentPresenter;

/**
 * Base of the category fragments. onCreateView (called by the subclass before it inflates its
 * view) reads the "cat_property" argument into the presenter; once the view exists, initUI runs.
 */
public abstract class MCQBaseFragment extends Fragment implements BaseListener.View {

    protected MCQFragmentPresenter presenter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        presenter = new MCQFragmentPresenter(getActivity(), this);
        presenter.setArguments(getArguments());
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (presenter != null && presenter.getCategoryProperty() != null) {
            presenter.validateUI();
        }
    }

    /**
     * The page became the selected tab.
     */
    public abstract void onRefreshFragment();
}

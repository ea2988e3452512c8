/*
 * Once the fragment's view exists, runs view injection and then the subclass hooks readBundle,
 * initAppBar and onAfterViewCreated in that order, and resets the injection when the view is
 * destroyed.
 */
package milatro.core;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import mvp.MvpFragment;
import mvp.MvpPresenter;
import mvp.MvpView;

/**
 * Base Fragment Class.
 */
public abstract class BaseFragment<V extends MvpView, P extends MvpPresenter<V>> extends MvpFragment<V, P> {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);

        // Gets the saved state, which is null on first creation.
        readBundle(savedInstanceState);
        initAppBar();
        onAfterViewCreated(view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    protected abstract void initAppBar();

    protected abstract void readBundle(Bundle bundle);

    protected abstract void onAfterViewCreated(View view);

}

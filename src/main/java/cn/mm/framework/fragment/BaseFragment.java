package cn.mm.framework.fragment;

import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments, hosted by a BaseActivity.
 */
public class BaseFragment extends Fragment {
}

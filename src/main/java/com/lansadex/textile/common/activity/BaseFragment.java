/*
 * Fragment base that, while started, registers itself with a host activity implementing
 * BackHandledInterface so the activity can offer it back presses. consumeBackPress returns false
 * unless overridden.
 */
package com.lansadex.textile.common.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class BaseFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        FragmentActivity activity = getActivity();
        // Hosts that do not implement the interface are skipped, so the fragment never receives
        // back presses there.
        if (activity instanceof BackHandledInterface) {
            ((BackHandledInterface) activity).addBackHandledFragment(this);
        }
    }

    @Override
    public void onStop() {
        FragmentActivity activity = getActivity();
        // Unregisters before super.onStop, so a stopped fragment is no longer asked.
        if (activity instanceof BackHandledInterface) {
            ((BackHandledInterface) activity).removeBackHandledFragment(this);
        }
        super.onStop();
    }

    /**
     * 消除回退键
     *
     * @return 返回true，回退键无效
     */
    public boolean consumeBackPress() {
        // The default lets the press pass on to the next fragment or to the activity.
        return false;
    }

}

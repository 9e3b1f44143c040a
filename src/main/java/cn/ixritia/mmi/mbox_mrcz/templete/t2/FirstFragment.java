/*
 * Inflates the layout for one tab page and attaches nothing else; the false flag leaves adding the
 * view to the container to the fragment manager.
 */
package cn.ixritia.mmi.mbox_mrcz.templete.t2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.ixritia.mmi.mbox_mrcz.R;

public class FirstFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mbox_t2_first_fragmet_layout, container, false);
    }
}

package com.talrevik.LFapp.view;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.talrevik.LFapp.util.loadingview.CustomProgressDialog;

/**
 * Base of the plain fragments: mContext and the loading dialog builder exist before onCreateView.
 */
public class BaseFragment extends Fragment {
    protected Context mContext;
    protected Dialog builder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both fields stay null until onAttach, and the dialog is built on the context the
        // fragment attaches to.
        mContext = context;
        builder = CustomProgressDialog.create(context);
    }
}

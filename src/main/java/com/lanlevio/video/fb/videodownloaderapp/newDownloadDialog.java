/*
 * A full-width dialog with no title that merges three URL lists from its arguments and shows them
 * through AdapterSearcher. A tap on any link goes to MainActivity's download dialog. The rows are
 * listed as m3u8 links first, then video links, then image links. The desc argument replaces the
 * header text only when it is non-empty.
 */
package com.lanlevio.video.fb.videodownloaderapp;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Dialog listing the links found for one video: arguments "m3u8list", "videolist" and "imagelist"
 * (lists of URLs) and "desc". Each row opens the download dialog for its link.
 */
public class newDownloadDialog extends DialogFragment {
    TextView header;
    Button cancel;
    RecyclerView recycler_links;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.newdownload_dialog, container, false);
        header = (TextView) view.findViewById(R.id.header);
        cancel = (Button) view.findViewById(R.id.btncancel);
        recycler_links = (RecyclerView) view.findViewById(R.id.my_recycler_links);

        ArrayList<String> links = new ArrayList<>();
        // All three list arguments must be present, because addAll of a missing (null) list throws
        // NullPointerException.
        links.addAll(getArguments().getStringArrayList("m3u8list"));
        links.addAll(getArguments().getStringArrayList("videolist"));
        links.addAll(getArguments().getStringArrayList("imagelist"));
        String desc = getArguments().getString("desc");
        if (desc != null && !desc.isEmpty()) {
            header.setText(desc);
        }

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        recycler_links.setLayoutManager(new LinearLayoutManager(getActivity()));
        // AdapterSearcher casts its activity to MainActivity on a tap, so links here open only
        // when this dialog runs inside MainActivity.
        recycler_links.setAdapter(new AdapterSearcher(getActivity(), links));
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature has to be called before the dialog's content is set, which is why it is
        // done here and not in onCreateView. Any failure just leaves the title bar in place.
        try {dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);}catch (Exception e) {}
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Set in onStart, after the window has been laid out, so the dialog spans the full
            // screen width with a height that fits its content.
            try {dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);}catch (Exception e) {}
        }
    }
}

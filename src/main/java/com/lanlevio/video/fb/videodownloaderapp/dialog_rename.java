/*
 * Lets the user edit a file's base name. onCreateView reads the "path" argument, splits the name
 * at its last dot, and fills the box with the part before it. OK renames the file in the same
 * folder and shows a toast if that fails. It then calls renameFromDialog on the target fragment
 * whether or not the rename worked, so the list reloads either way. If there is no target, or the
 * target does not implement OnCompleteListener, the callback is silently skipped.
 */
package com.lanlevio.video.fb.videodownloaderapp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import java.io.File;

/**
 * Renames the file at argument "path" inside its folder, keeping its extension, then tells the
 * target fragment through OnCompleteListener.
 */
public class dialog_rename extends DialogFragment {

    public interface OnCompleteListener {
        void renameFromDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_rename, container, false);
        // Requires the "path" argument; a dialog shown without arguments throws here.
        final File file = new File(getArguments().getString("path"));
        final String name = file.getName();
        // "clip.mp4" gives "clip" to edit and ".mp4" to keep; a name without a dot keeps no extension.
        final String extension = name.contains(".") ? name.substring(name.lastIndexOf(".")) : "";
        final EditText newName = (EditText) view.findViewById(R.id.rename_text);
        newName.setText(name.substring(0, name.length() - extension.length()));

        ((Button) view.findViewById(R.id.rename_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so a name made only of spaces counts as empty.
                String text = newName.getText().toString().trim();
                if (text.isEmpty()) {
                    Toast.makeText(getActivity(), "Please enter a name", Toast.LENGTH_SHORT).show();
                    return;
                }
                // renameTo signals failure by returning false rather than throwing. The text is
                // checked only for being empty, so a '/' in it points the new name into a
                // subfolder.
                if (!file.renameTo(new File(file.getParentFile(), text + extension))) {
                    Toast.makeText(getActivity(), "Sorry we can't rename file. try Other name!", Toast.LENGTH_LONG).show();
                }
                try {
                    ((OnCompleteListener) getTargetFragment()).renameFromDialog();
                } catch (Exception ignored) {
                }
                dismiss();
            }
        });
        ((Button) view.findViewById(R.id.rename_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}

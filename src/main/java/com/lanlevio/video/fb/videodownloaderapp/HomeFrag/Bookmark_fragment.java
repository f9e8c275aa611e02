/*
 * Lists every key stored in the app's private preferences file and reopens the browser screen on
 * the one the user taps. onCreateView copies the keys into an array once, so the list shows the
 * file as it was when the view was built. A tap shows the key in a toast and passes it to
 * MainActivity under the "urlpages" extra.
 */
package com.lanlevio.video.fb.videodownloaderapp.HomeFrag;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.lanlevio.video.fb.videodownloaderapp.MainActivity;
import com.lanlevio.video.fb.videodownloaderapp.R;
import com.lanlevio.video.fb.videodownloaderapp.util.iConstants;
import com.lanlevio.video.fb.videodownloaderapp.util.iUtils;

import java.util.Map;

public class Bookmark_fragment extends Fragment implements iConstants{

    SharedPreferences pref;
    Map<String, ?> bmList;
    ListView lv;
    String listItems[];
    ArrayAdapter adapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.bookmark_frag, container, false);

        lv = (ListView)view.findViewById(R.id.ListView);

         pref = getActivity().getSharedPreferences("videdownloader", Context.MODE_PRIVATE);// 0 - for private mode

        bmList = pref.getAll();

        // The array is sized to the map so each key fills one slot; an empty file gives an empty
        // array and an empty list.
        listItems = new String[bmList.size()];


        int i = 0;
        // Keys are copied in whatever order the returned map yields them; nothing here sorts them.
        for (Map.Entry<String, ?> entry : bmList.entrySet())
        {
            listItems[i] = entry.getKey();

            i++;
        }

        adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, listItems);
        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter shows this same array, so the clicked position indexes the key
                // directly.
                String selectVal = listItems[position];
                iUtils.ShowToast(getActivity(), selectVal);
                Intent intent = new Intent(getActivity(), MainActivity.class);
                Bundle extras = new Bundle();
                extras.putString("urlpages", selectVal);
                intent.putExtras(extras);
                startActivity(intent);
            }
        });

        return view;
    }
}

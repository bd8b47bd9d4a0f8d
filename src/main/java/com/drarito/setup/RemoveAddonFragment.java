/*
 * Lists folders in the Kodi addons path whose names start with plugin.audio, plugin.video,
 * plugin.program or repository, and deletes the ones the user checks. loadAddons fills the
 * parallel names and paths lists in onViewCreated, and an ArrayAdapter shows names in a
 * multiple-choice list. After confirmation, the delete handler removes each checked folder, then
 * both list entries at that position. The dialog only appears when MyApplication reports the app
 * in the foreground.
 */
package com.drarito.setup;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;

public class RemoveAddonFragment extends Fragment {

    /**
     * Kept in step: index i in names and in paths refers to the same folder.
     */
    ArrayList<String> names = new ArrayList<>();
    ArrayList<String> paths = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_remove_addon, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        final ListView listView = (ListView) view.findViewById(R.id.listView);
        Button delete = (Button) view.findViewById(R.id.delete);

        // loadAddons appends to the fields, so it must run before the adapter is built. If the
        // view is created again, the same addons are appended again.
        loadAddons();

        // ArrayAdapter keeps a reference to names, so removing from names and then calling
        // notifyDataSetChanged refreshes the rows.
        final ArrayAdapter adapter = new ArrayAdapter<>(k(), android.R.layout.simple_list_item_multiple_choice, names);

        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(adapter);

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if(MyApplication.isInForeground()) {
                    new MaterialDialog.Builder(k()).a(R.string.delete).b(R.string.content_delete_addon).c(R.string.yes).e(R.string .no).a(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            try {
                                int count = listView.getCount();
                                SparseBooleanArray checked = listView.getCheckedItemPositions();

                                // Walk backwards so removals don't shift the positions still to be checked
                                for (int i = count - 1; i >= 0; i = i - 1) {
                                    if (checked.get(i)) {
                                        try {
                                            // If deletion throws IOException, the trace is printed
                                            // and the row is still removed from both lists.
                                            FileUtils.deleteDirectory(new File(paths.get(i)));
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                        names.remove(i);
                                        paths.remove(i);
                                    }
                                }
                                adapter.notifyDataSetChanged();
                                // The toast is shown whenever the sparse array holds any entry.
                                if (checked.size() > 0) {
                                    Toast.makeText(j(), "Selected files deleted successfully!", Toast.LENGTH_SHORT).show();
                                }
                                // The removed rows' positions now hold other addons.
                                listView.clearChoices();
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(j(), "An error occurred!", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }).d();
                }
            }
        });
    }

    /**
     * listFiles returns null when the path is missing or is not a directory, which leaves both
     * lists empty. Names are lowercased before matching, so "Plugin.Video.X" also qualifies. The
     * order follows listFiles, which is not sorted.
     */
    void loadAddons(){
        File folder = new File(AppConfig.kodiAddonsPath);
        File[] files = folder.listFiles();

        if(files!=null && files.length>0){

            for(File file : files){
                if(file.getName().toLowerCase().startsWith("plugin.audio") || file.getName().toLowerCase().startsWith("plugin.video")||file.getName().toLowerCase().startsWith("plugin.program")||file.getName().toLowerCase().startsWith("repository")){
                    paths.add(file.getPath());
                    names.add(file.getName());
                }
            }
        }
    }
}

/*
 * Reads the "build" node by passing a ValueEventListener to
 * FirebaseDatabase.a().b().a("build").a(...). Each onDataChange empties and refills the one builds
 * list that the adapter also holds. After the refill, adapter.e() is called.
 */
package com.drarito.setup;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

/**
 * Lists the approved builds of the "build" node; tapping one goes on through BuildListAdapter.
 */
public class BuildsList extends AppCompatActivity {

    /**
     * The adapter receives this same list object, so it is changed in place and never replaced; a
     * new list would leave the adapter holding the old one.
     */
    final ArrayList<BuildInfo> builds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        setTitle(R.string.title_activity_builds_list);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        final BuildListAdapter adapter = new BuildListAdapter(this, builds);
        recyclerView.setAdapter(adapter);
        FirebaseDatabase.a().b().a("build").a(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Fields are read as ConfiguratorMenuFragment.fetchBuildsFromFirebase reads them;
                // a child that does not parse is skipped.
                try {
                    // Emptying first keeps a repeated onDataChange from adding the same builds
                    // twice.
                    builds.clear();
                    for (DataSnapshot snap : snapshot.e()) {
                        // A child for which snap.b("image") is false gets no BuildInfo at all.
                        if (snap.b("image")) try {
                            BuildInfo buildInfo = new BuildInfo();
                            buildInfo.setImageUrl(snap.a("image").b().toString());
                            // parseInt accepts "1" but throws on "1.0", so that child is skipped
                            // by the inner catch.
                            buildInfo.setApproved(Integer.parseInt(snap.a("approved").b().toString()));
                            buildInfo.setRating(Float.parseFloat(snap.a("rating").b().toString()));
                            buildInfo.setSizeMb(Float.parseFloat(snap.a("size").b().toString()));
                            buildInfo.setAuthor(snap.a("author").b().toString());
                            buildInfo.setId(snap.a("id").b().toString());
                            buildInfo.setUpdated(snap.a("updated").b().toString());
                            buildInfo.setDownloads(Integer.parseInt(snap.a("downloads").b().toString()));
                            buildInfo.setDownloadUrl(snap.a("url").b().toString());
                            buildInfo.setName(snap.a("name").b().toString());
                            // Only approved == 1 is listed; a child with approved "0" parses fully
                            // but is dropped here.
                            if (buildInfo.getApproved() == 1) {
                                builds.add(buildInfo);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This runs after both catch blocks, so adapter.e() is called even when reading
                // the children failed partway.
                adapter.e();
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // On cancel the list keeps what the last onDataChange left in it, which is empty
                // if none has run.
                Log.d("Data", "onCancel");
            }
        });
    }
}

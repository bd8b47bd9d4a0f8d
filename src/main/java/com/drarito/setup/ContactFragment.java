/*
 * Builds a contact screen with two actions. One opens MyApplication.siteUrl in a browser, and the
 * other checks that a subject and a message were entered and hands them to an email app addressed
 * to supportEmail. Both catch the exception raised when no app can take the Intent and show a
 * toast instead.
 */
package com.drarito.setup;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class ContactFragment extends Fragment {

    /**
     * This address is the mailto recipient on every send.
     */
    static String supportEmail = "support@mail.example";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_contact, container, false);

        final TextInputLayout subjectLayout = (TextInputLayout) view.findViewById(R.id.subject_layout);
        final TextInputLayout queryLayout = (TextInputLayout) view.findViewById(R.id.query_layout);

        final EditText subject = (EditText) view.findViewById(R.id.subject);
        final EditText content = (EditText) view.findViewById(R.id.content);
        Button chat = (Button) view.findViewById(R.id.chat);
        Button send = (Button) view.findViewById(R.id.send);

        chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browse;
                try {
                    // startActivity throws ActivityNotFoundException when no app handles the view
                    // Intent, and the catch turns that into a toast.
                    browse = new Intent(Intent.ACTION_VIEW);
                    browse.setData(Uri.parse(MyApplication.siteUrl));
                    startActivity(browse);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(j(), "No web browser installed!", Toast.LENGTH_SHORT).show();
                }
            }

        });


        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only an exactly empty string counts as empty, so a field holding only spaces
                // passes.
                if (subject.getText().toString().equals("") || content.getText().toString().equals("")) {

                    // Each field is checked on its own, so both errors can show at once, and a
                    // filled field has its earlier error cleared.
                    if (subject.getText().toString().equals("")) {
                        subjectLayout.setError("Please enter a subject");
                    } else {
                        subjectLayout.setError(null);
                    }

                    if (content.getText().toString().equals("")) {
                        queryLayout.setError("Please enter your query");
                    } else {
                        queryLayout.setError(null);
                    }
                } else {
                    try {
                        // ACTION_SENDTO with a mailto URI limits the handlers to email apps. The
                        // subject and body go in as extras.
                        Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.fromParts(
                                "mailto", supportEmail, null));
                        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject.getText().toString());
                        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, content.getText().toString());
                        // The chooser asks for an app on each send, and the catch covers a failure
                        // to start it.
                        startActivity(Intent.createChooser(emailIntent, "Send email..."));
                    } catch (Exception ex) {
                        Log.e("Error", "No Sending app");
                        Toast.makeText(k(), "You will need an email client to send email to us", Toast.LENGTH_LONG).show();
                    }
                }

            }
        });


        return view;
    }
}

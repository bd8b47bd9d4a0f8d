/*
 * Extracts a whole archive with zip4j's ZipFile.extractAll inside an AsyncTask, covering the wait
 * with an indeterminate dialog built from caller-supplied texts. The worker publishes once so the
 * dialog appears, and onExtractFinished closes it and shows an error dialog or one with
 * doneMessage. After success, a fixed temp/temp.zip on external storage is deleted whether or not
 * it was the extracted archive. A failure is kept only as a flag, so the error dialog carries no
 * detail.
 */
package com.drarito.setup;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

public class ZipExtractor {

    private String zipPath, destPath;
    String progressTitle, progressMessage, doneMessage;
    Context context;
    int progress = 0;

    /**
     * Only stores its arguments; nothing is read until extract is called.
     */
    public ZipExtractor(String zipPath, String destPath, String progressTitle, String progressMessage, String doneMessage, Context context) {
        this.zipPath = zipPath;
        this.destPath = destPath;
        this.context = context;
        this.progressMessage = progressMessage;
        this.progressTitle = progressTitle;
        this.doneMessage = doneMessage;


    }

    void extract() {
        // The task reads no parameters, and execute has to be called from the main thread.
        new ExtractTask().execute(new String[0]);
    }

    /**
     * Deletes params[0] recursively on a background thread, logging the path first; any further
     * parameters are ignored.
     */
    public class TempFileDeleteTask extends AsyncTask<File, String, String> {


        @Override
        protected String doInBackground(File... params) {
            return deleteInBackground(params);
        }

        protected String deleteInBackground(File... params) {
            Log.e("Deleted", "Just deleted " + params[0]);
            deleteRecursive(params[0]);
            return null;
        }

        /**
         * Children go first because File.delete fails on a directory that still has entries;
         * delete's result is ignored.
         */
        void deleteRecursive(File fileOrDirectory) {
            if (fileOrDirectory.isDirectory())
                for (File child : fileOrDirectory.listFiles())
                    deleteRecursive(child);

            fileOrDirectory.delete();
        }

        @Override
        protected void onPostExecute(String s) {
            onDeleteFinished(s);
        }

        protected void onDeleteFinished(String s) {

        }
    }

    private class ExtractTask extends AsyncTask<String, Integer, String> {
        ProgressDialog progressDialog;
        boolean failed = false;


        @Override
        protected String doInBackground(String... params) {
            return extractZip(params);
        }

        protected String extractZip(String... params) {
            try {
                // Publishing before extractAll blocks makes onProgressUpdate show the dialog in
                // time; the value itself is never read.
                publishProgress(0);

                // Initiate the Zip File
                net.lingala.zip4j.ZipFile zipFile = new net.lingala.zip4j.ZipFile(zipPath);

                // Extract to destination path
                zipFile.extractAll(destPath);

            } catch (Exception e) {

                // The exception is dropped; only this flag reaches onExtractFinished.
                failed = true;

            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            onExtractFinished(s);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            showProgress(values);
        }

        protected void onExtractFinished(String s) {
            try {
                // If showProgress failed to create the dialog, this throws and the catch shows a
                // toast instead of a result dialog.
                progressDialog.dismiss();

                Log.e("Done", "Looks Like it's done");

                if (failed) {
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
                    alertBuilder.setTitle(R.string.error_title);
                    alertBuilder.setMessage(R.string.error_content_team);
                    // Both listeners are empty; an AlertDialog button still closes the dialog
                    // after its listener runs.
                    alertBuilder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    alertBuilder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alertBuilder.show();
                } else {

                    // Check if we have created any temporary file, if yes delete it
                    File tempFile = new File(Environment.getExternalStorageDirectory().getPath() + "/temp/temp.zip");
                    // The path is fixed and unrelated to zipPath, and it is checked only after a
                    // successful extraction.
                    if (tempFile.exists()) {
                        Log.e("IFlws", zipPath + " " + destPath);
                        new TempFileDeleteTask().execute(tempFile);
                    }
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
                    alertBuilder.setTitle(R.string.thatsit);
                    alertBuilder.setMessage(doneMessage);
                    alertBuilder.setPositiveButton(R.string.gotIt, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alertBuilder.show();
                }
            } catch (Exception e) {
                Log.e("Exception", e.toString());
                Toast.makeText(context, "An error has been occurred", Toast.LENGTH_LONG).show();
            }
        }

        /**
         * Builds a new dialog on each call; extractZip publishes once, so only one is shown.
         * setCancelable(false) leaves onExtractFinished as the only thing that closes it.
         */
        protected void showProgress(Integer... progress) {
            try {
                progressDialog = new ProgressDialog(context);
                progressDialog.setTitle(progressTitle);
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.setMessage(progressMessage);
                progressDialog.show();
            } catch (Exception e) {
                Log.e("Error", e.toString());
            }

        }


    }
}

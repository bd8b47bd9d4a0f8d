/*
 * Builds a zip archive of one file or a whole folder on a background task while an indeterminate
 * progress dialog is shown, then reports success or failure in an alert dialog. startBackup stores
 * the context, makes sure the destination folder and a backup.zip file exist, and starts
 * BackupTask. The task's background step calls zipFiles, which writes a lone file as one entry or
 * walks a folder through addFolderToZip recursively. Failure travels only through the shared
 * backupFailed field: onPreExecute clears it, zipFiles sets it, and showResult reads it on the
 * main thread to pick the dialog. The context field must be set before the task runs, because both
 * dialogs are built from it.
 */
package com.drarito.setup;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class BackupManager {

    boolean backupFailed;
    Context context;

    /**
     * Returns the text after the last "/", so "/sdcard/data/b.xml" gives "b.xml"; split drops
     * trailing empty strings, so "/a/b/" gives "b", and a path with no "/" comes back whole.
     */
    private String getFileName(String filepath) {
        String[] parts = filepath.split("/");
        return parts[parts.length - 1];
    }


    /**
     * This method zips the whole folder.
     */
    private void addFolderToZip(ZipOutputStream out, File sourceFolder, int prefixLength) throws IOException {
        // Each entry name is the file path minus its first prefixLength characters: with
        // prefixLength 7 (the length of "/sdcard"), "/sdcard/data/a/b.txt" becomes
        // "/data/a/b.txt", which keeps the root folder's name and a leading slash.
        byte[] data = new byte[1024];

        // If listFiles returns null because the folder cannot be read, this loop throws, and
        // zipFiles catches that and records a failed backup.
        for (File file : sourceFolder.listFiles()) {
            // Only regular files become entries; subfolders are walked recursively and get no
            // entry of their own, so an empty folder leaves nothing in the archive.
            if (!file.isDirectory()) {

                // File path from sourcefolder
                String filePath = file.getPath();

                // Remove the parent folder's path from the relative path
                String relativePath = filePath.substring(prefixLength);

                Log.i("ZIP SUBFOLDER", "Relative Path : " + relativePath);
                FileInputStream fi = new FileInputStream(filePath);

                // Read data
                BufferedInputStream origin = new BufferedInputStream(fi, data.length);

                ZipEntry entry = new ZipEntry(relativePath);
                out.putNextEntry(entry);
                int count;

                // Copies the file in chunks of up to 1024 bytes until read returns -1; the entry
                // stays open until the next putNextEntry or the final close ends it.
                while ((count = origin.read(data, 0, data.length)) != -1) {
                    out.write(data, 0, count);
                }
                origin.close();

            } else {
                // Call recursively
                addFolderToZip(out, file, prefixLength);
            }
        }
    }

    /**
     * Returns false and sets backupFailed when any exception occurs, so a half-written archive is
     * still reported as a failure.
     */
    private boolean zipFiles(String sourcePath, String destinationPath) {
        boolean isSuccess=true;

        // Get the source folder.
        File sourceFolder = new File(sourcePath);

        try {

            // zip the source folder.
            FileOutputStream out = new FileOutputStream(destinationPath);
            // FileOutputStream truncates the backup.zip that startBackup created, so an older
            // archive at that path is overwritten.
            ZipOutputStream zOut = new ZipOutputStream(new BufferedOutputStream(out));

            // If source path is just single file.
            if(!sourceFolder.isDirectory()) {
                byte[] data = new byte[1024];

                // File path from sourcefolder
                String filePath = sourcePath;

                FileInputStream fi = new FileInputStream(filePath);

                // Read data
                BufferedInputStream origin = new BufferedInputStream(fi, data.length);

                ZipEntry entry = new ZipEntry(getFileName(filePath));
                zOut.putNextEntry(entry);
                int count;

                while ((count = origin.read(data, 0, data.length)) != -1) {
                    zOut.write(data, 0, count);
                }
                origin.close();

            } else {
                // The parent path's length is used so that entry names begin with the source
                // folder's own name; see addFolderToZip for a worked example.
                int parentPathLength = sourceFolder.getParent().length();
                // Add files to zip.
                addFolderToZip(zOut, sourceFolder, parentPathLength);
            }

            // Closing ends the last entry, writes the zip directory and closes the file stream, so
            // an archive that is never closed is not readable.
            zOut.close();

        } catch (Exception e) {
            // This flag is the only signal showResult uses to choose between the error and success
            // dialogs.
            backupFailed =true;
            isSuccess=false;
            e.printStackTrace();
        }

        return isSuccess;
    }

    /**
     * Must be called on the main thread, because AsyncTask.execute requires it; a failure to
     * create backup.zip is only logged, and the zipping still runs.
     */
    void startBackup(String sourcePath, String destPath, Context context) {
        this.context =context;

        File destFolder = new File(destPath);
        if(!destFolder.exists())
            destFolder.mkdirs();

        File backupFile = new File(destFolder.getPath()+"/backup.zip");
        if(!backupFile.exists()) {
            try {
                backupFile.createNewFile();
            } catch (IOException e) {
                Log.e("Error",e.toString());
            }
        }

        // paths[0] is the source and paths[1] is the archive path, the same path as backupFile
        // above.
        new BackupTask().execute(sourcePath, destPath + "/backup.zip");
    }

    private class BackupTask extends AsyncTask<String,String,String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            // The flag is reset before each run so that a failure from an earlier backup does not
            // mark this one as failed.
            backupFailed=false;
            progressDialog = new ProgressDialog(context);
            progressDialog.setIndeterminate(true);
            progressDialog.setTitle("Backing Up!");
            progressDialog.setMessage("Please wait while we are creating backup of your Kodi Settings!");
            progressDialog.setCancelable(false);
            if(context !=null)
                progressDialog.show();
        }

        @Override
        protected String doInBackground(String... paths) {
            // The boolean result is dropped; failure reaches onPostExecute through backupFailed,
            // and the returned string is null.
            zipFiles(paths[0], paths[1]);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            showResult(result);
        }


        protected void showResult(String result) {
            try {
                // Any exception from dismiss is printed so that the result dialog below is still
                // shown.
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (backupFailed) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Error");
                builder.setMessage("Backup cannot be created, please check if storage is low or you have Kodi Installed!");
                builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if(context !=null)
                            dialog.dismiss();
                    }
                });
                if(context !=null)
                    builder.show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Success");
                builder.setMessage("Backup is created successfully!");
                builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if(context !=null)
                            dialog.dismiss();
                    }
                });
                if(context !=null)
                    builder.show();
            }
        }
    }
}

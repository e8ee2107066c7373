/*
 * Scans the device media store on background threads and keeps the results in shared static lists:
 * every video, the videos of one chosen folder, the videos of the app's folder, saved images, and
 * one entry per video folder with a count. Each load method checks the two storage permissions and
 * starts a task. The task's onPreExecute clears its list, doInBackground queries, filters and
 * sorts it, and onPostExecute posts what=1 to the matching handler when the list has entries or
 * what=2 when it is empty. Screens should read a list only after that message arrives. The class
 * also holds ad unit ids, sort settings and a self-reloading interstitial ad.
 */
package app.media.scan;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.videoplayer.stubplayer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import app.util.AppUtils;

public class MediaLibrary {

    /**
     * Theme attribute ids for the player view, kept in one fixed order; any TypedArray obtained
     * with this array is read by these positions.
     */
    public static final int[] playerAttributes = new int[]{
            R.attr.autoPlay,
            R.attr.captionColor,
            R.attr.captionSize,
            R.attr.disableControls,
            R.attr.hideControlsDuration,
            R.attr.hideControlsOnPlay,
            R.attr.loop,
            R.attr.showBottomProgressBar,
            R.attr.showToolbar,
            R.attr.showTotalDuration,
            R.attr.source,
            R.attr.swipeGesturesEnabled,
            R.attr.title
    };
    public static String bannerAdUnitId = "YOUR_BANNER_AD_UNIT_ID";
    public static String interstitialAdUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    /**
     * Unit id given to every interstitial that loadInterstitialAd builds.
     */
    public static String pendingAdUnitId = "";
    public static float scale = 0;
    public static float density;
    public static int retryCount = 0;
    public static String appFolderName = "Video Download Pro";
    public static String savedImagesFolderName = "Saved Images";

    /**
     * Replaced on every loadInterstitialAd call and null until the first call.
     */
    public static InterstitialAd interstitialAd = null;
    /**
     * Bucket name that CustomFolderTask queries. The task reads it when it runs, so set it before
     * calling loadCustomFolder.
     */
    public static String selectedFolderName;
    /**
     * Read by AllVideosTask as key and order. FolderListTask and CustomFolderTask read only the
     * key and pass their own fixed order.
     */
    public static String sortKey = "timestamp";
    public static String sortOrder = "asc";
    // For Folder List
    public static ArrayList<HashMap<String, String>> folderList = new ArrayList<>();
    /**
     * Each handler here is created by the static initializer, so it is bound to the looper of the
     * thread that first initializes this class. The tasks post their result codes to it from
     * onPostExecute.
     */
    public static Handler folderListHandler = new Handler();

    // For Folder Videos List
    public static ArrayList<HashMap<String, String>> customFolderVideos = new ArrayList<>();
    public static Handler customFolderHandler = new Handler();

    /**
     * Every video in external storage that passes the null, size and existence checks of
     * AllVideosTask.
     */
    public static ArrayList<HashMap<String, String>> allVideos = new ArrayList<>();
    public static Handler allVideosHandler = new Handler();

    /**
     * Videos whose bucket name equals appFolderName, filled by AppVideosTask.
     */
    public static ArrayList<HashMap<String, String>> appVideos = new ArrayList<>();
    public static Handler appVideosHandler = new Handler();

    // For Getting Saved images
    public static ArrayList<HashMap<String, String>> savedImages = new ArrayList<>();
    public static Handler savedImagesHandler = new Handler();

    /**
     * Builds a new interstitial with pendingAdUnitId, requests an ad and installs a listener.
     * Closing an ad calls this method again with the same activity, so a new ad starts loading as
     * soon as the last one is dismissed. The other callbacks do nothing.
     */
    public static void loadInterstitialAd(Activity activity) {
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(pendingAdUnitId);

        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
                // Reloading here keeps an ad pending for the next show. The listener holds the
                // activity until the ad is replaced.
                loadInterstitialAd(activity);
            }

            @Override
            public void onAdClicked() {
            }
        });
    }

    /**
     * Starts AppVideosTask only when both storage permissions are granted. Without them no task
     * runs and appVideosHandler gets no message, so the caller must handle that case itself.
     */
    public static void loadAppVideos(Context context) {
        if (AppUtils.hasPermissions(context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            new AppVideosTask(context).execute();
        }
    }

    /**
     * Same permission gate as loadAppVideos; without permission folderListHandler receives
     * nothing.
     */
    public static void loadFolderList(Context context) {
        if (AppUtils.hasPermissions(context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            new FolderListTask(context).execute();
        }
    }

    /**
     * Same permission gate; the task reads selectedFolderName when it runs.
     */
    public static void loadCustomFolder(Context context) {
        if (AppUtils.hasPermissions(context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            new CustomFolderTask(context).execute();
        }
    }

    /**
     * Same permission gate; without permission savedImagesHandler receives nothing.
     */
    public static void loadSavedImages(Context context) {
        if (AppUtils.hasPermissions(context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            new SavedImagesTask(context).execute();
        }
    }

    /**
     * Same permission gate; without permission allVideosHandler receives nothing.
     */
    public static void loadAllVideos(Context context) {
        if (AppUtils.hasPermissions(context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            new AllVideosTask(context).execute();
        }
    }

    /**
     * Returns a new list of the entries whose "path" value contains the given text, ignoring case.
     * Input order is kept and the input list is left unchanged, but the matched maps are the same
     * objects, not copies. For example, the filter "Camera" matches "/DCIM/camera/a.mp4". The
     * filter and each entry's "path" must be non-null, or toLowerCase throws.
     */
    public static ArrayList<HashMap<String, String>> filterByPath(ArrayList<HashMap<String, String>> arrayList, String path) {
        path = path.toLowerCase();

        ArrayList<HashMap<String, String>> newList = new ArrayList<>();

        for (int i = 0; i < arrayList.size(); i += 1) {
            if (arrayList.get(i).get("path").toLowerCase().contains(path)) {
                newList.add(arrayList.get(i));
            }
        }

        return newList;
    }

    /**
     * Builds folderList with one entry per video folder that still holds at least one existing
     * file. Each entry carries the folder name, a sample path and date from the grouped query, and
     * a count text. The list is sorted by sortKey, always in "dsc" order.
     */
    public static class FolderListTask extends AsyncTask {

        public final Context context;

        public FolderListTask(Context context) {
            this.context = context;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Cleared on the main thread before the scan, so a reload never appends to old
            // entries.
            MediaLibrary.folderList.clear();
        }

        @Override
        public Object doInBackground(Object[] params) {

            Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            Cursor cursor = null;

            String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DATE_MODIFIED};
            try {
                // The selection text is written to group rows by folder name, giving one
                // representative row per folder. A failed query leaves cursor null, and the loop
                // below is skipped.
                cursor = context.getContentResolver().query(videoUri, projection, MediaStore.Video.Media.DATA + " IS NOT NULL) GROUP BY (" + MediaStore.Video.Media.BUCKET_DISPLAY_NAME, null, null);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));

                File file = new File(path);
                // Rows whose file no longer exists are skipped, so a folder is listed only through
                // a row that exists on disk.
                if (file.exists()) {

                    String modifiedDate = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED));
                    String folderName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
                    // Keeps null out of the count query and the map.
                    if (folderName == null) {
                        folderName = "0";
                    }

                    // Count No. of Videos
                    String noOfVideo = "0 Videos";
                    {
                        // Counts with a second query for each folder: every row in the bucket
                        // whose file exists counts once. For example, a bucket with four rows, one
                        // of them deleted from disk, yields "3 Videos".
                        ArrayList<Object> videosList = new ArrayList<>();
                        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                        Cursor c = null;

                        String[] countProjection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DATE_MODIFIED};
                        try {
                            c = context.getContentResolver().query(uri, countProjection, MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = \"" + folderName + "\"", null, null);

                            while (c != null && c.moveToNext()) {
                                String videoPath = c.getString(c.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                                File videoFile = new File(videoPath);
                                if (videoFile.exists()) {
                                    videosList.add(videoFile);
                                }
                            }

                            noOfVideo = videosList.size() + " Videos";
                            if (c != null) {
                                c.close();
                            }
                        } catch (IllegalArgumentException e) {
                            // A query error counts as zero, which drops the folder below.
                            noOfVideo = "0 Videos";
                        } catch (Exception ex) {
                            if (c != null) {
                                c.close();
                            }
                            noOfVideo = "0 Videos";
                        }
                    }

                    // Folders whose text is "0 Videos", because no file exists or the count
                    // failed, are left out of folderList.
                    if (!noOfVideo.equals("0 Videos")) {

                        HashMap<String, String> map = AppUtils.buildMediaMap(folderName, path, modifiedDate, noOfVideo, null, null, null, null);

                        MediaLibrary.folderList.add(map);
                    }
                }
            }

            // Closed only after the loop has read every row; the sort below then runs on the
            // filled list.
            if (cursor != null) {
                cursor.close();
            }

            // create comparator object
            MediaComparator comp = new MediaComparator(MediaLibrary.sortKey, "dsc");
            // performing sort function
            Collections.sort(MediaLibrary.folderList, comp);

            // The return value is unused; onPostExecute decides from the list itself.
            return "";
        }

        @Override
        public void onPostExecute(Object result) {
            // Result codes: 1 means entries are ready and 2 means the scan found none. Every task
            // in this class uses the same pair. onPostExecute runs on the main thread after
            // doInBackground has finished filling the list.
            if (!MediaLibrary.folderList.isEmpty()) {
                Message message = new Message();
                message.what = 1;
                MediaLibrary.folderListHandler.sendMessage(message);
            } else {
                Message message = new Message();
                message.what = 2;
                MediaLibrary.folderListHandler.sendMessage(message);
            }
        }
    }

    /**
     * Fills customFolderVideos with the videos in the bucket named selectedFolderName. It keeps
     * rows above the size limit whose file exists, then sorts by sortKey in fixed "asc" order.
     */
    public static class CustomFolderTask extends AsyncTask {
        public final Context context;

        public CustomFolderTask(Context context) {
            this.context = context;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            MediaLibrary.customFolderVideos.clear();
        }

        @Override
        public Object doInBackground(Object[] params) {

            Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            Cursor cursor = null;

            String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DATE_MODIFIED, MediaStore.Video.Media.SIZE};
            try {
                // A query error ends the task with an empty list; onPostExecute then sends 2.
                cursor = context.getContentResolver().query(uri, projection, MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = \"" + MediaLibrary.selectedFolderName + "\"", null, null);
            } catch (IllegalArgumentException e) {
                return "";
            }
            try {
                while (cursor != null && cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                    String modifiedDate = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED));
                    String size = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));

                    // Rows without a path, date or size are skipped.
                    if (size != null && path != null && modifiedDate != null) {
                        File file = new File(path);

                        String title = file.getName();

                        try {
                            // Files of 15 * 1024 = 15360 bytes or less are dropped, while 15361
                            // bytes passes. A size that is not a number throws inside this try,
                            // and only that row is skipped.
                            if (Long.parseLong(size) > 15 * 1024 && file.exists()) {
                                HashMap<String, String> map = AppUtils.buildMediaMap(null, path, modifiedDate, null, size, title, null, null);
                                MediaLibrary.customFolderVideos.add(map);
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            } catch (IllegalArgumentException e) {
                // A column lookup that fails mid-scan closes the cursor and returns. Rows already
                // added stay in the list and still reach onPostExecute unsorted.
                if (cursor != null) {
                    cursor.close();
                }
                return "";
            }

            if (cursor != null) {
                cursor.close();
            }

            // create comparator object
            MediaComparator comp = new MediaComparator(MediaLibrary.sortKey, "asc");
            // performing sort function
            Collections.sort(MediaLibrary.customFolderVideos, comp);

            return "";
        }

        @Override
        public void onPostExecute(Object result) {
            // Posts 1 or 2 to customFolderHandler under the same rule as the folder list.
            if (!MediaLibrary.customFolderVideos.isEmpty()) {
                Message message = new Message();
                message.what = 1;
                MediaLibrary.customFolderHandler.sendMessage(message);
            } else {
                Message message = new Message();
                message.what = 2;
                MediaLibrary.customFolderHandler.sendMessage(message);
            }
        }
    }

    /**
     * Fills allVideos from every video in external storage, with the same null, 15360-byte and
     * existence checks as CustomFolderTask. It is the only task here that sorts by both sortKey
     * and sortOrder.
     */
    public static class AllVideosTask extends AsyncTask {

        public final Context context;

        public AllVideosTask(Context context) {
            this.context = context;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            MediaLibrary.allVideos.clear();
        }

        @Override
        public Object doInBackground(Object[] params) {

            String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DATE_MODIFIED, MediaStore.Video.Media.SIZE};
            Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            Cursor cursor = null;
            try {
                // No selection is given, so every video row in the store is examined.
                cursor = context.getContentResolver().query(uri, projection, null, null, null);
            } catch (IllegalArgumentException e) {
                return "";
            }
            try {
                while (cursor != null && cursor.moveToNext()) {

                    final String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                    String modifiedDate = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED));
                    String size = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));

                    if (size != null && path != null && modifiedDate != null) {
                        File file = new File(path);
                        String title = file.getName();

                        try {
                            // Same size rule: more than 15360 bytes and an existing file; an
                            // unparsable size skips just this row.
                            if (Long.parseLong(size) > 15 * 1024 && file.exists()) {
                                HashMap<String, String> map = AppUtils.buildMediaMap(null, path, modifiedDate, null, size, title, null, null);
                                MediaLibrary.allVideos.add(map);
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            } catch (IllegalArgumentException e) {
                // On a failed column lookup the rows gathered so far are kept unsorted.
                if (cursor != null) {
                    cursor.close();
                }
                return "";
            }

            if (cursor != null) {
                cursor.close();
            }

            // create comparator object
            MediaComparator comp = new MediaComparator(MediaLibrary.sortKey, MediaLibrary.sortOrder);
            // performing sort function
            Collections.sort(MediaLibrary.allVideos, comp);

            return "";
        }

        @Override
        public void onPostExecute(Object result) {
            // Posts 1 or 2 to allVideosHandler under the same rule as the other tasks.
            if (!MediaLibrary.allVideos.isEmpty()) {
                Message message = new Message();
                message.what = 1;
                MediaLibrary.allVideosHandler.sendMessage(message);
            } else {
                Message message = new Message();
                message.what = 2;
                MediaLibrary.allVideosHandler.sendMessage(message);
            }
        }
    }

    /**
     * Runs the same scan as CustomFolderTask, limited to the bucket named appFolderName. It always
     * sorts with the fixed key "timestamp" in "dsc" order, ignoring sortKey and sortOrder.
     */
    public static class AppVideosTask extends AsyncTask {

        public final Context context;

        public AppVideosTask(Context context) {
            this.context = context;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            MediaLibrary.appVideos.clear();
        }

        @Override
        public Object doInBackground(Object[] params) {
            Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            Cursor cursor = null;

            String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DATE_MODIFIED, MediaStore.Video.Media.SIZE};
            try {
                // The bucket name is compared exactly, so a folder differing only in case or
                // spacing is not matched.
                cursor = context.getContentResolver().query(uri, projection, MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = \"" + MediaLibrary.appFolderName + "\"", null, null);
            } catch (IllegalArgumentException e) {
                return "";
            }
            try {
                while (cursor != null && cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                    String modifiedDate = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED));
                    String size = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));

                    if (size != null && path != null && modifiedDate != null) {
                        File file = new File(path);

                        String title = file.getName();

                        try {
                            // Same 15360-byte and existence filter as the other video tasks.
                            if (Long.parseLong(size) > 15 * 1024 && file.exists()) {
                                HashMap<String, String> map = AppUtils.buildMediaMap(null, path, modifiedDate, null, size, title, null, null);
                                MediaLibrary.appVideos.add(map);
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            } catch (IllegalArgumentException e) {
                if (cursor != null) {
                    cursor.close();
                }
                return "";
            }

            if (cursor != null) {
                cursor.close();
            }

            // create comparator object
            MediaComparator comp = new MediaComparator("timestamp", "dsc");
            // performing sort function
            Collections.sort(MediaLibrary.appVideos, comp);

            return "";
        }

        @Override
        public void onPostExecute(Object result) {
            // Posts 1 or 2 to appVideosHandler.
            if (!MediaLibrary.appVideos.isEmpty()) {
                Message message = new Message();
                message.what = 1;
                MediaLibrary.appVideosHandler.sendMessage(message);
            } else {
                Message message = new Message();
                message.what = 2;
                MediaLibrary.appVideosHandler.sendMessage(message);
            }
        }
    }


    /**
     * Scans the image store rather than the video store, for the bucket named
     * savedImagesFolderName. It applies the same 15360-byte and existence checks and sorts with
     * "timestamp" in "dsc" order.
     */
    public static class SavedImagesTask extends AsyncTask {

        public final Context context;

        public SavedImagesTask(Context context) {
            this.context = context;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            MediaLibrary.savedImages.clear();
        }

        @Override
        public Object doInBackground(Object[] params) {
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            Cursor cursor = null;

            // The projection and selection use the Video constants while rows are read with the
            // Images constants. Both name the shared media columns, so the lookups match.
            String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DATE_MODIFIED, MediaStore.Video.Media.SIZE};
            try {
                cursor = context.getContentResolver().query(uri, projection, MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = \"" + MediaLibrary.savedImagesFolderName + "\"", null, null);
            } catch (IllegalArgumentException ex) {
                return "";
            }
            try {
                while (cursor != null && cursor.moveToNext()) {

                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    String modifiedDate = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED));
                    String size = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));

                    if (size != null && path != null && modifiedDate != null) {
                        File file = new File(path);
                        String title = file.getName();

                        try {
                            // Images of 15360 bytes or less are dropped, like the videos in the
                            // other tasks.
                            if (Long.parseLong(size) > 15 * 1024 && file.exists()) {
                                HashMap<String, String> map = AppUtils.buildMediaMap(null, path, modifiedDate, null, size, title, null, null);
                                MediaLibrary.savedImages.add(map);
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            } catch (IllegalArgumentException ex) {
                if (cursor != null) {
                    cursor.close();
                }
                return "";
            }

            if (cursor != null) {
                cursor.close();
            }

            // create comparator object
            MediaComparator comp = new MediaComparator("timestamp", "dsc");
            // performing sort function
            Collections.sort(MediaLibrary.savedImages, comp);

            return "";
        }

        @Override
        public void onPostExecute(Object result) {
            // Posts 1 or 2 to savedImagesHandler as the other tasks do.
            if (!MediaLibrary.savedImages.isEmpty()) {
                Message message = new Message();
                message.what = 1;
                MediaLibrary.savedImagesHandler.sendMessage(message);
            } else {
                Message message = new Message();
                message.what = 2;
                MediaLibrary.savedImagesHandler.sendMessage(message);
            }
        }
    }
}

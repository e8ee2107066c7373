/*
 * Robolectric tests for MediaLibrary's loaders, its path filter, its interstitial ad and
 * MediaComparator. A test fills the stub media tables with rows, backed by files of a chosen size
 * in a temporary folder when asked, points a static MediaLibrary handler at the recorder, runs a
 * loader and idles the main looper. It then reads the static result list and the recorded message
 * codes.
 */
package app.media.scan;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import app.stubs.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class MediaLibraryTest {
    private static final Uri VIDEOS = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    private static final Uri IMAGES = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application context;
    /**
     * Holds the what of every message the loaders post, in arrival order; the callback returns
     * true from add, so each message counts as handled.
     */
    private final List<Integer> messages = new ArrayList<>();
    private final Handler recorder = new Handler(Looper.getMainLooper(), message -> messages.add(message.what));

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Loaders need both; withoutStoragePermissionsNoLoaderRuns denies WRITE only, showing that
        // READ alone is not enough.
        shadowOf(context).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        // Sends every ContentResolver call on the media authority to the stub's in-memory tables.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // AsyncTask background work runs synchronously inside each load call; what is posted back
        // to the main looper still waits for idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Reset before each test because the fields are static and
        // loadAllVideosSortsSizesAsNumbers changes them.
        MediaLibrary.sortKey = "timestamp";
        MediaLibrary.sortOrder = "asc";
    }

    /** Adds a row as a media scan would; the file is made on disk only when onDisk. */
    private String add(Uri uri, String bucket, String name, long size, long modified, boolean onDisk) throws Exception {
        // The bucket doubles as the directory name, so each path is root/bucket/name.
        File file = new File(new File(folder.getRoot(), bucket), name);
        // With onDisk false the row names a file that does not exist, which the loaders drop.
        if (onDisk) {
            file.getParentFile().mkdirs();
            try (RandomAccessFile data = new RandomAccessFile(file, "rw")) {
                // Gives the file exactly size bytes without writing data, so the loaders' size
                // checks see the number passed.
                data.setLength(size);
            }
        }
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        values.put("bucket_display_name", bucket);
        values.put("_size", size);
        values.put("date_modified", modified);
        context.getContentResolver().insert(uri, values);
        return file.getPath();
    }

    /**
     * Keeps list order, so an assertion on the result checks the sort as well as the contents.
     */
    private static List<String> values(List<HashMap<String, String>> list, String key) {
        List<String> values = new ArrayList<>();
        for (HashMap<String, String> map : list) {
            values.add(map.get(key));
        }
        return values;
    }

    private void idle() {
        // Runs every message queued on the main looper, including the loaders' posts to the
        // recorder.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadFolderListCountsExistingFilesPerBucket() throws Exception {
        add(VIDEOS, "Camera", "a.mp4", 20000, 100, true);
        add(VIDEOS, "Camera", "b.mp4", 10, 200, true);
        add(VIDEOS, "Camera", "gone.mp4", 20000, 50, false);
        add(VIDEOS, "Movies", "c.mp4", 20000, 300, true);
        add(VIDEOS, "Old", "d.mp4", 20000, 400, false);
        MediaLibrary.folderListHandler = recorder;

        MediaLibrary.loadFolderList(context);
        idle();

        // One load gives one message with what 1. Camera counts a and b, b with only 10 bytes, so
        // folder counts apply no size limit, but not the missing gone.mp4; Old, whose only file is
        // missing, is left out.
        assertEquals(Arrays.asList(1), messages);
        assertEquals(Arrays.asList("1 Videos", "2 Videos"), values(MediaLibrary.folderList, "no_of_videos"));
        assertEquals(Arrays.asList("Movies", "Camera"), values(MediaLibrary.folderList, "folder_name"));
    }

    @Test
    public void loadCustomFolderListsLargeExistingVideosOfTheSelectedFolder() throws Exception {
        String newer = add(VIDEOS, "Movies", "newer.mp4", 20000, 300, true);
        String older = add(VIDEOS, "Movies", "older.mp4", 15361, 100, true);
        // 15361 bytes passes and 15360 does not, so only files larger than 15360 bytes are listed;
        // the missing file and the Camera row are dropped as well.
        add(VIDEOS, "Movies", "small.mp4", 15360, 200, true);
        add(VIDEOS, "Movies", "gone.mp4", 20000, 200, false);
        add(VIDEOS, "Camera", "other.mp4", 20000, 200, true);
        MediaLibrary.customFolderHandler = recorder;

        MediaLibrary.selectedFolderName = "Movies";
        MediaLibrary.loadCustomFolder(context);
        idle();
        // Ascending timestamps put older (100) before newer (300).
        assertEquals(Arrays.asList(older, newer), values(MediaLibrary.customFolderVideos, "path"));

        MediaLibrary.selectedFolderName = "Nothing";
        MediaLibrary.loadCustomFolder(context);
        idle();
        // The first load sent 1 with results; the second, for a bucket with no rows, sent 2 and
        // left the list empty.
        assertEquals(Arrays.asList(1, 2), messages);
        assertTrue(MediaLibrary.customFolderVideos.isEmpty());
    }

    @Test
    public void loadAllVideosSortsSizesAsNumbers() throws Exception {
        add(VIDEOS, "Camera", "a.mp4", 20000, 100, true);
        add(VIDEOS, "Movies", "b.mp4", 100000, 200, true);
        add(VIDEOS, "Movies", "c.mp4", 16000, 300, true);
        MediaLibrary.allVideosHandler = recorder;
        MediaLibrary.sortKey = "size";
        MediaLibrary.sortOrder = "dsc";

        MediaLibrary.loadAllVideos(context);
        idle();

        assertEquals(Arrays.asList(1), messages);
        // Compared as numbers; as text the descending order would be 20000, 16000, 100000, since
        // "1" sorts below "2".
        assertEquals(Arrays.asList("100000", "20000", "16000"), values(MediaLibrary.allVideos, "size"));
    }

    @Test
    public void loadAppVideosListsTheAppFolderNewestFirst() throws Exception {
        add(VIDEOS, "Video Download Pro", "a.mp4", 20000, 100, true);
        add(VIDEOS, "Video Download Pro", "b.mp4", 20000, 200, true);
        add(VIDEOS, "Camera", "c.mp4", 20000, 300, true);
        MediaLibrary.appVideosHandler = recorder;

        MediaLibrary.loadAppVideos(context);
        idle();

        assertEquals(Arrays.asList(1), messages);
        // b (200) comes before a (100) although the sort setting is ascending timestamp, so this
        // loader orders newest first on its own; the title is the file name and the Camera row is
        // left out.
        assertEquals(Arrays.asList("b.mp4", "a.mp4"), values(MediaLibrary.appVideos, "title"));
    }

    @Test
    public void loadSavedImagesListsTheSavedImagesFolderNewestFirst() throws Exception {
        add(IMAGES, "Saved Images", "a.jpg", 20000, 100, true);
        add(IMAGES, "Saved Images", "b.jpg", 20000, 200, true);
        add(IMAGES, "Camera", "c.jpg", 20000, 300, true);
        add(VIDEOS, "Saved Images", "d.mp4", 20000, 400, true);
        MediaLibrary.savedImagesHandler = recorder;

        MediaLibrary.loadSavedImages(context);
        idle();

        assertEquals(Arrays.asList(1), messages);
        // The video row d.mp4 in the same bucket is left out, so this loader reads only the image
        // table.
        assertEquals(Arrays.asList("b.jpg", "a.jpg"), values(MediaLibrary.savedImages, "title"));
    }

    @Test
    public void withoutStoragePermissionsNoLoaderRuns() throws Exception {
        add(VIDEOS, "Video Download Pro", "a.mp4", 20000, 100, true);
        // READ stays granted; losing WRITE alone stops every loader.
        shadowOf(context).denyPermissions(WRITE_EXTERNAL_STORAGE);
        MediaLibrary.folderListHandler = recorder;
        MediaLibrary.customFolderHandler = recorder;
        MediaLibrary.allVideosHandler = recorder;
        MediaLibrary.appVideosHandler = recorder;
        MediaLibrary.savedImagesHandler = recorder;

        MediaLibrary.loadFolderList(context);
        MediaLibrary.loadCustomFolder(context);
        MediaLibrary.loadAllVideos(context);
        MediaLibrary.loadAppVideos(context);
        MediaLibrary.loadSavedImages(context);
        idle();

        // No loader posts anything, not even the empty-result code.
        assertTrue(messages.isEmpty());
    }

    @Test
    public void filterByPathIgnoresCase() {
        HashMap<String, String> dcim = new HashMap<>();
        dcim.put("path", "/storage/emulated/0/dcim/a.mp4");
        HashMap<String, String> movies = new HashMap<>();
        movies.put("path", "/storage/emulated/0/Movies/b.mp4");

        ArrayList<HashMap<String, String>> found = MediaLibrary.filterByPath(new ArrayList<>(Arrays.asList(dcim, movies)), "DCIM");

        // Upper-case DCIM still matches the lower-case dcim path, and the Movies path is dropped.
        assertEquals(Arrays.asList(dcim), found);
    }

    @Test
    public void closedInterstitialAdIsReplacedByAFreshOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // loadInterstitialAd takes its ad unit id from this static field.
        MediaLibrary.pendingAdUnitId = "pending-unit";

        MediaLibrary.loadInterstitialAd(activity);
        InterstitialAd first = MediaLibrary.interstitialAd;
        assertEquals("pending-unit", first.getAdUnitId());

        // The stub never loads or shows ads, so the test fires the close callback itself; the
        // listener set by loadInterstitialAd must then install a new ad with the same unit.
        first.getAdListener().onAdClosed();
        assertNotSame(first, MediaLibrary.interstitialAd);
        assertEquals("pending-unit", MediaLibrary.interstitialAd.getAdUnitId());
    }

    @Test
    public void comparatorOrdersTextAndPutsMissingValuesFirst() {
        HashMap<String, String> b = new HashMap<>();
        b.put("title", "b.mp4");
        HashMap<String, String> none = new HashMap<>();
        HashMap<String, String> a = new HashMap<>();
        a.put("title", "a.mp4");
        List<HashMap<String, String>> list = new ArrayList<>(Arrays.asList(b, none, a));

        list.sort(new MediaComparator("title", "asc"));

        // The map without a title gives "", which is not a number, so the text comparison puts it
        // before "a.mp4".
        assertEquals(Arrays.asList(none, a, b), list);
    }
}

/*
 * Holds one image URL and file name per instance and either applies that image as the device
 * wallpaper or saves it to a folder, reporting progress as status strings on a LiveData. apply()
 * stores the crop rectangle and target, then a worker thread decodes the image, builds or rescales
 * the crop rectangle for the screen, draws the image into a screen-shaped bitmap and hands it to
 * WallpaperManager. download() and downloadOld() share one worker that copies the raw bytes to a
 * file and differ only in the success status they post. Failures post statusError and keep the
 * exception text for getErrorMessage(). The Factory passes the URL and file name into the
 * constructor.
 */
package ru.tortador.lab.huaweithememanager.ViewModel;

import android.app.Application;
import android.app.WallpaperManager;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import ru.tortador.lab.huaweithememanager.Network.NetworkUtils;
import ru.tortador.lab.huaweithememanager.settings.EmuiManager;
import ru.tortador.lab.huaweithememanager.utils.ThemesLogger;

public class WallpaperViewModel extends AndroidViewModel {
    /**
     * Values posted on the status LiveData; statusSuccessOld and statusSuccessDownload tell which
     * download method finished, and statusSuccess marks an applied wallpaper.
     */
    public static String statusStartLoading = "STATUS_START_LOADING";
    public static String statusSuccessOld = "STATUS_SUCCESS_OLD";
    public static String statusError = "STATUS_ERROR";
    public static String statusSuccess = "STATUS_SUCCESS";
    public static String statusSuccessDownload = "STATUS_SUCCESS_DOWNLOAD";

    private final MutableLiveData<String> statusLiveData;
    private String tag = "WallpaperViewModel";
    private boolean applied = false; // set once the wallpaper has been applied

    private String fileName;
    private String url;
    /**
     * Wallpaper destination read by the worker: the log lines pair 0 with the lock screen, 1 with
     * the home screen and 2 with both.
     */
    private int target;
    /**
     * Crop rectangle in screen pixels; null makes the worker compute a centered crop, and the
     * worker overwrites it with its adjusted versions.
     */
    private RectF cropRect;
    private String message = "";
    /**
     * Text of the last exception from either worker, kept for getErrorMessage() after statusError
     * is posted.
     */
    private String errorMessage = "";

    public WallpaperViewModel(Application application, String url, String fileName) {
        super(application);
        statusLiveData = new MutableLiveData<>();
        this.url = url;
        this.fileName = fileName;
    }

    /**
     * Runs the whole decode, crop and apply sequence on a new thread, reading the url, cropRect
     * and target fields as they are when the thread uses them.
     */
    private void applyToWallpaper() {

        new Thread(()-> {

            // downloads and applies until the wallpaper has been applied or an error is posted
            while (!applied) {

                // A pass that does not apply the wallpaper throws at its end and the catch breaks
                // out, so the body does not repeat with the same inputs.
                try {

                    Thread.sleep(1);
                    ThemesLogger.INSTANCE.logTagged(tag, "Starting downloading bitmap");
                    // decodeBitmap returns null when the stream cannot be read; a null bitmap then
                    // fails at its first use and ends in the catch below.
                    Bitmap bitmap = decodeBitmap(url);
                    Point screenSize = getOrientedScreenSize();
                    ThemesLogger.INSTANCE.logMessage("original rectF: "+ cropRect);
                    // On KitKat the crop rectangle is stretched vertically from the usable display
                    // height to the full screen height: real height 1920 minus status bar 75 and
                    // navigation bar 144 gives 1701, so top and bottom are multiplied by 1920/1701
                    // ≈ 1.129 while left and right stay unchanged.
                    if (cropRect != null && (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT)) {
                        int kitkatDisplayHeight = getRealScreenSize().y - getStatusBarHeight() - getNavigationBarHeight();
                        float diff = screenSize.y / (float) kitkatDisplayHeight; // ratio of the whole screen height to the usable kitkat display height
                        cropRect = scaleRect(cropRect, diff, 1);
                    }

                    // Without a crop, the image is scaled to screen height and centered
                    // horizontally: screen 1080x1920 and bitmap 2000x2000 give multiplier 0.96,
                    // scaled width 1920, left offset 420 and a rect of (-420, 0, 1500, 1920),
                    // which is 1920 wide.
                    if (cropRect == null) {
                        float acceptedWidth = screenSize.x;
                        float height = ((float) bitmap.getHeight());
                        float multiplier = screenSize.y / height;
                        float scaledWidth = (multiplier * bitmap.getWidth());
                        float leftOffset = (scaledWidth - acceptedWidth)/2;
                        float rightOffset = scaledWidth - leftOffset;
                        cropRect = new RectF(0 - leftOffset, 0, rightOffset, screenSize.y);
                        ThemesLogger.INSTANCE.logMessage( "created center crop rectF: " + cropRect);
                    }

                    RectF rectF = cropRect;
                    // When the bitmap is taller than the screen, the crop rect is scaled up to
                    // bitmap pixels on both axes: a 3840-high bitmap on a 1920-high screen gives
                    // diff 2.
                    float diff = ((float) bitmap.getHeight()) / screenSize.y; // ratio of bitmap height to screen height

                    if (diff > 1) {
                        float multiplier = screenSize.y / ((float) bitmap.getHeight()); // multiplier for converting desired crop size to smaller one (down-sampled image)
                        float scaledWidth = (multiplier * bitmap.getWidth());
                        screenSize = new Point(Float.valueOf(scaledWidth).intValue(), screenSize.y);

                        // rectF is non-null here because a missing crop was filled in above, so
                        // screenSize ends up as the bitmap's own dimensions.
                        if (rectF != null) {
                            screenSize = new Point(bitmap.getWidth(), bitmap.getHeight());
                            rectF = scaleRect(cropRect, diff, diff);
                            ThemesLogger.INSTANCE.logMessage("adjusted rectF: " + rectF);
                        }
                        ThemesLogger.INSTANCE.logMessage(String.format(Locale.getDefault(), "adjusted bitmap: %d x %d", screenSize.x, screenSize.y));

                    }

                    // Up to five attempts; each OutOfMemoryError shrinks screenSize and the crop
                    // rect before the next one, and the loop stops as soon as a target branch sets
                    // applied.
                    for (int i = 1; i <= 5 && !applied; i++) {

                        if (bitmap != null) {

                            try {

                                // Allocating and recycling a bitmap of the same size and config
                                // makes a shortage of memory raise OutOfMemoryError here, inside
                                // the catch below.
                                Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig()).recycle();
                                ThemesLogger.INSTANCE.logMessage(String.format(Locale.getDefault(), "loaded bitmap: %d x %d", bitmap.getWidth(), bitmap.getHeight()));

                                Bitmap tempBitmap;
                                if (rectF == null) {
                                    tempBitmap = bitmap;
                                } else {

                                    ThemesLogger.INSTANCE.logMessage("rectF: " + rectF);

                                    // Drawing the bitmap into the crop rect on a canvas with the screen's aspect ratio
                                    Point orientedScreen = getOrientedScreenSize();
                                    // The canvas keeps the bitmap's height and takes the screen's
                                    // aspect ratio: bitmap height 3840 on a 1080x1920 screen gives
                                    // multiplier 2 and a 2160x3840 canvas.
                                    double multiplier = ((double) bitmap.getHeight()) / orientedScreen.y;
                                    tempBitmap = Bitmap.createBitmap(Double.valueOf(multiplier * orientedScreen.x).intValue(), bitmap.getHeight(), bitmap.getConfig());
                                    Paint paint = new Paint();
                                    paint.setFilterBitmap(true);
                                    paint.setAntiAlias(true);
                                    paint.setDither(true);
                                    Canvas canvas = new Canvas(tempBitmap);
                                    // With a null source rect the whole bitmap is stretched into
                                    // rectF; parts of rectF lying outside the canvas, such as a
                                    // negative left edge, are clipped.
                                    canvas.drawBitmap(bitmap, null, rectF, paint);

                                    // Continuing the example, 1920/3840 gives diff2 0.5, so the
                                    // result is scaled down to 1080x1920; a canvas already at or
                                    // below screen height is kept as is.
                                    float diff2 = orientedScreen.y / (tempBitmap.getHeight() * 1f);
                                    if (diff2 < 1f) { // in case bitmap is bigger than desired one
                                        ThemesLogger.INSTANCE.logMessage("bitmap size is bigger than screen resolution, resizing bitmap");
                                        tempBitmap = Bitmap.createScaledBitmap(tempBitmap, Float.valueOf(diff2 * tempBitmap.getWidth()).intValue(), orientedScreen.y, true);
                                    }
                                }

                                ThemesLogger.INSTANCE.logMessage(String.format(Locale.getDefault(), "generated bitmap: %d x %d ", tempBitmap.getWidth(), tempBitmap.getHeight()));
                                Context context = getApplication().getApplicationContext();
                                // The targets are checked one by one; before Android N, targets 0
                                // and 2 match no branch, applied stays false, and the exception
                                // after the loop is posted as statusError.
                                if (target == 2 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    WallpaperManager.getInstance(context).setBitmap(tempBitmap, null, true, WallpaperManager.FLAG_SYSTEM | WallpaperManager.FLAG_LOCK);
                                    applied = true;
                                    ThemesLogger.INSTANCE.logTagged(tag, "Applying to HOMESCREEN_LOCKSCREEN, true");
                                }
                                if (target == 1) {

                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        WallpaperManager.getInstance(context).setBitmap(tempBitmap, null, true, WallpaperManager.FLAG_SYSTEM); // Setting wallpaper to homescreen only
                                        applied = true;
                                    } else {
                                        // Before Android N this single-argument call sets the
                                        // wallpaper without a flag; applied is set just after, for
                                        // both branches.
                                        WallpaperManager.getInstance(context).setBitmap(tempBitmap);
                                    }
                                    ThemesLogger.INSTANCE.logTagged(tag, "Applying to HOMESCREEN, true");
                                    applied = true;

                                }
                                if (target == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    WallpaperManager.getInstance(context).setBitmap(tempBitmap, null, true, WallpaperManager.FLAG_LOCK); // Setting walpaper to lockscreen only
                                    ThemesLogger.INSTANCE.logTagged(tag, "Applying to LOCKSCREEN, true");
                                    applied = true;
                                }

                            } catch (OutOfMemoryError outOfMemoryError) {
                                ThemesLogger.INSTANCE.logMessage("loaded bitmap is too big, resizing it ...");
                                // The shrink factor grows with the attempt number: attempt 1 keeps
                                // 90% and attempt 2 keeps 80% of the already reduced values, so
                                // the reductions compound.
                                screenSize = new Point(Double.valueOf(screenSize.x * (1-0.1*i)).intValue(), Double.valueOf(screenSize.y * (1-0.1*i)).intValue());
                                float multiplier = (float) (1 - 0.1*i);
                                rectF = scaleRect(rectF, multiplier, multiplier);

                            }
                        }

                        ThemesLogger.INSTANCE.logTagged(tag, "Continue to next iteration");

                    }
                    if (!applied) throw new IllegalStateException("The wallpaper could not be applied to target " + target);

                } catch (Exception e) {
                    // Any failure, including a null bitmap or an unsupported target, is stored for
                    // getErrorMessage() and ends the outer loop.
                    errorMessage = e.toString();
                    ThemesLogger.INSTANCE.logMessage("Error while applying wallpaper, cause: " + e);
                    statusLiveData.postValue(statusError); // raise error status to app user
                    break;
                }
            }

            ThemesLogger.INSTANCE.logTagged(tag, "While exist");
            // statusSuccess is posted only after a successful apply; applied is then reset to
            // false so that a later apply() starts a fresh loop.
            if (applied) {
                statusLiveData.postValue(statusSuccess);
            }
            applied = false;

        }).start();

    }

    /**
     * A null rectF requests the centered crop; the worker is started before statusStartLoading is
     * posted, and both statuses go through postValue.
     */
    public void apply(RectF rectF, int target) {
        this.cropRect = rectF;
        this.target = target;
        applyToWallpaper();
        statusLiveData.postValue(statusStartLoading);
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void downloadOld() {
        downloadToFile(statusSuccessOld);
    }

    public void download() {
        downloadToFile(statusSuccessDownload);
    }

    /**
     * Downloads the image into the wallpaper folder and posts the given status on success.
     */
    private void downloadToFile(String successStatus) {

        new Thread(()-> {

            try {

                statusLiveData.postValue(statusStartLoading);
                // The target folder comes from EmuiManager and is created if missing; an existing
                // file named fileName is overwritten, because FileOutputStream opens without
                // append.
                File directory = new File(EmuiManager.getInstance().getWallpaperDirectory());
                directory.mkdirs();
                File picture = new File(directory, fileName);
                FileOutputStream fos = new FileOutputStream(picture);
                BufferedOutputStream outStream = new BufferedOutputStream (fos);
                byte[] buffer = new byte[4096];
                int len;

                InputStream in = NetworkUtils.getByteStream(url);
                BufferedInputStream bin = new BufferedInputStream(in);

                // Copies in 4096-byte chunks until read returns -1 at end of stream; flush and
                // close then write out whatever the buffered stream still holds before the success
                // status is posted.
                while ((len = bin.read(buffer)) > 0) {
                    outStream.write(buffer, 0, len);
                }

                outStream.flush();
                outStream.close();

                statusLiveData.postValue(successStatus); // notify data has successfully received

            } catch (Exception e) {
                // Any exception, including one from opening the network stream, keeps its text for
                // getErrorMessage() and posts statusError instead of the success status.
                errorMessage = e.toString();
                ThemesLogger.INSTANCE.logTagged(tag, "There was an error downloading wallpaper");
                statusLiveData.postValue(statusError); // notify about error
            }

        }).start();
    }

    /**
     * Decodes the image straight from the network stream, which try-with-resources closes; read
     * failures and NullPointerException give null, and BitmapFactory also returns null for data it
     * cannot decode.
     */
    private Bitmap decodeBitmap(String url) {
        try (InputStream inputStream = NetworkUtils.getByteStream(url)) {
            return BitmapFactory.decodeStream(inputStream);
        } catch (NullPointerException | IOException e) {
            ThemesLogger.INSTANCE.logTagged(tag, "Error while reading URL to Bitmap");
            return null;
        }
    }

    /**
     * Takes the physical display size and swaps x and y when the configuration reports landscape.
     */
    private Point getOrientedScreenSize() {
        Point point = getRealScreenSize();
        int x = point.x;
        int y = point.y;
        if (getApplication().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            x = point.y;
            y = point.x;
        }
        return new Point(x, y);
    }

    /**
     * Full display size, including the areas used by system bars, as reported by
     * Display.getRealSize.
     */
    private Point getRealScreenSize() {
        Display display = ((WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        Point point = new Point();

        display.getRealSize(point);

        return point;
    }

    private int getStatusBarHeight() {
        // Reads the platform dimension named status_bar_height; the result is 0 when the resource
        // is not found.
        int result = 0;
        int resourceId = getApplication().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getApplication().getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Derives the navigation bar size as the gap between the real display size and the app window
     * size: real 1080x1920 with window 1080x1776 gives 144. A width gap, as with a side bar, is
     * checked first, and no gap gives 0.
     */
    private int getNavigationBarHeight() {
        Point windowSize = getScreenSize();
        Point screenRealSize = getRealScreenSize();
        if (windowSize.x < screenRealSize.x) {
            return new Point(screenRealSize.x - windowSize.x, windowSize.y).x;
        }
        if (windowSize.y < screenRealSize.y) {
            return new Point(windowSize.x, screenRealSize.y - windowSize.y).y;
        }
        return 0;
    }

    private Point getScreenSize() {
        Display display = ((WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        Point point = new Point();

        display.getSize(point);

        return point;
    }

    /**
     * Returns a scaled copy and leaves the argument untouched: multiplierTop scales top and
     * bottom, and multiplierSides scales left and right. A null rect stays null, which lets
     * callers pass rectF through the retry path.
     */
    private RectF scaleRect(RectF rect, float multiplierTop, float multiplierSides) {

        if (rect == null) {
            return null;
        }

        RectF rectF = new RectF(rect);
        rectF.top *= multiplierTop;
        rectF.bottom *= multiplierTop;
        rectF.left *= multiplierSides;
        rectF.right *= multiplierSides;

        return rectF;

    }

    /**
     * Observed by the UI for the status constants above; values arrive through postValue from
     * worker threads.
     */
    public LiveData<String> getStatus() {
        return statusLiveData;
    }

    /**
     * Lets ViewModelProvider build the ViewModel with constructor arguments it cannot supply on
     * its own; create ignores modelClass and always returns a WallpaperViewModel.
     */
    public static class Factory extends ViewModelProvider.NewInstanceFactory {
        private final Application application;
        private final String url;
        private final String fileName;

        public Factory(Application application, String url, String fileName) {
            this.application = application;
            this.url = url;
            this.fileName = fileName;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            //noinspection unchecked
            return (T) new WallpaperViewModel(application, url, this.fileName);
        }
    }
}

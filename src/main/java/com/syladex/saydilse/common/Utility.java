package com.syladex.saydilse.common;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.syladex.saydilse.activities.ActivityRegister;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToonFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * App-wide helpers: text checks, device facts, toasts and alerts, and the two image folders on
 * external storage. SAVED_IMAGE_PATH holds the temporary share files (deleteTempFolder empties it);
 * SAVED_IMAGE_PATH_TK keeps the saved, sent and received card images. Both end with "/", because
 * callers join file names onto them by plain string concatenation.
 */
public class Utility {

    /**
     * Set by the dashboard and splash screens while the app is in use, read by screens opened from
     * a push to decide where back should go.
     */
    public static boolean isAppActive = false;

    private static OkHttpClient downloadClient;

    public static String SAVED_IMAGE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SayDilse/Temp/";
    public static String SAVED_IMAGE_PATH_TK = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SayDilse/Cards/";

    static {
        // Several screens write straight into these folders, so they are created up front. The
        // file helpers below create them again in case they were removed meanwhile.
        makeFolders();
    }

    // Dial codes by ISO country, used by GetCountryZipCode.
    private static final String[] COUNTRY_DIAL_CODES = {
            "AF,93", "AL,355", "DZ,213", "AD,376", "AO,244", "AR,54", "AM,374", "AU,61", "AT,43",
            "AZ,994", "BH,973", "BD,880", "BY,375", "BE,32", "BZ,501", "BJ,229", "BT,975", "BO,591",
            "BA,387", "BW,267", "BR,55", "BN,673", "BG,359", "BF,226", "BI,257", "KH,855", "CM,237",
            "CA,1", "CV,238", "CF,236", "TD,235", "CL,56", "CN,86", "CO,57", "KM,269", "CG,242",
            "CD,243", "CR,506", "HR,385", "CU,53", "CY,357", "CZ,420", "DK,45", "DJ,253", "EC,593",
            "EG,20", "SV,503", "GQ,240", "ER,291", "EE,372", "ET,251", "FJ,679", "FI,358", "FR,33",
            "GA,241", "GM,220", "GE,995", "DE,49", "GH,233", "GR,30", "GT,502", "GN,224", "GW,245",
            "GY,592", "HT,509", "HN,504", "HK,852", "HU,36", "IS,354", "IN,91", "ID,62", "IR,98",
            "IQ,964", "IE,353", "IL,972", "IT,39", "CI,225", "JP,81", "JO,962", "KZ,7", "KE,254",
            "KI,686", "KW,965", "KG,996", "LA,856", "LV,371", "LB,961", "LS,266", "LR,231",
            "LY,218", "LI,423", "LT,370", "LU,352", "MO,853", "MK,389", "MG,261", "MW,265", "MY,60",
            "MV,960", "ML,223", "MT,356", "MH,692", "MR,222", "MU,230", "MX,52", "FM,691", "MD,373",
            "MC,377", "MN,976", "ME,382", "MA,212", "MZ,258", "MM,95", "NA,264", "NR,674", "NP,977",
            "NL,31", "NZ,64", "NI,505", "NE,227", "NG,234", "KP,850", "NO,47", "OM,968", "PK,92",
            "PW,680", "PS,970", "PA,507", "PG,675", "PY,595", "PE,51", "PH,63", "PL,48", "PT,351",
            "QA,974", "RO,40", "RU,7", "RW,250", "WS,685", "SM,378", "ST,239", "SA,966", "SN,221",
            "RS,381", "SC,248", "SL,232", "SG,65", "SK,421", "SI,386", "SB,677", "SO,252", "ZA,27",
            "KR,82", "SS,211", "ES,34", "LK,94", "SD,249", "SR,597", "SZ,268", "SE,46", "CH,41",
            "SY,963", "TW,886", "TJ,992", "TZ,255", "TH,66", "TL,670", "TG,228", "TO,676", "TN,216",
            "TR,90", "TM,993", "TV,688", "UG,256", "UA,380", "AE,971", "GB,44", "US,1", "UY,598",
            "UZ,998", "VU,678", "VE,58", "VN,84", "YE,967", "ZM,260", "ZW,263"
    };

    private static void makeFolders() {
        try {
            new File(SAVED_IMAGE_PATH).mkdirs();
            new File(SAVED_IMAGE_PATH_TK).mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True for null, an empty or blank string, and the text "null" (String.valueOf of a null).
     */
    public static boolean isNull(String txt) {
        return !isNotNull(txt);
    }

    public static boolean isNotNull(String txt) {
        return txt != null && txt.trim().length() > 0 && !txt.trim().equalsIgnoreCase("null");
    }

    public static boolean isOnline(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            return netInfo != null && netInfo.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Names the active network type, e.g. "WIFI" or "MOBILE", or "" when there is none.
     */
    public String get_network(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected()) {
                return netInfo.getTypeName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToastCenter(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void customshowAlertwithOneButtonNoInternet(Activity activity, int message, String button) {
        showOneButtonAlert(activity, message, button);
    }

    /**
     * Same one-button alert; the adapters call it with their plain Context.
     */
    public static void customshowAlertwithMaximumLimit(Context context, int message, String button) {
        showOneButtonAlert(context, message, button);
    }

    private static void showOneButtonAlert(Context context, int message, String button) {
        // A finishing activity has no window to show the dialog in.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setCancelable(false);
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton(button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }

    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Without a given view, the focused view or else the window's decor view supplies the token.
        if (view == null) {
            view = activity.getCurrentFocus();
        }
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static int getDeviceWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    public static int getDeviceHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    private static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(metrics);
        } else {
            metrics = context.getResources().getDisplayMetrics();
        }
        return metrics;
    }

    /**
     * dp to pixels for this screen, e.g. 30 dp on a density-3 screen gives 90.
     */
    public static int intToDP(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    /**
     * The screen's density bucket: ldpi, mdpi, hdpi, xhdpi, xxhdpi or xxxhdpi.
     */
    public static String getDeiceDensity(Context context) {
        int dpi = context.getResources().getDisplayMetrics().densityDpi;
        if (dpi <= DisplayMetrics.DENSITY_LOW) {
            return "ldpi";
        } else if (dpi <= DisplayMetrics.DENSITY_MEDIUM) {
            return "mdpi";
        } else if (dpi <= DisplayMetrics.DENSITY_HIGH) {
            return "hdpi";
        } else if (dpi <= DisplayMetrics.DENSITY_XHIGH) {
            return "xhdpi";
        } else if (dpi <= DisplayMetrics.DENSITY_XXHIGH) {
            return "xxhdpi";
        }
        return "xxxhdpi";
    }

    public static String getAppVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (info.versionName != null) {
                return info.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getDeviceUniqueID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Now as yyyyMMddHHmmss. It also goes into file names, so it has no spaces or colons.
     */
    public static String getCurrentDateTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        return sdf.format(new Date());
    }

    /**
     * Whole years from the given birth date (month 1-12) to today.
     */
    public static int getAge(int year, int month, int day) {
        Calendar today = Calendar.getInstance();
        int age = today.get(Calendar.YEAR) - year;
        int thisMonth = today.get(Calendar.MONTH) + 1;
        if (thisMonth < month || (thisMonth == month && today.get(Calendar.DAY_OF_MONTH) < day)) {
            age--;
        }
        return age;
    }

    /**
     * True when the text is a well-formed e-mail address.
     */
    public static boolean checkEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /**
     * The dial code (without "+") of the SIM's country, else the network's, else the locale's;
     * "" when the country is unknown.
     */
    public static String GetCountryZipCode(Context context) {
        String iso = "";
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null) {
                iso = manager.getSimCountryIso();
                if (!isNotNull(iso)) {
                    iso = manager.getNetworkCountryIso();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!isNotNull(iso)) {
            iso = Locale.getDefault().getCountry();
        }
        if (!isNotNull(iso)) {
            return "";
        }
        iso = iso.trim().toUpperCase(Locale.US);
        for (String entry : COUNTRY_DIAL_CODES) {
            String[] parts = entry.split(",");
            if (parts[0].equals(iso)) {
                return parts[1];
            }
        }
        return "";
    }

    /**
     * True when Google Play services can be used; the sign-in and push callers stop otherwise.
     */
    public static boolean servicesConnected(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * True when some app handles a mailto: SENDTO intent.
     */
    public static boolean isMailClientPresent(Context context) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /**
     * The server has removed this account: the user's preferences, tables and card images are
     * cleared and registration opens as a new task.
     */
    public static void redirectafterdelete(Activity activity) {
        PreferencesUtils mPreferences = new PreferencesUtils(activity);
        mPreferences.clearSharedPreferences();
        DBHelper dbhelper = new DBHelper(activity);
        dbhelper.clearalltables();
        deleteFolderFiles(new File(SAVED_IMAGE_PATH));
        deleteFolderFiles(new File(SAVED_IMAGE_PATH_TK));

        Intent intent = new Intent(activity, ActivityRegister.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Empties the temporary share folder; the folder itself stays.
     */
    public static void deleteTempFolder() {
        deleteFolderFiles(new File(SAVED_IMAGE_PATH));
    }

    private static void deleteFolderFiles(File folder) {
        File[] children = folder.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isFile()) {
                child.delete();
            }
        }
    }

    /**
     * Deletes a kept card image, named by card name: "abc" removes SAVED_IMAGE_PATH_TK + "abc.png".
     */
    public static void deleteCard(String card_name) {
        if (!isNotNull(card_name)) {
            return;
        }
        File file = new File(SAVED_IMAGE_PATH_TK, card_name + ".png");
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Copies a file, or a folder with everything in it, to dst.
     */
    public static void copyDirectory(File src, File dst) throws IOException {
        if (src.isDirectory()) {
            if (!dst.exists() && !dst.mkdirs()) {
                throw new IOException("Cannot create " + dst);
            }
            String[] children = src.list();
            if (children != null) {
                for (String child : children) {
                    copyDirectory(new File(src, child), new File(dst, child));
                }
            }
        } else {
            File parent = dst.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            InputStream in = new FileInputStream(src);
            try {
                OutputStream out = new FileOutputStream(dst);
                try {
                    copyStream(in, out);
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
        }
    }

    private static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int len;
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
    }

    /**
     * Downloads url into SAVED_IMAGE_PATH + fileName. On a worker thread it returns when the file
     * is written; on the main thread the download runs on its own thread instead.
     */
    public static void downloadtempimage(final String url, final String fileName) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    downloadToFile(url, new File(SAVED_IMAGE_PATH, fileName));
                }
            }).start();
        } else {
            downloadToFile(url, new File(SAVED_IMAGE_PATH, fileName));
        }
    }

    /**
     * Keeps a liked card's image as SAVED_IMAGE_PATH_TK + card name + ".png". It is called on the
     * main thread, so the download runs on its own thread.
     */
    public static void saveimageFromUrlTK(final String url, final String cardName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                downloadToFile(url, new File(SAVED_IMAGE_PATH_TK, cardName + ".png"));
            }
        }).start();
    }

    /**
     * Makes sure the given image is in the temporary share folder, copying it there under its own
     * name when it lives elsewhere.
     */
    public static void saveimageFromPathTemp(File imageFile) {
        File target = new File(SAVED_IMAGE_PATH, imageFile.getName());
        if (imageFile.getAbsolutePath().equals(target.getAbsolutePath()) || !imageFile.exists()) {
            return;
        }
        try {
            copyDirectory(imageFile, target);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the image at imageFile into the temporary share folder as fileName. A stored card path
     * may be the card's web address instead of a file; that one is downloaded on its own thread.
     */
    public static void saveImageFromPathTemp(File imageFile, String fileName) {
        final File target = new File(SAVED_IMAGE_PATH, fileName);
        if (imageFile.exists()) {
            try {
                copyDirectory(imageFile, target);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return;
        }
        // new File("http://host/a.png") keeps only one slash after the scheme.
        String path = imageFile.getPath();
        if (path.startsWith("http:/") || path.startsWith("https:/")) {
            final String url = path.replaceFirst("^(https?):/+", "$1://");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    downloadToFile(url, target);
                }
            }).start();
        }
    }

    /**
     * The shared client without its offline answer, so a failed download never writes the
     * "NOCONNECTION" text into an image file.
     */
    private static synchronized OkHttpClient downloadClient() {
        if (downloadClient == null) {
            OkHttpClient.Builder builder = Utils.gethttpclient().newBuilder();
            builder.interceptors().clear();
            downloadClient = builder.build();
        }
        return downloadClient;
    }

    private static void downloadToFile(String url, File target) {
        if (!isNotNull(url)) {
            return;
        }
        makeFolders();
        File part = new File(target.getAbsolutePath() + ".part");
        try {
            Request request = new Request.Builder().url(url.replace(" ", "%20")).build();
            Response response = downloadClient().newCall(request).execute();
            try {
                if (!response.isSuccessful() || response.body() == null) {
                    return;
                }
                InputStream in = response.body().byteStream();
                OutputStream out = new FileOutputStream(part);
                try {
                    copyStream(in, out);
                } finally {
                    out.close();
                }
            } finally {
                response.close();
            }
            // The file appears under its real name only once it is complete.
            if (target.exists()) {
                target.delete();
            }
            part.renameTo(target);
        } catch (Exception e) {
            e.printStackTrace();
            part.delete();
        }
    }

    /**
     * Asks the media scanner to pick up the file, so other apps and the gallery see it.
     */
    public static void refreshGallery(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        context.sendBroadcast(intent);
    }

    /**
     * Asks the media scanner to rescan the temporary share folder after a file there was removed.
     */
    public static void callBroadCast(Context context) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(SAVED_IMAGE_PATH)));
        context.sendBroadcast(intent);
    }

    /**
     * Where the bitmap is drawn inside the ImageView, from its image matrix: {left, top, width,
     * height} in pixels of the view. All zero while there is no drawable.
     */
    public static int[] getBitmapPositionInsideImageView(ImageView imageView) {
        int[] ret = new int[4];
        if (imageView == null || imageView.getDrawable() == null) {
            return ret;
        }
        Drawable d = imageView.getDrawable();
        float[] values = new float[9];
        imageView.getImageMatrix().getValues(values);
        float scaleX = values[Matrix.MSCALE_X];
        float scaleY = values[Matrix.MSCALE_Y];

        int actW = Math.round(d.getIntrinsicWidth() * scaleX);
        int actH = Math.round(d.getIntrinsicHeight() * scaleY);
        ret[2] = actW;
        ret[3] = actH;

        int imgViewW = imageView.getWidth();
        int imgViewH = imageView.getHeight();
        ret[0] = Math.max(0, (imgViewW - actW) / 2);
        ret[1] = Math.max(0, (imgViewH - actH) / 2);
        return ret;
    }

    /**
     * Same result for image views that draw their image fitted and centred themselves (as the
     * drawee views do) rather than through the image matrix.
     */
    public static int[] getBitmapPositionInsideImageViewF(ImageView imageView) {
        int[] ret = new int[4];
        if (imageView == null || imageView.getDrawable() == null) {
            return ret;
        }
        Drawable d = imageView.getDrawable();
        int origW = d.getIntrinsicWidth();
        int origH = d.getIntrinsicHeight();
        int viewW = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int viewH = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        if (origW <= 0 || origH <= 0) {
            // A drawable without its own size fills the view.
            ret[0] = imageView.getPaddingLeft();
            ret[1] = imageView.getPaddingTop();
            ret[2] = Math.max(0, viewW);
            ret[3] = Math.max(0, viewH);
            return ret;
        }
        float scale = Math.min((float) viewW / origW, (float) viewH / origH);
        int actW = Math.round(origW * scale);
        int actH = Math.round(origH * scale);
        ret[0] = imageView.getPaddingLeft() + Math.max(0, (viewW - actW) / 2);
        ret[1] = imageView.getPaddingTop() + Math.max(0, (viewH - actH) / 2);
        ret[2] = actW;
        ret[3] = actH;
        return ret;
    }

    /**
     * The photo filters in the order of the filter strip: 0 is the plain image, 1 to 14 are the
     * effects.
     */
    public static GPUImageFilter getfilters(Context context, int position) {
        switch (position) {
            case 1:
                return new GPUImageSepiaFilter();
            case 2:
                return new GPUImageGrayscaleFilter();
            case 3:
                return new GPUImageContrastFilter(1.5f);
            case 4:
                return new GPUImageBrightnessFilter(0.2f);
            case 5:
                return new GPUImageSaturationFilter(1.8f);
            case 6:
                return new GPUImageExposureFilter(0.6f);
            case 7:
                return new GPUImageGammaFilter(1.6f);
            case 8:
                return new GPUImageColorInvertFilter();
            case 9:
                return new GPUImageHueFilter(90f);
            case 10:
                return new GPUImageVignetteFilter();
            case 11:
                return new GPUImageSharpenFilter(2.0f);
            case 12:
                return new GPUImagePosterizeFilter(6);
            case 13:
                return new GPUImageEmbossFilter();
            case 14:
                return new GPUImageToonFilter();
            default:
                return new GPUImageFilter();
        }
    }
}

/*
 * Sets up process-wide app state by filling static fields on Constants, Tracking and related
 * singletons, then loads user data, vacancies and the image loader. Four entry points share one
 * shape: Init does everything, InitLocal restores saved user data from UserPreferences instead of
 * calling Services, and InitBasics plus InitExtras split Init's work in two. One-time device and
 * image-loader setup is guarded by the AppInitialized and AppInitializedBasics flags, while
 * config, user and usage-count steps rerun on every call. Init and InitLocal end by starting the
 * connection service, and Init and InitExtras register with GCM.
 */
package com.pelvoria.laboris;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Debug;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.pelvoria.laboris.base.AppUse;
import com.pelvoria.laboris.base.Constants;
import com.pelvoria.laboris.base.HomeVacanciesAdapter;
import com.pelvoria.laboris.base.Services;
import com.pelvoria.laboris.base.Tracking;
import com.pelvoria.laboris.base.UserPreferences;
import com.pelvoria.laboris.base.Utils;
import com.pelvoria.laboris.base.VacancyItems;
import com.pelvoria.laboris.base.search.InscriptionFilter;
import com.pelvoria.laboris.base.search.SearchFilter;
import com.pelvoria.laboris.formacion.data.LectivaServices;
import com.pelvoria.laboris.services.ConexionSingleton;
import com.pelvoria.laboris.utilities.CacheHandler;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;

/**
 * Application subclass whose init methods are public and take a Context, so callers choose which
 * variant runs and when; nothing in this class calls them on its own.
 */
public class AppInitSettings extends Application {

    /**
     * Normalises a device string by deleting hyphens, spaces, straight and typographic apostrophes
     * and question marks, then lowercasing with the default locale; null and empty inputs come
     * back unchanged. For example "Galaxy S-3" becomes "galaxys3". The lint suppression covers
     * toLowerCase() without an explicit Locale.
     */
    @SuppressLint("DefaultLocale")
    private String removeSpaces(String in) {
        // String.replace works on literal text, not a regex, so '?' needs no escaping here.
        return in == null ? null : (in.length() == 0 ? in : in.replace("-", "").replace(" ", "").replace("'", "").replace("\u2019", "").replace("?", "").toLowerCase());
    }

    /**
     * Full start-up: runs the one-time block, then on every call reloads configs, tracker,
     * dictionaries, user, CV and candidates, usage count and home vacancies, registers with GCM
     * and starts the connection service. runAppAlerts is stored only by the call that passes the
     * AppInitialized guard; later calls ignore it.
     */
    public void Init(Context context, boolean runAppAlerts) {

        // Device details, device ID and the SD cache flag are read only while AppInitialized is
        // false; after that the values already in Constants are kept.
        if (!Constants.AppInitialized) {
            Constants.DEBUG = Debug.isDebuggerConnected();
            // SDK_VERSION must be set here, before the device-ID check below compares it with 4.
            Constants.SDK_VERSION = Build.VERSION.SDK_INT;

            //Read app version name
            Constants.AppCurrentVersion = GetCurrentVersion(context);
            //Read current app language
            Constants.AppCurrentLanguage = GetCurentLanguage(context);
            //Read current manufacturer and model
            Constants.AppCurrentManufacturerAndModel = GetCurentManufacturerAndMode(context);
            //Read current OS
            Constants.AppCurrentOS = GetCurentOS(context);

            // A device ID is chosen only when none is stored. Above SDK 4 on a device without the
            // telephony feature it uses Settings.Secure.ANDROID_ID; otherwise it asks
            // TelephonyManager and falls back to ANDROID_ID when the service or its ID is null.
            // The outer if has no braces, so the whole inner if/else is its body.
            if (Constants.getDEVICEID() == null || Constants.getDEVICEID().equals(""))
                if (Constants.SDK_VERSION > 4 && !Utils.IsFeatureAvailable(context, PackageManager.FEATURE_TELEPHONY))
                    Constants.setDEVICEID(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
                else {
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    if (tm != null && tm.getDeviceId() != null)
                        Constants.setDEVICEID(tm.getDeviceId());
                    else
                        Constants.setDEVICEID(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
                }

            //Load cache SD
            InitSaveSD(context);
        }

        //Load app params
        Services.LoadConfigs(context);
        //Load GA
        Tracking.getInstance();
        // The tracker is replaced on every call, so Tracking.GA_Tracker holds the one created by
        // the most recent init call in this class.
        Tracking.GA_Tracker = GoogleAnalytics.getInstance(context).getTracker("UA-XXXXXXXX-X");
        //Load static dictionaries
        Services.LoadDictionaries(context);
        LectivaServices.LoadDictionaries(context);
        //Read User
        Constants.setAppUser(Utils.getUser(context));

        // User-dependent loads run only when Utils.getUser returned a user; with no user, latitude
        // and longitude in Constants are left untouched.
        if (Constants.AppUser() != null) {

            // Only coordinates greater than zero are copied, stored as strings; latitude 40.4
            // becomes "40.4", while 0 or a negative value such as -3.7 leaves the current
            // Constants value in place.
            if (Constants.AppUser().getLatitude() > 0) Constants.setLatitude(String.valueOf(Constants.AppUser().getLatitude()));
            if (Constants.AppUser().getLongitude() > 0) Constants.setLongitude(String.valueOf(Constants.AppUser().getLongitude()));

            //CV
            Services.getCV(context);
            //Clear InscriptionFilter
            InscriptionFilter.getInstance().Clear();
            //Candidates list
            Services.getCandidates(context, false);
        }

        //Read App uses
        Constants.AppUses(Utils.getAppUse(context));

        //Rating popup
        Constants.RatingPopupShown = false;
        // No stored usage record: a new AppUse stamped with today's date is saved under the "au"
        // preference key and the popup check is enabled.
        if (Constants.AppUses() == null) {
            AppUse au = new AppUse();
            au.AppLastUseDate(Utils.getCurrentDate());
            Utils.setPreferences(context, "au", au);
            Constants.AppUses(au);
            Constants.RatingPopupCheck = true;

        } else {

            // Returning user: the use count goes up by one, for example 4 to 5, and the popup flag
            // is taken from Utils.hasAppUse.
            Constants.AppUses().AppUses(Constants.AppUses().AppUses() + 1);
            Constants.AppUses().ShowRatingPopup(Utils.hasAppUse(context));
            Constants.AppUses().AppLastUseDate(Utils.getCurrentDate());

            // The updated record is saved and the check enabled only when the popup flag is false;
            // when it is true the new count and date stay in memory only and RatingPopupCheck
            // keeps its earlier value.
            if (!Constants.AppUses().ShowRatingPopup()) {
                Constants.RatingPopupCheck = true;
                Utils.setPreferences(context, "au", Constants.AppUses());
            }
        }

        //Load home vacancies
        LoadHomeVacancies(context);


        // Screen traits and the image loader are set up once. cacheDir is read first because it
        // decides whether the loader gets a disc cache.
        if (!Constants.AppInitialized) {
            Constants.cacheDir = Utils.GetFile(context);
            Constants.HasSmallScreen = Utils.HasSmallScreen(context);
            Constants.HasLowResolution = Utils.HasLowResolution(context);

            Constants.imageLoader = ImageLoader.getInstance();
            // Without a cache directory the loader is memory-only; with one, LimitedAgeDiscCache
            // discards files older than 86400 seconds, one day. Five loader threads are used,
            // WeakMemoryCache lets the garbage collector reclaim cached bitmaps, and
            // denyCacheImageMultipleSizesInMemory keeps one decoded size per URI in memory.
            if (Constants.cacheDir == null)
                Constants.imageLoaderConfig = new ImageLoaderConfiguration.Builder(context)
                        .threadPoolSize(5)
                        .threadPriority(13)
                        .denyCacheImageMultipleSizesInMemory()
                        .memoryCache(new WeakMemoryCache())
                        .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                        .build();
            else
                Constants.imageLoaderConfig = new ImageLoaderConfiguration.Builder(context)
                        .threadPoolSize(5)
                        .threadPriority(13)
                        .denyCacheImageMultipleSizesInMemory()
                        .memoryCache(new WeakMemoryCache())
                        .discCache(new LimitedAgeDiscCache(Constants.cacheDir, 86400L))
                        .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                        .build();

            // The loader has to be initialised before any display call uses it; the guard means
            // this line runs once.
            Constants.imageLoader.init(Constants.imageLoaderConfig);

            // General image options: stub shown while loading and for empty URIs, RGB_565 bitmaps
            // at two bytes per pixel instead of four, and power-of-two subsampling through
            // IN_SAMPLE_INT.
            Constants.imageLoaderOptions = new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.stub)
                    .showImageForEmptyUri(R.drawable.stub)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .cacheInMemory()
                    .cacheOnDisc()
                    .build();

            // Logo options: same caching and colour format, but the cs_00_72_40 placeholder and
            // EXACTLY_STRETCHED, which scales the bitmap to the exact target size.
            Constants.imageLogosLoaderOptions = new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.cs_00_72_40)
                    .showImageForEmptyUri(R.drawable.cs_00_72_40)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                    .cacheInMemory()
                    .cacheOnDisc()
                    .build();

            // Same as imageLoaderOptions except that scaling is EXACTLY_STRETCHED instead of
            // IN_SAMPLE_INT.
            Constants.imageLoaderOptionsNoScale = new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.stub)
                    .showImageForEmptyUri(R.drawable.stub)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                    .cacheInMemory()
                    .cacheOnDisc()
                    .build();

           // Both flags are set together, so a later InitBasics call skips its one-time block as
           // well.
           Constants.RunAppAlerts = runAppAlerts;
           Constants.AppInitialized = true;
           Constants.AppInitializedBasics = true;
        }

        //GCM
        Utils.GCMRegister(context);


        //Services
        InitServices(context);
    }

    /**
     * Variant of Init in which config, CV and candidates come from UserPreferences rather than
     * Services, and dictionaries, home vacancies and GCM registration are skipped. The one-time
     * block and usage-count logic match Init, and the connection service is still started at the
     * end.
     */
    public void InitLocal(Context context, boolean runAppAlerts) {

        if (!Constants.AppInitialized) {
            Constants.DEBUG = Debug.isDebuggerConnected();
            Constants.SDK_VERSION = Build.VERSION.SDK_INT;

            //Read app version name
            Constants.AppCurrentVersion = GetCurrentVersion(context);
            //Read current app language
            Constants.AppCurrentLanguage = GetCurentLanguage(context);
            //Read current manufacturer and model
            Constants.AppCurrentManufacturerAndModel = GetCurentManufacturerAndMode(context);
            //Read current OS
            Constants.AppCurrentOS = GetCurentOS(context);

            if (Constants.getDEVICEID() == null || Constants.getDEVICEID().equals(""))
                if (Constants.SDK_VERSION > 4 && !Utils.IsFeatureAvailable(context, PackageManager.FEATURE_TELEPHONY))
                    Constants.setDEVICEID(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
                else {
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    if (tm != null && tm.getDeviceId() != null)
                        Constants.setDEVICEID(tm.getDeviceId());
                    else
                        Constants.setDEVICEID(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
                }

            //Load cache SD
            InitSaveSD(context);
        }
        //Load app params
        UserPreferences.restoreConfig(context);
        //Load GA
        Tracking.getInstance();
        Tracking.GA_Tracker = GoogleAnalytics.getInstance(context).getTracker("UA-XXXXXXXX-X");
        //Read User
        Constants.setAppUser(Utils.getUser(context));
        // Here the CV and candidate list are restored through UserPreferences instead of fetched
        // through Services.
        if (Constants.AppUser() != null) {
            if (Constants.AppUser().getLatitude() > 0) Constants.setLatitude(String.valueOf(Constants.AppUser().getLatitude()));
            if (Constants.AppUser().getLongitude() > 0) Constants.setLongitude(String.valueOf(Constants.AppUser().getLongitude()));
            //CV
            UserPreferences.restoreCV(context);
            //Clear InscriptionFilter
            InscriptionFilter.getInstance().Clear();
            //Candidates list
            UserPreferences.restoreCandidates(context);
        }

        //Read App uses
        Constants.AppUses(Utils.getAppUse(context));

        //Rating popup
        Constants.RatingPopupShown = false;
        if (Constants.AppUses() == null) {
            AppUse au = new AppUse();
            au.AppLastUseDate(Utils.getCurrentDate());
            Utils.setPreferences(context, "au", au);
            Constants.AppUses(au);
            Constants.RatingPopupCheck = true;

        } else {

            Constants.AppUses().AppUses(Constants.AppUses().AppUses() + 1);
            Constants.AppUses().ShowRatingPopup(Utils.hasAppUse(context));
            Constants.AppUses().AppLastUseDate(Utils.getCurrentDate());

            if (!Constants.AppUses().ShowRatingPopup()) {
                Constants.RatingPopupCheck = true;
                Utils.setPreferences(context, "au", Constants.AppUses());
            }
        }


        // Same one-time image setup as in Init, behind the same AppInitialized flag.
        if (!Constants.AppInitialized) {
            Constants.cacheDir = Utils.GetFile(context);
            Constants.HasSmallScreen = Utils.HasSmallScreen(context);
            Constants.HasLowResolution = Utils.HasLowResolution(context);

            Constants.imageLoader = ImageLoader.getInstance();
            if (Constants.cacheDir == null)
                Constants.imageLoaderConfig = new ImageLoaderConfiguration.Builder(context)
                        .threadPoolSize(5)
                        .threadPriority(13)
                        .denyCacheImageMultipleSizesInMemory()
                        .memoryCache(new WeakMemoryCache())
                        .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                        .build();
            else
                Constants.imageLoaderConfig = new ImageLoaderConfiguration.Builder(context)
                        .threadPoolSize(5)
                        .threadPriority(13)
                        .denyCacheImageMultipleSizesInMemory()
                        .memoryCache(new WeakMemoryCache())
                        .discCache(new LimitedAgeDiscCache(Constants.cacheDir, 86400L))
                        .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                        .build();

            Constants.imageLoader.init(Constants.imageLoaderConfig);

            Constants.imageLoaderOptions = new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.stub)
                    .showImageForEmptyUri(R.drawable.stub)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .cacheInMemory()
                    .cacheOnDisc()
                    .build();

            Constants.imageLogosLoaderOptions = new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.cs_00_72_40)
                    .showImageForEmptyUri(R.drawable.cs_00_72_40)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                    .cacheInMemory()
                    .cacheOnDisc()
                    .build();

            Constants.imageLoaderOptionsNoScale = new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.stub)
                    .showImageForEmptyUri(R.drawable.stub)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                    .cacheInMemory()
                    .cacheOnDisc()
                    .build();

            // As in Init, runAppAlerts is kept only from the first call that reaches this block.
            Constants.RunAppAlerts = runAppAlerts;
            Constants.AppInitialized = true;
            Constants.AppInitializedBasics = true;
        }


        //Services
        InitServices(context);
    }

    /**
     * First half of a split start-up, paired with InitExtras: reads device info, config, tracker,
     * user and usage count and builds the image loader, but loads no CV, candidates, dictionaries
     * or vacancies and starts no service. It is guarded by AppInitializedBasics only and never
     * sets AppInitialized.
     */
    public void InitBasics(Context context) {

        // Unlike Init, the InitSaveSD call and the cacheDir lookup sit outside this guard, so they
        // rerun on every call.
        if (!Constants.AppInitializedBasics) {
            Constants.DEBUG = Debug.isDebuggerConnected();
            Constants.SDK_VERSION = Build.VERSION.SDK_INT;

            //Read app version name
            Constants.AppCurrentVersion = GetCurrentVersion(context);
            //Read current app language
            Constants.AppCurrentLanguage = GetCurentLanguage(context);
            //Read current manufacturer and model
            Constants.AppCurrentManufacturerAndModel = GetCurentManufacturerAndMode(context);
            //Read current OS
            Constants.AppCurrentOS = GetCurentOS(context);

            if (Constants.getDEVICEID() == null || Constants.getDEVICEID().equals(""))
                if (Constants.SDK_VERSION > 4 && !Utils.IsFeatureAvailable(context, PackageManager.FEATURE_TELEPHONY))
                    Constants.setDEVICEID(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
                else {
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    if (tm != null && tm.getDeviceId() != null)
                        Constants.setDEVICEID(tm.getDeviceId());
                    else
                        Constants.setDEVICEID(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
                }
        }

        //Load cache SD
        InitSaveSD(context);
        //Load app params
        Services.LoadConfigs(context);
        //Load GA
        Tracking.getInstance();
        Tracking.GA_Tracker = GoogleAnalytics.getInstance(context).getTracker("UA-XXXXXXXX-X");

        //Constants
        Constants.cacheDir = Utils.GetFile(context);

        //Read User
        Constants.setAppUser(Utils.getUser(context));
        // Only coordinates are taken from the user here; CV and candidates are left for
        // InitExtras.
        if (Constants.AppUser() != null) {
            if (Constants.AppUser().getLatitude() > 0) Constants.setLatitude(String.valueOf(Constants.AppUser().getLatitude()));
            if (Constants.AppUser().getLongitude() > 0) Constants.setLongitude(String.valueOf(Constants.AppUser().getLongitude()));
        }

        //Read App uses
        Constants.AppUses(Utils.getAppUse(context));

        //Rating popup
        Constants.RatingPopupShown = false;
        if (Constants.AppUses() == null) {
            AppUse au = new AppUse();
            au.AppLastUseDate(Utils.getCurrentDate());
            Utils.setPreferences(context, "au", au);
            Constants.AppUses(au);
            Constants.RatingPopupCheck = true;

        } else {

            Constants.AppUses().AppUses(Constants.AppUses().AppUses() + 1);
            Constants.AppUses().ShowRatingPopup(Utils.hasAppUse(context));
            Constants.AppUses().AppLastUseDate(Utils.getCurrentDate());

            if (!Constants.AppUses().ShowRatingPopup()) {
                Constants.RatingPopupCheck = true;
                Utils.setPreferences(context, "au", Constants.AppUses());
            }
        }

        // cacheDir was refreshed above on every call, so the disc-cache choice in this block uses
        // that current value.
        if (!Constants.AppInitializedBasics) {
            Constants.HasSmallScreen = Utils.HasSmallScreen(context);
            Constants.HasLowResolution = Utils.HasLowResolution(context);

            Constants.imageLoader = ImageLoader.getInstance();
            if (Constants.cacheDir == null)
                Constants.imageLoaderConfig = new ImageLoaderConfiguration.Builder(context)
                        .threadPoolSize(5)
                        .threadPriority(13)
                        .denyCacheImageMultipleSizesInMemory()
                        .memoryCache(new WeakMemoryCache())
                        .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                        .build();
            else
                Constants.imageLoaderConfig = new ImageLoaderConfiguration.Builder(context)
                        .threadPoolSize(5)
                        .threadPriority(13)
                        .denyCacheImageMultipleSizesInMemory()
                        .memoryCache(new WeakMemoryCache())
                        .discCache(new LimitedAgeDiscCache(Constants.cacheDir, 86400L))
                        .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                        .build();

            Constants.imageLoader.init(Constants.imageLoaderConfig);

            Constants.imageLoaderOptions = new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.stub)
                    .showImageForEmptyUri(R.drawable.stub)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .cacheInMemory()
                    .cacheOnDisc()
                    .build();

            Constants.imageLogosLoaderOptions = new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.cs_00_72_40)
                    .showImageForEmptyUri(R.drawable.cs_00_72_40)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                    .cacheInMemory()
                    .cacheOnDisc()
                    .build();

            Constants.imageLoaderOptionsNoScale = new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.stub)
                    .showImageForEmptyUri(R.drawable.stub)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                    .cacheInMemory()
                    .cacheOnDisc()
                    .build();


            // Only the basics flag is set; AppInitialized is set by InitExtras, so a later Init or
            // InitLocal still runs its own one-time block if InitExtras has not run.
            Constants.AppInitializedBasics = true;
        }
    }

    /**
     * Second half of the split start-up. It does not read the user itself and relies on
     * Constants.AppUser() set earlier, normally by InitBasics; with no user it skips CV and
     * candidates. It registers with GCM but does not start the connection service.
     */
    public void InitExtras(Context context) {
        //Load app params
        Services.LoadConfigs(context);

        //Read User
        if (Constants.AppUser() != null) {
            //CV
            Services.getCV(context);
            //Clear InscriptionFilter
            InscriptionFilter.getInstance().Clear();
            //Candidates list
            Services.getCandidates(context, false);
        }

        //Load home vacancies
        LoadHomeVacancies(context);
        //Load static dictionaries
        Services.LoadDictionaries(context);
        LectivaServices.LoadDictionaries(context);

        //GCM
        Utils.GCMRegister(context);

        // Set unconditionally, even when the loads above found nothing, so later Init and
        // InitLocal calls skip their one-time blocks.
        Constants.AppInitialized = true;
    }

    /**
     * Fills the home list: a logged-in user searches with their user ID, retrying with the saved
     * last search when that yields nothing; a guest goes straight to the last search. The result
     * reaches HomeVacanciesAdapter only when at least one vacancy came back, as a shallow
     * ArrayList clone, so later changes to which items VacancyItems holds do not change the home
     * list, though the vacancy objects are shared.
     */
    private void LoadHomeVacancies(Context context) {
        //Set new SearchFilter
        SearchFilter.getInstance(true, false).setKeyword("");

        //If user is loged in
        if (Constants.AppUser() != null) {
            //Get new vacancies
            SearchFilter.getInstance().setUserId(Constants.AppUser().getUserId());
            // VacancyItems is counted right after this call, so the fallback depends on
            // getVacancies having filled it by the time it returns.
            Services.getVacancies(context, false);

            //No results for the user, fall back to the last search
            if (VacancyItems.getInstance().getCount() == 0) {
                //Use last search
                SearchFilter.getInstance(true, false);
                // The filter is requested with the same getInstance(true, false) call as at the
                // top of the method before the last search is applied, so the retry does not start
                // from the user-ID query.
                SearchFilter.getInstance().setFromLastSearch(context);
                //Get new vacancies
                Services.getVacancies(context, false);
            }
        } else {
            //Use last search
            SearchFilter.getInstance(true, false);
            // A guest has no user ID, so the saved last search alone drives the query.
            SearchFilter.getInstance().setFromLastSearch(context);
            //Get new vacancies
            Services.getVacancies(context, false);
        }

        //Set in home list
        if (VacancyItems.getInstance().getCount() > 0)
            HomeVacanciesAdapter.getInstance().setHomeSearch(((ArrayList) VacancyItems.getInstance().getVacancies().clone()));
    }

    /**
     * Starts the connection service at most while IsStarted() reports false. ConexionSingleton is
     * passed to startService, so it serves as the Intent, and its action is set just before the
     * call.
     */
    public void InitServices(Context context) {
        ConexionSingleton conexion = ConexionSingleton.getInstance();
        if (!conexion.IsStarted()) {
            conexion.setAction("com.pelvoria.laboris.services.Conexion");

            context.startService(conexion);
        }
    }

    /**
     * Restores the save-to-SD flag in CacheHandler from a serialized Boolean in the app-private
     * file CacheSD.sd. Any exception, such as a missing file, a corrupt stream or an object that
     * is not a Boolean, leaves the flag false. Both streams are closed by try-with-resources.
     */
    private void InitSaveSD(Context context) {
        // Open the file.
        try (FileInputStream sd = context.openFileInput("CacheSD.sd");
             ObjectInputStream in = new ObjectInputStream(sd)) {
            // Read the saved flag
            CacheHandler.getInstance().setSaveSD((Boolean) in.readObject());
        } catch (Exception e) {
            // No data in the file
            CacheHandler.getInstance().setSaveSD(false);
        }
    }

    /**
     * Looks up the package through a ComponentName built on SearchActivity, which carries this
     * context's package name, and returns its versionName. A null name or any lookup failure
     * yields an empty string, so this method never returns null.
     */
    private String GetCurrentVersion(Context context) {
        String versionName;
        try {
            ComponentName comp = new ComponentName(context, SearchActivity.class);
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(comp.getPackageName(), 0);
            versionName = pinfo.versionName;
            if (versionName == null) versionName = "";
        } catch (Exception e) {
            versionName = "";
        }
        return versionName;
    }

    /**
     * Builds a bracketed tag, so MANUFACTURER "LGE" and MODEL "Nexus 5" give "[lge]-[nexus5]". A
     * null field shows as "[null]" through string concatenation, and a Throwable leaves the empty
     * string.
     */
    private String GetCurentManufacturerAndMode(Context context) {
        String s = "";
        try{
            s = "[" + removeSpaces(android.os.Build.MANUFACTURER) + "]-[" + removeSpaces(android.os.Build.MODEL) + "]";
        } catch (Throwable ignored) {}

        return s;
    }

    /**
     * Default locale normalised by removeSpaces; an es_ES locale gives "es_es", since underscores
     * are kept. Returns the empty string if anything throws.
     */
    private String GetCurentLanguage(Context context) {
        String s="";
        try{
            s=removeSpaces(java.util.Locale.getDefault().toString());
        } catch (Throwable ignored) {}
        return s;
    }

    /**
     * Returns "[android]-[" plus the release string passed through removeSpaces plus "]", or the
     * empty string if anything throws.
     */
    private String GetCurentOS(Context context) {
        String s = "";
        try {
            s = "[android]-[" + removeSpaces(android.os.Build.VERSION.RELEASE) + "]";
        } catch (Throwable ignored) {
        }
        return s;
    }

}

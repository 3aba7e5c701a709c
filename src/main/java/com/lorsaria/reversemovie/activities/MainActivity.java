/*
 * The app's home screen: it wires a navigation drawer, a toolbar and three clickable views to its
 * flows. Those flows are recording or picking an MP4 video and passing its path to
 * CropVideoActivity, opening saved videos, and drawer actions such as share, rate, consent,
 * purchase, policy and licenses. Each action that needs storage or camera access checks
 * permissions first. A missing grant triggers a request, and its answer in
 * onRequestPermissionsResult, or a return from app settings in onActivityResult, retries the same
 * action. Flags read from AppPref decide which drawer items, banner and icon are shown in
 * initViews, onResume and onRemoveAdsChecked.
 */
package com.lorsaria.reversemovie.activities;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorsaria.reversemovie.R;
import com.lorsaria.reversemovie.ads.ActivityCallback;
import com.lorsaria.reversemovie.ads.AdListenerCallback;
import com.lorsaria.reversemovie.data.PackageInfoLoader;
import com.lorsaria.reversemovie.datalayers.serverad.OnAdLoaded;
import com.lorsaria.reversemovie.datalayers.storage.AppPref;
import com.lorsaria.reversemovie.notification.service.NotificationService;
import com.lorsaria.reversemovie.utils.AdCacheUtils;
import com.lorsaria.reversemovie.utils.ActivityUtils;
import com.lorsaria.reversemovie.utils.AdViewUtils;
import com.lorsaria.reversemovie.utils.AppUtils;
import com.lorsaria.reversemovie.utils.Constants;
import com.lorsaria.reversemovie.utils.PermissionUtils;
import com.lorsaria.reversemovie.utils.logging.AnalyticsLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * createPresenter returns this instance, so the ActivityCallback, AdListenerCallback and
 * OnAdLoaded callbacks, such as onRemoveAdsChecked, onPolicyLoaded and adLoad, are all handled
 * here.
 */
public class MainActivity extends BaseActivity
        implements NavigationView.OnNavigationItemSelectedListener, ActivityCallback, AdListenerCallback, OnAdLoaded {

    /**
     * Shared by the video chooser and the saved-videos screen; each uses its own request code, so
     * the grant result retries the action that asked for it.
     */
    private static final String[] storagePermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Video capture needs both entries; on denial the rationale shows a camera message and an
     * audio message.
     */
    private static final String[] cameraPermissions = new String[]{Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO};

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.tvToolbarTitle)
    AppCompatTextView tvToolbarTitle;

    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;

    @BindView(R.id.nav_view)
    NavigationView navView;

    @BindView(R.id.rlAds)
    RelativeLayout rlAds;

    @BindView(R.id.tvStartReverse)
    AppCompatTextView tvStartReverse;

    @BindView(R.id.tvMySaveVideo)
    AppCompatTextView tvMySaveVideo;

    /**
     * These three are not bound from the activity layout. showSelectVideoDialog assigns them from
     * the dialog each time it opens and applyDialogGradients reads them right after, so they are
     * null until the first dialog.
     */
    AppCompatTextView chooseFromText;

    AppCompatTextView recordText;
    AppCompatTextView galleryText;

    @BindView(R.id.ivAppCenter)
    AppCompatImageView ivAppCenter;

    @BindView(R.id.ivReverseVideo)
    AppCompatImageView ivReverseVideo;

    @BindView(R.id.cvMySavedVideos)
    CardView cvMySavedVideos;

    @BindView(R.id.rlMain)
    RelativeLayout rlMain;

    /**
     * One code space is used for activity results and permission requests. onActivityResult
     * switches on all five, because permission codes also come back there after app settings, so
     * the values must stay distinct.
     */
    private final int recordVideoRequest = 1111;
    private final int pickVideoRequest = 1112;
    public final int storagePermissionRequest = 10011;
    public final int cameraPermissionRequest = 10021;
    public final int galleryPermissionRequest = 10031;


    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected ActivityCallback createPresenter() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews reads the bound view fields, so it must come after the superclass setup.
        initViews();
    }

    private void initViews() {

        setupNavigationDrawer();
        setupToolbar();
        // The service is started only when no running service has its class name; see
        // startServiceIfNotRunning.
        startServiceIfNotRunning(NotificationService.class);
        checkPlayStoreVersion();
        initAds();

        // The gradient runs vertically from y=0 to one line height with REPEAT tiling, so every
        // text line gets the same top-to-bottom fade; with a 40 px line height, a pixel at y=50
        // takes the colour of y=10.
        Shader textShader = new LinearGradient(0, 0, 0, tvStartReverse.getLineHeight(), getResources().getColor(R.color.color_top_gradients),
                getResources().getColor(R.color.color_bottom_gradients), Shader.TileMode.REPEAT);

        tvStartReverse.getPaint().setShader(textShader);


        Shader mysavedTextShader = new LinearGradient(0, 0, 0, tvMySaveVideo.getLineHeight(), getResources().getColor(R.color.color_top_gradients),
                getResources().getColor(R.color.color_bottom_gradients), Shader.TileMode.REPEAT);

        tvMySaveVideo.getPaint().setShader(mysavedTextShader);

        // Clears leftover temporary files from earlier sessions each time the screen is created.
        deleteTempFolder();
        startShakeAnimation();

        // Either check can hide the consent item: it stays visible only when REMOVE_ADS_KEY is
        // false and EEA_USER is stored as true; a missing key counts as false for both.
        if (AppPref.getInstance(MainActivity.this).getValue("REMOVE_ADS_KEY", false)) {
            hideUserConsentMenu();
        }
        if (!AppPref.getInstance(MainActivity.this).getValue("EEA_USER", false)) {
            hideUserConsentMenu();
        }
    }

    /**
     * onResume and onRemoveAdsChecked call clearAnimation on this view before swapping its image.
     */
    private void startShakeAnimation() {
        Animation shakeAnim = AnimationUtils.loadAnimation(this, R.anim.shake);
        ivAppCenter.startAnimation(shakeAnim);
    }

    private void setupToolbar() {
        tvToolbarTitle.setText(R.string.app_name);
        // The home button's click reaches onOptionsItemSelected as android.R.id.home.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Bound through MainActivity_ViewBinding, which sends clicks on all three views here; any
     * other id falls through the switch unhandled.
     */
    @OnClick({R.id.ivReverseVideo, R.id.ivAppCenter, R.id.cvMySavedVideos})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivReverseVideo:
                showSelectVideoDialog();
                break;
            case R.id.ivAppCenter:
                onStartReverseClicked();
                break;

            case R.id.cvMySavedVideos:
                openSavedVideos();
                break;
        }
    }

    private void onStartReverseClicked() {
        // With REMOVE_ADS_KEY set, the center icon shows an ad whose click callback opens the
        // store page through onRateClicked; otherwise it launches AdvertisementActivity.
        if (AppPref.getInstance(MainActivity.this).getValue("REMOVE_ADS_KEY", false)) {
            AdViewUtils.showAd(this, this::onRateClicked);
        } else {
            openAdvertisement();
        }
    }

    private void onRateClicked(View view) {
        AppUtils.openPlayStore(this);
    }

    private void showSelectVideoDialog() {
        Dialog selectFileDialog = new Dialog(this);
        selectFileDialog.setContentView(R.layout.dialog_select_video_file);
        // The params are copied from the window's current attributes before the width is changed,
        // so only the width differs from the dialog's defaults.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window selectDialogWindow = selectFileDialog.getWindow();
        ImageView ivCamera = selectFileDialog.findViewById(R.id.ivCamera);
        ImageView ivGallery = selectFileDialog.findViewById(R.id.ivGallery);
        chooseFromText = selectFileDialog.findViewById(R.id.tvChooseFrom);
        recordText = selectFileDialog.findViewById(R.id.tvRecord);
        galleryText = selectFileDialog.findViewById(R.id.tvGallery);
        if (selectDialogWindow != null) {
            layoutParams.copyFrom(selectDialogWindow.getAttributes());
            // A transparent window background lets the dialog layout's own background show without
            // the default frame.
            selectDialogWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            selectDialogWindow.setAttributes(layoutParams);
        }

        // Each option starts its action and then dismisses the dialog, even when the action only
        // asks for permissions.
        ivCamera.setOnClickListener(view -> onRecordClicked(selectFileDialog, view));
        ivGallery.setOnClickListener(view -> onGalleryClicked(selectFileDialog, view));

        // Must run after the three text fields above are assigned from this dialog.
        applyDialogGradients();
        selectFileDialog.show();
    }

    private void onRecordClicked(Dialog selectFileDialog, View view) {
        openCamera();
        selectFileDialog.dismiss();
    }

    private void onGalleryClicked(Dialog selectFileDialog, View view) {
        openVideoChooser();
        selectFileDialog.dismiss();
    }

    private void applyDialogGradients() {

        // The gradient heights come from the main screen's text views rather than the dialog's, so
        // the fade spans one main-screen line height on each dialog label.
        Shader select = new LinearGradient(0, 0, 0, tvStartReverse.getLineHeight(), getResources().getColor(R.color.color_top_gradients),
                getResources().getColor(R.color.color_bottom_gradients), Shader.TileMode.REPEAT);

        chooseFromText.getPaint().setShader(select);

        Shader record = new LinearGradient(0, 0, 0, tvMySaveVideo.getLineHeight(), getResources().getColor(R.color.color_top_gradients),
                getResources().getColor(R.color.color_bottom_gradients), Shader.TileMode.REPEAT);

        recordText.getPaint().setShader(record);

        Shader gallery = new LinearGradient(0, 0, 0, tvStartReverse.getLineHeight(), getResources().getColor(R.color.color_top_gradients),
                getResources().getColor(R.color.color_bottom_gradients), Shader.TileMode.REPEAT);

        galleryText.getPaint().setShader(gallery);
    }

    private void openVideoChooser() {
        if (PermissionUtils.hasPermissions(this, storagePermissions)) {
            // Below API 19 it uses ACTION_GET_CONTENT through a chooser; from 19 on it uses
            // ACTION_OPEN_DOCUMENT limited to openable items. Both ask only for video/mp4, and the
            // pick returns under pickVideoRequest.
            if (Build.VERSION.SDK_INT < 19) {
                Intent intent = new Intent();
                intent.setType("video/mp4");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select videos"), pickVideoRequest);
            } else {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("video/mp4");
                startActivityForResult(intent, pickVideoRequest);
            }
        } else {
            PermissionUtils.requestPermissions(this, storagePermissions, storagePermissionRequest);
        }
    }

    private void openCamera() {
        if (PermissionUtils.hasPermissions(this, cameraPermissions)) {
            // The capture intent goes through a chooser, and the recording comes back to
            // onActivityResult under recordVideoRequest.
            Intent cameraIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            startActivityForResult(Intent.createChooser(cameraIntent, "Take Video"), recordVideoRequest);
        } else {
            PermissionUtils.requestPermissions(this, cameraPermissions, cameraPermissionRequest);
        }
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(@NonNull String permission) {
        return super.shouldShowRequestPermissionRationale(permission);
    }

    private void setupNavigationDrawer() {
        // The toggle both listens to the drawer and drives the toolbar's navigation icon;
        // syncState aligns the icon with the drawer's current open or closed state.
        ActionBarDrawerToggle navToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(navToggle);

        navToggle.syncState();
        navView.setNavigationItemSelectedListener(this);
    }

    private void openSavedVideos() {

        if (PermissionUtils.hasPermissions(this, storagePermissions)) {
            Intent savedVideosIntent = new Intent(this, SavedVideoShowActivity.class);
            // The extra carries an empty value, so only the presence of the key is passed along.
            savedVideosIntent.putExtra(getString(R.string.from_main), "");
            launchIntent(savedVideosIntent);
        } else {
            // Uses the gallery code instead of the storage code, so a grant reopens this screen
            // rather than the chooser.
            PermissionUtils.requestPermissions(this, storagePermissions, galleryPermissionRequest);
        }
    }

    @Override
    protected void onResume() {
        // This runs on every resume. A false or missing ADS_CONSENT_SET_KEY hides the consent and
        // purchase items, stops the shake, swaps in the rate icon and removes the banner area;
        // otherwise a banner is shown in rlAds.
        if (AppPref.getInstance(this).getValue("ADS_CONSENT_SET_KEY", false)) {
            ActivityUtils.showBannerAd(rlAds, this);
        } else {
            hideMenuItem(R.id.nav_user_consent);
            hideMenuItem(R.id.nav_inapppurches);
            ivAppCenter.clearAnimation();
            ivAppCenter.setImageResource(R.drawable.ic_rate_black);
            rlAds.setVisibility(View.GONE);
        }

        // The purchase item is also hidden whenever IS_FROM_PLAY_STORE is not true, independent of
        // the consent flag.
        if (!AppPref.getInstance(this).getValue("IS_FROM_PLAY_STORE", false)) {
            hideMenuItem(R.id.nav_inapppurches);
        }
        super.onResume();
    }

    private void hideMenuItem(@IdRes int menuItem) {
        // The id must exist in nav_view's menu, since findItem returns null for an unknown id.
        // Nothing in this class makes a hidden item visible again.
        navView.getMenu().findItem(menuItem).setVisible(false);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Each branch counts the granted entries and retries only when all are granted and at
        // least one result arrived. For example, storage with [GRANTED, DENIED] gives 1 of 2 and
        // shows the rationale. An empty array gives 0 of 0, so it shows no rationale, and the
        // length check blocks the retry.
        switch (requestCode) {

            case storagePermissionRequest:

                List<String> storagePermissionList = new ArrayList<>();
                for (int i = 0; i < grantResults.length; i++) {
                    int grantResult = grantResults[i];
                    if (grantResult == PackageManager.PERMISSION_GRANTED) {
                        storagePermissionList.add(permissions[i]);
                    }
                }
                if (storagePermissionList.size() == grantResults.length) {
                    if (grantResults.length > 0) {
                        openVideoChooser();
                    }
                } else {
                    // Storage has a single reason to explain, so the second message is empty.
                    showPermissionRationale(storagePermissionRequest, getString(R.string.video_file_chooser_permission_msg),
                            "", storagePermissions);
                }
                break;

            case cameraPermissionRequest:

                List<String> cameraPermissionList = new ArrayList<>();
                for (int i = 0; i < grantResults.length; i++) {
                    int grantResult = grantResults[i];
                    if (grantResult == PackageManager.PERMISSION_GRANTED) {
                        cameraPermissionList.add(permissions[i]);
                    }
                }
                if (cameraPermissionList.size() == grantResults.length) {
                    if (grantResults.length > 0) {
                        openCamera();
                    }
                } else {
                    showPermissionRationale(cameraPermissionRequest, getString(R.string.camera_permission_msg), getString(R.string.audio_permission_msg), cameraPermissions);
                }
                break;

            case galleryPermissionRequest:

                List<String> galleryPermissionList = new ArrayList<>();
                for (int i = 0; i < grantResults.length; i++) {
                    int grantResult = grantResults[i];
                    if (grantResult == PackageManager.PERMISSION_GRANTED) {
                        galleryPermissionList.add(permissions[i]);
                    }
                }
                if (galleryPermissionList.size() == grantResults.length) {
                    if (grantResults.length > 0) {
                        openSavedVideos();
                    }
                } else {
                    showPermissionRationale(galleryPermissionRequest, getString(R.string.video_file_chooser_permission_msg),
                            "", storagePermissions);
                }
                break;
        }
    }


    private void showPermissionRationale(int requestCode, String message, String secondMessage, String[] permissions) {
        // The rationale state is reset first so the dialog appears on every denial. Its positive
        // action re-asks through requestPermissions and its negative action does nothing.
        PermissionUtils.resetRationale();
        PermissionUtils.showRationale(this, message, secondMessage, view -> requestPermissions(permissions, requestCode, view), MainActivity::onNoOp);
    }

    // Sends the user to the app settings when the permissions can no longer be asked for in place.
    private void requestPermissions(String[] permissions, int requestCode, View view) {
        if (!PermissionUtils.shouldShowRationale(this, permissions)) {
            // The permission request code is handed on, so the return from settings reaches
            // onActivityResult under that code, which retries the action and checks again.
            AppUtils.openAppSettings(this, requestCode);
        } else {
            PermissionUtils.requestPermissions(this, permissions, requestCode);
        }
    }

    /**
     * Negative-button handler: leaves the denied action unperformed.
     */
    private static void onNoOp(View view) {
    }

    private void initAds() {
        loadAd();
    }

    private void loadAd() {
        // adLoad receives the result. It ignores the loaded flag and acts only on the stored
        // isStatusChanged value.
        requestAds(this::adLoad);
    }

    public void startServiceIfNotRunning(Class<?> service) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Without an ActivityManager, nothing is started.
        if (manager == null) {
            return;
        }
        boolean isServiceRunning = false;
        // Integer.MAX_VALUE asks for every running service entry, and each is compared to the
        // requested class by fully qualified name.
        for (ActivityManager.RunningServiceInfo runningServiceInfo : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (service.getName().equals(runningServiceInfo.service.getClassName())) {
                isServiceRunning = true;
                break;
            }
        }
        if (!isServiceRunning) {
            Intent intent = new Intent(this, service);
            startService(intent);
        }
    }

    private void checkPlayStoreVersion() {
        PackageInfoLoader packageInfoLoader = new PackageInfoLoader(this);
        // If the lookup throws, packageInfo stays null and is still passed to the loader.
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        packageInfoLoader.load(packageInfo,
                (info, versionName, date, isUpdatedVersionAvailable) -> handleVersionInfo(info, versionName, date, isUpdatedVersionAvailable));
    }

    private void handleVersionInfo(PackageInfo info, String versionName, String date, boolean isUpdatedVersionAvailable) {
        AnalyticsLogger.logEvent("playStoreVersion", versionName);
        AnalyticsLogger.logEvent("playStoreDate", date);
        // The flag is logged as the string "true" or "false".
        AnalyticsLogger.logEvent("isPublish", "" + isUpdatedVersionAvailable);
        if (isUpdatedVersionAvailable) {
            AdViewUtils.showVersionDialog(this, versionName, this::onUpdateDismissed);
        }
    }

    /**
     * Opens the store page and then finishes this activity, so the home screen closes after the
     * update prompt.
     */
    private void onUpdateDismissed(View view) {
        AppUtils.openPlayStore(this);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // This calls the superclass's back handling directly, which bypasses this class's
            // onBackPressed and its ExitActivity launch.
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        drawerLayout.closeDrawer(GravityCompat.START);
        Intent exitIntent = new Intent(this, ExitActivity.class);
        launchIntent(exitIntent);
    }

    private void openAdvertisement() {
        Intent intent = new Intent(this, AdvertisementActivity.class);
        // Started with startActivity directly rather than through launchIntent.
        startActivity(intent);
    }

    @Override
    public void onRemoveAdsChecked() {
        // Applies the same drawer, icon and banner changes as onResume's no-consent branch, but
        // only when REMOVE_ADS_KEY is true.
        if (AppPref.getInstance(MainActivity.this).getValue("REMOVE_ADS_KEY", false)) {
            hideMenuItem(R.id.nav_user_consent);
            hideMenuItem(R.id.nav_inapppurches);
            ivAppCenter.clearAnimation();
            ivAppCenter.setImageResource(R.drawable.ic_rate_black);
            rlAds.setVisibility(View.GONE);
        }
    }

    private void hideUserConsentMenu() {
        navView.getMenu().findItem(R.id.nav_user_consent).setVisible(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked: any non-null data with a URI is processed. File.length
        // is 0 both for an empty file and for a path that does not exist, so either case shows the
        // video_currpt message.
        switch (requestCode) {
            case recordVideoRequest:
                if (data != null && data.getData() != null) {
                    String path = AdCacheUtils.getPathFromUri(this, data.getData());
                    File file = new File(path);
                    if (file.length() > 0) {
                        cropVideo(path);
                    } else {
                        showMessage(getString(R.string.video_currpt), true);
                    }
                }
                break;

            case pickVideoRequest:
                if (data != null && data.getData() != null) {
                    String path = AdCacheUtils.getPathFromUri(this, data.getData());
                    File file = new File(path);
                    if (file.length() > 0) {
                        Intent videoSelectIntent = new Intent(this, CropVideoActivity.class);
                        videoSelectIntent.putExtra(Constants.EXTRA_VIDEO_PATH, path);
                        launchIntent(videoSelectIntent);
                    } else {
                        showMessage(getString(R.string.video_currpt), true);
                    }
                }
                break;

            // These codes arrive here after a return from app settings, and each retry re-checks
            // the permission before acting.
            case storagePermissionRequest:
                openVideoChooser();
                break;

            case cameraPermissionRequest:
                openCamera();
                break;

            case galleryPermissionRequest:
                openSavedVideos();
                break;
            default:
                break;
        }
    }

    private void cropVideo(String videoPath) {
        // Same hand-off as the pick branch in onActivityResult: CropVideoActivity receives the
        // path under EXTRA_VIDEO_PATH.
        Intent videoSelectIntent = new Intent(this, CropVideoActivity.class);
        videoSelectIntent.putExtra(Constants.EXTRA_VIDEO_PATH, videoPath);
        launchIntent(videoSelectIntent);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.

        if (item.isChecked()) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return false;
        }
        switch (item.getItemId()) {

            case R.id.nav_update:
                AdViewUtils.showUpdateDialog(this);
                break;
            case R.id.nav_share:
                AppUtils.shareApp(this, getString(R.string.share_app_msg));
                break;

            case R.id.nav_rate:
                // The ad appears 500 ms later. Inside the Runnable, this refers to the Runnable,
                // so the callback is its private openPlayStore, which uses MainActivity.this as
                // the context.
                new Handler().postDelayed(new Runnable() {
                    private void openPlayStore(View view) {
                        AppUtils.openPlayStore(MainActivity.this);
                    }

                    @Override
                    public void run() {
                        AdViewUtils.showAd(MainActivity.this, this::openPlayStore);
                    }
                }, 500);
                break;

            case R.id.nav_user_consent:
                openUserConsent();
                break;
            case R.id.nav_inapppurches:
                onInAppPurchaseClicked();
                break;

            case R.id.nav_policy:
                openPolicy();
                break;
            case R.id.nav_license_credit:
                openLicenseCredit();
                break;

            default:
                break;
        }

        // Every handled or unknown item closes the drawer and returns true.
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    private void onInAppPurchaseClicked() {
        // Opens the purchase flow only with a network connection; otherwise a no-internet dialog
        // is shown.
        if (AppUtils.isNetworkAvailable(this)) {
            openInAppPurchase();
        } else {
            AdViewUtils.showNoInternetDialog(this);
        }
    }

    private void openLicenseCredit() {
        launchIntent(new Intent(this, LicenseDetailActivity.class), false);
    }

    private void openPolicy() {
        if (AppUtils.isNetworkAvailable(this)) {
            // While a request is already in progress, a tap does nothing. Without a loaded config,
            // loadPrivacyPolicy fetches it and onPolicyLoaded then opens the URL.
            if (!requestInProgress) {
                if (Constants.appConfig == null) {
                    loadPrivacyPolicy(this);
                } else {
                    openPolicyUrl();
                }
            }
        } else {
            AdViewUtils.showNoInternetDialog(this);
        }
    }

    private void openPolicyUrl() {
        Intent openPolicyIntent = new Intent(this, PrivacyPolicyActivity.class);
        // Dereferences Constants.appConfig, so this is reached only after the null check in
        // openPolicy or through onPolicyLoaded.
        openPolicyIntent.putExtra("url", Constants.appConfig.getData().getAccount().getUrlPp());
        startActivity(openPolicyIntent);
    }

    private void openUserConsent() {
        if (AppUtils.isNetworkAvailable(this)) {
            // With REMOVE_ADS_KEY set, a tap on consent does nothing even when online. A missing
            // config is loaded first; otherwise the consent dialog is shown from the cached
            // config.
            if (!AppPref.getInstance(MainActivity.this).getValue("REMOVE_ADS_KEY", false)) {
                if (Constants.appConfig == null) {
                    loadUserConsent(this);
                } else {
                    showUserConsent(true, this, Constants.appConfig);
                }
            }
        } else {
            AdViewUtils.showNoInternetDialog(this);
        }
    }

    @Override
    public void launchIntent(Intent launchIntent) {
        super.launchIntent(launchIntent);
    }

    private void deleteTempFolder() {
        // The target is the app_name folder's temp_folder child under external storage; nothing
        // happens unless both exist.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() +
                File.separator +
                getString(R.string.app_name);

        File file = new File(path);
        if (file.exists()) {
            File tempFile = new File(file + File.separator + getString(R.string.temp_folder));
            if (tempFile.exists()) {
                if (tempFile.isDirectory()) {
                    // File.delete removes only empty directories, so the direct entries are
                    // deleted before the folder itself.
                    String[] children = tempFile.list();
                    if (children != null) {
                        for (String child : children) {
                            new File(tempFile, child).delete();
                        }
                    }
                }
                tempFile.delete();
            }
        }
    }

    @Override
    public void onPolicyLoaded() {
        // Called after loadPrivacyPolicy has filled Constants.appConfig, which openPolicyUrl
        // reads.
        openPolicyUrl();
    }

    @Override
    public void adLoad(boolean isAdLoad) {
        // isAdLoad is not read. When isStatusChanged is stored as true, this screen is replaced by
        // DemoActivity and finished.
        if (AppPref.getInstance(this).getValue("isStatusChanged", false)) {
            startActivity(new Intent(this, DemoActivity.class));
            finish();
        }
    }
}

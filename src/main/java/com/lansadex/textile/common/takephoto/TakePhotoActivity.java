/*
 * Hosts the photo screen: on creation it asks for the camera permission through Dexter, and only
 * after the grant does it put a TakePhotoFragment into the content frame and pair it with a
 * TakePhotoPresenter. A denial finishes the activity and shows an explanatory dialog. Back presses
 * go to the fragment first. The cropped image comes back to the caller as a result extra that
 * getUri reads.
 */
package com.lansadex.textile.common.takephoto;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lansadex.textile.common.R;
import com.lansadex.textile.common.activity.BaseActivity;
import com.lansadex.textile.common.takephoto.bean.Point;
import com.lansadex.textile.common.tools.ActivityUtils;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.single.CompositePermissionListener;
import com.karumi.dexter.listener.single.DialogOnDeniedPermissionListener;

/**
 * Use to take photo (camera shooting, album selecting) and crop selected image.
 */
public class TakePhotoActivity extends BaseActivity {

    private TakePhotoFragment takePhotoFragment;

    /**
     * Return Cropped image uri.
     *
     * @param intent intent
     * @return String uri
     */
    public static String getUri(Intent intent) {
        // Returns an empty string only for a null intent; a non-null intent without the "key.uri"
        // extra yields null from getStringExtra.
        String uri = "";
        if (intent != null) {
            uri = intent.getStringExtra("key.uri");
        }
        return uri;
    }

    private void initView() {
        // The fragment is attached only from the grant callback, so without camera permission no
        // camera view is ever created.
        requestCameraPermission();
    }

    private void requestCameraPermission() {
        // Each callback calls super so the base composite behaviour still runs, then finishes the
        // activity on denial or attaches the fragment on grant.
        final CompositePermissionListener grantListener = new CompositePermissionListener() {


            @Override
            public void onPermissionDenied(PermissionDeniedResponse response) {
                super.onPermissionDenied(response);
                finish();
            }

            @Override
            public void onPermissionGranted(PermissionGrantedResponse response) {
                super.onPermissionGranted(response);
                attachFragment();
            }
        };
        final DialogOnDeniedPermissionListener deniedListener = DialogOnDeniedPermissionListener.Builder.withContext(this)
                .withTitle(R.string.camera_permission_denied_dialog_title)
                .withMessage(R.string.camera_permission_denied_dialog_feedback)
                .withButtonText(android.R.string.ok)
                .build();
        // Both listeners receive each result, so a denial both finishes the activity and shows the
        // dialog.
        final CompositePermissionListener compositeListener = new CompositePermissionListener(grantListener, deniedListener);
        Dexter.withContext(this).withPermission(Manifest.permission.CAMERA).withListener(compositeListener).check();
    }

    private void attachFragment() {
        // Looks up an existing fragment first, so a fragment the FragmentManager restored is
        // reused instead of a second one being stacked into contentFrame.
        takePhotoFragment = (TakePhotoFragment) getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        if (takePhotoFragment == null) {
            takePhotoFragment = TakePhotoFragment.newInstance(getIntent().getExtras());
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), takePhotoFragment, R.id.contentFrame);
        }
        // Create the presenter, for a restored fragment too
        new TakePhotoPresenter(takePhotoFragment);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
    }

    @Override
    protected void handleIntent(Intent intent) {

    }

    @Override
    protected void saveState(Bundle outState) {

    }

    @Override
    protected boolean interceptBackPressed() {
        // If the fragment returns false, or no fragment exists yet because the permission answer
        // is pending, handling falls through to the base class.
        TakePhotoFragment takePhotoFragment = this.takePhotoFragment;
        if (takePhotoFragment != null && takePhotoFragment.consumeBackPress()) {
            return true;
        }
        return super.interceptBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set content view
        setContentView(R.layout.takephoto_act);

        // Create the view
        initView();
    }

    /**
     * To call this Activity, use:
     * <p>
     * startActivity(TakePhotoActivity.createIntent(youArguments, context));
     */
    public static Intent createIntent(Point startingLocation, Context context) {
        // The Point goes in with putParcelable and becomes the fragment's reveal point.
        Intent intent = new Intent(context, TakePhotoActivity.class);
        Bundle args = new Bundle();
        // The fragment reads this key from its arguments, because attachFragment passes the intent
        // extras straight through.
        args.putParcelable(TakePhotoFragment.REVEAL_START_LOCATION, startingLocation);
        intent.putExtras(args);
        return intent;
    }

}

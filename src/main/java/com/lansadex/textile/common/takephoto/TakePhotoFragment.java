/*
 * Drives the capture screen: it shows a back or front camera fragment in R.id.v_camera and takes
 * pictures through it. Either the shot file or an image picked from the gallery goes to UCrop, and
 * the cropped URI is returned to the hosting activity as its result. The capturing flag and the
 * shutter button's enabled state are switched together by toggleCapturing; the second toggle
 * closes the activity, which is how both cancel and back end the screen. Camera callbacks arrive
 * through MCameraFragment.Contract, crop and gallery results through onActivityResult, and gallery
 * opening goes via the presenter set by setPresenter.
 */
package com.lansadex.textile.common.takephoto;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.commonsware.cwac.camera.PictureTransaction;
import com.lansadex.android.framework.data.LoadingDialog;
import com.lansadex.android.framework.util.StringUtil;
import com.lansadex.android.framework.util.TaskUtil;
import com.lansadex.android.framework.util.ToastUtil;
import com.lansadex.textile.common.R;
import com.lansadex.textile.common.activity.BaseFragment;
import com.lansadex.textile.common.takephoto.bean.Point;
import com.lansadex.textile.common.takephoto.camera.MCameraFragment;
import com.lansadex.textile.common.takephoto.manager.UCropManager;
import com.lansadex.textile.common.takephoto.tools.AnimationHelper;
import com.yalantis.ucrop.UCrop;

import java.io.File;

/**
 * Use to take photo and crop selected image.
 */
public class TakePhotoFragment extends BaseFragment implements TakePhotoContract$View, MCameraFragment.Contract {

    /**
     * Argument key holding a Point; TakePhotoActivity.createIntent writes it and readArguments
     * reads it.
     */
    public static final String REVEAL_START_LOCATION = "reveal_start_location";

    @BindView(R.id.ib_shooting) ImageButton ibShooting;

    private TakePhotoContract$Presenter presenter;

    /**
     * Set on the first view creation and cleared just before the activity closes.
     */
    private boolean capturing;
    /**
     * Each camera fragment is created on first use and the same instance is reused on every later
     * switch.
     */
    private MCameraFragment backCameraFragment = null;
    private MCameraFragment frontCameraFragment = null;
    private MCameraFragment currentCameraFragment = null;
    /**
     * Evaluated once, when the fragment object is constructed; with one camera or none,
     * switchCamera returns without doing anything.
     */
    private boolean multipleCameras = Camera.getNumberOfCameras() > 1;
    private Point revealPoint;

    // 闪光灯暂存
    private String flashMode = "off";
    /**
     * Chooses which cached camera fragment switchCamera moves to next and blocks flash changes
     * while the front camera is shown.
     */
    private boolean usingFrontCamera;

    /**
     * 拍照按钮冻结处理
     */
    private Handler shutterHandler = new Handler() {
        // Only message 0 is handled; onPictureTaken sends it to re-enable the shutter after a
        // shot.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                ibShooting.setEnabled(true);
            }
        }
    };

    private void closeActivity() {
        getActivity().finish();
    }

    private void readArguments() {
        // Runs from onCreateView, so initCamera runs again each time the view is created.
        revealPoint = getArguments().getParcelable(REVEAL_START_LOCATION);
        initCamera();
    }

    private MCameraFragment getFrontCameraFragment() {
        if (frontCameraFragment == null) {
            frontCameraFragment = MCameraFragment.newInstance(true);
            frontCameraFragment.setContract(this);
        }
        return frontCameraFragment;
    }

    private void showBackCamera() {
        usingFrontCamera = false;
        // Clearing usingFrontCamera here makes the next switchCamera call move to the front
        // camera.
        currentCameraFragment = getBackCameraFragment();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.v_camera, currentCameraFragment);
        transaction.commit();
    }

    private MCameraFragment getBackCameraFragment() {
        if (backCameraFragment == null) {
            backCameraFragment = MCameraFragment.newInstance(false);
            backCameraFragment.setContract(this);
        }
        return backCameraFragment;
    }

    private void switchCamera() {
        if (!multipleCameras) {
            return;
        }

        if (currentCameraFragment != null) {
            currentCameraFragment.onPause();
        }

        // Alternates between the two cached fragments: from the back camera to the front, and from
        // the front back to the back.
        if (!usingFrontCamera) {
            usingFrontCamera = true;
            currentCameraFragment = getFrontCameraFragment();
        } else {
            usingFrontCamera = false;
            currentCameraFragment = getBackCameraFragment();
        }

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.v_camera, currentCameraFragment);
        transaction.commit();
    }

    private void initCamera() {
        // On the first view creation capturing is false, so this toggle enables the shutter and
        // sets capturing rather than closing anything.
        toggleCapturing(revealPoint);
        showBackCamera();
    }

    @OnClick(R.id.iv_cancle)
    public void cancleTake() {
        // While capturing, the toggle turns capturing off and closes the activity; otherwise the
        // click does nothing.
        if (capturing) {
            toggleCapturing(revealPoint);
        }
    }

    @OnClick(R.id.iv_transfor)
    public void oerturnPhotograph(ImageView view) {
        // 这个时机切换摄像头不太合适
        if (currentCameraFragment != null && currentCameraFragment.isReady()) {
            // Switching is ignored until the current camera fragment reports ready.
            switchCamera();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // RESULT_ERROR is checked separately below, so a crop error is handled whatever the
        // request code.
        if (resultCode == Activity.RESULT_OK) {
            // Request code 1 matches the one pickFromGallery passes; REQUEST_CROP is handled as the
            // crop result.
            if (requestCode == 1) {
                // select a image to crop, this image comes from gallery
                final Uri selectedUri = intent.getData();
                // Start to crop image
                if (selectedUri != null) {
                    Uri resultUri = selectedUri;
                    // Content URIs are turned into a file path through the DATA column; when the
                    // provider gives no row, no such column or a null path, the original URI is kept.
                    if (!selectedUri.toString().contains("file")) {
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getContext().getContentResolver()
                                .query(selectedUri, filePathColumn, null, null, null);
                        if (cursor != null) {
                            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                            String imgPath = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                            if (null != imgPath) {
                                resultUri = Uri.fromFile(new File(imgPath));
                            }
                            // The cursor is closed on every non-null path before cropping starts.
                            cursor.close();
                        }
                    }
                    // UCrop later reports back to onActivityResult with UCrop.REQUEST_CROP.
                    UCropManager.startCrop(this, resultUri);
                } else {
                    ToastUtil.showTextAsync(getActivity(), R.string.toast_cannot_retrieve_selected_image);
                }
            } else if (requestCode == UCrop.REQUEST_CROP) {
                handleCropResult(intent);
            }
        }
        if (resultCode == UCrop.RESULT_ERROR) {
            handleCropError(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.takephoto_frag, container, false);
        // Binding must come before readArguments, because initCamera reaches toggleCapturing,
        // which uses ibShooting.
        ButterKnife.bind(this, root);
        readArguments();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter is null until TakePhotoActivity builds a TakePhotoPresenter, which happens
        // only after the camera permission is granted.
        if (presenter != null) {
            presenter.start();
        }
    }

    @OnClick(R.id.iv_photo)
    public void pickFromGallery(ImageView view) {
        if (presenter != null) {
            presenter.openGallery(this, getString(R.string.label_select_picture), 1);
        } else {
            ToastUtil.showTextAsync(getActivity(), "数据丢失，请重新打开改页面");
        }
    }

    @OnClick(R.id.iv_flash)
    public void setFlash(ImageView view) {
        // 切换摄像头时也要将闪关灯的显示状态重置，但是这个不是想做的
        if (currentCameraFragment != null && currentCameraFragment.isReady()
                && !usingFrontCamera) {
            // The next mode follows from the camera's reported mode, not from the stored
            // flashMode: off goes to auto, auto to on, and on to off. For example, a reported
            // "auto" sets flashMode to "on" and shows ic_flash_on. Any other reported mode leaves
            // flashMode as it was and shows ic_flash_off.
            String flash = currentCameraFragment.getFlashMode();
            AnimationHelper.getInstance().animate(view);
            int flashIconId = R.mipmap.ic_flash_off;
            if ("off".equals(flash)) {
                flashMode = "auto";
                flashIconId = R.mipmap.ic_flash_aut;
            } else if ("auto".equals(flash)) {
                flashMode = "on";
                flashIconId = R.mipmap.ic_flash_on;
            } else if ("on".equals(flash)) {
                flashMode = "off";
                flashIconId = R.mipmap.ic_flash_off;
            }
            view.setImageResource(flashIconId);
            currentCameraFragment.setFlashMode(flashMode);
        }
    }

    @OnClick(R.id.ib_shooting)
    public void takePhotograph() {
        if (currentCameraFragment != null && currentCameraFragment.isReady()) {
            // The dialog and the disabled shutter are undone by onPictureTaken on success and by
            // the delayed runnable in the catch block on failure.
            LoadingDialog.show(getActivity(), R.string.save_local_ing);
            ibShooting.setEnabled(false);
            try {
                // 可能拍摄失败的，所以在异常里需要处理一下加载框
                currentCameraFragment.takePicture();
            } catch (Exception e) {
                String msg = e.getMessage();
                // 跟平台上的有矛盾，所以在这里需要处理一下
                if (StringUtil.isNotEmpty(msg) && msg.equals("Camera cannot take a picture while auto-focusing")) {
                    ToastUtil.showText(getContext(), R.string.auto_focusing);
                }
                // 延迟保证异步进程先执行
                TaskUtil.postToMainDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // This runs on the main thread 300 ms after the failure.
                        LoadingDialog.dismiss();
                        ibShooting.setEnabled(true);
                    }
                }, 300L);
            }
        }
    }

    public static TakePhotoFragment newInstance(Bundle args) {
        // The arguments are the hosting activity's intent extras, so REVEAL_START_LOCATION arrives
        // among them.
        TakePhotoFragment fragment = new TakePhotoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void handleCropResult(Intent result) {
        final Uri resultUri = UCrop.getOutput(result);
        // Success ends the screen through returnCroppedUri; a missing output only shows a toast
        // and keeps the screen open.
        if (resultUri != null) {
            returnCroppedUri(resultUri.toString());
        } else {
            ToastUtil.showText(getActivity(), R.string.toast_cannot_retrieve_cropped_image);
        }
    }

    @Override
    public void setPresenter(TakePhotoContract$Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * consume back press when cancel taking photo
     *
     * @return true if consumed, or false
     */
    @Override
    public boolean consumeBackPress() {
        // Back while capturing closes the activity through toggleCapturing and reports the press
        // as consumed.
        if (capturing) {
            toggleCapturing(revealPoint);
            return true;
        }
        return false;
    }

    public void toggleCapturing(Point location) {
        // First call: enable the shutter and start capturing. Second call: disable the shutter,
        // stop capturing and finish the activity.
        if (!capturing) {
            ibShooting.setEnabled(true);
            capturing = true;
        } else {
            ibShooting.setEnabled(false);
            capturing = false;
            closeActivity();
        }
    }

    @Override
    public void onPictureTaken(PictureTransaction transaction, File resultFile) {
        // This dismissal pairs with the LoadingDialog.show call in takePhotograph.
        LoadingDialog.dismiss();
        shutterHandler.sendEmptyMessage(0);
        // A null file only resets the UI and starts no crop.
        if (resultFile != null) {
            UCropManager.startCropFile(this, resultFile);
        }
    }

    private void returnCroppedUri(String uri) {
        Intent returnIntent = new Intent();
        // TakePhotoActivity.getUri reads back this same key from the returned intent.
        returnIntent.putExtra("key.uri", uri);
        getActivity().setResult(Activity.RESULT_OK, returnIntent);
        getActivity().finish();
    }

    private void handleCropError(Intent result) {
        final Throwable cropError = UCrop.getError(result);
        // Shows UCrop's error message when one is attached, else a generic error toast.
        if (cropError != null) {
            ToastUtil.showText(getActivity(), cropError.getMessage());
        } else {
            ToastUtil.showText(getActivity(), R.string.toast_unexpected_error);
        }
    }

}

/*
 * Fragment that shows a black preview view. On takePicture it writes a 640×480 dark gray JPEG into
 * the cache's camera folder away from the calling thread, then reports the file, or null, to the
 * Contract. The front/back choice travels in the arguments Bundle, so it survives recreation, and
 * its only effect is to block flash changes. isReady follows the resume/pause cycle.
 */
package com.lansadex.textile.common.takephoto.camera;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.commonsware.cwac.camera.PictureTransaction;
import com.lansadex.android.framework.util.CloseableUtil;
import com.lansadex.android.framework.util.TaskUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 相机预览（前置或后置），拍照结果交给 Contract。
 * <p>
 * 替身：相机是设备，这里没有（原来用 CWAC camera 库）。本类只是让拍照页照常运行的简单替身：
 * 预览是一块黑色的 View；takePicture() 在后台往缓存目录写一张小的 JPEG 图片，
 * 再在主线程调用 Contract.onPictureTaken(PictureTransaction, File)。
 */
public class MCameraFragment extends Fragment {

    private static final String ARG_FRONT = "front";
    private static final int PICTURE_WIDTH = 640;
    private static final int PICTURE_HEIGHT = 480;

    /**
     * 拍照结果的接收方
     */
    public interface Contract {
        /**
         * 在主线程回调；resultFile 为 null 表示保存失败
         */
        void onPictureTaken(PictureTransaction transaction, File resultFile);
    }

    /**
     * Set by the host; while it is null, results are dropped.
     */
    private Contract contract;
    private boolean front;
    /**
     * 预览中：onResume 到 onPause 之间
     */
    private boolean previewing;
    /**
     * Defaults to "off", and for a front camera it stays that way.
     */
    private String flashMode = "off";

    /**
     * @param front true 为前置相机
     */
    public static MCameraFragment newInstance(boolean front) {
        MCameraFragment fragment = new MCameraFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_FRONT, front);
        fragment.setArguments(args);
        return fragment;
    }

    public void setContract(Contract contract) {
        this.contract = contract;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        front = getArguments().getBoolean(ARG_FRONT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View preview = new View(inflater.getContext());
        preview.setBackgroundColor(Color.BLACK);
        return preview;
    }

    @Override
    public void onResume() {
        super.onResume();
        previewing = true;
    }

    @Override
    public void onPause() {
        // Cleared before super.onPause, so isReady already returns false while the pause runs.
        previewing = false;
        super.onPause();
    }

    /**
     * 相机已打开，可以拍照
     */
    public boolean isReady() {
        return previewing;
    }

    /**
     * "off"、"auto" 或 "on"
     */
    public String getFlashMode() {
        return flashMode;
    }

    public void setFlashMode(String flashMode) {
        // 前置相机没有闪光灯
        if (!front) {
            this.flashMode = flashMode;
        }
    }

    public void takePicture() {
        // The directory and transaction are built here on the calling thread. requireContext
        // throws if the fragment is detached, which could be the case by the time the background
        // work runs.
        final File dir = new File(requireContext().getCacheDir(), "camera");
        final PictureTransaction transaction = new PictureTransaction();
        TaskUtil.postToBackground(new Runnable() {
            @Override
            public void run() {
                final File file = savePicture(dir);
                TaskUtil.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        // Checked at delivery time, so a contract that is cleared or swapped while
                        // the picture is being written is respected.
                        if (contract != null) {
                            contract.onPictureTaken(transaction, file);
                        }
                    }
                });
            }
        });
    }

    private static File savePicture(File dir) {
        dir.mkdirs();
        // A millisecond timestamp gives unique names, and Locale.US keeps the digits ASCII
        // whatever the device locale.
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.US).format(new Date()) + ".jpg";
        File file = new File(dir, name);

        Bitmap bitmap = Bitmap.createBitmap(PICTURE_WIDTH, PICTURE_HEIGHT, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.DKGRAY);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file;
        } catch (IOException e) {
            return null;
        } finally {
            // Runs on both paths, closing the stream and freeing the bitmap's pixel memory whether
            // the JPEG was written or not.
            CloseableUtil.close(out);
            bitmap.recycle();
        }
    }
}

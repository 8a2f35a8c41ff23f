/*
 * Provides a form for new feedback: pick a type in a grid, enter text, and attach up to nine
 * images. On commit, the text must be non-empty. The images are then uploaded one at a time by a
 * chain of callbacks, each success recorded in uploadResults under its local path. Only when every
 * image has a result are their URLs sent with the type and text through AccountMiners.addFeedback,
 * and success closes the screen. uploadResults persists across commit presses, and each press
 * uploads the whole list again from the first image.
 */
package com.landanix.findsource.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.ArrayMap;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.landanix.findsource.R;
import com.landanix.findsource.model.UploadFileResult;
import com.landanix.findsource.model.mine.Feedback;
import com.landanix.findsource.service.AccountMiners;
import com.landanix.findsource.service.ImageMiners;
import com.landanix.findsource.tools.AlbumTools;
import com.lansadex.android.framework.data.DataMiner;
import com.lansadex.android.framework.data.UploadFile;
import com.lansadex.android.framework.data.ZData;
import com.lansadex.android.framework.data.ZJson;
import com.lansadex.android.framework.util.ListUtil;
import com.lansadex.android.framework.util.StringUtil;
import com.lansadex.android.framework.util.TaskUtil;
import com.lansadex.android.framework.util.ToastUtil;
import com.lansadex.textile.common.activity.TitleBarActivity;
import com.lansadex.textile.common.adapter.CommonAdapter;
import com.lansadex.textile.common.adapter.holder.ViewHolder;
import com.lansadex.textile.common.ui.MGridView;
import com.lansadex.textile.common.ui.image.ImageGridView;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class FeedBackEditActivity extends TitleBarActivity implements ImageGridView.OnAddButtonClickListener {

    @BindView(R.id.type)
    MGridView type;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindArray(R.array.feedback_type)
    String[] feedbackTypeArray;
    @BindView(R.id.images)
    ImageGridView images;

    /**
     * Zero-based index into feedbackTypeArray; onClick sends it plus one.
     */
    private int selectedType = 0;
    // local image path -> upload result
    private ArrayMap<String, UploadFileResult> uploadResults = new ArrayMap<>();

    @Override
    protected void handleIntent(Intent intent) {

    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {

    }

    @Override
    protected void saveState(Bundle outState) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("添加意见反馈");
        setContentView(R.layout.activity_feedback_edit);
        ButterKnife.bind(this);

        images.setColumn(5);
        // Caps the grid at nine images and routes add-button taps to onAddButtonClick, which uses
        // the same limit of nine.
        images.setAddButton(9, this);
        images.setImages(null);

        CommonAdapter<String> typeAdapter = new CommonAdapter<String>(this, R.layout.item_feedback_type) {
            @Override
            public void convert(ViewHolder holder, String item) {
                TextView titleView = (TextView) holder.getView(R.id.title);
                // Selection is redrawn from selectedType on every bind, so after a click and
                // notifyDataSetChanged the previously selected item clears.
                titleView.setSelected(holder.getPosition() == selectedType);
                titleView.setText(item);

                holder.getConvertView().setOnClickListener(v -> {
                    // Position is read from the holder at click time, not captured at bind time,
                    // because holders are reused across positions.
                    selectedType = holder.getPosition();
                    notifyDataSetChanged();
                });
            }
        };
        typeAdapter.setItems(Arrays.asList(feedbackTypeArray));
        type.setAdapter(typeAdapter);
    }

    public static Intent createIntent(Context context, Feedback feedback) {
        Intent intent = new Intent(context, FeedBackEditActivity.class);
        intent.putExtra("data", feedback);
        return intent;
    }

    private void submitFeedback(int feedbackType, String content, ArrayList<String> images) {
        // The URL list is sent as one JSON array string, e.g. two images give a two-element array
        // of URL strings.
        DataMiner dataMiner = ZData.getMiner(AccountMiners.class).addFeedback(feedbackType, content, ZJson.toJson(images), new DataMiner.DataMinerObserver() {
            @Override
            public void onDataSuccess(DataMiner dataMiner) {
                // The list screen reloads in its onResume after this activity closes, so the new
                // entry appears there.
                TaskUtil.postToMain(() -> {
                    finish();
                });
            }

            @Override
            public boolean onDataError(DataMiner dataMiner, DataMiner.DataMinerError dataMinerError) {
                return false;
            }
        });
        dataMiner.showLoading(this, "正在提交反馈,请稍后...");
        dataMiner.start();
    }

    // Uploads the images one after another starting at "from", then runs whenOk.
    // A failed upload is skipped; its path simply gets no entry in uploadResults.
    private void uploadImages(ArrayList<String> paths, int from, Runnable whenOk) {
        // Worked example with three paths: calls with from 0, 1 and 2 each start one upload, and
        // the call with from 3 runs whenOk.
        int size = ListUtil.sizeOf(paths);
        if (from >= size) {
            if (null != whenOk) whenOk.run();
            return;
        }

        String path = paths.get(from);
        DataMiner dataMiner = ZData.getMiner(ImageMiners.class).uploadFile(new UploadFile("image/jpeg", new File(path)), new DataMiner.DataMinerObserver() {
            @Override
            public boolean onDataError(DataMiner dataMiner, DataMiner.DataMinerError dataMinerError) {
                // A failed upload still advances to the next image, so one failure does not stop
                // the chain; onClick detects the gap afterward.
                TaskUtil.postToMain(() -> {
                    uploadImages(paths, from + 1, whenOk);
                });
                return false;
            }

            @Override
            public void onDataSuccess(DataMiner dataMiner) {
                ImageMiners.UploadFileEntity entity = (ImageMiners.UploadFileEntity) dataMiner.getData();
                ArrayList<UploadFileResult> results = entity.getResponseData();
                // The map write and the next step run on the main thread, the same thread where
                // onClick's callback reads uploadResults.
                TaskUtil.postToMain(() -> {
                    if (ListUtil.isNotEmpty(results)) {
                        // Only the first result is kept; an empty result list leaves no entry,
                        // which is treated like a failure.
                        uploadResults.put(path, results.get(0));
                    }
                    uploadImages(paths, from + 1, whenOk);
                });
            }
        });
        dataMiner.setCancelable(false);
        // The progress text is 1-based: with from 0 it names image 1.
        dataMiner.showLoading(this, "正在上传第 " + (from + 1) + " 张图片");
        dataMiner.start();
    }


    @Override
    public void onAddButtonClick() {
        // Offers only the remaining slots, e.g. with three images already chosen the album allows
        // six more.
        AlbumTools.openAlbum(this,
                9 - ListUtil.sizeOf(images.getImages()), new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                        ArrayList<String> selectPhotos = new ArrayList<>();
                        int size = ListUtil.sizeOf(photos);
                        for (int i = 0; i < size; i++) {
                            // Only local file paths are kept; they are later both the files
                            // uploaded and the keys in uploadResults.
                            selectPhotos.add(photos.get(i).path);
                        }
                        images.addImages(selectPhotos);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    @OnClick(R.id.commit)
    public void onClick() {
        String message = etContent.getText().toString();
        if (StringUtil.isEmpty(message)) {
            ToastUtil.showTextAsync(this, "请填写问题描述");
            return;
        }
        // Server types are 1-based: the first grid item, index 0, is sent as 1.
        int feedbackType = selectedType + 1;
        ArrayList<String> imageList = images.getImages();

        // With no images, the chain reaches whenOk at once and submits an empty URL list.
        uploadImages(imageList, 0, () -> {
            ArrayList<String> uploaded = new ArrayList<>();
            int size = ListUtil.sizeOf(imageList);
            for (int i = 0; i < size; i++) {
                // Any image without a result aborts the whole submit with a toast naming its
                // 1-based position. Nothing is sent, and pressing commit again re-uploads every
                // image from the first.
                if (!uploadResults.containsKey(imageList.get(i))) {
                    ToastUtil.showTextAsync(this, "第 " + (i + 1) + " 图片上传失败，请点击 “提交” 重新上传");
                    return;
                }
                // URLs are collected in grid order, so the submitted list matches the order the
                // user sees.
                uploaded.add(uploadResults.get(imageList.get(i)).getUrl());
            }
            submitFeedback(feedbackType, message, uploaded);
        });
    }
}

/*
 * Binds TakePhotoFragment's layout: it stores the shutter button in ibShooting and wires five
 * clicks to the fragment's handlers. Each click goes through a DebouncingOnClickListener, which
 * suppresses rapid repeated clicks. Every bound view is kept in a field so that unbind can remove
 * its listener and drop the reference.
 */
package com.lansadex.textile.common.takephoto;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lansadex.textile.common.R;

public class TakePhotoFragment_ViewBinding implements Unbinder {

    /**
     * Null after unbind, which is how a second unbind call is detected.
     */
    private TakePhotoFragment target;

    private View shootingView;
    private View flashView;
    private View transformView;
    private View cancelView;
    private View photoView;

    public TakePhotoFragment_ViewBinding(final TakePhotoFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is missing from source; the text describes the
        // binding for that error message.
        view = Utils.findRequiredView(source, R.id.ib_shooting, "field 'ibShooting' and method 'takePhotograph'");
        target.ibShooting = Utils.castView(view, R.id.ib_shooting, "field 'ibShooting'", ImageButton.class);
        shootingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.takePhotograph();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_flash, "method 'setFlash'");
        flashView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // castParam casts the clicked view to ImageView, the parameter type that setFlash
                // declares.
                target.setFlash(Utils.castParam(view, "doClick", 0, "setFlash", 0, ImageView.class));
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_transfor, "method 'oerturnPhotograph'");
        transformView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.oerturnPhotograph(Utils.castParam(view, "doClick", 0, "oerturnPhotograph", 0, ImageView.class));
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_cancle, "method 'cancleTake'");
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.cancleTake();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_photo, "method 'pickFromGallery'");
        photoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.pickFromGallery(Utils.castParam(view, "doClick", 0, "pickFromGallery", 0, ImageView.class));
            }
        });
    }

    @Override
    public void unbind() {
        TakePhotoFragment target = this.target;
        // unbind works once; a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the field and every listener removes the references from the views back to the
        // fragment.
        target.ibShooting = null;

        shootingView.setOnClickListener(null);
        shootingView = null;
        flashView.setOnClickListener(null);
        flashView = null;
        transformView.setOnClickListener(null);
        transformView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
        photoView.setOnClickListener(null);
        photoView = null;
    }
}

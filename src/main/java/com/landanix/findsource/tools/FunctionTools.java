/*
 * Gathers small UI helpers: clipboard copy, opening a URL or dialer, hiding the keyboard, and the
 * user-agreement consent flow. The consent flow keeps one boolean under the key "isArrangement" in
 * SettingManager. showArrangementDialog reads that flag, and when it is false shows an OK/Cancel
 * dialog whose message comes from createAgreementText. Only the OK button writes true, so once
 * accepted, later calls skip the dialog.
 */
package com.landanix.findsource.tools;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.landanix.findsource.R;
import com.lansadex.android.framework.util.ToastUtil;
import com.lansadex.textile.common.config.Config;
import com.lansadex.textile.common.h5.H5Activity;
import com.lansadex.textile.common.setting.SettingManager;
import com.lansadex.textile.common.ui.dialog.IAlertDialog;

public class FunctionTools {
    /**
     * The toast appears only when tip is true.
     */
    public static void copyText(Context context, String data, boolean tip) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setText(data);
        if (tip) {
            ToastUtil.showText(context, "复制成功");
        }
    }

    /**
     * The view intent is wrapped in a chooser, so the user picks the browser each time.
     */
    public static void openInBrowser(Context context, String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // resolveActivity returns null when nothing can handle the URI, including a malformed one,
        // and the toast then replaces startActivity.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            intent.resolveActivity(context.getPackageManager());
            context.startActivity(Intent.createChooser(intent, "请选择浏览器"));
        } else {
            ToastUtil.showText(context, "链接错误或无浏览器");
        }
    }

    /**
     * ACTION_DIAL only fills in the dialer, so no call permission is needed; a failure to start
     * it, such as no dialer, is printed and otherwise ignored.
     */
    public static void dialPhone(Context context, String tel) {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + tel));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the stored flag; it stays false until setArrangementAccepted(true) runs, which in
     * this class only the dialog's OK button does.
     */
    public static boolean isArrangementAccepted() {
        return SettingManager.getBoolean("isArrangement");
    }

    public static void setArrangementAccepted(boolean isArrangement) {
        SettingManager.putBoolean("isArrangement", isArrangement);
    }

    /**
     * The cancel button calls declineListener, while agreeing, or an earlier agreement, calls
     * agreeListener.
     */
    public static void showArrangementDialog(Context context, View.OnClickListener declineListener, View.OnClickListener agreeListener) {
        if (isArrangementAccepted()) {
            // The agreement was already accepted, so the dialog is skipped; agreeListener must be
            // non-null here and is given a null view.
            agreeListener.onClick(null);
        } else {
            // The string must hold at least one 《…》 pair, since createAgreementText places its
            // links by those brackets.
            String content = context.getResources().getString(R.string.text_content_arrangement_detail);
            SpannableString spannableString = createAgreementText(content, context);
            IAlertDialog dialog = IAlertDialog.newOkCancel(context);
            dialog.setTitle(R.string.text_title_arrangement);
            dialog.addMessage(spannableString, Gravity.LEFT);
            dialog.setCancelText(R.string.text_non);
            // Cancel records nothing, so the flag stays false and the dialog shows again on the
            // next call.
            dialog.setCancelListener(v -> {
                if (declineListener != null) {
                    declineListener.onClick(v);
                }
            });
            dialog.setOkText(R.string.text_agree);
            dialog.setOkListener(v -> {
                // The flag is saved before agreeListener runs, so any later call goes straight to
                // agreeListener.
                setArrangementAccepted(true);
                if (agreeListener != null) {
                    agreeListener.onClick(v);
                }
            });
            dialog.show();
        }
    }

    /**
     * Makes two links: the first 《…》 opens article 17 and the last 《…》 opens article 44, both in
     * H5Activity. For content "请阅读《用户协议》和《隐私政策》", 《 is at 3 and 》 at 8, so the first span is
     * [3,9); the last pair gives [10,16). With only one pair, both links cover the same range.
     * With no 《 at all, startIndex is -1 and setSpan throws.
     */
    public static SpannableString createAgreementText(String content, Context textContext) {
        int startIndex = content.indexOf("《");
        // The +1 makes the span include the closing 》, since span ends are exclusive.
        int endIndex = content.indexOf("》") + 1;
        SpannableString spannableString = new SpannableString(content);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                textContext.startActivity(H5Activity.newIntent(textContext, Config.API_HOST + "/api/wap/article_info?id=17", "用户协议"));
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        }, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.RED), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int startIndex2 = content.lastIndexOf("《");
        int endIndex2 = content.lastIndexOf("》") + 1;
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                textContext.startActivity(H5Activity.newIntent(textContext, Config.API_HOST + "/api/wap/article_info?id=44", "隐私协议"));
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        }, startIndex2, endIndex2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.RED), startIndex2, endIndex2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Returns false for a null view, a missing InputMethodManager or any exception; otherwise
     * returns what hideSoftInputFromWindow reports.
     */
    public static boolean hideKeyboard(@Nullable View v) {
        if (v == null) {
            return false;
        }
        try {
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
                return imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}

/*
 * Validates the feedback form when its submit button is clicked and opens the activity's
 * confirmation dialog only if both fields pass. Each failed check shows one toast and stops, in a
 * fixed order: empty content, illegal content, empty contact, illegal contact.
 */
package com.jaldalin.magicvideo.ui;

import android.view.View;
import android.widget.Toast;

import com.jaldalin.magicvideo.util.ToastUtils;
import com.jaldalin.magicvideo.util.UrlUtil;

class FeedbackSubmitListener implements View.OnClickListener {
    final UserFeedbackActivity activity;

    FeedbackSubmitListener(UserFeedbackActivity userFeedbackActivity) {
        this.activity = userFeedbackActivity;
    }

    public void onClick(View view) {
        // Both fields are trimmed first, so input made only of spaces counts as empty.
        String content = this.activity.feedbackEdit.getText().toString().trim();
        String contact = this.activity.feedbackQqEdit.getText().toString().trim();

        // Content is checked fully before contact, so a user with both fields wrong sees only the
        // content message.
        if ((content == null) || (content.length() == 0))
        {
            Toast.makeText(this.activity, "请输入您要反馈的意见或问题", Toast.LENGTH_SHORT).show();
        }
        else
        {
            if (!UrlUtil.isLegalText(content))
            {
                ToastUtils.showToast(this.activity, "你反馈的意见或问题含非法字符");
            } else if ((contact == null) || (contact.length() == 0))
            {
                Toast.makeText(this.activity, "请输入您的QQ号码或者手机号码", Toast.LENGTH_SHORT).show();
            }
            else
            {
                // On failure this branch returns at once; on success the dialog receives contact
                // first, then content.
                if (!UrlUtil.isLegalText(contact))
                {
                    ToastUtils.showToast(this.activity, "你输入的QQ号码或者手机号码含非法字符");
                    return;
                }

                // Reached only when both trimmed fields are non-empty and pass
                // UrlUtil.isLegalText.
                this.activity.showConfirmDialog(contact, content);
            }
        }
    }
}

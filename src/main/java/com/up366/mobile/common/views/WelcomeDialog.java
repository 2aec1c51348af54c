/*
 * Shows a welcome dialog with the signed-in user's real name, avatar and a motivational line,
 * which is either passed in or picked at random. show builds an AlertDialog around an inflated
 * layout and shows it, and only then fills the views through initView. initView also wires the
 * close button to dismiss the dialog.
 */
package com.up366.mobile.common.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.up366.common.BitmapUtilsUp;
import com.up366.common.StringUtils;
import com.up366.mobile.R;
import com.up366.mobile.common.logic.Auth;

import java.util.Random;

public class WelcomeDialog {
    public static void show(Context context) {
        // Passing null makes initView fall back to a random phrase from getAnInspireWord.
        show(context, null);
    }

    public  static void show( Context context, String dialogContent) {
        View dialogLayout = LayoutInflater.from(context).inflate(R.layout.welcome_dialog_layout, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Dialog);
        final AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        if (null != window) {
            // An empty ColorDrawable is transparent, so the theme's window background is replaced
            // and only the inflated layout's own background is drawn.
            window.setBackgroundDrawable(new ColorDrawable());
        }
        dialog.setView(dialogLayout);
        dialog.show();
        // Views are filled after show(); initView needs only the layout references, which exist
        // from inflation.
        initView(dialogLayout, dialog, dialogContent);
    }

    private static void initView(View layout, final AlertDialog dialog, String dialogContent) {
        CircleImageView userHeadPortrait = (CircleImageView) layout.findViewById(R.id.welcome_dialog_user_head);
        TextView userName = (TextView) layout.findViewById(R.id.welcome_dialog_user_name);
        TextView inspireWord = (TextView) layout.findViewById(R.id.welcome_dialog_inspire_word_text);
        ImageButton dissMissBtn = (ImageButton) layout.findViewById(R.id.welcome_dialog_dismiss_btn);

        dissMissBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard makes a tap after dismissal do nothing.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        // Both null and empty content select the random phrase.
        if (StringUtils.isEmptyOrNull(dialogContent)) {
            inspireWord.setText(getAnInspireWord());
        } else {
            inspireWord.setText(dialogContent);
        }
        // The current user is read from Auth at the time of display; the dialog holds no user of
        // its own.
        userName.setText(Auth.getUserInfo().getRealname());
        BitmapUtilsUp.display(userHeadPortrait, Auth.getUserInfo().getPhotoUrl(), R.drawable.me_default_head);
    }

    private static String getAnInspireWord() {
        // split takes a regex, so the pipe is escaped. This yields five phrases, and every phrase
        // after the first keeps the space that follows its pipe. The embedded \n breaks two of the
        // phrases onto two lines.
        String[] wordArray = "真正的才智是刚毅的志向。| 只有努力攀登顶峰的人，\n才能把顶峰踩在脚下。| 勤奋是学习的枝叶，当然很苦，智慧是学习的花朵，当然香郁。| 不求做的最好，但求做的更好。| 宝剑锋从磨砺出，\n梅花香自苦寒来。".split("\\|");
        Random random = new Random();
        // nextInt(5) returns 0 to 4, so every index is in range.
        int index = random.nextInt(wordArray.length);
        return wordArray[index];
    }
}

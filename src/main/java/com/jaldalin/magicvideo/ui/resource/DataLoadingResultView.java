/*
 * Layout-inflated panel that looks up a loading container, a failure image and a prompt text among
 * its children once inflation finishes. Callers can then replace the prompt text.
 */
package com.jaldalin.magicvideo.ui.resource;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldalin.magicvideo.R;

public class DataLoadingResultView extends LinearLayout implements View.OnClickListener {

    private LinearLayout loadingContainer;
    private ImageView failedPromptImage;
    private TextView resultPrompt;

    public DataLoadingResultView(Context context, AttributeSet attrs){
        super(context, attrs);

    }

    public DataLoadingResultView(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() { // 当布局文件的所有元素都解析完成后被调用，在程序中该方法只被调用一次
        super.onFinishInflate();
        // findViewById searches only this view's own subtree, so these ids must be inside the
        // inflated layout; a missing id leaves its field null.
        loadingContainer = (LinearLayout)findViewById(R.id.loading_container);
        failedPromptImage = (ImageView)findViewById(R.id.failed_prompt_image);
        resultPrompt = (TextView)findViewById(R.id.result_prompt);
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Calls made before inflation has finished, or when the layout has no result_prompt view,
     * change nothing.
     */
    public void setResultPrompt(String str){
        if (resultPrompt != null) {
            resultPrompt.setText(str);
        }
    }
}

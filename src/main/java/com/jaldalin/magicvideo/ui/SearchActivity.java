/*
 * Shows a floating cloud of search keywords and starts a search from typed text or from a tapped
 * keyword. Keywords are requested from the keyword API through KeyWordResponseHandler.
 * KeyWordSearchTask turns a JSON string into KeyWord objects off the UI thread, stores them, and
 * then refreshes keyWords and keyWordNames. Message 0 to keyWordsHandler then prompts the view
 * update, for which fillKeyWords feeds names into the KeywordsFlow. The "isFrom" extra decides
 * which result screen receives the search term.
 */
package com.jaldalin.magicvideo.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.jaldalin.magicvideo.ObjFactoryManager;
import com.jaldalin.magicvideo.R;
import com.jaldalin.magicvideo.model.KeyWord;
import com.jaldalin.magicvideo.ui.widget.KeywordsFlow;
import com.jaldalin.magicvideo.util.LogUtil;
import com.jaldalin.magicvideo.util.ToastUtils;
import com.jaldalin.magicvideo.util.UrlUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends ActionBarActivity implements View.OnClickListener {

    private EditText searchEdit;
    /**
     * 1 sends searches to MakeSearchResultActivity and 2 to SearchResultActivity; the default is
     * 0.
     */
    private int fromType;
    List<KeyWord> keyWords;
    /**
     * Parallel to keyWords: the names in list order, used to match a tapped keyword view by its
     * text.
     */
    ArrayList<String> keyWordNames = new ArrayList<String>();

    KeywordsFlow keywordsFlow;
    Handler keyWordsHandler = new SearchMessageHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        getSupportActionBar().hide();
        fromType = getIntent().getIntExtra("isFrom", 0);
        findViewById(R.id.search_back_txt).setOnClickListener(this);
        searchEdit = (EditText) findViewById(R.id.search_edit);
        findViewById(R.id.search_img).setOnClickListener(this);
        keywordsFlow = (KeywordsFlow) findViewById(R.id.keywordsFlow);
        // Keyword views report their clicks to this activity's onClick, which tells them apart
        // from the buttons by type.
        keywordsFlow.setOnItemClickListener(this);
        // The keyword request is delayed half a second after creation rather than made inline.
        keyWordsHandler.postDelayed(new KeyWordLoader(this), 500);
    }

    final void loadKeyWords() {
        ObjFactoryManager.getKeyWordApi().fetchKeyWords(new KeyWordResponseHandler(this));
    }

    class KeyWordSearchTask extends AsyncTask<String, Void, List<KeyWord>> {

        @Override
        protected List<KeyWord> doInBackground(String... textes) {
            return queryKeyWords(textes);
        }

        @Override
        protected void onPostExecute(List<KeyWord> result) {
            applyKeyWords(result);
        }

        protected List<KeyWord> queryKeyWords(String... textes) {
            try {
                // Expects the JSON string as the first argument. Empty text, a null parse result
                // or any exception all return null.
                String text = textes[0];
                if (!TextUtils.isEmpty(text)) {
                    List<KeyWord> keywords = ObjFactoryManager.getGsonParser().parseList(text, KeyWord.class);
                    if (keywords != null) {
                        // Parsed keywords are saved through the API before being shown, so a later
                        // call can find them there.
                        ObjFactoryManager.getKeyWordApi().saveKeyWords(keywords);
                        return keywords;
                    }
                }
            } catch (Exception e) {
                LogUtil.logError(e);
            }
            return null;
        }

        protected void applyKeyWords(List<KeyWord> result) {
            // A null result leaves the previous keywords and names untouched and sends no update
            // message.
            if (result != null) {
                keyWords = result;
                keyWordNames.clear();
                for (KeyWord keyWord : result) {
                    keyWordNames.add(keyWord.getKeyWordName());
                }
                // The widget is updated only through keyWordsHandler, after both lists have been
                // replaced.
                keyWordsHandler.sendEmptyMessage(0);
            }
        }

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.search_back_txt) {
            finish();

        } else if (id == R.id.search_img) {
            String searchWord = searchEdit.getText().toString().trim();
            // trim() never returns null, so in practice only the length test decides;
            // whitespace-only input counts as empty and shows the hint.
            if (searchWord == null || searchWord.length() == 0) {
                ToastUtils.showToast(this, R.string.search_hint);
            } else {
                if (!UrlUtil.isLegalText(searchWord)) {
                    // Text that fails UrlUtil.isLegalText is refused with a toast saying the
                    // search contains illegal characters.
                    ToastUtils.showToast(this, "搜索内容含非法字符");
                } else {
                    Intent intent = new Intent();
                    if (fromType == 1) {
                        intent.setClass(this, MakeSearchResultActivity.class);
                    } else if (fromType == 2) {
                        intent.setClass(this, SearchResultActivity.class);
                    }
                    intent.putExtra("search", searchWord);
                    startActivity(intent);
                }
            }
        } else if (view instanceof TextView) {
            // Any TextView that is not one of the two buttons is treated as a keyword; text not
            // found in keyWordNames is ignored.
            String keyWord = ((TextView) view).getText().toString();
            int kwIdx = keyWordNames.indexOf(keyWord);
            if (kwIdx != -1) {
                Intent intent = new Intent();
                if (fromType == 1) {
                    intent.setClass(this, MakeSearchResultActivity.class);
                } else if (fromType == 2) {
                    intent.setClass(this, SearchResultActivity.class);
                }
                intent.putExtra("search", keyWordNames.get(kwIdx));
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the statistics page timer for the "search" page; onPause ends it under the same
        // name, so both calls must stay paired.
        StatService.onPageStart(this, "搜索");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "搜索");
    }

    void fillKeyWords(KeywordsFlow keywordsFlow, ArrayList<String> rand) {
        // Always tries KeywordsFlow.MAX slots. If rand holds fewer names, each missing index
        // throws inside the try, is logged, and that slot is skipped.
        for (int i = 0; i < KeywordsFlow.MAX; i++) {
            try {
                keywordsFlow.feedKeyword(rand.get(i));
            } catch (Exception e) {
                LogUtil.logError(e);
            }
        }
    }
}

/*
 * Runnable that fetches the keyword list through the keyword API and, when it is non-empty, stores
 * the list and its names on the SearchActivity before signalling the activity's handler. Message 0
 * asks for a redraw of the keyword cloud; message 1 makes SearchMessageHandler start another load.
 */
package com.jaldalin.magicvideo.ui;

import com.jaldalin.magicvideo.ObjFactoryManager;
import com.jaldalin.magicvideo.model.KeyWord;

import java.util.Iterator;
import java.util.List;

class KeyWordLoader implements Runnable {
    final SearchActivity activity;

    KeyWordLoader(SearchActivity searchActivity) {
        this.activity = searchActivity;
    }

    public void run() {
        List<KeyWord> keyWordList = ObjFactoryManager.getKeyWordApi().loadKeyWords();

        // A null or empty result leaves the previous keywords and names in place and sends no 0
        // message.
        if ((keyWordList != null) && (keyWordList.size() > 0)) {
            activity.keyWords = keyWordList;
            // Names are cleared before refilling so they match the new list one to one.
            activity.keyWordNames.clear();

            KeyWord keyWord = null;
            for (Iterator<KeyWord> iterator = keyWordList.iterator(); iterator.hasNext(); ) {
                keyWord = iterator.next();
                activity.keyWordNames.add(keyWord.getKeyWordName());
            }

            activity.keyWordsHandler.sendEmptyMessage(0);
        }

        // Always sent, also after a successful load
        activity.keyWordsHandler.sendEmptyMessage(1);
    }
}

/*
 * Lets the user search news by keyword. A list of saved past keywords shows first, and submitting
 * a keyword stores it through AppConfig, hides that list and starts GetDataAsyncTask. The user
 * submits with the enter key, the submit icon or a tap on a saved keyword. The task Base64-encodes
 * the keyword, posts it to the search URL and parses the JSON reply into NewsItemDto items. Back
 * on the UI thread it fills resultsList, adding a no-result image as a header when nothing comes
 * back. Cancelling clears the text, hides the results and reloads the saved keywords.
 */
package com.quabelor.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quabelor.R;
import com.quabelor.adapter.SearchNewsListAdapter;
import com.quabelor.common.AppConfig;
import com.quabelor.common.Extra;
import com.quabelor.dto.NewsItemDto;
import com.quabelor.emmett.net.HttpUtils;
import com.quabelor.emmett.utils.Base64Helper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SearchActivity extends BaseTitleActivity {

    EditText keywordEditText;
    ListView resultsList;
    ListView keywordsList;
    ImageView searchCancel;
    ImageView noResultView;

    @Override
    protected void goBack() {
        finish();
    }

    @Override
    protected String getTitleText() {
        return "搜索";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search);
        // Built in code rather than found in the layout, so it can be added to and removed from
        // resultsList as a header whenever a search returns nothing.
        noResultView=new ImageView(this);
        noResultView.setImageResource(R.drawable.no_result);
        keywordsList=(ListView)findViewById(R.id.keywords);
        keywordsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // Keyword rows come from an ArrayAdapter over the fact_item layout, so each row
                // view is cast straight to a TextView and its text becomes the new query.
                TextView tv=(TextView)view;
                keywordEditText.setText(tv.getText());
                doSubmit();
            }
        });
        resultsList = (ListView) findViewById(R.id.results);
        resultsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                Intent i;
                // Rows carry their NewsItemDto as the view tag; a row with no tag ignores the tap.
                NewsItemDto tag=(NewsItemDto)view.getTag();
                if(tag!=null){
                    // 类型 0：新闻内容页 1：图集内容页; a missing or non-numeric tag counts as 0
                    int index=0;
                    try {
                        index=Integer.parseInt(tag.getTag());
                    } catch (NumberFormatException e) {
                    }
                    switch (index) {
                        case 0:
                            i = new Intent(SearchActivity.this, NewsContentActivity.class);
                            break;
                        case 1:
                            i=new Intent(SearchActivity.this,ImagesContentActivity.class);
                            break;
                        default:
                            i = new Intent(SearchActivity.this, NewsContentActivity.class);
                            break;
                    }
                    // The same three extras are sent whichever screen is chosen, so both content
                    // screens read id, url and title from the same keys.
                    i.putExtra(Extra.NEWSID, tag.getNewsId());
                    i.putExtra(Extra.NEWSURL, tag.getUrl());
                    i.putExtra(Extra.NEWSNAME, tag.getTitle());
                    startActivity(i);
                }
            }
        });
        // Runs before keywordEditText is assigned, which works because only the click listener
        // above reads it, and only once the user taps.
        setKeywordsList();
        keywordEditText = (EditText) findViewById(R.id.keyword_editText);
        keywordEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_ENTER == keyCode
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    doSubmit();
                    return true;
                }
                return false;
            }
        });
        keywordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // The clear icon shows whenever the box holds any text, spaces included, and hides
                // once it is empty.
                if ("".equals(keywordEditText.getText().toString())) {
                    searchCancel.setVisibility(View.GONE);
                } else {
                    searchCancel.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        ImageView searchSubmit = (ImageView) findViewById(R.id.search_submit);
        searchSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means a keyword of only spaces is ignored here.
                if (!"".equals(keywordEditText.getText().toString().trim())) {
                    doSubmit();
                }
            }
        });
        searchCancel = (ImageView) findViewById(R.id.search_cancel);
        searchCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doCancel();
            }
        });
    }

    protected void doSubmit() {
        // Hiding the keyword list first leaves room for the results, which onPostExecute makes
        // visible when the task ends.
        keywordsList.setVisibility(View.GONE);
        // 保存一下搜索关键词
        AppConfig.addSearchKeywords(this, keywordEditText.getText().toString());
        setResultsList();
    }

    protected void doCancel() {
        resultsList.setVisibility(View.GONE);
        keywordEditText.setText("");
        // Reloading from AppConfig picks up keywords saved by earlier submits before the list is
        // shown again.
        setKeywordsList();
        keywordsList.setVisibility(View.VISIBLE);
    }

    protected void setKeywordsList() {
        String[] keywords = AppConfig.getSearchKeywords(this);
        // With no saved keywords the list keeps whatever adapter it had, so on a first open it
        // stays empty.
        if (keywords != null) {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    R.layout.fact_item, keywords);
            keywordsList.setAdapter(adapter);
        }
    }

    protected void setResultsList() {
        if (resultsList != null) {
            // The current text is the single task argument; each submit starts a new task, and
            // every task that finishes rebuilds the list.
            new GetDataAsyncTask().execute(keywordEditText.getText().toString());
        }
    }

    private class GetDataAsyncTask extends AsyncTask<String, Integer, List<NewsItemDto>> {
        @Override
        protected List<NewsItemDto> doInBackground(String... key) {
            // The keyword's bytes, in the platform default charset, are Base64-encoded before
            // posting, and the encoded form overwrites the argument slot.
            key[0] = Base64Helper.encodeToString(key[0].getBytes(), Base64.DEFAULT);
            List<NewsItemDto> res = null;
            String postUrl = AppConfig.SEARCHNEWSBYKEY;
            NameValuePair nameValuePair = new BasicNameValuePair("key", key[0]);
            try {
                // The InterruptedException catch covers this short pause; if it is interrupted the
                // method returns null, which onPostExecute shows as no result.
                Thread.sleep(100);
                String resultString = HttpUtils.postByHttpURLConnection(postUrl,nameValuePair);
                Gson gson = new Gson();
                Type type = new TypeToken<List<NewsItemDto>>() {}.getType();
                // An empty reply or a JSON null yields null here, which onPostExecute handles the
                // same way as an empty list.
                res = gson.fromJson(resultString, type);
                Log.i(AppConfig.TAG, "result --> " + resultString);
            } catch (InterruptedException e) {
                Log.e(AppConfig.TAG, e.getMessage());
            }
            return res;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(List<NewsItemDto> result) {
            // The old header and adapter are removed first so repeated searches never stack
            // several no-result images.
            resultsList.removeHeaderView(noResultView);
            resultsList.setAdapter(null);
            if (result == null||result.size()==0) {
                resultsList.addHeaderView(noResultView);
                if(result==null){
                    // A null result is swapped for an empty list so SearchNewsListAdapter always
                    // gets a list; the header then stands alone above zero rows.
                    result=new ArrayList<NewsItemDto>();
                }
            }
            SearchNewsListAdapter adapter = new SearchNewsListAdapter(SearchActivity.this, result);
            resultsList.setAdapter(adapter);
            resultsList.setVisibility(View.VISIBLE);
        }
    }
}

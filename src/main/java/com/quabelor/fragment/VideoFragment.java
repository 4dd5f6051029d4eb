/*
 * Shows a pull-to-refresh list of videos fetched from the server, and opens a video's detail
 * screen when its row is tapped. Each load goes through GetDataTask: the request runs off the main
 * thread, the JSON is parsed into VideoItemDto objects, and the result is put into the adapter on
 * the main thread. A load can start from a pull in either direction, from the refresh button, or
 * from a GUIUPDATEIDENTIFIER message that reaches myHandler. As an UpdateAble, the fragment gives
 * a UIUpdateThread started in onCreateView that message code and handler.
 */
package com.quabelor.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quabelor.R;
import com.quabelor.activity.MainActivity;
import com.quabelor.activity.VideoContentActivity;
import com.quabelor.adapter.VideoListAdapter;
import com.quabelor.common.AppConfig;
import com.quabelor.common.Extra;
import com.quabelor.dto.VideoItemDto;
import com.quabelor.emmett.net.HttpUtils;
import com.quabelor.emmett.tools.UIUpdateThread;
import com.quabelor.emmett.tools.UpdateAble;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class VideoFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView>, UpdateAble {

    /**
     * Message code that myHandler treats as a reload request; getMessageWhat returns it.
     */
    protected static final int GUIUPDATEIDENTIFIER = 0x101;

    PullToRefreshListView plv;
    VideoListAdapter adapter;

    /**
     * Created when the fragment is constructed, so it handles messages on that thread's looper,
     * and a reload it starts runs its onPostExecute there.
     */
    Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case GUIUPDATEIDENTIFIER:
                    // Clears the refresh indicator before starting the load, the same as the
                    // refresh button does.
                    plv.setRefreshing(false);
                    new GetDataTask().execute(0);
                    break;
            }
            super.handleMessage(msg);
        }

    };

    @Override
    public int getMessageWhat() {
        return GUIUPDATEIDENTIFIER;
    }

    @Override
    public Handler getUpdateDelegate() {
        return myHandler;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_video_page, container, false);

        MainActivity ma = (MainActivity) getActivity();
        // Turns off the sliding menu in MainActivity while this view is built, so the host
        // activity must be a MainActivity.
        ma.getSlidingMenu().setSlidingEnabled(false, false);

        plv = (PullToRefreshListView) view.findViewById(R.id.video_list);
        plv.setOnRefreshListener(this);

        // The list starts empty and is filled only when GetDataTask finishes.
        List<VideoItemDto> list = new ArrayList<>();
        adapter = new VideoListAdapter(getActivity(), list);
        plv.setAdapter(adapter);
        plv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each row view must carry its VideoItemDto as its tag, because the detail
                // screen's extras are read from that tag.
                VideoItemDto dto = (VideoItemDto) view.getTag();

                Intent intent = new Intent(getActivity(), VideoContentActivity.class);
                intent.putExtra(Extra.NEWSID, dto.getNewsId());
                intent.putExtra(Extra.NEWSNAME, dto.getTitle());
                intent.putExtra(Extra.VIDEOKEY, dto.getVideoKey());
                intent.putExtra(Extra.IMAGEURL, dto.getPicture());
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }

        });

        Button button = (Button) view.findViewById(R.id.ref_btn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                plv.setRefreshing(false);
                // setRefreshing does not call the refresh listener, so the reload starts here.
                new GetDataTask().execute(0);
            }
        });

        // The background thread gets this fragment as its UpdateAble, which gives it the message
        // code and handler that lead to handleMessage.
        new Thread(new UIUpdateThread(this)).start();

        return view;
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        new GetDataTask().execute(0);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Starts a task with no argument; doInBackground never reads its parameters, so this load
        // is the same as a pull-down load.
        new GetDataTask().execute();
    }

    private class GetDataTask extends AsyncTask<Integer, Integer, List<VideoItemDto>> {

        /**
         * The page index sent with the request; doInBackground sets it to 0 each time, so every
         * load asks for the first page and onPostExecute clears the list before adding.
         */
        private int pageNo = 0;

        @Override
        protected List<VideoItemDto> doInBackground(Integer... params) {
            List<VideoItemDto> result;
            pageNo = 0;
            String url = AppConfig.GETVIDEOLIST;
            NameValuePair pageNoParam = new BasicNameValuePair("pageNo", String.valueOf(pageNo));
            // Each request asks for 10 items per page.
            NameValuePair pageSizeParam = new BasicNameValuePair("pageSize", String.valueOf(10));
            try {
                String resultJson = HttpUtils.getByHttpURLConnection(url, pageNoParam, pageSizeParam);
                Gson gson = new Gson();
                Type type = new TypeToken<List<VideoItemDto>>() {
                }.getType();
                result = gson.fromJson(resultJson, type);
                Log.i(AppConfig.TAG, "resultJson-> " + resultJson);
            } catch (Exception e) {
                Log.e(AppConfig.TAG, "Exception " + e.getMessage());
                result = null;
            }

            return result;
        }

        @Override
        protected void onPostExecute(List<VideoItemDto> result) {
            // The refresh ends whether or not the load gave a list.
            plv.onRefreshComplete();
            if (result != null) {
                // With pageNo 0, the new page replaces the old rows instead of being appended, so
                // repeated refreshes do not duplicate items.
                if (pageNo == 0) {
                    adapter.ClearAll();
                }
                adapter.addAll(result);
                adapter.notifyDataSetChanged();
                super.onPostExecute(result);
            }
        }
    }


}

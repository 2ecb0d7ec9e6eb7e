/*
 * Global News tab. It requests a news list from RemoteService's news API with the argument "ADMIN"
 * and shows a loader while it waits. When the asynchronous Retrofit callback returns, it sorts the
 * items newest first and binds them to a list. An empty result or a failed request flips to the
 * error view instead. The request is sent anew each time the fragment's view is created.
 */
package com.brivofen.gota;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.brivofen.armytycoon.R;
import com.brivofen.gota.adapters.NewsItemsAdapter;
import com.brivofen.gota.callbacks.NewsClickCallBack;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.AnalyticsManager;
import com.brivofen.gota.vo.server.News;
import com.tuyenmonkey.mkloader.MKLoader;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class WarlogGlobalNewsFragment extends Fragment {

    private ListView newsListView;
    private NewsItemsAdapter newsItemsAdapter;
    private ViewFlipper viewFlipper;
    private FirebaseAnalytics mFirebaseAnalytics;

    public WarlogGlobalNewsFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFirebaseAnalytics = AnalyticsManager.getFirebaseAnalytics(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_warlog_global_news, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Any exception thrown while looking up views or starting the request is caught here. The
        // fragment stays in whatever state it had reached when the exception occurred.
        try {
            initUI();
        } catch (Exception e) {
        }
    }

    private void initUI() {
        // Declared final so the asynchronous callback below can hide the loader when the response
        // arrives.
        final MKLoader pbLoading = (MKLoader) getView().findViewById(R.id.pbLoading);
        viewFlipper = (ViewFlipper) getView().findViewById(R.id.viewFlipper);
        viewFlipper.setDisplayedChild(0);
        pbLoading.setVisibility(View.VISIBLE);

        // Retrofit 1 delivers Callback results on the Android main thread, so success and failure
        // can touch views directly.
        RemoteService.getInstance().getNewsServiceApi().getNews("ADMIN", new Callback<List<News>>() {
            @Override
            public void success(final List<News> news, Response response) {
                // The response can arrive after the fragment's view has been destroyed. getView()
                // is then null, and returning here avoids working with views that no longer exist.
                if (getView() == null) {
                    return;
                }
                pbLoading.setVisibility(View.GONE);
                if (news.size() > 0) {
                    newsListView = (ListView) getView().findViewById(R.id.warLogListView);
                    // Newest news first
                    Collections.sort(news, new Comparator<News>() {
                        @Override
                        public int compare(News news, News news2) {
                            if (news.getTime() > news2.getTime())
                                return -1;
                            else if (news.getTime() < news2.getTime())
                                return 1;
                            return 0;
                        }
                    });
                    // The click callback gets positions in the sorted list, because news was
                    // sorted in place before this adapter was built.
                    newsItemsAdapter = new NewsItemsAdapter(getActivity(), news, new NewsClickCallBack() {
                        @Override
                        public void click(int position, View view) {
                            News onClickNews = news.get(position);
                        }
                    });
                    newsListView.setAdapter(newsItemsAdapter);
                    newsItemsAdapter.notifyDataSetChanged();
                } else {
                    pbLoading.setVisibility(View.GONE);
                    // Child 1 serves as the error view both for an empty response here and for a
                    // failed request below.
                    viewFlipper.setDisplayedChild(1); // display error
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // On a failed request the loader is hidden and the same error child is shown as
                // for an empty list.
                pbLoading.setVisibility(View.GONE);
                viewFlipper.setDisplayedChild(1);
            }
        });


    }

}

/*
 * Loads posts page by page through Api. Each further page is merged onto the posts already shown,
 * and the merged answer and its counters go to PrefWrapper. The scroll listener asks for the next
 * page once the last row is visible, using the next-page query the previous answer carries.
 * isLoading keeps the scroll listener from starting a second request while one runs. Every
 * callback begins with onAny, so the flag and the spinner are cleared whatever the outcome.
 */
package ru.dortalia.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

import ru.dortalia.R;
import ru.dortalia.activity.PostActivity;
import ru.dortalia.api.Api;
import ru.dortalia.api.Callback;
import ru.dortalia.api.response.ErrorResponseBody;
import ru.dortalia.consts.AppConst;
import ru.dortalia.consts.BaseApiConst;
import ru.dortalia.data.post.Post;
import ru.dortalia.data.post.PostsResponse;
import ru.dortalia.pref.PrefWrapper;

/**
 * The posts, page by page. The pages loaded so far are kept in PrefWrapper as one PostsResponse,
 * which is shown on every resume, so a post read meanwhile loses its unread mark. Pull-down
 * reloads from the first page.
 */
public class PostListFragment extends BaseFragment {

    private SwipeRefreshLayout swiper;
    private RecyclerView list;
    /**
     * Made with the fragment, so it outlives each view; onDestroyView only detaches it from the
     * list.
     */
    private final PostListAdapter adapter = new PostListAdapter();
    /**
     * The pages shown: the last page's answer holding the posts of all pages.
     */
    private PostsResponse current;
    /**
     * Set by load and cleared by onAny, but only the scroll listener reads it, so a pull-down can
     * still start a request while a page is loading.
     */
    private boolean isLoading;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View root = inflater.inflate(R.layout.fragment_post_list, container, false);

        swiper = root.findViewById(R.id.swiper);
        swiper.setColorSchemeResources(R.color.primaryColor);
        swiper.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A null page reloads from the first page, which replaces everything shown.
                load(null);
            }
        });

        list = root.findViewById(R.id.list);
        final LinearLayoutManager layoutManager =
                new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);
        // Also called after a layout that changes the visible range, so a first page shorter than
        // the screen brings the next one at once.
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Needs no load running, pages already shown and a next page. For example, with 20
                // rows the last visible position must reach 19.
                if (!isLoading && current != null && current.getNextUrlQueryArgs() != null
                        && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    // The page comes from the query of the last answer's next link.
                    load(current.getNextUrlQueryArgs().getPage());
                }
            }
        });

        // Each new view asks for the first page. Until it arrives, onResume shows the cached
        // pages, if any.
        load(null);

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        setActivityTitle(R.string.menu_item_posts);
        // The cache also becomes current, so a later page request continues from the cached pages.
        PostsResponse cached = PrefWrapper.getInstance().getCachePostsList();
        if (cached != null) {
            bind(cached);
        }
    }

    @Override
    public void onDestroyView() {
        // Detaching lets the old RecyclerView be released while the adapter lives on with the
        // fragment.
        list.setAdapter(null);
        super.onDestroyView();
    }

    /**
     * A null page loads the first page, which replaces the list; any other page is appended.
     */
    private void load(@Nullable final String page) {
        isLoading = true;
        Api.getInstance().getService()
                .getPosts(BaseApiConst.HEADER_ACCEPT_JSON, page, PrefWrapper.getInstance().getApiToken())
                .enqueue(new Callback<PostsResponse>() {
                    @Override
                    protected void onSuccessResponse(@Nullable PostsResponse body, Response<PostsResponse> response, Call<PostsResponse> call) {
                        onAny();
                        // Only a further page with posts already shown is merged, and the old
                        // posts go in front. For 20 shown and 20 new, the body then holds 40 in
                        // order. A first page, or any page when nothing is shown, stands alone.
                        if (page != null && current != null) {
                            body.getPosts().addAll(0, current.getPosts());
                        }
                        // Counters and the merged list are stored before binding, so the next
                        // resume shows the same 40 posts.
                        PrefWrapper.getInstance().putCounters(body.getCounters());
                        PrefWrapper.getInstance().putCachePostsList(body);
                        bind(body);
                    }

                    @Override
                    protected void onErrorResponse(@Nullable ErrorResponseBody body, Response<PostsResponse> response, Call<PostsResponse> call) {
                        onAny();
                        // Shows the server's first error when there is one, else the generic
                        // connection error message.
                        showErrorToUser(body != null && body.getFirstError() != null
                                ? body.getFirstError().getMessage()
                                : getConnectionErrorException().getMessage());
                    }

                    @Override
                    public void onFailure(Call<PostsResponse> call, Throwable t) {
                        onAny();
                        showErrorToUser(getConnectionErrorException().getMessage());
                    }
                });
    }

    /**
     * Runs first in every callback, so the flag and spinner are cleared even when binding or
     * showing an error follows.
     */
    private void onAny() {
        isLoading = false;
        swiper.setRefreshing(false);
    }

    /**
     * current must match what is shown, since the scroll listener reads its next page and the
     * merge puts its posts in front.
     */
    private void bind(PostsResponse response) {
        current = response;
        adapter.setPosts(response.getPosts());
    }

    private static class PostListAdapter extends RecyclerView.Adapter<PostHolder> {
        private ArrayList<Post> posts = new ArrayList<>();

        /**
         * Takes the list as given, without copying, and redraws every row.
         */
        void setPosts(ArrayList<Post> posts) {
            this.posts = posts;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public PostHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PostHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_post, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull PostHolder holder, int position) {
            holder.bind(posts.get(position));
        }

        @Override
        public int getItemCount() {
            return posts.size();
        }
    }

    private static class PostHolder extends RecyclerView.ViewHolder {
        private final TextView unread;
        private final TextView title;
        private final TextView date;

        PostHolder(View view) {
            super(view);
            unread = view.findViewById(R.id.unread);
            title = view.findViewById(R.id.title);
            date = view.findViewById(R.id.date);
        }

        void bind(final Post post) {
            // Rows are reused, so visibility is set both ways on each bind.
            unread.setVisibility(post.isRead() ? View.GONE : View.VISIBLE);
            title.setText(post.getTitle());
            date.setText(post.getCreatedAt());
            // Replaced on each bind, so a reused row opens the post it now shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(view.getContext(), PostActivity.class);
                    intent.putExtra(AppConst.NOTIFICATION_POST_ID, post.getId());
                    view.getContext().startActivity(intent);
                }
            });
        }
    }
}
